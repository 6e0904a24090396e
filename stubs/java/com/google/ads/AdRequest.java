// Stand-in for the old AdMob SDK's AdRequest (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class AdRequest
{
	public enum ErrorCode { NO_FILL }

	/**
	 * Ignored here; AdMob uses it for targeting.
	 */
	public void setLocation(Location location)
	{
	}

	/** A load here brings no ad back: the listener, if any, hears NO_FILL, posted to the main looper. */
	static void answerNoFill(final Ad ad, final AdListener listener)
	{
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onFailedToReceiveAd(ad, ErrorCode.NO_FILL);
			}
		});
	}
}
