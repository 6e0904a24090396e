package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AxTwitterTest
{
	@Test
	public void authorizeWithNoReachableServerShowsTheNetworkToastAndOpensNoBrowser() throws Exception
	{
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0))
		{
			closedPort = socket.getLocalPort();
		}
		// twitter4j's own setting: its OAuth requests go to this machine, where nothing listens.
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + closedPort + "/oauth/request_token");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxTwitter.initialize(activity, activity);
		AxTwitter.Authorize();
		assertEquals("Network Host not responding", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
