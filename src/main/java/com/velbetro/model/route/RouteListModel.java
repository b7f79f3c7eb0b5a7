/*
 * Holds one route of a list as Jackson parses it. The price stays the string the server sent.
 */
package com.velbetro.model.route;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One route of a route list. Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteListModel {
	/**
	 * A primitive int, so it reads 0 when the JSON omits it.
	 */
	private int id;
	private String title;
	private String imgPath;
	private String price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
