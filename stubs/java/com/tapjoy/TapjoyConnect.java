// Stand-in for the Tapjoy SDK's TapjoyConnect (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** No points are earned unless a test calls setEarnedPointsForTest; the offer wall is the SDK's own screen, started as an Intent. */
public class TapjoyConnect
{
	private static TapjoyConnect sInstance;
	private static int sEarnedForTest;
	private final Context mContext;
	private TapjoyEarnedPointsNotifier mEarnedNotifier;

	private TapjoyConnect(Context context)
	{
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return sInstance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
		mEarnedNotifier = notifier;
	}

	public void showOffers()
	{
		mContext.startActivity(new Intent().setClassName(mContext, "com.tapjoy.TJCOffers").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Points earned since the last check reach the earned-points notifier on the main looper. */
	public void getTapPoints(TapjoyNotifier notifier)
	{
		// Unlike the real SDK, the passed TapjoyNotifier never hears a point total here.
		final int earned = sEarnedForTest;
		final TapjoyEarnedPointsNotifier earnedNotifier = mEarnedNotifier;
		sEarnedForTest = 0;
		if (earned <= 0 || earnedNotifier == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				earnedNotifier.earnedTapPoints(earned);
			}
		});
	}

	/** The balance is only what was earned and handed on, so nothing is left to answer with. */
	public void spendTapPoints(int points, TapjoySpendPointsNotifier notifier)
	{
	}

	/** Tests only: points the user has earned since the last check. */
	public static void setEarnedPointsForTest(int points)
	{
		sEarnedForTest = points;
	}
}
