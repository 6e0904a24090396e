// Stand-in for the BrightRoll SDK's RTB request details (com.brightroll.androidsdk), written from the project's calls; not the vendor's code.
package com.brightroll.androidsdk;

/** The bid request's details; nothing is sent anywhere, so they are only taken. */
public class RTB
{
	public void setAppUrl(String url) {}
	public void setAppName(String name) {}
	public void setDeviceLatitude(String latitude) {}
	public void setDeviceLongitude(String longitude) {}
	public void setHasPrivacyPolicy(boolean has) {}
	public void setPaid(boolean paid) {}
	public void setAppCategories(String[] categories) {}
	public void setSectionCategories(String[] categories) {}
	public void setPageCategories(String[] categories) {}
	public void setContentTitle(String title) {}
	public void setContentDescription(String description) {}
	public void setContentLanguage(String language) {}
	public void setAdDisplayTime(String time) {}
	public void setGeoCountry(String country) {}
	public void setGeoZip(String zip) {}
}
