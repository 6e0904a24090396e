// Stand-in for the BrightRoll SDK's Ad (com.brightroll.androidsdk), written from the project's calls; not the vendor's code.
package com.brightroll.androidsdk;

import android.os.Handler;
import android.os.Looper;

/** A fetch brings nothing back: the delegate hears adFetchFailed, posted to the main looper. */
public class Ad
{
	private AdDelegate mDelegate;
	private final RTB mRTB = new RTB();

	public void setDelegate(AdDelegate delegate)
	{
		mDelegate = delegate;
	}

	public void setSitePlacementId(int id)
	{
	}

	public RTB getRTB()
	{
		return mRTB;
	}

	public void fetch()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				mDelegate.adFetchFailed(Ad.this);
			}
		});
	}

	public boolean canShow()
	{
		return false;
	}

	public void show()
	{
	}
}
