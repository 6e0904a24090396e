// Stand-in for the mobileCore SDK's MobileCore (com.ironsource.mobilcore), written from the project's calls; not the vendor's code.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MobileCore
{
	public enum LOG_TYPE { PRODUCTION }

	public static void init(Activity activity, String appId, LOG_TYPE logType)
	{
	}

	/** The SDK's own screen, a Dialog here: its buttons give the user's answer to the response. */
	public static void showOfferWall(Activity activity, final ConfirmationResponse response)
	{
		new AlertDialog.Builder(activity)
				.setTitle("mobileCore offers")
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						response.onConfirmation(ConfirmationResponse.TYPE.AGREED);
					}
				})
				.setNegativeButton("Exit", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						response.onConfirmation(ConfirmationResponse.TYPE.DECLINED);
					}
				})
				.show();
	}
}
