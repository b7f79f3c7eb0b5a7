/*
 * Holds one home-screen banner as parsed from JSON: an image, a title, and a url whose meaning
 * depends on openType.
 */
package com.velbetro.model.main;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One home banner; openType "1" opens the route url, "2" the web page url, "3" searches url.
 * Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerInfoModel {
	private String imgPath;
	/**
	 * Kept as a string, so callers compare it against "1", "2" or "3", not against numbers. A
	 * missing key leaves it null.
	 */
	private String openType;
	private String url;
	private String title;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
