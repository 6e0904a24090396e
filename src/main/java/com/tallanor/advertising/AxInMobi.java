/*
 * Places InMobi banners of two sizes in a shared RelativeLayout and loads interstitials. Any
 * failed request goes to AxHub so another network can fill the slot. A single instance, built by
 * initialize, holds the views, the attach flags and one IMAdRequest that every request reuses, and
 * the public methods skip their work until it exists. Each banner goes through request, then an
 * optional show, then invalidate: a request first drops the earlier banner, and a show either
 * attaches an existing banner or requests a new one already visible. Interstitial loading and
 * showing meet in m_adShowNow, which the load callback reads.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

public class AxInMobi
{
	private Context mContext;
	RelativeLayout Layout;
	private Activity mActivity;	
	private boolean TestMode = false;
	/**
	 * Passed to the 320x50 banner as its refresh interval; the 300x250 banner is given -1 directly
	 * and never reads this field.
	 */
	private int BannerRefreshRate = -1;
	
	String InMobiAppID = "YOUR_INMOBI_APP_ID";
	
	private static AxInMobi sInstance;
	
	IMAdView m_banner300x250;
	IMAdView m_banner320x50;
	IMAdInterstitial m_fullscreenView;
	/**
	 * True while the 300x250 banner sits in Layout, so show300x250 does not add the same view
	 * twice and invalidateAll300x250 removes it only when it is present.
	 */
	boolean m_attched300x250ToView;
	boolean m_attched300x50ToView;
	/**
	 * Set by requestFullscreen and showFullscreen and read by the interstitial listener when a
	 * load finishes: true shows the ad at once, false leaves it loaded for a later showFullscreen.
	 */
	boolean m_adShowNow;
	
	IMAdRequest m_AdRequest = null;
	private AxInMobi(Context c,RelativeLayout l,Activity a)
	{
		mContext =c;
		mActivity = a;
		Layout = l;
		
		m_attched300x250ToView = false;
		m_attched300x50ToView = false;
		m_banner320x50 = null;
		m_banner300x250 = null;
		m_fullscreenView = null;
		m_adShowNow = false;
		Log.d("AX","INMOBI INITIALIZED");
	}
	
	public static void initialize(Context c,RelativeLayout l,Activity a)
	{
		// Later calls keep the first context, layout and activity and ignore their arguments.
		if(sInstance == null)
		{
			sInstance = new AxInMobi(c,l,a);
		}
	}
	
	// align: 1-3 left, 4-6 centered, 7-9 right; within each column top, middle, bottom
	private RelativeLayout.LayoutParams GetAlignment(int align,int width,int height)
	{
		// With alignWithParent set, the parent serves as the anchor for the alignment rules added
		// below.
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams( width,height);
		cAlign.alignWithParent = true;
		
		// Each code adds one horizontal and one vertical rule; for example, 6 gives
		// CENTER_HORIZONTAL plus ALIGN_BOTTOM. A code outside 1 to 9 adds no rule, so the view
		// takes RelativeLayout's default top-left spot.
		switch(align)
		{
			case 1:
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			break;
			
			case 2:
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
			
			case 3:
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			break;
			
			case 4:
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			break;
			
			case 5:
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
			
			case 6:
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			break;
			
			case 7:
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			break;
			
			case 8:
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
			
			case 9:
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			break;
			
			default:
			break;
		}
		return cAlign;
	}
	
	private IMAdListener mIMAdListener = new IMAdListener () {
        @Override
        public void onShowAdScreen(IMAdView adView) {
          
        }

        @Override
        public void onDismissAdScreen(IMAdView adView) {
           
        }

        @Override
        public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
           Log.i("AX", "InMobiAdActivity-> onAdRequestFailed, adView: " + adView + " ,errorCode: " + errorCode);
           // The failed view is matched by identity against the current banners. A late failure
           // from a banner that has already been cleared or replaced matches neither field and
           // causes no backfill.
           if(adView == sInstance.m_banner300x250)
           {
        	   AxHub.Backfill300x250();
           }
           else if(adView == sInstance.m_banner320x50)
           {
        	   AxHub.Backfill300x50();
           }
           Log.d("AX", "INMOBI: 320x50 request backfilling");
        }

		@Override
		public void onAdRequestCompleted(IMAdView adView) 
		{
			
		}

		@Override
		public void onLeaveApplication(IMAdView adView) 
		{
			
		}

    };
	
	private IMAdInterstitialListener mIMAdInListener = new IMAdInterstitialListener() {

        @Override
        public void onShowAdScreen(IMAdInterstitial adInterstitial) {
          
        }

        @Override
        public void onDismissAdScreen(IMAdInterstitial adInterstitial) {
           
        }

        @Override
        public void onAdRequestFailed(IMAdInterstitial adInterstitial, IMAdRequest.ErrorCode errorCode) {
          // Every interstitial failure backfills, whether or not the ad was meant to be shown at
          // once.
          AxHub.BackfillFullscreen();
          Log.d("AX", "INMOBI: Fullscreen request backfilling");
        }

		@Override
		public void onAdRequestLoaded(IMAdInterstitial adInterstitial) 
		{
			Log.i("AX", "InMobiAdActivity-> onAdRequestLoaded, adInterstitial: " + adInterstitial);
			// The flag is read when the load ends, not when it was requested, so a showFullscreen
			// call made during the load still gets the ad displayed.
			if(sInstance.m_adShowNow)
			{
				sInstance.m_fullscreenView.show();
			}
		}

		@Override
		public void onLeaveApplication(IMAdInterstitial adInterstitial) 
		{
			
		}

    };
    
	public static void initAdRequestIfNeeded()
	{
		// TestMode is applied only when the shared request is first built; later values of the
		// field never reach it.
		if(sInstance.m_AdRequest == null)
		{
			sInstance.m_AdRequest = new IMAdRequest();
			sInstance.m_AdRequest.setTestMode(sInstance.TestMode);
		}
	}
	
	public static void request300x250(boolean visible,int align)
	{
		if(sInstance != null)
		{
			initAdRequestIfNeeded();
			
			// Sizes are given in dp, turned into pixels and truncated by the cast: at density 2.0
			// the banner is 600 by 500 pixels, and at 0.75 it is 225 by 187.
			float density = sInstance.mContext.getResources().getDisplayMetrics().density;
	        float sizeX = 300.0F;
	        float sizeY = 250.0F;
	        int width = (int) (sizeX * density);
	        int height = (int) (sizeY * density);
	        // Clearing first keeps at most one 300x250 banner; the old view leaves Layout before
	        // its field is overwritten, so no stale view stays attached.
	        invalidateAll300x250();
	        Log.d("AX", "INMOBI: Request 300x250");
	        // ad unit 10: 300x250
	        sInstance.m_banner300x250 = new IMAdView(sInstance.mActivity,
	                10,sInstance.InMobiAppID);
	        
	        sInstance.m_banner300x250.setIMAdListener(sInstance.mIMAdListener);
	        sInstance.m_banner300x250.setRefreshInterval(-1);
	        sInstance.m_banner300x250.setIMAdRequest(sInstance.m_AdRequest);
	        
	        
	        sInstance.m_banner300x250.loadNewAd();
	        
	        // With visible false the ad loads off screen, and show300x250 can attach it later at a
	        // chosen alignment.
	        if(visible)
	        {
	        	sInstance.m_attched300x250ToView = true;
	        	sInstance.Layout.addView(sInstance.m_banner300x250,sInstance.GetAlignment(align, width, height));
	        }
		}
	}
	
	public static void show300x250(int align)
	{
		if(sInstance != null)
		{
			float density = sInstance.mContext.getResources().getDisplayMetrics().density;
	        float sizeX = 300.0F;
	        float sizeY = 250.0F;
	        int width = (int) (sizeX * density);
	        int height = (int) (sizeY * density);
			
			// There are three cases. If there is no banner, one is requested already attached. If
			// a banner exists but is unattached, it is added. If a banner is already attached, it
			// is left as it is, so a new align value has no effect until invalidation.
			if(sInstance.m_banner300x250 == null)
			{
				request300x250(true,align);
			}
			else if(sInstance.m_attched300x250ToView == false)
			{
				sInstance.m_attched300x250ToView = true;
				sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment(align, width, height));
			}
		}
	}
	public static void invalidateAll300x250()
	{
		if(sInstance != null)
		{
			// The view is removed only when the flag says it is attached, and the flag is reset so
			// the next show adds the next banner.
			if(sInstance.m_banner300x250 != null)
			{
				if(sInstance.m_attched300x250ToView)
				{
					sInstance.Layout.removeView(sInstance.m_banner300x250);
					sInstance.m_attched300x250ToView = false;
				}
				sInstance.m_banner300x250.invalidate();
				sInstance.m_banner300x250 = null;
			}
		}
		
	}
	public static void request300x50(boolean visible,int align)
	{
		if(sInstance != null)
		{
			initAdRequestIfNeeded();
						
			// This is the same dp-to-pixel conversion; at density 1.5 the 320x50 banner becomes
			// 480 by 75 pixels.
			float density = sInstance.mContext.getResources().getDisplayMetrics().density;
	        float sizeX = 320.0F;
	        float sizeY = 50.0F;
	        int width = (int) (sizeX * density);
	        int height = (int) (sizeY * density);
	        invalidateAll300x50();
	        // Any exception while building, loading or attaching this banner is swallowed, so the
	        // caller gets no signal and this path starts no backfill.
	        try
	        {         
	        	Log.d("AX", "INMOBI: Request 300x50");
	        	// ad unit 15: 320x50
	        	sInstance.m_banner320x50 = new IMAdView(sInstance.mActivity, 15,sInstance.InMobiAppID);
	        	
	        	sInstance.m_banner320x50.setIMAdListener(sInstance.mIMAdListener);
	        	sInstance.m_banner320x50.setRefreshInterval(sInstance.BannerRefreshRate);
	        	sInstance.m_banner320x50.setIMAdRequest(sInstance.m_AdRequest);
	        	
	        	
	        	sInstance.m_banner320x50.loadNewAd();
	        	
	        	if(visible)
	        	{
	        		sInstance.m_attched300x50ToView = true;
	        		sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(align, width, height));
	        	}
	        }
	        catch(Exception e)
	        {
	        	
	        }
		}
	}
	public static void show300x50(int align)
	{
		if(sInstance != null)
		{
			float density = sInstance.mContext.getResources().getDisplayMetrics().density;
	        float sizeX = 320.0F;
	        float sizeY = 50.0F;
	        int width = (int) (sizeX * density);
	        int height = (int) (sizeY * density);
	        
			if(sInstance.m_banner320x50 == null)
			{
				request300x50(true,align);
			}
			else if(sInstance.m_attched300x50ToView == false)
			{
				try
				{
					sInstance.m_attched300x50ToView = true;
					sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment(align, width, height));
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}
	public static void invalidateAll300x50()
	{
		if(sInstance != null)
		{
			if(sInstance.m_banner320x50 != null)
			{
				if(sInstance.m_attched300x50ToView)
				{
					sInstance.Layout.removeView(sInstance.m_banner320x50);
					sInstance.m_attched300x50ToView = false;
				}
				sInstance.m_banner320x50.invalidate();
				sInstance.m_banner320x50 = null;
			}
		}
	}
	
	public static void requestFullscreen(boolean showNow)
	{
		if(sInstance != null)
		{
			initAdRequestIfNeeded();			
			Log.d("AX", "INMOBI: requestFullscreen");
			// The interstitial object is created once and reused, and each later call only starts
			// a new load on it.
			if(sInstance.m_fullscreenView == null)
			{
				try
				{
					sInstance.m_fullscreenView = new IMAdInterstitial(sInstance.mActivity, sInstance.InMobiAppID);
		            sInstance.m_fullscreenView.setIMAdInterstitialListener(sInstance.mIMAdInListener);
				}
				catch(Exception e)
				{
					// No interstitial to load: another network fills the slot, as on a failed load.
					AxHub.BackfillFullscreen();
					return;
				}
			}
			
			// The flag is stored before loadNewAd so the load callback sees the value meant for
			// this request.
			sInstance.m_adShowNow = showNow;
	        sInstance.m_fullscreenView.loadNewAd(sInstance.m_AdRequest);
		}
	}
	
	public static void showFullscreen()
	{
		if(sInstance != null)
		{
			// The flag is set before the readiness check, so an interstitial that is not yet READY
			// is shown by the load callback when its load completes.
			sInstance.m_adShowNow = true;
			
			if(sInstance.m_fullscreenView == null)
			{
				requestFullscreen(true);
			}
			else
			{
				if(sInstance.m_fullscreenView.getState() == IMAdInterstitial.State.READY)
				{
					sInstance.m_fullscreenView.show();
				}
			}
		}
	}
}
