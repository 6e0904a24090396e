// Stand-in for the Flurry SDK's AppCloudUser (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

import com.flurry.android.responses.AppCloudCommonOperationResponseHandler;

/** The device's wallet user: it holds no coins unless a test calls setCoinsForTest. */
public class AppCloudUser
{
	private static final AppCloudUser sCurrent = new AppCloudUser();
	private static int sCoins;

	public static AppCloudUser getCurrentUser()
	{
		return sCurrent;
	}

	/** Tests only: the balance the wallet holds (under any currency key). */
	public static void setCoinsForTest(int coins)
	{
		sCoins = coins;
	}

	public int getInt(String key)
	{
		return sCoins;
	}

	/** Takes the amount off the balance; the handler hears of it on the main looper. */
	public void decrement(String key, int amount, final AppCloudCommonOperationResponseHandler handler)
	{
		sCoins -= amount;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				handler.onOperationSucceed();
			}
		});
	}
}
