// Stand-in for Google Play services' UserRecoverableAuthException: not the vendor's code, only
// what the project uses. Nothing here throws it (nobody signs in).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception
{
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent)
	{
		super(message);
		mIntent = intent;
	}

	public Intent getIntent()
	{
		return mIntent;
	}
}
