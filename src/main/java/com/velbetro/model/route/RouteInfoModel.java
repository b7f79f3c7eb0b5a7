/*
 * Holds a route's detail: its text sections, product type, single price, collection flag, a cover
 * image and a per-day itinerary. Jackson fills the fields whose keys appear at the top level of
 * the parsed JSON. The setters also let the caller add the itinerary and image afterwards.
 */
package com.velbetro.model.route;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A route's detail; RouteService adds the days of its "route" object and the first image of
 * "imgList". Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RouteInfoModel {
	private String code;
	private String title;
	private String productType;
	private String feature;
	private String selfpayExplain;
	private String serviceStand;
	private String remind;
	private String remark;
	/**
	 * Null until it is set, either by Jackson or by the caller adding the first image.
	 */
	private String imgPath;
	/**
	 * A primitive int, so it reads 0 when the JSON omits it.
	 */
	private int collected;
	/**
	 * A primitive double, so it reads 0.0 when the JSON omits it.
	 */
	private double singlePrice;
	/**
	 * Null until the days are added, so code that iterates it must check for null first.
	 */
	private List<RouteDetailModel> routeDetailList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getSelfpayExplain() {
		return selfpayExplain;
	}

	public void setSelfpayExplain(String selfpayExplain) {
		this.selfpayExplain = selfpayExplain;
	}

	public String getServiceStand() {
		return serviceStand;
	}

	public void setServiceStand(String serviceStand) {
		this.serviceStand = serviceStand;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public List<RouteDetailModel> getRouteDetailList() {
		return routeDetailList;
	}

	public void setRouteDetailList(List<RouteDetailModel> routeDetailList) {
		this.routeDetailList = routeDetailList;
	}
}
