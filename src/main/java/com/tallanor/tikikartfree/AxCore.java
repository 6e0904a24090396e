/*
 * Forwards each lifecycle step of the activity to the native engine, the GL view and the static
 * bridges. It also routes activity results and controller input to them. onCreate must run first,
 * because it builds the view and the command queue that the other steps use; onActivityResult
 * reaches the billing helper through that queue's mHelper.
 */
package com.tallanor.tikikartfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.tallanor.advertising.AxAmazonIAP;
import com.tallanor.advertising.AxFacebook;
import com.tallanor.advertising.AxHub;
import com.tallanor.advertising.AxMoga;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.commandQue.AxCommandQue;
import com.tallanor.controller.AxController;
import com.tallanor.google.AxGooglePlayGames;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's activity: a RelativeLayout holding the GL view, with the ad hub, the command queue and
 * the social, store and controller bridges set up around it.
 */
public class AxCore extends Activity
{
	/** The campaign code the ad hub is asked for. */
	static final String CAMPAIGN = "AXCORE";
	/** 0 is the Google Play store, 1 Amazon; this build is the Google Play one. */
	static final int STORE_TYPE = 0;

	AxCoreGLSurface m_glView;
	RelativeLayout m_layout;
	AxCommandQue m_commandQue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_layout = new RelativeLayout(this);
		m_glView = new AxCoreGLSurface(this);
		m_layout.addView(m_glView);
		setContentView(m_layout);

		// The hub gets the layout to place ads in and the screen density to size them.
		AxHub.initialize(this, CAMPAIGN, Locale.getDefault().getLanguage(), m_layout, this, getResources().getDisplayMetrics().density);
		AxHub.GetAdDistributionStrategy();
		// Created after the hub and given STORE_TYPE as is. Its mHelper is the one fed in
		// onActivityResult.
		m_commandQue = new AxCommandQue(STORE_TYPE, this, m_layout, this);
		AxController.initialize(this, this);
		AxFacebook.initialize(this, this);
		AxGooglePlayGames.initialize(this, this, m_layout);
		AxMoga.initialize(this, this);

		// Hands the hub's device identifier, the maker and the model to native code.
		AXJNILib.nativeSetDeviceUID(AxHub.GetUniqueIdentifier(), Build.MANUFACTURER, Build.MODEL);
	}

	/**
	 * The device's own IPv4 address as text, or "" when it has none but loopback.
	 */
	public String getLocalIpAddress()
	{
		// Takes the first non-loopback IPv4 address in enumeration order and skips IPv6 ones. An
		// enumeration error is logged and gives the same empty string.
		try
		{
			for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress address : Collections.list(netInterface.getInetAddresses()))
				{
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					{
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e)
		{
			Log.e("AX", "getLocalIpAddress:" + e.toString());
		}
		return "";
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		AxAmazonIAP.StartHook();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The view and audio come back, and the engine's interrupt-end scripts run, before the
		// bridges resume.
		m_glView.onResumeMinor();
		AXJNILib.resumeOpenAL();
		AXJNILib.processInteruptEndScripts();
		AxHub.ResumeHook();
		AxMoga.Resume();
		AxGooglePlayGames.Resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_glView.onPauseMinor();
		AXJNILib.processInteruptScripts();
		AXJNILib.nativePause();
		AXJNILib.pauseOpenAL();
		AxHub.StopHook();
		AxMoga.Pause();
		AxGooglePlayGames.Pause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AxGooglePlayGames.Stop();
	}

	@Override
	protected void onDestroy()
	{
		// The native engine is destroyed first, then the hub, the controller and the accelerometer
		// shut down, and super.onDestroy comes last.
		AXJNILib.nativeDestroy();
		AxHub.RemoveAllCallbacks();
		AxHub.CloseDown();
		AxMoga.Destroy();
		m_glView.TurnAccellerometerOff();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		AxFacebook.ActivityResultHook(requestCode, resultCode, data);
		AxGooglePlayGames.onActivityResultHook(requestCode, resultCode, data);
		// Every result goes to all three handlers. The billing helper claims only its own request
		// code, and its return value is not used here.
		m_commandQue.mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The controller sees the key first; only when it returns false does the default key
		// handling run.
		return AxController.onJoystickButtonEvent(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return AxController.onJoystickButtonEvent(event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Every bit of SOURCE_JOYSTICK must be set in the source, not just one of them. Such
		// motion is always consumed.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
		{
			AxController.processJoystickInput(event, -1);
			return true;
		}
		return super.onGenericMotionEvent(event);
	}
}
