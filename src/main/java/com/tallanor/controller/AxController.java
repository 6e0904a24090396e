/*
 * Bridges Android controller input into the native engine through AXJNILib. A single shared
 * instance, made by initialize, scans the input devices when it is built, posts engine script
 * commands for recognized device names, and on API 16 and later registers a listener for devices
 * added later. The static key and motion handlers reach that instance: key events map key codes to
 * numbered controller states, and motion events turn the hat axes into the same D-pad states
 * before forwarding six analog axes. Many of these paths call declareControllerConnected, which
 * posts the connect script once per instance. Before initialize runs, the static handlers change
 * nothing.
 */
package com.tallanor.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tallanor.axcore.AXJNILib;

public class AxController  {

    /**
     * Shared instance, set once by initialize and read by the static handlers, which return early
     * while it is null.
     */
    private static AxController		sInstance;
    /**
     * Gates the verbose Log.d output in the event handlers; it starts false.
     */
    private  boolean mDebugController = false;
	private Context m_Context;
	private Activity m_Activity;

	/**
	 * X hat state: 0 centered, 1 right held (state 10 enabled), 2 left held (state 9 enabled), so
	 * each direction gets one enable when entered and one disable when left.
	 */
	private int		    m_dpadXstate;
	/**
	 * Y hat state: 0 centered, 1 down held (state 8 enabled), 2 up held (state 7 enabled).
	 */
	private int 		m_dpadYState;

	/**
	 * 0 until the connect script has been posted, then 1.
	 */
	private int 		m_controllerDecalred;

	/**
	 * Fields are reset before DetectDevices runs, because a match there calls
	 * declareControllerConnected, which reads m_controllerDecalred; building the object already
	 * posts engine scripts.
	 */
	public AxController(Context context, Activity activity)
	{
		m_Context = context;
		m_Activity = activity;
		m_dpadXstate = 0;
		m_dpadYState = 0;
		m_controllerDecalred = 0;
		DetectDevices();
		SetupDeviceDetection();
	}

	public static void initialize(Context context, Activity activty)
	{
		// Only the first call creates the instance; later calls ignore their arguments, so the
		// first context and activity are kept.
		if (sInstance == null)
		{
			sInstance = new AxController(context, activty);
		}
	}

	public void DetectDevices()
	{
		try {

			// If a needed class is missing at runtime, the catch below ends the scan silently, and
			// devices after that point go unreported.
			int[] deviceIds = InputDevice.getDeviceIds();
					
	    	for (int i = 0; i < deviceIds.length; i++) {
	    		InputDevice device = InputDevice.getDevice(deviceIds[i]);
	    		String deviceName = device.getName();
	    	    Log.d("AX","device name :"  + deviceName);
	    	    Log.d("AX","device desc:" + device.toString());
	    	    // Matches compare the whole name, ignoring case, so a device named "thunder"
	    	    // matches but "Thunder Pad" does not.
	    	    if(deviceName.compareToIgnoreCase("Amazon") == 0 || deviceName.compareToIgnoreCase("Thunder") == 0)
	    	    {
	    	    	// Built from the device's own name, so a device named "Thunder" posts
	    	    	// AddDynString(CONTROLLER_Thunder,1); the longer names below map to one of the
	    	    	// two fixed tags instead.
	    	    	String scriptCmd = "AddDynString(CONTROLLER_" + deviceName + ",1)";
	    	    	AXJNILib.postAxScript(scriptCmd);
					// May run once per matching device, but only the first call posts anything.
					declareControllerConnected();

	    	    } else if (deviceName.compareToIgnoreCase("Amazon Fire TV Remote") == 0){

					String scriptCmd = "AddDynString(CONTROLLER_Amazon,1)";
					AXJNILib.postAxScript(scriptCmd);
					declareControllerConnected();
				} else if(deviceName.compareToIgnoreCase("Amazon Fire Game Controller") == 0) {
					String scriptCmd = "AddDynString(CONTROLLER_Thunder,1)";
					AXJNILib.postAxScript(scriptCmd);
					declareControllerConnected();
				}							
	    	}
		} catch (NoClassDefFoundError e) {
			
		}
	}

    @SuppressLint("NewApi")
	public void SetupDeviceDetection() {
		// The listener API needs API 16; older systems rely only on the scan done at construction.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
			InputManager.InputDeviceListener detector = new InputManager.InputDeviceListener() {

				@Override
				public void onInputDeviceAdded(int deviceId) {
					// Any added device counts as a controller connection, with no name check, so
					// any added device triggers the connect script.
					Log.d("AX", "Device connected info:" + InputDevice.getDevice(deviceId).toString()) ;
					declareControllerConnected();
				}

				@Override
				public void onInputDeviceChanged(int deviceId) {
					Log.d("AX", "Device changed info:" + InputDevice.getDevice(deviceId).toString()) ;
				}

				@Override
				public void onInputDeviceRemoved(int deviceId) {
					// A removed device is no longer known by its id.
					Log.d("AX", "Device removed info:" + InputDevice.getDevice(deviceId)) ;
				}

			};
			((InputManager) m_Context.getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(detector, null);
		}
	}

