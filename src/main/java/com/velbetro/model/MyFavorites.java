/*
 * Holds one favorites entry as Jackson parses it from the server's JSON. Price and status are kept
 * as the strings the server sent.
 */
package com.velbetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One collected route or scenic spot. Unknown JSON keys are skipped rather than failing the
 * parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyFavorites {
	private String id;
	private String title;
	private String imgPath;
	/**
	 * A string rather than a number, so a non-numeric price still parses, and any arithmetic needs
	 * parsing by the caller.
	 */
	private String price;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
