/*
 * Collects the travel date, contact name and phone, tno and ticket count of a ticket order while
 * it is filled in. It has no Jackson annotations.
 */
package com.velbetro.model.order;

/**
 * The ticket order being filled in.
 */
public class OrderTicketModel {
	private String travelDate;
	private String tname;
	private String tphone;
	private String tno;
	/**
	 * A primitive count, which is 0 until setNum is called.
	 */
	private int num;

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

	public String getTno() {
		return tno;
	}

	public void setTno(String tno) {
		this.tno = tno;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
