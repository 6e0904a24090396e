// Stand-in for the SponsorPay SDK's SponsorPayAdvertiser (com.sponsorpay.sdk.android.advertiser), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.advertiser;

import android.content.Context;

public class SponsorPayAdvertiser
{
	/** Nothing is reported anywhere. */
	public static void register(Context context, String appId)
	{
	}
}
