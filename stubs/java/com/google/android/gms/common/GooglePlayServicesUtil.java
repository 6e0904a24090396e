// Stand-in for Google Play services' GooglePlayServicesUtil: not the vendor's code, only what the
// project calls. Play services are missing unless a test says they are present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{
	private static boolean sAvailable;

	/** Test setter: Google Play services present (true) or missing (false, the default). */
	public static void setAvailableForTest(boolean available)
	{
		sAvailable = available;
	}

	public static int isGooglePlayServicesAvailable(Context context)
	{
		return sAvailable ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
	}

	public static boolean isUserRecoverableError(int errorCode)
	{
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		// Message only; Play services' dialog starts a fix.
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
