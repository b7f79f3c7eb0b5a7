/*
 * Groups the area, date, price and day keys picked in the route list's filters. Each is null until
 * its setter is called.
 */
package com.velbetro.model.route;

/**
 * The keys chosen in the four route filters.
 */
public class RouteListInputInfo {
	private String area;
	private String date;
	private String price;
	private String day;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
