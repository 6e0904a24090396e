/*
 * Exercises AxTwitter's OAuth sign-in and status post against twitter4j, which system properties
 * point at one local port. The port is found once by opening and closing a ServerSocket, so
 * nothing listens there unless a test starts an HttpServer on it. One test relies on that empty
 * port to reach the network-failure path. The other serves the request-token, access-token and
 * status-update endpoints and records what the update carried. Before each test the static
 * sInstance is cleared by reflection, so initialize binds to that test's activity.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxTwitterTest
{
	private static int sPort;

	@BeforeClass
	public static void pointTwitter4jAtThisMachine() throws Exception
	{
		// Port 0 lets the system choose a free port; closing the socket frees it again, so the
		// number is very likely, but not certain, to stay free for the tests.
		try (ServerSocket socket = new ServerSocket(0))
		{
			sPort = socket.getLocalPort();
		}
		// twitter4j's own settings, read once per JVM: all its requests go to this port, where a test
		// starts a server only when it wants one.
		String base = "http://127.0.0.1:" + sPort + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.restBaseURL", base);
	}

	@Before
	public void forgetTheLastActivity() throws Exception
	{
		Field instance = AxTwitter.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Sends a 200 with the exact UTF-8 byte length and closes the body stream, which ends the
	 * exchange, so the client sees a complete reply.
	 */
	private static void answer(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	@Test
	public void authorizeWithNoReachableServerShowsTheNetworkToastAndOpensNoBrowser() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxTwitter.initialize(activity, activity);
		AxTwitter.Authorize();
		// Nothing listens on sPort in this test, so the request-token call cannot connect; the
		// test expects that toast text and no browser intent.
		assertEquals("Network Host not responding", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resumeWithTheVerifierPostsTheStatusWithTheAccessToken() throws Exception
	{
		List<String> updates = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", sPort), 0);
		// Token replies use the form-encoded key=value&key=value shape; the update handler records
		// the Authorization header followed by the decoded form body.
		server.createContext("/oauth/request_token", e -> answer(e, "oauth_token=rt1&oauth_token_secret=rs1&oauth_callback_confirmed=true"));
		server.createContext("/oauth/access_token", e -> answer(e, "oauth_token=at1&oauth_token_secret=as1&user_id=5&screen_name=kari"));
		server.createContext("/statuses/update.json", e -> {
			updates.add(e.getRequestHeaders().getFirst("Authorization") + " "
					+ URLDecoder.decode(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			answer(e, "{\"id\":1,\"text\":\"Test Android Twitter Client\",\"user\":{\"id\":5,\"screen_name\":\"kari\"}}");
		});
		server.start();
		try
		{
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			AxTwitter.initialize(activity, activity);
			AxTwitter.Authorize();
			// Authorize must open the authenticate URL with the request token rt1 served above.
			assertEquals("http://127.0.0.1:" + sPort + "/oauth/authenticate?oauth_token=rt1",
					shadowOf(activity).getNextStartedActivity().getData().toString());
			// The callback URI goes on the activity's intent before Resume; the test then expects
			// verifier ver9 to be traded for access token at1, which signs one status post.
			activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter-client:///?oauth_token=rt1&oauth_verifier=ver9")));
			AxTwitter.Resume();
		}
		finally
		{
			// Stopped in finally so a failed assert does not leave the port bound for the next
			// test.
			server.stop(0);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, updates.size());
		// The post must be signed with the consumer key and the access token at1, not the request
		// token rt1, and its body must hold the fixed status text.
		assertTrue(updates.get(0), updates.get(0).contains("oauth_consumer_key=\"_consumer_key_\""));
		assertTrue(updates.get(0), updates.get(0).contains("oauth_token=\"at1\""));
		assertTrue(updates.get(0), updates.get(0).contains("status=Test Android Twitter Client"));
	}
}
