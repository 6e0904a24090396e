package com.tallanor.advertising;

import java.util.ArrayList;

/**
 * Runs HttpConnections, each on its own thread, at most MAX_CONNECTIONS at a time; the rest wait
 * in order. didComplete frees a place and starts the next waiting one.
 */
public class ConnectionManager
{
	private static final int MAX_CONNECTIONS = 5;

	private static ConnectionManager sInstance;

	/**
	 * Guarded by this object's lock, which the tests also take when they read the lists.
	 */
	final ArrayList<HttpConnection> active = new ArrayList<HttpConnection>();
	final ArrayList<HttpConnection> queue = new ArrayList<HttpConnection>();

	public static synchronized ConnectionManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new ConnectionManager();
		}
		return sInstance;
	}

	synchronized void push(HttpConnection connection)
	{
		queue.add(connection);
		startNext();
	}

	/**
	 * A connection that is not running (already finished, or never started) leaves the active ones
	 * as they are; either way the next waiting connection starts if there is room.
	 */
	public synchronized void didComplete(HttpConnection connection)
	{
		active.remove(connection);
		startNext();
	}

	/**
	 * Callers hold the lock. This starts at most one connection, which is enough because each push
	 * or completion changes the count by one.
	 */
	private void startNext()
	{
		if (!queue.isEmpty() && active.size() < MAX_CONNECTIONS)
		{
			HttpConnection next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
