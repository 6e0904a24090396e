/*
 * Wraps the AdColony video SDK in one lazily created instance that static methods share.
 * initialize must run first: it configures the SDK with the app and zone IDs and registers the
 * instance for V4VC reward results, and until then every static call does nothing. Incentive and
 * fullscreen requests each build a fresh video ad for zone1, check that it can play, and otherwise
 * hand the slot to AxHub's backfill. Rewards come back separately through onV4VCResult, which
 * forwards the amount to the script engine.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.brightroll.androidsdk.Ad;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;

public class AxAdColony implements AdColonyV4VCListener
{
	private Context 		mContext;
	private static AxAdColony sInstance;
	private Activity 		mActivity;
	RelativeLayout 			Layout;
	String 					adColonyID  = "YOUR_ADCOLONY_APP_ID"; 
	String 					zone1  		= "YOUR_ADCOLONY_ZONE_ID"; 
	boolean 				m_attched300x250ToView;
	boolean 				m_attched300x50ToView;
	Ad						m_fullscreenView;
	boolean					m_adShowNow;
	long                    m_startTime;
	
	private AxAdColony(Context c, RelativeLayout layout, Activity activity)
	{	
		mContext = c;
		mActivity = activity;
		Layout = layout;
		m_attched300x250ToView = false;
		m_attched300x50ToView = false;
		m_fullscreenView = null;
		m_adShowNow = false;
		m_startTime = System.currentTimeMillis();
		AdColony.configure(mActivity,"1.0",adColonyID,zone1,"000000001" );
		AdColony.addV4VCListener( this );
		Log.d("AX", "ADCOLONY INITIALIZED");
	}
	
	/**
	 * Later calls keep the context, layout and activity from the first call and do not reconfigure
	 * the SDK; they only reset m_startTime.
	 */
	public static void initialize(Context c, RelativeLayout layout, Activity activity)
	{
		if( sInstance == null )
			sInstance = new AxAdColony(c, layout,activity);
		else
		{
			sInstance.m_startTime = System.currentTimeMillis();
		}
	}
	// AC Lifecycle management provide by this library.
	public static void Pause()
	{
		if( sInstance != null  )
			AdColony.pause(); // AC pause lifecycle, call once from onPause
	}
	
	/**
	 * Passes the SDK the activity stored by the first initialize call.
	 */
	public static void Resume()
	{
		if( sInstance != null  )
			AdColony.resume(sInstance.mActivity);
	}
	
	public static void postIncentiveOffer()
	{
		if( sInstance != null )
		{
			AdColonyVideoAd adVideo = new AdColonyVideoAd(sInstance.zone1);
			// The daily cap is tested before readiness, so a capped user is backfilled even when a
			// video is loaded; plays equal to the cap already count as capped.
			if( adVideo.getV4VCPlays() >= adVideo.getV4VCPlayCap())
			{
				Log.e("AX","AdColony Daily Cap Hit, backfilling");
				AxHub.BackFillIncentiveVideo();// get it back filled
				return;
			}
			if( !adVideo.isReady())
			{
				Log.e("AX","AdColony ad not ready backfilling");
				AxHub.BackFillIncentiveVideo();// get it back filled
				return;
			}
			// The reward is not granted by this listener; it arrives through onV4VCResult.
			adVideo.offerV4VC(new AdColonyVideoListener()
			{
				public void onAdColonyVideoFinished()
				{
					
					Log.e("AX","offerV4VC Finished");
				}
				public void onAdColonyVideoStarted()
				{
					Log.e("AX","offerV4VC Started");
				}
			},true); // show now last parameter
		}
	}
	
	/**
	 * Only showNow true does anything; a false request neither preloads nor backfills.
	 */
	public static void requestFullscreen(boolean showNow)
	{
		
		if( sInstance != null )
		{
			if( showNow )
			{
				AdColonyVideoAd niVideo = new AdColonyVideoAd(sInstance.zone1);
				if(!niVideo.isReady())
				{
					
					Log.e("AX","AdColony ni ad not ready backfilling");
					AxHub.BackfillFullscreen();
					return;
				}
				
				niVideo.show(new AdColonyVideoListener()
				{
					public void onAdColonyVideoFinished()
					{
						
						Log.e("AX","onAdColonyVideoFinished");
					}
					public void onAdColonyVideoStarted()
					{
						Log.e("AX","onAdColonyVideoStarted");
					}
				});
			}
		}
	}
	
	public static void showFullscreen()
	{
		if( sInstance != null )
			AxAdColony.requestFullscreen(true);
	}
	
	public void onV4VCResult(boolean success, String name, int amount)
	{
		if ( success )
		{
			 Log.e("AX", "onV4VCResult success:"+ amount);
			 // The amount is spliced into the macro text, so amount 25 sends
			 // "RunMacro(EARNEDCURRENCYPIPE2,0,25)"; a failed result is only logged and awards
			 // nothing.
			 AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+amount+")"); //issue the script to award the user to credit properly
		}
		else
		{
			Log.e("AX", "onV4VCResult failed:"+amount);
		}
	}
	
}
