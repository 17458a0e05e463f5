/*
 * Carries one sponsor's name, images, PDF link, phone, website and description as strings that the
 * constructor sets once and the getters return.
 */
package com.fintech.app.android.ui_utils;

/**
 * One sponsor of the sponsors service.
 */
public class SponsorItem {
	String name;
	String companyImage;
	String pdfImage;
	String pdfUrl;
	String phone;
	String website;
	String description;

	/**
	 * All seven parameters are strings in field order, so swapped arguments still compile; keep
	 * every call site aligned with this order.
	 */
	public SponsorItem(String name, String companyImage, String pdfImage, String pdfUrl, String phone,
			String website, String description) {
		this.name = name;
		this.companyImage = companyImage;
		this.pdfImage = pdfImage;
		this.pdfUrl = pdfUrl;
		this.phone = phone;
		this.website = website;
		this.description = description;
	}

	public String getName() {
		return name;
	}
	public String getCompanyImage() {
		return companyImage;
	}
	public String getPdfImage() {
		return pdfImage;
	}
	public String getPdfUrl() {
		return pdfUrl;
	}
	public String getPhone() {
		return phone;
	}
	public String getWebsite() {
		return website;
	}
	public String getDescription() {
		return description;
	}
}
