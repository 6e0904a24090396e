// Stand-in for the Metaps SDK's Factory (net.metaps.sdk), written from the project's calls; not the vendor's code.
package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** No reward is due unless a test calls setRewardForTest; the offer wall is the SDK's own screen, started as an Intent. */
public class Factory
{
	private static Receiver sReceiver;
	private static int sRewardForTest;

	public static void initialize(Activity activity, Receiver receiver, String clientId, String applicationId, String applicationKey, int mode)
	{
		// Unlike the real SDK, the ids, key and mode are ignored here.
		sReceiver = receiver;
	}

	public static void launchOfferWall(Activity activity, String endUserId, String scenario)
	{
		activity.startActivity(new Intent().setClassName(activity, "net.metaps.sdk.WallActivity"));
	}

	/** Hands a due reward to the receiver on the main looper; one it refuses stays due. */
	public static void runInstallReport()
	{
		final int amount = sRewardForTest;
		if (amount <= 0 || sReceiver == null)
			return;
		sRewardForTest = 0;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (!sReceiver.retrieve(amount, new Offer()))
					sRewardForTest += amount;
			}
		});
	}

	/** Tests only: the currency the user has earned and not yet been given. */
	public static void setRewardForTest(int amount)
	{
		sRewardForTest = amount;
	}
}
