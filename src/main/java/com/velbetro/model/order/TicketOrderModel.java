/*
 * Holds one ticket order of the list as Jackson parses it, with the name, code, image, travel
 * date, two amounts and status.
 */
package com.velbetro.model.order;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One ticket order of the order list; status indexes AppConfig.TICKET_ORDER_STATUS. Unknown JSON
 * keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketOrderModel {
	/**
	 * An int here, while TicketOrderInfoModel keeps its id as a string, so passing this id to code
	 * that expects the other form needs a conversion.
	 */
	private int id;
	private String code;
	private String name;
	private String imgPath;
	private String travelDate;
	private double totalPrice;
	private double alreadyPrice;
	/**
	 * Indexes AppConfig.TICKET_ORDER_STATUS, which only covers 0 to 4. It is 0 when absent, which
	 * selects the first label.
	 */
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
