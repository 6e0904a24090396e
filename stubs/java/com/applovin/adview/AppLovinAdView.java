// Stand-in for the AppLovin SDK's banner view (com.applovin.adview), written from the project's calls; not the vendor's code.
package com.applovin.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/** An empty banner view: no ad ever arrives, so nothing is displayed. */
public class AppLovinAdView extends FrameLayout
{
	public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Activity activity)
	{
		super(activity);
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener)
	{
	}

	public void loadNextAd()
	{
	}

	public void renderAd(AppLovinAd ad)
	{
	}
}
