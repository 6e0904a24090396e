// Stand-in for the MOGA controller library's StateEvent (connection and power): not the vendor's
// code. A test makes one to send through Controller.sendForTest.
package com.bda.controller;

public class StateEvent
{
	public static final int STATE_CONNECTION = 1;
	public static final int STATE_POWER_LOW = 2;

	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;
	public static final int ACTION_CONNECTING = 2;

	private final int mState;
	private final int mAction;

	public StateEvent(int state, int action)
	{
		mState = state;
		mAction = action;
	}

	public int getState()
	{
		return mState;
	}

	public int getAction()
	{
		return mAction;
	}
}
