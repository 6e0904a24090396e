package com.tallanor.tikikartfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tallanor.axcore.AxEngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AxCoreTest
{
	private ActivityController<AxCore> controller;
	private AxCore core;

	@Before
	public void setUp()
	{
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor must exist before setup so it is there when the activity starts; the
		// accelerometer test later sends its event through it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every data source gets a 1000 ms duration and no preparation delay, so ShadowMediaPlayer
		// can prepare whatever the music requests name.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(AxCore.class).setup();
		core = controller.get();
	}

	private static List<String> log()
	{
		// Each take returns only the entries logged since the last take, so successive calls give
		// separate lists and a bare takeLog() throws away setup noise.
		return Arrays.asList(AxEngineStandIn.takeLog());
	}

	/** Queues an engine request and serves it with one frame, as the GL thread does. */
	private void frame(int type, String str1, float float1)
	{
		// Only the request type, the first string and the first float change between the tests;
		// the other strings are empty and the second float is zero.
		AxEngineStandIn.queueRequest(type, str1, "", "", float1, 0f);
		core.m_glView.mRenderer.onDrawFrame(null);
		// Runs main-thread work the frame posted, such as starting the browser, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static Object field(Object owner, String name) throws Exception
	{
		// getDeclaredField searches only the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void startHandsTheDeviceToTheEngineAndEachFrameServesOneRequest()
	{
		assertTrue(((ViewGroup) core.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.RelativeLayout);
		assertTrue(core.m_layout.getChildAt(0) instanceof AxCoreGLSurface);
		assertTrue(String.join("\n", AxEngineStandIn.takeLog()).contains("nativeSetDeviceUID "));

		ApplicationInfo info = core.getApplicationInfo();
		core.m_glView.mRenderer.onSurfaceCreated(null, null);
		core.m_glView.mRenderer.onSurfaceChanged(null, 800, 480);
		// Surface creation logs nothing, and the size change logs init, then resize, then the
		// local IP script, in that order.
		assertEquals(Arrays.asList("nativeInit " + info.sourceDir + " " + info.dataDir,
				"nativeResize 800 480 2 " + core.m_commandQue.InitScript,
				"postAxScript SetLocalIP(" + core.getLocalIpAddress() + ")"), log());

		AxEngineStandIn.queueRequest(7, "", "", "", 0.5f, 0f);
		AxEngineStandIn.queueRequest(5, "", "", "", 0f, 0f);
		// Both requests are queued, but one frame serves only the first: type 7 reads its float,
		// is marked done, then the frame renders.
		core.m_glView.mRenderer.onDrawFrame(null);
		assertEquals(Arrays.asList("QueGetThisType 7", "QueGetThisFloat1", "QueThisDone", "nativeRender"), log());
		core.m_glView.mRenderer.onDrawFrame(null);
		core.m_glView.mRenderer.onDrawFrame(null);
		// The third frame finds the queue empty: type 0 is read, nothing is marked done, and the
		// frame still renders.
		assertEquals(Arrays.asList("QueGetThisType 5", "QueThisDone", "nativeRender", "QueGetThisType 0", "nativeRender"), log());
	}

	private static MotionEvent touch(int action, float... xy)
	{
		// xy is a flat list of x,y pairs, so (10, 20, 30, 40) gives pointers 0 and 1; an odd
		// trailing value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void firstPointerTouchesChannelZeroAndSecondChannelOne()
	{
		AxEngineStandIn.takeLog();
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The pointer index goes in the action's index bits, so this reports pointer 1 going down.
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22, 30, 40));
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12, 22, 31, 41));
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		// Each event first sets the active channel count to its pointer count; the move reports
		// only the first pointer, and each release reports the lifting pointer's position and
		// channel.
		assertEquals(Arrays.asList("setActiveInputChannels 1", "nativeOnTouch 10 20 0",
				"setActiveInputChannels 2", "nativeOnTouch 30 40 1",
				"setActiveInputChannels 2", "nativeOnTouchMove 12 22",
				"setActiveInputChannels 2", "nativeOnTouchRelease 31 41 1",
				"setActiveInputChannels 1", "nativeOnTouchRelease 12 22 0"), log());

		// The first finger lifts while the second stays: channel 0 is released, where it lifted.
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		// Drains the entries from the two downs so the assertion sees only the release.
		log();
		// No index bits means pointer index 0 is the one lifting.
		core.m_glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 11, 21, 30, 40));
		assertEquals(Arrays.asList("setActiveInputChannels 2", "nativeOnTouchRelease 11 21 0"), log());
	}

	@Test
	public void accelerometerIsRemappedForTheDefaultRotationAndScaled()
	{
		SensorManager sensors = (SensorManager) core.getSystemService(Context.SENSOR_SERVICE);
		AxEngineStandIn.takeLog();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 2f, 9.8f, -1f }).setTimestamp(1).build());
		// Values (2, 9.8, -1) become (-9.8/10, 2/10, -(-1)/10), that is, y negated to x, x to y, z
		// negated, each divided by ten.
		assertTrue(log().contains("nativeOnAccelerometer -0.98 0.2 0.1"));
	}

	@Test
	public void engineRequestsOpenTheBrowserPlaySoundsAndMusicAndQuit() throws Exception
	{
		frame(1, "http://www.game.example/", 0f);
		Intent browser = shadowOf(core).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.game.example/", browser.getDataString());

		@SuppressWarnings("unchecked")
		Map<Integer, Integer> loaded = (Map<Integer, Integer>) field(core.m_glView, "m_soundPoolMap");
		frame(2, "silence", 0f);
		assertTrue(loaded.containsKey(R.raw.silence));
		frame(4, "silence", 0f);
		assertTrue(shadowOf((SoundPool) field(core.m_glView, "m_soundPool")).wasResourcePlayed(R.raw.silence));
		frame(3, "silence", 0f);
		assertFalse(loaded.containsKey(R.raw.silence));
		// An unknown sound name loads nothing, so the play request after it finds no entry and the
		// map stays empty; the failure is logged under tag AX.
		frame(2, "nosuchsound", 0f);
		frame(4, "nosuchsound", 0f);
		assertTrue(loaded.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("AX").stream().anyMatch(l -> l.msg.equals("AxPlaySound failed to load nosuchsound")));

		frame(6, "silence", 0f);
		MediaPlayer once = core.m_glView.m_mediaPlayer;
		assertFalse(once.isLooping());
		// A float of 1 asks for looping music and 0 for a single play; the new request replaces
		// the player, so it is read again from the view.
		frame(6, "silence", 1f);
		assertTrue(core.m_glView.m_mediaPlayer.isLooping());
		assertTrue(core.m_glView.m_mediaPlayer.isPlaying());
		frame(7, "", 0.5f);
		assertEquals(0.5f, shadowOf(core.m_glView.m_mediaPlayer).getLeftVolume(), 0f);
		// Type 5 stops the music and drops the player, leaving the field null.
		frame(5, "", 0f);
		assertNull(core.m_glView.m_mediaPlayer);

		frame(11, "CLOSE_ALL_ADS", 0f);
		assertTrue(core.m_commandQue.AdsBeenBoughtOff);

		frame(49, "", 0f);
		assertTrue(core.isFinishing());
	}

	@Test
	public void lifecyclePausesAndResumesMusicEngineAndSensorThenShutsDown()
	{
		frame(6, "silence", 1f);
		MediaPlayer player = core.m_glView.m_mediaPlayer;
		AxEngineStandIn.takeLog();
		controller.pause();
		assertFalse(player.isPlaying());
		// containsAll checks that each call happened, not their order.
		assertTrue(log().containsAll(Arrays.asList("processInteruptScripts", "nativePause", "pauseOpenAL")));
		controller.resume();
		assertTrue(player.isPlaying());
		assertTrue(log().containsAll(Arrays.asList("resumeOpenAL", "processInteruptEndScripts")));
		controller.pause().stop().destroy();
		assertTrue(log().contains("nativeDestroy"));
		// Destroy also releases any music still held, leaving the player field null.
		assertNull(core.m_glView.m_mediaPlayer);
	}

	@Test
	public void activityResultReachesTheSocialBridges()
	{
		AxEngineStandIn.takeLog();
		core.onActivityResult(1008, Activity.RESULT_OK, null);
		// Request code 1008 with RESULT_OK becomes exactly one script call and nothing else.
		assertEquals(Arrays.asList("postAxScript RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,LIKE,1)"), log());
	}

	@Test
	public void controllerKeysAndJoystickMotionReachTheController()
	{
		AxEngineStandIn.takeLog();
		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X));
		core.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.25f);
		long now = SystemClock.uptimeMillis();
		core.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0));
		List<String> log = log();
		// Button X down and up switch controller state 3 on and off, and the joystick's X axis of
		// 0.25 goes first in the analog values.
		assertTrue(log.containsAll(Arrays.asList("enableCNTState 3", "disableCNTState 3", "allAnalog 0.25 0 0 -0 0 0")));
	}
}
