// Stand-in for the old AdMob SDK's banner view (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/** An empty banner view: nothing is ever loaded into it. */
public class AdView extends FrameLayout implements Ad
{
	private AdListener mListener;

	/**
	 * Size and id are ignored, unlike AdMob.
	 */
	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		AdRequest.answerNoFill(this, mListener);
	}

	public void stopLoading()
	{
	}

	public void destroy()
	{
	}
}
