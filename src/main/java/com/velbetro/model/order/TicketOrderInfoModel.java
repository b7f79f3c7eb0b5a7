/*
 * Holds one ticket order's full detail as Jackson parses it: the spot name, code, travel date,
 * contact, image, ticket count, two amounts and a numeric status.
 */
package com.velbetro.model.order;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One ticket order's detail; status indexes AppConfig.TICKET_ORDER_STATUS. Unknown JSON keys are
 * skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketOrderInfoModel {
	private String id;
	private String name;
	private String code;
	private String travelDate;
	private String tname;
	private String tphone;
	private String imgPath;
	/**
	 * Used as an index into AppConfig.TICKET_ORDER_STATUS, whose five labels cover 0 to 4. For
	 * example, 1 picks the unpaid label, the state in which paying or cancelling applies. A value
	 * outside 0 to 4 makes the array lookup throw.
	 */
	private int status;
	/**
	 * A primitive ticket count, which is 0 when the JSON omits it.
	 */
	private int num;
	/**
	 * This and alreadyPrice are primitive doubles, so each reads 0.0 when its key is missing.
	 */
	private double totalPrice;
	private double alreadyPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getTphone() {
		return tphone;
	}

	public void setTphone(String tphone) {
		this.tphone = tphone;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getAlreadyPrice() {
		return alreadyPrice;
	}

	public void setAlreadyPrice(double alreadyPrice) {
		this.alreadyPrice = alreadyPrice;
	}
}
