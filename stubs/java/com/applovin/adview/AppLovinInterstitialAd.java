// Stand-in for the AppLovin SDK's AppLovinInterstitialAd (com.applovin.adview), written from the project's calls; not the vendor's code.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinInterstitialAd
{
	/** No ad is ever loaded here, so there is nothing to show. */
	public static void show(Activity activity)
	{
	}
}
