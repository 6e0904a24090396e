// Stand-in for Google+ PlusOneButton: not the vendor's code, only what the project calls. A real
// View; a click opens the +1 screen: an Intent, started for the project's request code, that a
// test can see.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class PlusOneButton extends View
{
	private String mUrl;
	private int mRequestCode;

	public PlusOneButton(Context context)
	{
		super(context);
	}

	public void initialize(String url, int activityRequestCode)
	{
		mUrl = url;
		mRequestCode = activityRequestCode;
	}

	@Override
	public boolean performClick()
	{
		super.performClick();
		if (mUrl != null && getContext() instanceof Activity)
		{
			((Activity) getContext()).startActivityForResult(
					new Intent("com.google.android.gms.plus.action.PLUS_ONE").putExtra("url", mUrl), mRequestCode);
		}
		return true;
	}
}