	// Maps controller keys to engine controller states; every key is consumed once initialized.
	public static  boolean onJoystickButtonEvent(KeyEvent event)
	{
	   // Returning false before initialize lets the caller handle the key itself.
	   if ( sInstance == null)
	   {
		   return false;
	   }

		// ACTION_DOWN enables a state and any other action disables it, so auto-repeat downs
		// re-enable the same state. States: A and DPAD_CENTER 1, B 2, X 3, Y 4, Start 5, Select 6,
		// D-pad up/down/left/right 7–10, L1/R1 11/12, L2/R2 16/17, rewind 18, play/pause 19, fast
		// forward 20. Only center, A, the D-pad and the media keys declare a connection.
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_A:");
			sInstance.declareControllerConnected();
			if(event.getAction() == KeyEvent.ACTION_DOWN)
					AXJNILib.enableCNTState(1);
				else
					AXJNILib.disableCNTState(1);
			return true;
		case KeyEvent.KEYCODE_BUTTON_A:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_A:");
			sInstance.declareControllerConnected();
			if(event.getAction() == KeyEvent.ACTION_DOWN)
					AXJNILib.enableCNTState(1);
				else
					AXJNILib.disableCNTState(1);
			return true;
		case KeyEvent.KEYCODE_BUTTON_B:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_B:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(2);
				else
					AXJNILib.disableCNTState(2);
			return true;
		case KeyEvent.KEYCODE_BUTTON_X:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_X:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(3);
				else
					AXJNILib.disableCNTState(3);
			return true;
		case KeyEvent.KEYCODE_BUTTON_Y:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_Y:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(4);
				else
					AXJNILib.disableCNTState(4);
			return true;
		case KeyEvent.KEYCODE_BUTTON_L1:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_L1:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(11);
				else
					AXJNILib.disableCNTState(11);
			return true;
		case KeyEvent.KEYCODE_BUTTON_R1:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_R1:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(12);
				else
					AXJNILib.disableCNTState(12);
			return true;
		case KeyEvent.KEYCODE_BUTTON_L2:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_L2:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(16);
				else
					AXJNILib.disableCNTState(16);
			return true;
		case KeyEvent.KEYCODE_BUTTON_R2:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_R2:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(17);
				else
					AXJNILib.disableCNTState(17);
			return true;
		case KeyEvent.KEYCODE_BUTTON_START:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_START:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(5);
				else
					AXJNILib.disableCNTState(5);
			return true;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_SELECT:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(6);
				else
					AXJNILib.disableCNTState(6);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			// States 7–10 are the same ones processJoystickInput drives from the hat axes, so key
			// and hat D-pads share engine states.
			sInstance.declareControllerConnected();
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_DPAD_UP:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(7);
				else
					AXJNILib.disableCNTState(7);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			sInstance.declareControllerConnected();
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_DPAD_DOWN:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(8);
				else
					AXJNILib.disableCNTState(8);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			sInstance.declareControllerConnected();
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_DPAD_LEFT:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(9);
				else
					AXJNILib.disableCNTState(9);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sInstance.declareControllerConnected();
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_DPAD_RIGHT:");
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(10);
				else
					AXJNILib.disableCNTState(10);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_PLAY:");
			sInstance.declareControllerConnected();
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(19);
				else
					AXJNILib.disableCNTState(19);
			return true;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_REWIND:");
			sInstance.declareControllerConnected();
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(18);
				else
					AXJNILib.disableCNTState(18);
			return true;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			if (sInstance.mDebugController) Log.d("AX", "KEYCODE_BUTTON_FF:");
			sInstance.declareControllerConnected();
			if(event.getAction() == KeyEvent.ACTION_DOWN)
				AXJNILib.enableCNTState(20);
				else
					AXJNILib.disableCNTState(20);
			return true;
		}

