// Stand-in for the Vungle SDK's VunglePub (com.vungle.sdk), written from the project's calls; not the vendor's code.
package com.vungle.sdk;

import android.content.Context;

/** No video is ever available here, so there is nothing to display and the listener hears nothing. */
public class VunglePub
{
	public interface EventListener
	{
		void onVungleAdEnd();
		void onVungleAdStart();
		void onVungleView(double watchedMillis, double playBackMillis);
	}

	public static void init(Context context, String appId)
	{
	}

	public static void setEventListener(EventListener listener)
	{
	}

	public static void onPause()
	{
	}

	public static void onResume()
	{
	}

	public static boolean isVideoAvailable(boolean incentivized)
	{
		return false;
	}

	public static void displayIncentivizedAdvert(boolean showClose)
	{
	}

	public static void displayAdvert()
	{
	}
}
