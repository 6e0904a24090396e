package com.tallanor.tikikartfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallanor.axcore.AxEngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts AxCore under Robolectric, runs the GL thread's part and prints
 * what the engine stand-in received. Surefire does not run it by default.
 */
@RunWith(RobolectricTestRunner.class)
public class AxCoreStartRunner
{
	@Test
	public void start()
	{
		AxCore core = Robolectric.buildActivity(AxCore.class).setup().get();
		AxCoreRenderer renderer = core.m_glView.mRenderer;
		// Robolectric runs no GL thread, so its callbacks are called here by hand, created before
		// changed, as the GL thread would order them.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		for (int frame = 0; frame < 3; frame++)
		{
			renderer.onDrawFrame(null);
		}
		// Runs work queued on the main looper, so its engine calls are logged before the log is
		// taken.
		shadowOf(Looper.getMainLooper()).idle();
		for (String line : AxEngineStandIn.takeLog())
		{
			System.out.println("engine: " + line);
		}
	}
}
