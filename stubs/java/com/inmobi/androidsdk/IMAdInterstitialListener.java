// Stand-in for the InMobi SDK's IMAdInterstitialListener (com.inmobi.androidsdk), written from the project's calls; not the vendor's code.
package com.inmobi.androidsdk;

public interface IMAdInterstitialListener
{
	void onShowAdScreen(IMAdInterstitial adInterstitial);
	void onDismissAdScreen(IMAdInterstitial adInterstitial);
	void onAdRequestFailed(IMAdInterstitial adInterstitial, IMAdRequest.ErrorCode errorCode);
	void onAdRequestLoaded(IMAdInterstitial adInterstitial);
	void onLeaveApplication(IMAdInterstitial adInterstitial);
}
