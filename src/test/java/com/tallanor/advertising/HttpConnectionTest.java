/*
 * Checks the messages HttpConnection sends to a Handler on the main looper for a GET. The first
 * has what 0. The second has what 2 carrying the body string on success, or what 1 carrying the
 * exception on failure. fetch starts the request, then sleeps and idles the looper in turns,
 * because the reply arrives off the test's flow. It stops once two messages are in or after 500
 * rounds of 10 ms, about five seconds.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest
{
	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message.obtain(msg) keeps a copy, because the looper recycles the original once
			// handleMessage returns.
			messages.add(Message.obtain(msg));
		}
	};

	/** Runs the main looper until the connection has sent its second message. */
	private List<Message> fetch(String url) throws InterruptedException
	{
		new HttpConnection(handler).get(url);
		for (int i = 0; i < 500 && messages.size() < 2; i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return messages;
	}

	@Test
	public void bodyArrivesAsMessageTwoAfterTheStart() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body holds characters such as | and ? to show it arrives as the exact string,
			// untouched.
			byte[] body = "http://net/ad?x=1|30".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/ads.aspx?campaign=C");
		}
		finally
		{
			server.stop(0);
		}
		assertEquals(2, messages.size());
		assertEquals(0, messages.get(0).what);
		assertEquals(2, messages.get(1).what);
		assertEquals("http://net/ad?x=1|30", messages.get(1).obj);
	}

	@Test
	public void closedPortGivesMessageOneWithTheException() throws Exception
	{
		int port;
		// A port freed right after binding, so the connect is expected to be refused and arrive as
		// a ConnectException.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		fetch("http://127.0.0.1:" + port + "/");
		assertEquals(2, messages.size());
		assertEquals(0, messages.get(0).what);
		assertEquals(1, messages.get(1).what);
		assertTrue(messages.get(1).obj instanceof java.net.ConnectException);
	}
}
