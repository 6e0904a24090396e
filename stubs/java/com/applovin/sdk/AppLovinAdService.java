// Stand-in for the AppLovin SDK's AppLovinAdService (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService
{
	/** No ad to give: the listener hears failedToReceiveAd(204, no fill), posted to the main looper. */
	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.failedToReceiveAd(204);
			}
		});
	}
}
