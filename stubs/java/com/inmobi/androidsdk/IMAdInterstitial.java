// Stand-in for the InMobi SDK's IMAdInterstitial (com.inmobi.androidsdk), written from the project's calls; not the vendor's code.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Never ready: a load brings nothing back, and the listener hears NO_FILL on the main looper. */
public class IMAdInterstitial
{
	public enum State { INIT, READY }

	private IMAdInterstitialListener mListener;

	public IMAdInterstitial(Activity activity, String appId)
	{
	}

	public void setIMAdInterstitialListener(IMAdInterstitialListener listener)
	{
		mListener = listener;
	}

	public void loadNewAd(IMAdRequest request)
	{
		final IMAdInterstitialListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onAdRequestFailed(IMAdInterstitial.this, IMAdRequest.ErrorCode.NO_FILL);
			}
		});
	}

	public State getState()
	{
		return State.INIT;
	}

	public void show()
	{
	}
}
