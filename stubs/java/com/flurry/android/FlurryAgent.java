// Stand-in for the Flurry SDK's FlurryAgent (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

import android.content.Context;

/** Sessions and events go nowhere. */
public class FlurryAgent
{
	public static void onStartSession(Context context, String apiKey)
	{
	}

	public static void onEndSession(Context context)
	{
	}

	public static void logEvent(String eventName)
	{
	}
}
