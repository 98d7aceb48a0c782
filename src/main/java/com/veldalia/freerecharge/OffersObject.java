package com.veldalia.freerecharge;

import java.io.Serializable;

public class OffersObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String coupon_code = "";
	private String coupon_details = "";
	private String coupon_link = "";
	private String coupon_title = "";
	private String expiry_date = "";
	private String last_tested = "";
	private String company = "";
	public OffersObject() {

	}
	/**
	 * @return the coupon_code
	 */
	public String getCoupon_code() {
		return coupon_code.equalsIgnoreCase("") ? "" : coupon_code;
	}

	/**
	 * @return the coupon_details
	 */
	public String getCoupon_details() {
		return coupon_details.equalsIgnoreCase("") ? "" : coupon_details;
	}

	/**
	 * @return the coupon_link
	 */
	public String getCoupon_link() {
		return coupon_link.equalsIgnoreCase("") ? "" : coupon_link;
	}

	/**
	 * @return the coupon_title
	 */
	public String getCoupon_title() {
		return coupon_title.equalsIgnoreCase("") ? "" : coupon_title;
	}

	/**
	 * @return the expiry_date
	 */
	public String getExpiry_date() {
		return expiry_date.equalsIgnoreCase("") ? "" : expiry_date;
	}

	/**
	 * @return the last_tested
	 */
	public String getLast_tested() {
		return last_tested.equalsIgnoreCase("") ? "" : last_tested;
	}
	/**
	 * @return the company
	 */
	public String getCompany() {
		return company.equalsIgnoreCase("") ? "" : company;
	}

	/**
	 * @param value the coupon_code to set
	 */
	public void setCoupon_code(String value) {
		coupon_code = value;
	}

	/**
	 * @param value the coupon_details to set
	 */
	public void setCoupon_details(String value) {
		coupon_details = value;
	}

	/**
	 * @param value the coupon_link to set
	 */
	public void setCoupon_link(String value) {
		coupon_link = value;
	}

	/**
	 * @param value the coupon_title to set
	 */
	public void setCoupon_title(String value) {
		coupon_title = value;
	}

	/**
	 * @param value the expiry_date to set
	 */
	public void setExpiry_date(String value) {
		expiry_date = value;
	}

	/**
	 * @param value the last_tested to set
	 */
	public void setLast_tested(String value) {
		last_tested = value;
	}
	/**
	 * @param value the company to set
	 */
	public void setCompany(String value) {
		company = value;
	}
}
