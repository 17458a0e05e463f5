/*
 * Sixteen text settings, each with one getter and one setter and no other logic or
 * synchronization.
 */
package com.fintech.app.android.ui_utils;

/**
 * The app configuration from the app info service: each section's count and share flag, the
 * alert title and the analytics id. Plain text fields with no defaults, so each getter returns
 * null until its setter runs.
 */
public class EventRecord
{
	/**
	 * The fields are package-private, so code in this package can read or write them without the
	 * accessors.
	 */
	String sessionCount;
	/**
	 * A share flag is null until set, and null is distinct from "": a caller that checks only for
	 * null treats an empty flag as present.
	 */
	String sessionShareFlag;
	String liveUpdatesFlag;
	/**
	 * The count fields hold text, so a caller must parse them. Integer.parseInt on an unset (null)
	 * count throws NumberFormatException, as it does on non-numeric text.
	 */
	String videoCount;
	String newsShareFlag;
	String alertTitle;
	String analyticsId;
	/**
	 * Nothing checks the format of any field; the counts and flags hold whatever text a caller
	 * stores.
	 */
	String agendaCount,newsCount,mapCount,attendeesPasswordFlag,speakerCount,speakerShareFlag,sponsorCount,sponsorShareFlag,attendeeCount;

	/**
	 * Every getter returns the stored reference as given, and every setter accepts null and
	 * overwrites without checks. Strings are immutable, so sharing the reference is harmless.
	 */
	public String getNewsShareFlag()
	{
		return newsShareFlag;
	}

	public void setNewsShareFlag(String newsShareFlag)
	{
		this.newsShareFlag = newsShareFlag;
	}

	public String getSessionCount()
	{
		return sessionCount;
	}

	public void setSessionCount(String sessionCount)
	{
		this.sessionCount = sessionCount;
	}

	public String getSessionShareFlag()
	{
		return sessionShareFlag;
	}

	public void setSessionShareFlag(String sessionShareFlag)
	{
		this.sessionShareFlag = sessionShareFlag;
	}

	public String getLiveUpdatesFlag()
	{
		return liveUpdatesFlag;
	}

	public void setLiveUpdatesFlag(String liveUpdatesFlag)
	{
		this.liveUpdatesFlag = liveUpdatesFlag;
	}

	public String getVideoCount()
	{
		return videoCount;
	}

	public void setVideoCount(String videoCount)
	{
		this.videoCount = videoCount;
	}
	
	public String getAgendaCount()
	{
		return agendaCount;
	}

	public void setAgendaCount(String agendaCount)
	{
		this.agendaCount = agendaCount;
	}
	
	public String getNewsCount()
	{
		return newsCount;
	}

	public void setNewsCount(String newsCount)
	{
		this.newsCount = newsCount;
	}
		
	public String getMapCount()
	{
		return mapCount;
	}

	public void setMapCount(String mapCount)
	{
		this.mapCount = mapCount;
	}
	
	/**
	 * The attendees password flag is a string like the others; the class defines no true or false
	 * values for it.
	 */
	public String getAttendeesPasswordFlag()
	{
		return attendeesPasswordFlag;
	}

	public void setAttendeesPasswordFlag(String attendeesPasswordFlag)
	{
		this.attendeesPasswordFlag = attendeesPasswordFlag;
	}

	public String getSpeakerCount()
	{
		return speakerCount;
	}

	public String getSpeakerShareFlag()
	{
		return speakerShareFlag;
	}
	
	public void setSpeakerCount(String speakerCount)
	{
		this.speakerCount = speakerCount;
	}

	public void setSpeakerShareFlag(String speakerShareFlag)
	{
		this.speakerShareFlag = speakerShareFlag;
	}

	public String getSponsorCount()
	{
		return sponsorCount;
	}

	public void setSponsorCount(String sponsorCount)
	{
		this.sponsorCount = sponsorCount;
	}

	public String getSponsorShareFlag()
	{
		return sponsorShareFlag;
	}

	public void setSponsorShareFlag(String sponsorShareFlag)
	{
		this.sponsorShareFlag = sponsorShareFlag;
	}

	public String getAttendeeCount()
	{
		return attendeeCount;
	}

	public void setAttendeeCount(String attendeeCount)
	{
		this.attendeeCount = attendeeCount;
	}

	/**
	 * An unset alert title is null, and the caller that shows the dialog decides how a null title
	 * appears.
	 */
	public String getAlertTitle()
	{
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle)
	{
		this.alertTitle = alertTitle;
	}
	
	public String getAnalyticsId()
	{
		return analyticsId;
	}

	/**
	 * Setting the analytics id again replaces the earlier value, and nothing records that it
	 * changed.
	 */
	public void setAnalyticsId(String analyticsId)
	{
		this.analyticsId = analyticsId;
	}

}
