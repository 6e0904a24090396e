// Stand-in for the AdColony SDK's AdColonyVideoAd (com.jirbo.adcolony), written from the project's calls; not the vendor's code.
package com.jirbo.adcolony;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/** Not ready unless a test made it so; a shown video is a Dialog, and an incentive one's reward reaches the V4VC listeners on the main looper. */
public class AdColonyVideoAd
{
	public AdColonyVideoAd(String zoneId)
	{
	}

	public int getV4VCPlays()
	{
		return 0;
	}

	public int getV4VCPlayCap()
	{
		return Integer.MAX_VALUE;
	}

	public boolean isReady()
	{
		return AdColony.sRewardForTest > 0;
	}

	public void offerV4VC(AdColonyVideoListener listener, boolean showNow)
	{
		show(listener);
		final int amount = AdColony.sRewardForTest;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				for (AdColonyV4VCListener l : AdColony.sV4VCListeners)
					l.onV4VCResult(true, "", amount);
			}
		});
	}

	/**
	 * Listener never called; AdColony reports start and finish.
	 */
	public void show(AdColonyVideoListener listener)
	{
		Dialog video = new Dialog(AdColony.sActivity);
		video.setTitle("AdColony video");
		video.show();
	}
}
