// Stand-in for the Facebook SDK's WebDialog (its request / feed dialogs): not the vendor's code,
// only what the project calls. A real Dialog that a test can see once shown; it loads nothing.
// The person's answer comes only from a test (setResultForTest), posted to the main looper.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	private static Bundle sResult;

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private OnCompleteListener mListener;

	WebDialog(Context context)
	{
		super(context);
	}

	/** Test setter: the values a shown dialog completes with (null: the person never answers). */
	public static void setResultForTest(Bundle values)
	{
		sResult = values;
	}

	@Override
	public void show()
	{
		super.show();
		final Bundle values = sResult;
		// Canceling calls no listener here; the Facebook SDK's dialog reports cancellation as an
		// error.
		if (values != null && mListener != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
					mListener.onComplete(values, null);
				}
			});
		}
	}

	public static class Builder
	{
		private final Context mContext;
		private OnCompleteListener mListener;

		public Builder(Context context, Session session, String action, Bundle params)
		{
			mContext = context;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			mListener = listener;
			return this;
		}

		public WebDialog build()
		{
			WebDialog dialog = new WebDialog(mContext);
			dialog.mListener = mListener;
			return dialog;
		}
	}
}
