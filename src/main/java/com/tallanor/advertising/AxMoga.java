/*
 * Bridges a MOGA controller to the native engine through AXJNILib. Button presses and releases
 * become numbered controller states, stick and trigger motion goes to allAnalog in one call, and
 * connection events post script lines that announce the controller and its model. A single
 * instance, built by initialize, owns the Controller and registers as its listener only when init
 * reports success. Pause, Resume and Destroy pass the activity lifecycle on to the controller.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;
import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

public class AxMoga implements ControllerListener
{
	private Context mContext;
	private Activity mActivity;	
	private Handler m_adHandler;
	
	private static AxMoga sInstance;
	
	Controller mController;
	boolean mMogaEnabled;
		
	public static void initialize(Context c,Activity a)
	{
		if(sInstance == null)
		{
			sInstance = new AxMoga(c,a);
		}
	}
	
	private AxMoga(Context c,Activity a)
	{
		mContext =c;
		mActivity = a;
		m_adHandler = new Handler();
		
		// Any failure here is swallowed and may leave mController unset. The static methods wrap
		// each controller call in their own try blocks, so they fail silently instead of throwing.
		try
		{
			mController = Controller.getInstance(mContext);
			mMogaEnabled = mController.init(); 
			// When init returns false no listener is set, so the event callbacks below never run
			// for this instance.
			if (mMogaEnabled) 
			{
				mController.setListener(this, null);
				Log.d("AX","Moga Initialized");
			}
			else
			{
				Log.d("AX","Moga not connected");
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void Pause()
	{
		if(sInstance!=null)
		{
			Log.d("AX","Moga Paused");
			try{sInstance.mController.onPause();}catch(Exception e){}
		}
	}
	
	public static void Resume()
	{
		if(sInstance != null)
		{
			try
			{
				// After onResume the model is read again and posted as MOGAPRO; a version other
				// than 0 or 1 posts nothing.
				sInstance.mController.onResume();
				// state 4: current product version; 0 = MOGA, 1 = MOGA Pro
				switch(sInstance.mController.getState(4))
				{
					case 0:
					{
						AXJNILib.postAxScript("AddDynInt(MOGAPRO,0)");
						Log.d("AX","Moga Resume");
						break;
					}
					case 1:
					{
						AXJNILib.postAxScript("AddDynInt(MOGAPRO,1)");
						Log.d("AX","Moga Pro Resume");
						break;
					}
				}
				
				sInstance.mController.getState(StateEvent.STATE_CONNECTION);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_A);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_B);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_X);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_Y);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_L1);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_R1);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_L2);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_R2);
				sInstance.mController.getKeyCode(KeyEvent.KEYCODE_BUTTON_START);
				
				sInstance.mController.getAxisValue(MotionEvent.AXIS_X);
				sInstance.mController.getAxisValue(MotionEvent.AXIS_Y);
				sInstance.mController.getAxisValue(MotionEvent.AXIS_Z);
				sInstance.mController.getAxisValue(MotionEvent.AXIS_RZ);
			}
			catch(Exception e) {}
		}
	}
	
	public static void Destroy()
	{
		if(sInstance!=null)
		{
			Log.d("AX","Moga Destroy");
			// Errors from exit() are ignored, so the instance is cleared in any case.
			try{sInstance.mController.exit();}catch(Exception e){}
			sInstance = null; // the next initialize builds a new controller
		}
	}

	@Override
	public void onKeyEvent(KeyEvent keyEvent) 
	{
		// Each handled key maps to a fixed state number: A 1, B 2, X 3, Y 4, Start 5, Select 6,
		// D-pad up, down, left and right 7 to 10, L1 11, R1 12, L2 16 and R2 17. Keys not listed
		// here are ignored.
		switch (keyEvent.getKeyCode())
		{
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_A:
				// Only ACTION_DOWN enables the state, and any other action disables it, so a held
				// button stays enabled until its release arrives.
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(1);
				}
				else
				{
					AXJNILib.disableCNTState(1);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_B:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(2);
				}
				else
				{
					AXJNILib.disableCNTState(2);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_X:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(3);
				}
				else
				{
					AXJNILib.disableCNTState(3);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_Y:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(4);
				}
				else
				{
					AXJNILib.disableCNTState(4);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_START:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(5);
				}
				else
				{
					AXJNILib.disableCNTState(5);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_SELECT:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(6);
				}
				else
				{
					AXJNILib.disableCNTState(6);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_DPAD_UP:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(7);
				}
				else
				{
					AXJNILib.disableCNTState(7);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_DPAD_DOWN:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(8);
				}
				else
				{
					AXJNILib.disableCNTState(8);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_DPAD_LEFT:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(9);
				}
				else
				{
					AXJNILib.disableCNTState(9);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_DPAD_RIGHT:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(10);
				}
				else
				{
					AXJNILib.disableCNTState(10);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_L1:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(11);
				}
				else
				{
					AXJNILib.disableCNTState(11);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_R1:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(12);
				}
				else
				{
					AXJNILib.disableCNTState(12);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_L2:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(16);
				}
				else
				{
					AXJNILib.disableCNTState(16);
				}
			break;
			
			case com.bda.controller.KeyEvent.KEYCODE_BUTTON_R2:
				if(keyEvent.getAction() == com.bda.controller.KeyEvent.ACTION_DOWN)
				{
					AXJNILib.enableCNTState(17);
				}
				else
				{
					AXJNILib.disableCNTState(17);
				}
			break;
		}
	}

	@Override
	public void onMotionEvent(MotionEvent motionEvent) 
	{			
		// Passes six values in a fixed order: X, Y, Z, then RZ with its sign flipped, then the
		// right trigger before the left. An RZ reading of 0.5 arrives as -0.5.
		AXJNILib.allAnalog(motionEvent.getAxisValue(MotionEvent.AXIS_X),
				motionEvent.getAxisValue(MotionEvent.AXIS_Y),
				motionEvent.getAxisValue(MotionEvent.AXIS_Z), 
				-motionEvent.getAxisValue(MotionEvent.AXIS_RZ),
				motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER),
				motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER));
	}

	@Override
	public void onStateEvent(StateEvent stateEvent) 
	{
		// Only connection and power-low states are handled; any other state is ignored.
		switch (stateEvent.getState()) {
		
		case StateEvent.STATE_CONNECTION:
			
			switch (stateEvent.getAction()) {
			
				case StateEvent.ACTION_CONNECTED:
				{		
					// MOGAPRO is posted ahead of the connect script below.
					Log.d("AX","MOGA STATE ACTION_CONNECTED");
					
					// state 4: current product version; 0 = MOGA, 1 = MOGA Pro
					switch(mController.getState(4))
					{
						case 0:
							AXJNILib.postAxScript("AddDynInt(MOGAPRO,0)");
						break;
						
						case 1:
							AXJNILib.postAxScript("AddDynInt(MOGAPRO,1)");
						break;
					}
					
					// The parts are joined into one string with no separator after the first
					// space, and the engine receives them as a single posted script.
					AXJNILib.postAxScript("Log(Moga CMD CONNECTED) " +
							"AddDynInt(AxController,1)" +
							"AddDynString(AxControllerType,MOGA)" +
							"RunMacro(InitController)" +
							"RunMacro(OnAxControllerConnect)");
					
					break;
				}
				case StateEvent.ACTION_CONNECTING:
					Log.d("AX","MOGA STATE ACTION_CONNECTING");
					break;
					
				
				// Disconnection only logs; no script tells the engine that the controller is gone.
				case StateEvent.ACTION_DISCONNECTED:
				{
					Log.d("AX","MOGA STATE ACTION_DISCONNECTED");
				}
					break;
			}
			break;
		// Any power action other than 1 is logged as normal.
		case StateEvent.STATE_POWER_LOW:
			// action 1: power is low
			if(stateEvent.getAction() == 1)
			{
				Log.d("AX","MOGA STATE STATE_POWER_LOW");
			}
			else
			{
				Log.d("AX","MOGA STATE STATE_POWER_NORMAL");
			}
			break;
		
		}
	}
}
