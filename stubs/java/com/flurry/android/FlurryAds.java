// Stand-in for the Flurry SDK's FlurryAds (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** A fetch brings no ad back: the listener hears spaceDidFailToReceiveAd, posted to the main looper. */
public class FlurryAds
{
	private static FlurryAdListener sListener;

	public static void setAdListener(FlurryAdListener listener)
	{
		sListener = listener;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup layout, FlurryAdSize size)
	{
		final FlurryAdListener listener = sListener;
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.spaceDidFailToReceiveAd(adSpace);
			}
		});
	}

	/**
	 * Shows nothing, unlike Flurry, which shows a fetched ad.
	 */
	public static void displayAd(Context context, String adSpace, ViewGroup layout)
	{
	}

	public static void removeAd(Context context, String adSpace, ViewGroup layout)
	{
	}
}
