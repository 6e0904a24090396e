// Stand-in for Amazon Device Messaging's ADM: not the vendor's code, only what the project calls.
// ADM is not supported here unless a test says so (setSupportedForTest); startRegister reaches no
// service, and the project has no message handler for its answer.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM
{
	private static boolean sSupported;
	private static String sRegistrationId;

	/** Test setter: ADM supported or not (the default), and the registration id it holds (null: none). */
	public static void setSupportedForTest(boolean supported, String registrationId)
	{
		sSupported = supported;
		sRegistrationId = registrationId;
	}

	public ADM(Context context)
	{
	}

	public boolean isSupported()
	{
		return sSupported;
	}

	public String getRegistrationId()
	{
		return sRegistrationId;
	}

	public void startRegister()
	{
	}
}
