// Stand-in for the MOGA controller library's Controller: not the vendor's code, only what the
// project calls. The controller service binds, but no controller is connected: no events arrive,
// keys read up, axes 0, and the connection state disconnected. A test connects one
// (setConnectedForTest) and sends its events (sendForTest); each reaches the listener posted to
// its Handler, or to the main looper when none was given.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Controller
{
	private static final int STATE_CURRENT_PRODUCT_VERSION = 4;

	private static int sProductVersion = -1;
	private static ControllerListener sListener;
	private static Handler sHandler;

	private Controller()
	{
	}

	/** Test setter: connects a controller of that product version (0 MOGA, 1 MOGA Pro), or -1 none (the default); the listener gets the connection event. */
	public static void setConnectedForTest(int productVersion)
	{
		sProductVersion = productVersion;
		sendForTest(new StateEvent(StateEvent.STATE_CONNECTION,
				productVersion < 0 ? StateEvent.ACTION_DISCONNECTED : StateEvent.ACTION_CONNECTED));
	}

	/** For tests: the connected controller sends a key, motion or state event to the listener. */
	public static void sendForTest(final Object event)
	{
		final ControllerListener listener = sListener;
		if (listener == null)
		{
			return;
		}
		(sHandler != null ? sHandler : new Handler(Looper.getMainLooper())).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (event instanceof KeyEvent) listener.onKeyEvent((KeyEvent) event);
				else if (event instanceof MotionEvent) listener.onMotionEvent((MotionEvent) event);
				else if (event instanceof StateEvent) listener.onStateEvent((StateEvent) event);
			}
		});
	}

	public static Controller getInstance(Context context)
	{
		return new Controller();
	}

	public boolean init()
	{
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler)
	{
		sListener = listener;
		sHandler = handler;
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/** Unbinds from the service: no more events reach the listener. */
	public void exit()
	{
		sListener = null;
		sHandler = null;
	}

	public int getState(int state)
	{
		if (state == STATE_CURRENT_PRODUCT_VERSION) return sProductVersion;
		if (state == StateEvent.STATE_CONNECTION)
			return sProductVersion < 0 ? StateEvent.ACTION_DISCONNECTED : StateEvent.ACTION_CONNECTED;
		return 0;
	}

	/**
	 * Stays up, and axes stay 0, even after sendForTest; the MOGA library reports the controller's
	 * current state.
	 */
	public int getKeyCode(int keyCode)
	{
		return KeyEvent.ACTION_UP;
	}

	public float getAxisValue(int axis)
	{
		return 0f;
	}
}
