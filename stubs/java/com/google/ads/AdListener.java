// Stand-in for the old AdMob SDK's AdListener (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

public interface AdListener
{
	void onDismissScreen(Ad ad);
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	void onLeaveApplication(Ad ad);
	void onPresentScreen(Ad ad);
	void onReceiveAd(Ad ad);
}
