package com.fintech.app.android.ui_utils;

/**
 * One address of the maps service, with its coordinates and display name. Every field starts
 * null, and the fields are package-private, so classes in this package can skip the setters.
 */
public class Record {
	String addressLine1;
	String addressLine2;
	String city;
	String state;
	String zipCode;
	String latitude;
	String longitude;
	String mapDisplayName;
	
	public String getAddressLine1() {
		return addressLine1;
	}
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}
	public String getAddressLine2() {
		return addressLine2;
	}
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getMapDisplayName() {
		return mapDisplayName;
	}
	public void setMapDisplayName(String mapDisplayName) {
		this.mapDisplayName= mapDisplayName;
	}

}
