/*
 * Carries one speaker's profile: text fields and links, plus the presentations kept as the
 * JSONArray the service sent. The constructor sets every field once and the getters return them
 * unchanged.
 */
package com.fintech.app.android.ui_utils;

import org.json.JSONArray;

/**
 * One speaker of the speakers service, with the presentations as they were sent.
 */
public class Item {
	String name;
	String title;
	String organization;
	String imageUrl;
	String facebookUrl;
	String twitterUrl;
	String linkedInUrl;
	/**
	 * The constructor stores the caller's array reference, so any later change to that array also
	 * shows through getPresentations.
	 */
	JSONArray presentations;
	String description;

	/**
	 * Takes eight strings and one JSONArray in a fixed order; the compiler cannot catch two
	 * swapped string arguments, so call sites must follow this order exactly.
	 */
	public Item(String name, String title, String organization, String imageUrl, String facebookUrl,
			String twitterUrl, String linkedInUrl, JSONArray presentations, String description) {
		this.name = name;
		this.title = title;
		this.organization = organization;
		this.imageUrl = imageUrl;
		this.facebookUrl = facebookUrl;
		this.twitterUrl = twitterUrl;
		this.linkedInUrl = linkedInUrl;
		this.presentations = presentations;
		this.description = description;
	}

	public String getName() {
		return name;
	}
	public String getTitle() {
		return title;
	}
	public String getOrganization() {
		return organization;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getFacebookUrl() {
		return facebookUrl;
	}
	public String getTwitterUrl() {
		return twitterUrl;
	}
	public String getLinkedInUrl() {
		return linkedInUrl;
	}
	public JSONArray getPresentations() {
		return presentations;
	}
	public String getDescription() {
		return description;
	}
}
