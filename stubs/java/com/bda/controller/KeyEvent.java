// Stand-in for the MOGA controller library's KeyEvent: not the vendor's code. Key codes and actions
// are Android's; a test makes one to send through Controller.sendForTest.
package com.bda.controller;

public class KeyEvent
{
	public static final int ACTION_DOWN = android.view.KeyEvent.ACTION_DOWN;
	public static final int ACTION_UP = android.view.KeyEvent.ACTION_UP;

	public static final int KEYCODE_BUTTON_A = android.view.KeyEvent.KEYCODE_BUTTON_A;
	public static final int KEYCODE_BUTTON_B = android.view.KeyEvent.KEYCODE_BUTTON_B;
	public static final int KEYCODE_BUTTON_X = android.view.KeyEvent.KEYCODE_BUTTON_X;
	public static final int KEYCODE_BUTTON_Y = android.view.KeyEvent.KEYCODE_BUTTON_Y;
	public static final int KEYCODE_BUTTON_START = android.view.KeyEvent.KEYCODE_BUTTON_START;
	public static final int KEYCODE_BUTTON_SELECT = android.view.KeyEvent.KEYCODE_BUTTON_SELECT;
	public static final int KEYCODE_BUTTON_L1 = android.view.KeyEvent.KEYCODE_BUTTON_L1;
	public static final int KEYCODE_BUTTON_R1 = android.view.KeyEvent.KEYCODE_BUTTON_R1;
	public static final int KEYCODE_BUTTON_L2 = android.view.KeyEvent.KEYCODE_BUTTON_L2;
	public static final int KEYCODE_BUTTON_R2 = android.view.KeyEvent.KEYCODE_BUTTON_R2;
	public static final int KEYCODE_DPAD_UP = android.view.KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEYCODE_DPAD_DOWN = android.view.KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEYCODE_DPAD_LEFT = android.view.KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEYCODE_DPAD_RIGHT = android.view.KeyEvent.KEYCODE_DPAD_RIGHT;

	private final int mKeyCode;
	private final int mAction;

	public KeyEvent(int keyCode, int action)
	{
		mKeyCode = keyCode;
		mAction = action;
	}

	public int getKeyCode()
	{
		return mKeyCode;
	}

	public int getAction()
	{
		return mAction;
	}
}
