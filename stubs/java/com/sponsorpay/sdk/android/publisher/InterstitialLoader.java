// Stand-in for the SponsorPay SDK's InterstitialLoader (com.sponsorpay.sdk.android.publisher), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher;

public class InterstitialLoader
{
	public interface InterstitialLoadingStatusListener
	{
		void onNoInterstitialAvailable();
		void onInterstitialRequestError();
		void onInterstitialLoadingTimeOut();
		void onWillShowInterstitial();
	}
}
