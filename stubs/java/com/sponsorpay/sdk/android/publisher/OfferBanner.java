// Stand-in for the SponsorPay SDK's OfferBanner (com.sponsorpay.sdk.android.publisher), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.view.View;

/** Never made here: no banner is ever available. */
public class OfferBanner
{
	public static final String SP_AD_SHAPE_320X50 = "320x50";

	private OfferBanner()
	{
	}

	public View getBannerView(Activity activity)
	{
		return new View(activity);
	}
}
