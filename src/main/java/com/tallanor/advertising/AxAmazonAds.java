/*
 * Shows a single Amazon 320x50 banner inside a host RelativeLayout, driven through static calls on
 * one lazily built instance. Two AdLayout slots are kept: m_nextAdView loads in the background,
 * and onAdLoaded promotes it to m_currentAdView, destroying the old view and attaching the new one
 * when a show is pending. request300x50 and show300x50 place or hide the banner and start a reload
 * once the refresh interval has passed, while Has320x50Ad rebuilds both slots if no ad arrived in
 * time. Load failures of the displayed view, and exceptions while requesting, are handed to
 * AxHub.Backfill300x50.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.tallanor.axcore.AXJNILib;

/**
 * The instance is the listener for every AdLayout it creates, so the callbacks compare the
 * reported layout against the two slots to tell which one finished.
 */
public class AxAmazonAds implements AdListener {

	private Activity mActivity = null;
	private Context mContext = null;


	// initialization function called by app when starting AdStuff initialization
	public static void initialize(Context ctx, RelativeLayout layout, Activity act)
	{
		// Later calls are ignored, even with another layout or activity, and every static entry
		// point below does nothing until this has run.
		if (sInstance == null)
		sInstance = new AxAmazonAds (ctx,layout,act);
	}

	/**
	 * Both are read from package resources by the constructor; the refresh value is in seconds and
	 * is multiplied by 1000 before it is compared with millisecond timestamps.
	 */
	static String AMAZON_APP_KEY;
	private static int AMAZON_Banner300x50RefreshMax;
	private static AxAmazonAds sInstance = null;
	private AdLayout m_currentAdView;
	private AdLayout m_nextAdView;
	
	
	/**
	 * Time of the last banner load request in milliseconds, or -1 when the first load was started
	 * hidden (bRequest false), so the refresh clock starts on the first show instead.
	 */
	long m_lastBannerRequestTS;
	/**
	 * Set when an ad loads; apart from the constructor nothing sets it back to false, so after the
	 * first ad the Has320x50Ad watchdog no longer rebuilds.
	 */
	boolean mHas300x50Ad;
	
	private AxAmazonAds(Context ctx, RelativeLayout layout, Activity act) {
		
	    AMAZON_APP_KEY = AXJNILib.GetPackageResourceByName(act, "AMAZON_APP_KEY");
	    AMAZON_Banner300x50RefreshMax = AXJNILib.GetPackageResourceByNameInt(act, "AMAZON_Banner300x50RefreshMax");
			
		// The sample key turns on SDK logging and test mode; any other key leaves both as the SDK
		// sets them.
		if (AMAZON_APP_KEY.compareTo("sample-app-v1_pub-2")==0)
		{
			AdRegistration.enableLogging(true);
			AdRegistration.enableTesting(true);
		}

		try {
			AdRegistration.setAppKey(AMAZON_APP_KEY);
		}
		catch (Exception e) {
			Log.e("AX", "setting AMAZON_APP_KEY Exception thrown: " + e.toString());
			// On failure the constructor returns here, before the slots, layout, context and
			// multiplier are stored.
			return;
		}
		
		m_currentAdView = null;
		m_nextAdView = null;

		mHas300x50Ad = false;
		m_curBanner320x50Align = 0;
		m_lastBannerRequestTS = 0;

		mContext = ctx;
		mActivity = act;
		Layout = layout;

		m_canShow300x50 = false;
		m_show320x50 = false;
		m_attched300x50ToView = false;
		
		// Scales the banner by screen height over 320: a 1280-pixel-high screen gives 4.0, so the
		// banner is laid out at 1280x200 pixels.
		m_adViewMultiplier = mContext.getResources().getDisplayMetrics().heightPixels / 320.0f; 

		Log.d("AX","AMAZONADS INITIALIZED");
		
	}

