// Stand-in for the AppLovin SDK's AppLovinSdk (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
	private static final AppLovinSdk sInstance = new AppLovinSdk();
	private final AppLovinAdService mAdService = new AppLovinAdService();

	public static AppLovinSdk getInstance(Context context)
	{
		return sInstance;
	}

	public AppLovinAdService getAdService()
	{
		return mAdService;
	}
}