		// Keys outside the switch change no state.
		return true;
	}

    /**
     * Reads the current sample when historyPos is negative, else that historical sample. It
     * returns 0 when the device reports no range for this axis and source, or when the value's
     * magnitude is not above flat: with flat 0.1, -0.08 gives 0 and 0.3 gives 0.3.
     */
    @SuppressLint("NewApi")
	private static float getCenteredAxis(MotionEvent event,
                                        InputDevice device, int axis, int historyPos) {
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0).  Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis):
                            event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

	/**
	 * Posts one script that logs, sets two engine values and runs two macros; the flag turns later
	 * calls into no-ops.
	 */
	public void declareControllerConnected()
	{
		if ( m_controllerDecalred == 0)
		{
			Log.d("AX","declareControllerConnected called");
			AXJNILib.postAxScript( " Log(HID CMD CONNECTED) AddDynInt(AxController,1)AddDynString(AxControllerType,HID)RunMacro(InitController)RunMacro(OnAxControllerConnect)");
			m_controllerDecalred = 1;
		}
	}

    @SuppressLint("NewApi")
	public static void processJoystickInput(MotionEvent event,
                                           int historyPos) {
		if ( sInstance == null)
		{
			return;
		}

		// Every motion event that reaches this point counts as controller activity.
		sInstance.declareControllerConnected();

		// Enter and release both use 0.5. Example: state 0, HAT_X 1.0 enables 10 and sets 1; next
		// HAT_X 0 is below 0.5, so 10 is disabled and the state goes back to 0. A direct flip from
		// 1.0 to -1.0 only releases right; left is enabled on the next event that still reads
		// below -0.5.
		switch (sInstance.m_dpadXstate)
		{
			case 0:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_X  ) > 0.5f)
				{
					if (sInstance.mDebugController) Log.d("AX", "DPAD RIGHT");
					AXJNILib.enableCNTState(10);
					sInstance.m_dpadXstate = 1;
				} else if (event.getAxisValue( MotionEvent.AXIS_HAT_X  ) < -0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD LEFT");
					AXJNILib.enableCNTState(9);
					sInstance.m_dpadXstate = 2;
				}
			break;
			case 1:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_X  ) < 0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD RIGHT RELEASED");
					AXJNILib.disableCNTState(10);
					sInstance.m_dpadXstate = 0;
				}
				break;
			case 2:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_X  ) > -0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD LEFT RELEASED");
					AXJNILib.disableCNTState(9);
					sInstance.m_dpadXstate = 0;
				}
			break;
		}

		// Positive HAT_Y means down (state 8) and negative means up (state 7).
		switch (sInstance.m_dpadYState)
		{
			case 0:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_Y  ) > 0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD DOWN.");
					AXJNILib.enableCNTState(8);
					sInstance.m_dpadYState = 1;
				} else if (event.getAxisValue( MotionEvent.AXIS_HAT_Y  ) < -0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD UP");
					AXJNILib.enableCNTState(7);
					sInstance.m_dpadYState = 2;
				}
				break;
			case 1:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_Y  ) < 0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD DOWN RELEASED");
					AXJNILib.disableCNTState(8);
					sInstance.m_dpadYState = 0;
				}
				break;
			case 2:
				if (event.getAxisValue( MotionEvent.AXIS_HAT_Y  ) > -0.5f)
				{
					if (sInstance.mDebugController) Log.d( "AX", "DPAD UP RELEASED");
					AXJNILib.disableCNTState(7);
					sInstance.m_dpadYState = 0;
				}
				break;
		}
    	// The trigger axes are only logged here; the analog call below uses GAS and BRAKE.
    	if (sInstance.mDebugController) {
	       Log.d( "AX", "motion event called "); 
	       Log.d( "AX", "motion event called Dir X " + event.getAxisValue( MotionEvent.AXIS_HAT_X   ));
	       Log.d( "AX", "motion event called Dir Y " + event.getAxisValue( MotionEvent.AXIS_HAT_Y   ));
	       Log.d( "AX", "motion event called X " + event.getAxisValue( MotionEvent.AXIS_X ));
	       Log.d( "AX", "motion event called Y " + event.getAxisValue( MotionEvent.AXIS_Y  ));
	       Log.d( "AX", "motion event called Z " + event.getAxisValue( MotionEvent.AXIS_Z  ));
	       Log.d( "AX", "motion event called RZ " + event.getAxisValue( MotionEvent.AXIS_RZ ));
	       Log.d( "AX", "motion event called righttrgger " + event.getAxisValue( MotionEvent.AXIS_RTRIGGER  ));
	       Log.d( "AX", "motion event called lefttrgger " + event.getAxisValue( MotionEvent.AXIS_LTRIGGER ));
	       Log.d( "AX", "motion event called gas " + event.getAxisValue( MotionEvent.AXIS_GAS  ));
	       Log.d( "AX", "motion event called brake " + event.getAxisValue( MotionEvent.AXIS_BRAKE   ));
    	}

        // Axes go out raw, with no flat-region filtering, so a stick at rest may send small
        // nonzero values. RZ is sign-flipped, so an RZ of 0.4 arrives as -0.4.
        AXJNILib.allAnalog(
        		event.getAxisValue( MotionEvent.AXIS_X  ),
        		event.getAxisValue( MotionEvent.AXIS_Y  ),
        		event.getAxisValue( MotionEvent.AXIS_Z ), 
        		-event.getAxisValue( MotionEvent.AXIS_RZ  ),          		
        		event.getAxisValue( MotionEvent.AXIS_GAS ),
        		event.getAxisValue( MotionEvent.AXIS_BRAKE ));

    }
}
