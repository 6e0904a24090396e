// Stand-in for the AppLovin SDK's AppLovinAdSize (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

public class AppLovinAdSize
{
	public static final AppLovinAdSize BANNER = new AppLovinAdSize();
	public static final AppLovinAdSize MREC = new AppLovinAdSize();

	private AppLovinAdSize()
	{
	}
}
