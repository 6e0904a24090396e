// Stand-in for the AppLovin SDK's AppLovinAdLoadListener (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

public interface AppLovinAdLoadListener
{
	void adReceived(AppLovinAd ad);
	void failedToReceiveAd(int errorCode);
}
