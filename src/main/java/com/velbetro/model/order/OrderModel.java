/*
 * Holds one route order parsed by Jackson. OrderInfoActivity decodes it from the detail response's
 * data object, uses it to fill the screen and to decide whether paying and cancelling are offered,
 * and takes the payment screen's extras from it.
 */
package com.velbetro.model.order;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One route order of the order list; it is payable when orderType is 1 and uncollect is above 0.
 * Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderModel {
	/**
	 * Sent as the "id" extra to OrderPaymentActivity.
	 */
	private String oid;
	private String serialNum;
	private String lineName;
	private String imagePath;
	private String stateName;
	private String createTime;
	/**
	 * Shown as the total price and sent as the "price" double extra for payment. It is 0.0 when
	 * the JSON lacks it.
	 */
	private double price;
	private int orderType;
	/**
	 * A primitive that defaults to 0.0 when absent. Any value not above 0 hides the pay and cancel
	 * buttons in OrderInfoActivity, whatever orderType is.
	 */
	private double uncollect;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public double getUncollect() {
		return uncollect;
	}

	public void setUncollect(double uncollect) {
		this.uncollect = uncollect;
	}
}
