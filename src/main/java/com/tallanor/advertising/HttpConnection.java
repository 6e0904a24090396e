package com.tallanor.advertising;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET run off the main thread by ConnectionManager. The handler hears 0 when the request
 * starts, then 1 with the Exception if it fails, or 2 with the response body as a String.
 */
public class HttpConnection implements Runnable
{
	static final int DID_START = 0;
	static final int DID_ERROR = 1;
	static final int DID_SUCCEED = 2;

	private final Handler handler;
	private String url;

	public HttpConnection(Handler _handler)
	{
		handler = _handler;
	}

	/**
	 * Queues the request with ConnectionManager, which runs it on its own thread.
	 */
	public void get(String _url)
	{
		url = _url;
		ConnectionManager.getInstance().push(this);
	}

	public void run()
	{
		// Sent from the worker thread; the handler's own looper decides where the messages are
		// handled.
		handler.sendMessage(Message.obtain(handler, DID_START));
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try
			{
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					body.write(buffer, 0, n);
				}
				in.close();
				// The body is decoded as UTF-8 whatever charset the response declares. Success is
				// sent only after the whole body is read; a failure mid-read sends DID_ERROR
				// instead.
				handler.sendMessage(Message.obtain(handler, DID_SUCCEED, body.toString("UTF-8")));
			}
			finally
			{
				// Runs whether reading succeeded or threw, before the error message is sent.
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
		// Outside the try, so the place is freed after success and after any Exception alike.
		ConnectionManager.getInstance().didComplete(this);
	}
}
