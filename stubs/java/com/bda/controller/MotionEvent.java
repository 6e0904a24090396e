// Stand-in for the MOGA controller library's MotionEvent (the sticks and triggers): not the
// vendor's code. Axis ids are Android's; a test makes one to send through Controller.sendForTest.
package com.bda.controller;

public class MotionEvent
{
	public static final int AXIS_X = android.view.MotionEvent.AXIS_X;
	public static final int AXIS_Y = android.view.MotionEvent.AXIS_Y;
	public static final int AXIS_Z = android.view.MotionEvent.AXIS_Z;
	public static final int AXIS_RZ = android.view.MotionEvent.AXIS_RZ;
	public static final int AXIS_LTRIGGER = android.view.MotionEvent.AXIS_LTRIGGER;
	public static final int AXIS_RTRIGGER = android.view.MotionEvent.AXIS_RTRIGGER;

	private final float[] mValues;

	public MotionEvent(float x, float y, float z, float rz, float ltrigger, float rtrigger)
	{
		mValues = new float[] { x, y, z, rz, ltrigger, rtrigger };
	}

	public float getAxisValue(int axis)
	{
		switch (axis)
		{
			case AXIS_X: return mValues[0];
			case AXIS_Y: return mValues[1];
			case AXIS_Z: return mValues[2];
			case AXIS_RZ: return mValues[3];
			case AXIS_LTRIGGER: return mValues[4];
			case AXIS_RTRIGGER: return mValues[5];
		}
		return 0f;
	}
}
