// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener
{
	void adDisplayed(AppLovinAd ad);
	void adHidden(AppLovinAd ad);
}
