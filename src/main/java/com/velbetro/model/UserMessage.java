/*
 * Holds the user's account fields, read by Jackson from the login or register response and
 * restored from the saved login. Every field maps to the JSON key of its bean name, except the ID
 * number.
 */
package com.velbetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The login and register answer, and the saved login. The JSON key of the ID number is "IDNo".
 * Unknown JSON keys are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMessage {
	/**
	 * Read from the response's success key. A primitive boolean, so it is false when the key is
	 * missing.
	 */
	private boolean success;
	private String uid;
	private String mobilePhone;
	private String phone;
	private String name;
	private String email;
	private String birthday;
	private String sex;
	private String acceptEmail;
	private String petName;
	private String zipCode;
	private String IDNo;
	/**
	 * A primitive, so it reads 0 when the JSON omits it.
	 */
	private int idType;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAcceptEmail() {
		return acceptEmail;
	}

	public void setAcceptEmail(String acceptEmail) {
		this.acceptEmail = acceptEmail;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * These annotations are needed because Jackson would otherwise derive the lower-cased property
	 * name idno from getIDNo and setIDNo, and the "IDNo" key would not map to this field.
	 */
	@JsonProperty("IDNo")
	public String getIDNo() {
		return IDNo;
	}

	@JsonProperty("IDNo")
	public void setIDNo(String IDNo) {
		this.IDNo = IDNo;
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}
}
