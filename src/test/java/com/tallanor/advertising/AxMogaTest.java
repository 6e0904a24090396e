/*
 * Checks how AxMoga turns controller key, axis and connection events into engine calls, by sending
 * events through Controller's test hooks and reading the lines the engine logged. Each test starts
 * from a new activity with AxMoga initialized and the log emptied. afterEvents sends its events in
 * order, idles the main looper so posted work runs, then drains the log, so each expected list is
 * in delivery order.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.bda.controller.Controller;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.tallanor.axcore.AxEngineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxMogaTest
{
	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxMoga.initialize(activity, activity);
		// The looper is idled before the log is drained so anything initialize posts is thrown
		// away, and each test's log holds only its own events.
		idleMainLooper();
		AxEngineStandIn.takeLog();
	}

	@After
	public void tearDown()
	{
		// Sets the connection back to -1 and idles, so whatever that posts runs now and not inside
		// the next test's log.
		Controller.setConnectedForTest(-1);
		idleMainLooper();
	}

	private static List<String> afterEvents(Object... events)
	{
		for (Object event : events)
		{
			Controller.sendForTest(event);
		}
		idleMainLooper();
		return Arrays.asList(AxEngineStandIn.takeLog());
	}

	@Test
	public void keysPressAndReleaseTheirControllerStates()
	{
		assertEquals(Arrays.asList("enableCNTState 1", "disableCNTState 1", "enableCNTState 6",
				"enableCNTState 16", "disableCNTState 10"),
				afterEvents(new KeyEvent(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN),
						new KeyEvent(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP),
						new KeyEvent(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.ACTION_DOWN),
						new KeyEvent(android.view.KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.ACTION_DOWN),
						new KeyEvent(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.ACTION_DOWN),
						new KeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP)));
	}

	@Test
	public void anActivityStartedAfterDestroyGetsAControllerThatStillSends()
	{
		// After Destroy, initializing again with a second activity must still carry a key press
		// through to the engine.
		AxMoga.Destroy();
		Activity again = Robolectric.buildActivity(Activity.class).setup().get();
		AxMoga.initialize(again, again);
		assertEquals(Arrays.asList("enableCNTState 1"), afterEvents(new KeyEvent(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN)));
	}

	@Test
	public void axesReachTheEngineWithRzNegatedAndTriggersRightFirst()
	{
		// Inputs go x, y, z, rz, then two trigger values; in the expected line rz 0.75 comes out
		// as -0.75, and the last two inputs swap places, 0.1 and 0.9 becoming 0.9 0.1.
		assertEquals(Arrays.asList("allAnalog 0.5 -0.25 1 -0.75 0.9 0.1"),
				afterEvents(new MotionEvent(0.5f, -0.25f, 1f, 0.75f, 0.1f, 0.9f)));
	}

	@Test
	public void connectingAProPostsItsModelAndTheConnectScript()
	{
		// The model is set by the hook without sending an event, so the looper is idled by hand
		// before the posted scripts are read.
		Controller.setConnectedForTest(1);
		idleMainLooper();
		assertEquals(Arrays.asList("postAxScript AddDynInt(MOGAPRO,1)",
				"postAxScript Log(Moga CMD CONNECTED) AddDynInt(AxController,1)AddDynString(AxControllerType,MOGA)"
						+ "RunMacro(InitController)RunMacro(OnAxControllerConnect)"),
				Arrays.asList(AxEngineStandIn.takeLog()));
	}
}
