// Stand-in for Google Play services' GooglePlayServicesAvailabilityException: not the vendor's
// code, only what the project uses. Nothing here throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException
{
	private final int mStatusCode;

	public GooglePlayServicesAvailabilityException(int statusCode, String message, Intent intent)
	{
		super(message, intent);
		mStatusCode = statusCode;
	}

	public int getConnectionStatusCode()
	{
		return mStatusCode;
	}
}