	/**
	 * Codes 1 to 9 form a 3x3 grid: 1–3 use ALIGN_LEFT, 4–6 CENTER_HORIZONTAL, 7–9 ALIGN_RIGHT,
	 * each group in the order top, vertical center, bottom; any other code adds no rule.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int nAlignment, int nSizeX, int nSizeY)
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(nSizeX, nSizeY);
		cAlign.alignWithParent = true;
		switch(nAlignment)
		{
		  case 1: cAlign.addRule(RelativeLayout.ALIGN_LEFT); 
			  	  cAlign.addRule(RelativeLayout.ALIGN_TOP); 
			  	  break;
		  case 2: cAlign.addRule(RelativeLayout.ALIGN_LEFT); 
	  	    	  cAlign.addRule(RelativeLayout.CENTER_VERTICAL); 
	  	    	  break;
		  case 3: cAlign.addRule(RelativeLayout.ALIGN_LEFT); 
	  	    	  cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); 
		  	      break;
		  case 4: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		  	      cAlign.addRule(RelativeLayout.ALIGN_TOP); 
		  	      break;
		  case 5: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); 
	      	      cAlign.addRule(RelativeLayout.CENTER_VERTICAL); 
	      	      break;
		  case 6: cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL); 
	                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); 
	                break;
		  case 7: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); 
		  	      cAlign.addRule(RelativeLayout.ALIGN_TOP); 
		  	      break;
		  case 8: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); 
	      	      cAlign.addRule(RelativeLayout.CENTER_VERTICAL); 
	      	      break;
		  case 9: cAlign.addRule(RelativeLayout.ALIGN_RIGHT); 
	                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM); 
	                break;
		  default: break;
		}
		
		return cAlign;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////////	
//                                       ADVIEW                                                   // 
//		
	boolean m_show320x50;
	int m_curBanner320x50Align;
	int m_cur320x50layout=0;
	RelativeLayout Layout;
	boolean m_canShow300x50;
	boolean m_attched300x50ToView;
	float m_adViewMultiplier;
	
	/**
	 * With no slots yet it starts the first load into m_nextAdView; otherwise it detaches the
	 * shown banner, so every call places it again. With bRequest true and an ad already loaded,
	 * m_currentAdView is reattached at the new place and a refresh load may start; with bRequest
	 * false it only hides, and the stored layout is used when a later load arrives.
	 */
	public static void request300x50(boolean bRequest,int layout) {
		if (sInstance!=null)
		{
		  try {
			sInstance.m_cur320x50layout = layout;
			if (sInstance.m_currentAdView==null && sInstance.m_nextAdView==null)
			{
				sInstance.m_nextAdView = new AdLayout(sInstance.mActivity, AdSize.SIZE_320x50);
				sInstance.m_nextAdView.setLayoutParams(sInstance.GetAlignment(sInstance.m_cur320x50layout, 
						(int)(320*sInstance.m_adViewMultiplier), (int)(50*sInstance.m_adViewMultiplier)));
	            	
				sInstance.m_nextAdView.setListener(sInstance);
				AdTargetingOptions adOptions = new AdTargetingOptions();	
					
				sInstance.m_nextAdView.loadAd(adOptions);
	            	
	            if (bRequest)
	            	sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
	            else
	            	sInstance.m_lastBannerRequestTS = -1;
	            
	            Log.d("AX","AMAZONAD: loadNewAd called 300x50");
			}
			else 
			if (sInstance.m_attched300x50ToView)
			{
				sInstance.Layout.removeView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = false;
			}
              	
			sInstance.m_curBanner320x50Align = layout;
				
			// Cleared first so a hide call also stops onAdLoaded from attaching a banner that
			// arrives later.
			sInstance.m_show320x50 = false;
			if (bRequest)
			{	  
				sInstance.m_show320x50 = true;
      
			    // Only onAdLoaded sets m_canShow300x50, so before the first ad the show stays
			    // pending and onAdLoaded attaches the banner when it arrives.
			    if (sInstance.m_canShow300x50)
			    {
			    	Log.d("AX","AMAZONAD: TO VIEW 300x50");
			    	
			    	sInstance.m_attched300x50ToView = true;
			    	sInstance.m_currentAdView.setLayoutParams(sInstance.GetAlignment(sInstance.m_cur320x50layout, 
							(int)(320*sInstance.m_adViewMultiplier), 
							(int)(50*sInstance.m_adViewMultiplier)));
			    	sInstance.Layout.addView(sInstance.m_currentAdView);
			    	
			      // a hidden request starts its refresh timer on first show; otherwise reload once the refresh interval has passed
			      if (bRequest && sInstance.m_lastBannerRequestTS==-1)
			      {
			    	  sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
			      }
			      else
			      if (System.currentTimeMillis()-sInstance.m_lastBannerRequestTS > AMAZON_Banner300x50RefreshMax*1000 && 
			    	  sInstance.m_nextAdView==null)
			      {
			    	  // With a refresh value of 30, a show more than 30000 ms after the last
			    	  // request, while no load is pending, builds a fresh view; the current banner
			    	  // stays attached until the new one loads.
			    	  sInstance.m_nextAdView = new AdLayout(sInstance.mActivity, AdSize.SIZE_320x50);
			    	  sInstance.m_nextAdView.setLayoutParams(sInstance.GetAlignment(sInstance.m_cur320x50layout, 
								(int)(320*sInstance.m_adViewMultiplier), (int)(50*sInstance.m_adViewMultiplier)));
					            	
			    	  sInstance.m_nextAdView.setListener(sInstance);
			    	  AdTargetingOptions adOptions = new AdTargetingOptions();	
							
			    	  sInstance.m_nextAdView.loadAd(adOptions);
			            	
			    	  sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
			            
			    	  Log.d("AX","AMAZONAD: loadNewAd called 300x50");
			      }
			   }
			}
			}
		    catch (Exception ex)
			{
		    	// Any exception while building, placing or loading a view ends here; the slots and
		    	// flags keep whatever state they had reached.
		    	Log.e("AX","AMAZONAD: backfilling due to exception:" +ex.toString());
                AxHub.Backfill300x50();
			}
		}
	}
		
