/*
 * Carries one attendee's text fields, which the constructor fills in its parameter order and the
 * getters read back; getSortName builds the key that lists use to order attendees by last name.
 */
package com.fintech.app.android.ui_utils;

/**
 * One attendee of the directory, as the attendee services send it.
 */
public class Attendee {
	String firstName;
	String lastName;
	String title;
	String company;
	String twitter;
	String linkedIn;
	String email;
	String phone;
	String tags;

	/**
	 * All nine parameters are strings in one fixed order, so two swapped arguments at a call site
	 * still compile; keep every caller in step with this order.
	 */
	public Attendee(String firstName, String lastName, String title, String company, String twitter,
			String linkedIn, String email, String phone, String tags) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.title = title;
		this.company = company;
		this.twitter = twitter;
		this.linkedIn = linkedIn;
		this.email = email;
		this.phone = phone;
		this.tags = tags;
	}

	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public String getTitle() {
		return title;
	}
	public String getCompany() {
		return company;
	}
	public String getTwitter() {
		return twitter;
	}
	public String getLinkedIn() {
		return linkedIn;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getTags() {
		return tags;
	}

	/**
	 * The last name, then the first name, for sorting by last name.
	 */
	public String getSortName() {
		// String concatenation turns a null part into the word null, so a last name L with no
		// first name gives "L null"; the single space keeps the two names apart in the key.
		return lastName + " " + firstName;
	}
}
