/*
 * Bean for one product entry, bound from JSON by Jackson with unknown properties ignored;
 * TicketModel holds a list of these. It keeps an id, name, sale price, validity type and day
 * count, start and expire times and must_id_number as plain fields, with matching accessors and no
 * checks.
 */
package com.velbetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductModel {
	private int id;
	private String name;
	private double salePrice;
	private String validity_type;
	private int validity_day;
	/**
	 * Times are stored as raw longs with no unit conversion or ordering check; values absent from
	 * the JSON leave them at 0.
	 */
	private long start_time;
	private long expire_time;
	private int must_id_number;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public String getValidity_type() {
		return validity_type;
	}

	public void setValidity_type(String validity_type) {
		this.validity_type = validity_type;
	}

	public int getValidity_day() {
		return validity_day;
	}

	public void setValidity_day(int validity_day) {
		this.validity_day = validity_day;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public int getMust_id_number() {
		return must_id_number;
	}

	public void setMust_id_number(int must_id_number) {
		this.must_id_number = must_id_number;
	}

}
