// Stand-in for the InMobi SDK's IMAdListener (com.inmobi.androidsdk), written from the project's calls; not the vendor's code.
package com.inmobi.androidsdk;

public interface IMAdListener
{
	void onShowAdScreen(IMAdView adView);
	void onDismissAdScreen(IMAdView adView);
	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);
	void onAdRequestCompleted(IMAdView adView);
	void onLeaveApplication(IMAdView adView);
}
