// Stand-in for Google Cloud Messaging's GoogleCloudMessaging: not the vendor's code, only what the
// project calls. register() blocks, as the real one does, and has no service to reach: it throws
// IOException unless a test gives a registration id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging
{
	private static String sRegistrationId;

	/** Test setter: the id register() returns (null, the default: register() throws IOException). */
	public static void setRegistrationIdForTest(String registrationId)
	{
		sRegistrationId = registrationId;
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException
	{
		if (sRegistrationId == null)
		{
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return sRegistrationId;
	}
}
