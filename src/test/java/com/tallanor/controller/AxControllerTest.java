/*
 * Checks how AxController maps Android key events, joystick motion events and a newly added input
 * device onto engine calls. Before each test the static sInstance is cleared by reflection,
 * initialize runs on a new activity, and the engine log is emptied, so each test sees only its own
 * calls. controllerStates keeps only the enable and disable controller-state lines, so the analog
 * line each motion event also sends does not disturb the state asserts.
 */
package com.tallanor.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tallanor.axcore.AxEngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxControllerTest
{
	private Activity activity;

	@Before
	public void setUp() throws Exception
	{
		// A new app's controller each time, its device listener on this test's input manager.
		Field instance = AxController.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxController.initialize(activity, activity);
		AxEngineStandIn.takeLog();
	}

	private static List<String> controllerStates()
	{
		List<String> states = new ArrayList<String>();
		for (String line : AxEngineStandIn.takeLog())
		{
			if (line.startsWith("enableCNTState") || line.startsWith("disableCNTState"))
			{
				states.add(line);
			}
		}
		return states;
	}

	private static MotionEvent hat(float x, float y)
	{
		// Builds a one-pointer ACTION_MOVE whose only set axes are HAT_X and HAT_Y, so every other
		// axis reads 0.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_HAT_X, x);
		coords[0].setAxisValue(MotionEvent.AXIS_HAT_Y, y);
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	@Test
	public void keyPressAndReleaseReachTheirControllerStates()
	{
		// Only the first call's return value is checked; the rest are judged by the states they
		// log, in call order.
		assertTrue(AxController.onJoystickButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
		AxController.onJoystickButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		AxController.onJoystickButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		AxController.onJoystickButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2));
		assertEquals(Arrays.asList("enableCNTState 2", "disableCNTState 2", "enableCNTState 1", "disableCNTState 17"),
				controllerStates());
	}

	@Test
	public void aControllerPluggedInAfterStartIsDeclaredConnected() throws Exception
	{
		// The input service tells the app of a new device; it is known by the time the app asks.
		InputDevice pad = ShadowInputDevice.makeInputDeviceNamed("Gamepad");
		// Calls InputManagerGlobal's onInputDevicesChanged by reflection with the pad's id
		// followed by 1, so listeners registered by initialize are told of the change.
		Object devices = Class.forName("android.hardware.input.InputManagerGlobal").getMethod("getInstance").invoke(null);
		Method changed = devices.getClass().getDeclaredMethod("onInputDevicesChanged", int[].class);
		changed.setAccessible(true);
		changed.invoke(devices, new int[] { pad.getId(), 1 });
		shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad);
		// Idling delivers the device-added callback, which must post exactly one connect script
		// naming HID.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("postAxScript  Log(HID CMD CONNECTED) AddDynInt(AxController,1)AddDynString(AxControllerType,HID)"
				+ "RunMacro(InitController)RunMacro(OnAxControllerConnect)"), Arrays.asList(AxEngineStandIn.takeLog()));
	}

	@Test
	public void hatAxisGivesOneEnableAndOneDisablePerPress()
	{
		// By these values 0.8 presses state 10, 0.9 does not press it again, 0.5 still holds it
		// and 0.4 releases it, giving one enable and one disable.
		AxController.processJoystickInput(hat(0.8f, 0f), -1);
		AxController.processJoystickInput(hat(0.9f, 0f), -1);
		AxController.processJoystickInput(hat(0.5f, 0f), -1);
		AxController.processJoystickInput(hat(0.4f, 0f), -1);
		assertEquals(Arrays.asList("enableCNTState 10", "disableCNTState 10"), controllerStates());

		// A swing straight to the other side only releases; the opposite press comes on the next event.
		AxController.processJoystickInput(hat(-0.6f, -0.6f), -1);
		AxController.processJoystickInput(hat(0.6f, -0.5f), -1);
		AxController.processJoystickInput(hat(0.6f, 0f), -1);
		AxController.processJoystickInput(hat(0f, 0f), -1);
		assertEquals(Arrays.asList("enableCNTState 9", "enableCNTState 7", "disableCNTState 9",
				"enableCNTState 10", "disableCNTState 7", "disableCNTState 10"), controllerStates());
	}

	@Test
	public void motionEventsPassTheAnalogAxesWithRzNegated()
	{
		// A centred hat still sends the analog line, with rz shown as -0 because negating 0f gives
		// negative zero, and it changes no states.
		AxController.processJoystickInput(hat(0f, 0f), -1);
		List<String> log = Arrays.asList(AxEngineStandIn.takeLog());
		assertTrue(log.contains("allAnalog 0 0 0 -0 0 0"));
		assertFalse(log.toString().contains("CNTState"));
	}
}
