/*
 * Wraps the Vungle SDK behind one shared instance. The first initialize call creates it, and the
 * constructor runs the SDK's init and registers the instance as event listener; repeat calls only
 * reset m_startTime. requestIncentiveVideo and requestFullscreen first ask the SDK whether a video
 * is ready. If none is, they hand off to AxHub's backfill methods; otherwise they display the
 * advert. Pause and Resume forward lifecycle events, and onVungleView posts a currency macro when
 * enough of a video was watched.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.brightroll.androidsdk.Ad;
import com.vungle.sdk.VunglePub;

public class AxVungle implements VunglePub.EventListener
{
	private Context 				mContext;
	private Activity				mActivity;
	RelativeLayout 					Layout;
	boolean							m_attched300x250ToView;
	boolean							m_attched300x50ToView;
	Ad								m_fullscreenView;
	boolean							m_adShowNow;
	/**
	 * Time of creation, reset by each repeat initialize call.
	 */
	long							m_startTime;			
	
	String vungleAppId = "YOUR_VUNGLE_APP_ID";
	private static AxVungle sInstance;
	/**
	 * onVungleView posts its macro only while this is above 0; it starts at 0.
	 */
	int rewardAmount = 0;
	
	// interface
	private AxVungle(Context context, RelativeLayout layout, Activity actv)
	{
		mContext = context;
		mActivity = actv;
		Layout = layout;
		m_attched300x250ToView = false;
		m_attched300x50ToView = false; 
		m_fullscreenView = null;
		m_adShowNow = false;
		m_startTime = System.currentTimeMillis();
		VunglePub.init(mContext, vungleAppId);
		VunglePub.setEventListener(this);
    	Log.d("AX","VUNGLE INITIALIZED");
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// initialize
	// used to initialize Vungle
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void initialize(Context context, RelativeLayout layout, Activity actv)
	{
	// Repeat calls keep the first context, layout and activity and only refresh m_startTime.
	if (sInstance==null)	
		{
		sInstance = new AxVungle(context, layout, actv);
		}
	else
		sInstance.m_startTime = System.currentTimeMillis(); 
		
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Pause
	// used to pause Vungle
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void Pause()
	{
	if (sInstance!=null)	
	 {
		VunglePub.onPause();
     }
	} // end of proc

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Resume
	// used to resume Vungle
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void Resume()
	{
	if (sInstance!=null)	
	 {
		VunglePub.onResume();
     }
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// requestIncentiveVideo
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void requestIncentiveVideo()
	{
	if (sInstance!=null)
	{
		// With no video ready the request goes to AxHub's incentive-video backfill instead.
		if (!VunglePub.isVideoAvailable(true))
			{
			Log.e("AX","vungle isVideoAvailable false");
			AxHub.BackFillIncentiveVideo();
			}
		else 
	       VunglePub.displayIncentivizedAdvert(false);
		
	}
		
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// requestFullscreen
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void requestFullscreen(final boolean showNow)
	{
	 if (sInstance!=null)
	  {
		// Unavailability triggers the fullscreen backfill whatever showNow is; with a video ready
		// and showNow false, nothing happens.
		if (!VunglePub.isVideoAvailable(true))
			{
			Log.e("AX","vungle isVideoAvailable false");
			AxHub.BackfillFullscreen();
			}
		else 
	      if (showNow)
	      {
	       Log.e("AX","vungle requestFullscreen");
	       VunglePub.displayAdvert();
	      }
	  }
	} // end of proc
	 ///
	public static void showFullscreen ()
	{
	 if (sInstance!=null)
	    requestFullscreen(true);	
	} // end of proc
	 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Callbacks
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onVungleAdEnd()
	{
		Log.e("AX","vungle onVungleAdEnd");
	} // end of proc 
	
	@Override
	public void onVungleAdStart() 
	{
		Log.e("AX","vungle onVungleAdStart");
	} // end of proc 
	
	// watchedMillis - how much of the ad the user viewed
	// playBackMillis - the total length of the ad
	@Override
	public void onVungleView(double watchedMillis, double playBackMillis)
	{
	 Log.e("AX","onVungleView watched:" + playBackMillis);
	 // Reward requires at least 80% watched: 24000 of 30000 ms gives 0.8 and posts, while 20000 of
	 // 30000 gives about 0.67 and does not. If the total length is 0, a positive watched time
	 // divides to Infinity and passes, while 0/0 gives NaN and fails.
	 if ((watchedMillis / playBackMillis)>=0.8 && sInstance.rewardAmount>0)
		 AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+rewardAmount+")");
	} // end of proc
	 
	
} // end class