	public static void show300x50(int layout)
	{
		// Same as a visible request: show300x50(5) equals request300x50(true, 5).
		if (sInstance!=null)
			request300x50(true,layout);
	}

	public static boolean Has320x50Ad()
	{
		// Returns whether any ad has loaded; each call also runs the watchdog below.
		if (sInstance!=null)
		{	  
		  // rebuild the ad views if no ad has arrived within the refresh interval
			if (System.currentTimeMillis()-sInstance.m_lastBannerRequestTS > AMAZON_Banner300x50RefreshMax*1000 && 
					sInstance.mHas300x50Ad==false)
			{
				Log.d("AX","AMAZONADS: Has3020x50Ad false reload and reconstruct called 300x50");
				if (sInstance.m_currentAdView!=null)
				{
					if (sInstance.m_attched300x50ToView)
					{
						sInstance.Layout.removeView(sInstance.m_currentAdView);
						sInstance.m_attched300x50ToView = false;
					}

					sInstance.m_currentAdView.destroy();
					sInstance.m_currentAdView = null;
				}
				
				if (sInstance.m_nextAdView!=null)
				{
					sInstance.m_nextAdView.destroy();
					sInstance.m_nextAdView = null;
				}
				
				// This runs with both views null, so request300x50 takes its first-load branch and
				// keeps a pending show and its place; the next line sets the timestamp to now, so
				// the watchdog waits a full interval again.
				request300x50(sInstance.m_show320x50,sInstance.m_cur320x50layout);
				sInstance.m_lastBannerRequestTS = System.currentTimeMillis();
			}

			return sInstance.mHas300x50Ad;
		}
		
		return false;
	}

	public static void AxStop()
	{
		if (sInstance==null)
			return;
	}

	public static void invalidateAll300x50()
	{
		// Clearing m_show320x50 stops onAdLoaded from attaching a later ad; the shown view is
		// detached but not destroyed, so a later show can reattach it without a new load.
		if (sInstance!=null)
		{
			sInstance.m_show320x50 = false;
			if (sInstance.m_currentAdView!=null && sInstance.m_attched300x50ToView)
			{
				sInstance.Layout.removeView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = false;
			}
			
			if (sInstance.m_nextAdView!=null)
			{
			
			}
		}
	}

	@Override
	public void onAdCollapsed(AdLayout adLayout) {
		Log.e("AX","AMAZONAD: onAdCollapsed");
	}

	@Override
	public void onAdExpanded(AdLayout adLayout) {
	    Log.e("AX","AMAZONAD: onAdExpanded");	
	}

	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError error) {
		// A failed pending next view is dropped, so a later request can load again, and the current
		// banner stays. Only a failure of the displayed view triggers backfill.
		if (m_currentAdView==adLayout)
		{ 
			AxHub.Backfill300x50();
		    Log.e("AX","AMAZONAD: backfilling");
		}	
		else if (m_nextAdView==adLayout)
		{
			m_nextAdView.destroy();
			m_nextAdView = null;
		}
	}

	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties properties) {
		
	    Log.e("AX","AMAZONAD: onReceiveAd");
	    // Any loaded view, pending or current, sets both flags.
	    sInstance.mHas300x50Ad = true;
	    sInstance.m_canShow300x50 = true;
	    
	    // Only a load of the pending slot swaps views: the old banner is detached and destroyed,
	    // and the new one takes the current slot. A load reported by the current view only updates
	    // the flags.
	    if (m_nextAdView==adLayout)
	    {
	    	if (sInstance.m_attched300x50ToView)
			{
				sInstance.Layout.removeView(sInstance.m_currentAdView);
				sInstance.m_attched300x50ToView = false;
			}
	    	
	    	if (m_currentAdView!=null)
	    		m_currentAdView.destroy();

	    	m_currentAdView = null;
	    	 m_currentAdView = m_nextAdView;

	    	 // The layout saved by the last request is applied here, so a request made while
	    	 // loading still decides where the banner lands.
	    	 if (sInstance.m_show320x50) 
	    	 {
	    		 sInstance.m_currentAdView.setLayoutParams(sInstance.GetAlignment(sInstance.m_cur320x50layout, 
							(int)(320*sInstance.m_adViewMultiplier), (int)(50*sInstance.m_adViewMultiplier)));
	    		 sInstance.Layout.addView(sInstance.m_currentAdView);
	    	     sInstance.m_attched300x50ToView = true;
	    	 }

	    	 // Clearing the slot lets the next load start; the refresh path in request300x50 only
	    	 // builds a view while this is null.
	    	 m_nextAdView = null;
	    }
	}
		
}
