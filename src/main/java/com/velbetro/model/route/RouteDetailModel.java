/*
 * Bean holding five free-text strings for one route entry, bound from JSON by Jackson with unknown
 * properties ignored; each field is null when its JSON property is absent.
 */
package com.velbetro.model.route;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteDetailModel {
	private String trip;// 行
	private String scenic;// 游
	private String stay;// 住
	private String eatery;// 吃
	private String address;// 地址

	/**
	 * Accessors only read or write their field; no text is trimmed or checked.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEatery() {
		return eatery;
	}

	public void setEatery(String eatery) {
		this.eatery = eatery;
	}

	public String getStay() {
		return stay;
	}

	public void setStay(String stay) {
		this.stay = stay;
	}

	public String getScenic() {
		return scenic;
	}

	public void setScenic(String scenic) {
		this.scenic = scenic;
	}

	public String getTrip() {
		return trip;
	}

	public void setTrip(String trip) {
		this.trip = trip;
	}

}
