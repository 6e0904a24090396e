// Stand-in for the AdColony SDK's AdColony (com.jirbo.adcolony), written from the project's calls; not the vendor's code.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;

/** No video is ready unless a test calls setVideoReadyForTest. */
public class AdColony
{
	static Activity sActivity;
	static int sRewardForTest;
	static final ArrayList<AdColonyV4VCListener> sV4VCListeners = new ArrayList<AdColonyV4VCListener>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds)
	{
		sActivity = activity;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		sV4VCListeners.add(listener);
	}

	public static void pause()
	{
	}

	public static void resume(Activity activity)
	{
		sActivity = activity;
	}

	/** Tests only: with an amount above 0 videos are ready, and a watched incentive video grants that amount; 0 sets it back. */
	public static void setVideoReadyForTest(int rewardAmount)
	{
		sRewardForTest = rewardAmount;
	}
}
