// Stand-in for the InMobi SDK's banner view (com.inmobi.androidsdk), written from the project's calls; not the vendor's code.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** An empty banner view: a load brings nothing back, and the listener hears NO_FILL on the main looper. */
public class IMAdView extends FrameLayout
{
	private IMAdListener mListener;

	public IMAdView(Activity activity, int adUnit, String appId)
	{
		super(activity);
	}

	public void setIMAdListener(IMAdListener listener)
	{
		mListener = listener;
	}

	public void setRefreshInterval(int seconds)
	{
	}

	public void setIMAdRequest(IMAdRequest request)
	{
	}

	public void loadNewAd()
	{
		final IMAdListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.NO_FILL);
			}
		});
	}
}
