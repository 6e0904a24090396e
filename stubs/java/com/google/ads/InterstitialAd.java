// Stand-in for the old AdMob SDK's InterstitialAd (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

import android.app.Activity;

/** Never ready: a load ends in NO_FILL, so show() has nothing to show. */
public class InterstitialAd implements Ad
{
	private AdListener mListener;

	public InterstitialAd(Activity activity, String publisherId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		AdRequest.answerNoFill(this, mListener);
	}

	public boolean isReady()
	{
		return false;
	}

	public void show()
	{
	}
}
