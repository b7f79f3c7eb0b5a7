/*
 * Serializable bean bound from JSON by Jackson, with unknown properties ignored. It carries a date
 * and a price as raw strings, alongside text, value, float price, favorable price, name, row
 * number, id, IT price and sale price fields. Nothing is computed or checked here; each accessor
 * only reads or writes its field.
 */
package com.velbetro.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DatePriceModel implements Serializable {
	/**
	 * seriaID
	 */
	private static final long serialVersionUID = 554202473503985210L;

	/**
	 * Kept as strings, so no date or number parsing happens here and any text from the JSON is
	 * accepted.
	 */
	private String date;
	private String price;

	/**
	 * 文本
	 */
	private String mText;
	/**
	 * 值
	 */
	private int mValue;
	/**
	 * 价格
	 */
	private float mPrice;

	/**
	 * 优惠价格
	 */
	private Double _favorablePrice;
	/**
	 * 产品名字
	 */
	private String _name;

	/**
	 * RN
	 */
	private int ROW_NUMBER;

	/**
	 * id
	 */
	private int _id;

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public int getmValue() {
		return mValue;
	}

	public void setmValue(int mValue) {
		this.mValue = mValue;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Boxed Double, so it is null until set; unboxing that null into a double throws
	 * NullPointerException.
	 */
	public Double get_favorablePrice() {
		return _favorablePrice;
	}

	public void set_favorablePrice(Double _favorablePrice) {
		this._favorablePrice = _favorablePrice;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public int getROW_NUMBER() {
		return ROW_NUMBER;
	}

	public void setROW_NUMBER(int rOW_NUMBER) {
		ROW_NUMBER = rOW_NUMBER;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public double get_ITPrice() {
		return _ITPrice;
	}

	public void set_ITPrice(double _ITPrice) {
		this._ITPrice = _ITPrice;
	}

	public double get_salePrice() {
		return _salePrice;
	}

	public void set_salePrice(double _salePrice) {
		this._salePrice = _salePrice;
	}

	/**
	 * These primitive doubles default to 0.0 when the JSON omits them, unlike the nullable
	 * favorable price.
	 */
	private double _ITPrice;
	private double _salePrice;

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
}
