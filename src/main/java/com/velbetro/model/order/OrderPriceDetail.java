/*
 * Bean for one price line of an order, bound from JSON by Jackson with unknown properties ignored.
 * It holds an id, a name, web, sale and IT prices, a people count and a unit, with plain accessors
 * and no derived totals.
 */
package com.velbetro.model.order;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPriceDetail {
	private int _id;
	private double _WebPrice;
	private double _salePrice;//售价
	private String _name;
	/**
	 * people and unit are ints, so they read as 0 when the JSON omits them.
	 */
	private int people;
	private double _ITPrice;
	private int unit;

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public double get_WebPrice() {
		return _WebPrice;
	}

	public void set_WebPrice(double _WebPrice) {
		this._WebPrice = _WebPrice;
	}

	public double get_salePrice() {
		return _salePrice;
	}

	public void set_salePrice(double _salePrice) {
		this._salePrice = _salePrice;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public double get_ITPrice() {
		return _ITPrice;
	}

	public void set_ITPrice(double _ITPrice) {
		this._ITPrice = _ITPrice;
	}

}
