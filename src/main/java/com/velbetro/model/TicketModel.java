/*
 * Bean for one listing bound from JSON by Jackson: name, image path, address, sale price, pay
 * type, feature, notice and feature explanation, plus an isCollect number and a nested product
 * list. Jackson fills productList by binding each array element into a ProductModel, and unknown
 * properties are ignored at both levels. The class does no validation; every accessor only reads
 * or writes its field.
 */
package com.velbetro.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TicketModel {
	private int id;
	private String scenicName;
	private String imgPath;
	private String scenicAddress;
	private double salePrice;
	private int payType;
	private String scenicFeature;
	/**
	 * Null when the JSON has no product array, so callers must check before iterating.
	 */
	private List<ProductModel> productList;
	private int isCollect;
	private String scenicNotice;
	private String featureExplain;

	public String getFeatureExplain() {
		return featureExplain;
	}

	public void setFeatureExplain(String featureExplain) {
		this.featureExplain = featureExplain;
	}

	public String getScenicNotice() {
		return scenicNotice;
	}

	public void setScenicNotice(String scenicNotice) {
		this.scenicNotice = scenicNotice;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getScenicAddress() {
		return scenicAddress;
	}

	public void setScenicAddress(String scenicAddress) {
		this.scenicAddress = scenicAddress;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getScenicFeature() {
		return scenicFeature;
	}

	public void setScenicFeature(String scenicFeature) {
		this.scenicFeature = scenicFeature;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show up in this model.
	 */
	public List<ProductModel> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductModel> productList) {
		this.productList = productList;
	}

}
