/*
 * Places AppLovin banner (320x50 dp) and MREC (300x250 dp) ad views in one shared RelativeLayout
 * and opens interstitials, all through static calls that need initialize to have built the single
 * instance. Each size keeps a view field plus an attached flag; request methods tear down the old
 * view, then either create, attach and load a new one, or preload an ad through the ad service
 * with this object as load listener. show methods create a view when none exists, or render the
 * stored ad into a new view when one exists but is detached. Banner display events arm RefreshAd
 * on m_adHandler, and load failures pass both sizes to AxHub backfill.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AxAppLovin implements AppLovinAdDisplayListener, AppLovinAdLoadListener {
	
	/**
	 * Static methods check it for null, but the listener callbacks and RefreshAd read it directly.
	 */
	private static AxAppLovin sInstance;
	
	private Context mContext ;
	private Activity mActivity ;
	/**
	 * Parent for both ad views; GetAlignment supplies their placement rules within it.
	 */
	RelativeLayout Layout;
	
	/**
	 * The default of 90 becomes a 90000 ms delay in adDisplayed.
	 */
	int m_refreshRate;		// in seconds
	
	/**
	 * True while the view sits in Layout; the invalidate methods use it to decide whether to call
	 * removeView.
	 */
	boolean m_attched300x250ToView;
	boolean m_attched300x50ToView;	
	
	AppLovinAdView m_banner320x50;
	AppLovinAdView m_banner300x250;
	/**
	 * Filled only by adReceived from the preload path; one slot serves both sizes, so the newest
	 * ad of either size replaces it. invalidateAll300x250 clears it, invalidateAll300x50 does not.
	 */
	AppLovinAd	   m_lastLoadedAd;
	
	private Handler m_adHandler;	
	
	
	public static void initialize(Context context, RelativeLayout layout, Activity activity) 
	{
		if( sInstance == null ) 
		{
			sInstance = new AxAppLovin( context, layout, activity );
		}
	}
	
	private AxAppLovin(Context context, RelativeLayout layout, Activity activity)
	{
		mContext = context;
	    mActivity = activity;
	    Layout = layout;
	    
	    m_attched300x250ToView = false;
	    m_attched300x50ToView = false;
	    
	    m_banner320x50   = null;
	    m_banner300x250  = null;
	    m_lastLoadedAd = null;
	    
	    m_refreshRate = 90;
	    // Created without a Looper argument, so it binds to the thread that runs initialize, and
	    // RefreshAd runs on that thread.
	    m_adHandler = new Handler();	    
	    
	}
	
	/**
	 * Codes 1-3 are the left column top to bottom, 4-6 the centre column and 7-9 the right column;
	 * any other value adds no rule, so the view keeps RelativeLayout's default top-left spot.
	 * Width and height are in pixels.
	 */
	private RelativeLayout.LayoutParams GetAlignment( int align, int width, int height )
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(width, height);
		cAlign.alignWithParent = true;
		
		switch (align) 
		{
			case 1: // TOP_LEFT = 1,
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
				break;
			case 2: // CENTER_LEFT = 2,
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 3: // BOTTOM_LEFT = 3,
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
				break;
			case 4: // TOP_CENTER = 4,
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
				break;
			case 5: // CENTER_ALL = 5,
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 6: // BOTTOM_CENTER = 6,
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
				break;
			case 7: // TOP_RIGHT = 7,
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
				break;
			case 8: // CENTER_RIGHT = 8,
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
				break;
			case 9: // BOTTOM_RIGHT = 9
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
				break;
		}
		
		return cAlign;
	}
	
	public static void request300x250( boolean showNow, int align )
	{
		if( sInstance != null ) 
		{
			// dp are converted to pixels with the truncating cast; density 1.5 gives 450 by 375,
			// density 2.0 gives 600 by 500.
			final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			final int adWidth  = (int) (300 * scale);
			final int adHeight = (int) (250 * scale);	    
			
			// Removing the old view first keeps at most one MREC view in the layout.
			invalidateAll300x250(); 
			
			Log.d("AX", "APPLOVIN: Request 300x250");
			if( showNow )
			{
				AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
				sInstance.m_banner300x250 = new AppLovinAdView( sdk, AppLovinAdSize.MREC, sInstance.mActivity );	
				sInstance.m_attched300x250ToView = true;
				sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment( align, adWidth, adHeight ));	
				sInstance.m_banner300x250.loadNextAd();							
			}
			else
			{
				AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
				AppLovinAdService adService = sdk.getAdService();
				// No view is created on this path, so m_banner300x250 stays null; the ad returns
				// through adReceived or failedToReceiveAd.
				adService.loadNextAd(AppLovinAdSize.MREC, sInstance);
			}
		}
	}
	
	public static void show300x250( int align )
	{
		if( sInstance != null ) 
		{
			final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			final int adWidth  = (int) (300 * scale);
			final int adHeight = (int) (250 * scale);		
			
			// With no view a full request that shows at once is made; otherwise a stored ad is
			// needed and the view must be detached, or nothing happens.
			if( sInstance.m_banner300x250 == null )
			{
				request300x250( true, align );
			}
			else if( !sInstance.m_attched300x250ToView )
			{
				if( sInstance.m_lastLoadedAd != null)
				{
					AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
					sInstance.m_banner300x250 = new AppLovinAdView( sdk, AppLovinAdSize.MREC, sInstance.mActivity );	
					sInstance.m_attched300x250ToView = true;
					sInstance.Layout.addView(sInstance.m_banner300x250, sInstance.GetAlignment( align, adWidth, adHeight ));	
					// Shows the stored ad without a new fetch; m_lastLoadedAd is left set.
					sInstance.m_banner300x250.renderAd( sInstance.m_lastLoadedAd );						
				}
			}
		}
	}	
	
	public static void invalidateAll300x250()
	{
		if( sInstance != null && sInstance.m_banner300x250 != null ) 
		{
		
			if( sInstance.m_attched300x250ToView )
			{
				sInstance.Layout.removeView(sInstance.m_banner300x250);
				sInstance.m_attched300x250ToView = false;			
			}

			sInstance.m_banner300x250.invalidate();
			sInstance.m_banner300x250 = null;
			sInstance.m_lastLoadedAd = null;
		}		
	}
	
	public static void request300x50( boolean showNow, int align )
	{
		if( sInstance != null ) 
		{
			final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			// Sized 320 by 50 dp although the method names say 300x50.
			final int adWidth  = (int) (320 * scale);
			final int adHeight = (int) (50  * scale);
			
			invalidateAll300x50(); 
			
			Log.d("AX", "APPLOVIN: Request 300x50");
			if( showNow )
			{
				AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
				sInstance.m_banner320x50 = new AppLovinAdView( sdk, AppLovinAdSize.BANNER, sInstance.mActivity );	
				// Only views built here get the display listener, so the refresh cycle in
				// adDisplayed never starts for MREC views or views made in show300x50.
				sInstance.m_banner320x50.setAdDisplayListener( sInstance );
				sInstance.m_attched300x50ToView = true;
				sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment( align, adWidth, adHeight ));	
				sInstance.m_banner320x50.loadNextAd();							
			}
			else
			{
				AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
				AppLovinAdService adService = sdk.getAdService();
				adService.loadNextAd(AppLovinAdSize.BANNER, sInstance);
			}
		}		
	}
	
	public static void show300x50( int align )
	{
		if( sInstance != null ) 
		{
			final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			final int adWidth  = (int) (320 * scale);
			final int adHeight = (int) (50  * scale);
			
			if( sInstance.m_banner320x50 == null )
			{
				request300x50( true, align );
			}
			else if( !sInstance.m_attched300x50ToView )
			{
				if( sInstance.m_lastLoadedAd != null )
				{
					AppLovinSdk sdk = AppLovinSdk.getInstance( sInstance.mActivity );
					sInstance.m_banner320x50 = new AppLovinAdView( sdk, AppLovinAdSize.BANNER, sInstance.mActivity );
					sInstance.m_attched300x50ToView = true;
					sInstance.Layout.addView(sInstance.m_banner320x50, sInstance.GetAlignment( align, adWidth, adHeight ));	
					sInstance.m_banner320x50.renderAd( sInstance.m_lastLoadedAd );					
				}
			}
		}		
	}	
	
	public static void invalidateAll300x50()
	{
		if( sInstance != null && sInstance.m_banner320x50 != null ) 
		{
			// Cancelling the pending refresh first stops the reload cycle along with the view.
			sInstance.m_adHandler.removeCallbacks(sInstance.RefreshAd);		
		
			if( sInstance.m_attched300x50ToView )
			{
				sInstance.Layout.removeView(sInstance.m_banner320x50);
				sInstance.m_attched300x50ToView = false;
			}

			sInstance.m_banner320x50.invalidate();
			sInstance.m_banner320x50 = null;
		}
	}
		
	/**
	 * With showNow false nothing happens; no interstitial is preloaded here.
	 */
	public static void requestFullscreen( boolean showNow )
	{
		if( sInstance != null ) 
		{
			if( showNow )
			{
				AppLovinInterstitialAd.show( sInstance.mActivity );				
			}
		}
	}	
	
	public static void showFullscreen()
	{
		if( sInstance != null ) 
		{
			AppLovinInterstitialAd.show( sInstance.mActivity );			
		}
	}	
		
	@Override
	public void adDisplayed(AppLovinAd ad) {
		Log.d("AX", "APPLOVIN AD Displayed");
		// removeCallbacks before postDelayed keeps at most one RefreshAd pending, so each display
		// restarts the full delay.
		if( sInstance.m_banner320x50 != null )
		{
			sInstance.m_adHandler.removeCallbacks(sInstance.RefreshAd);		
			sInstance.m_adHandler.postDelayed(  sInstance.RefreshAd, sInstance.m_refreshRate * 1000 );			
		}			
	}

	@Override
	public void adHidden(AppLovinAd ad) {
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		Log.d("AX", "APPLOVIN AD Recieved");
		
		// Stores whatever the preload returned, banner or MREC, overwriting the previous ad.
		sInstance.m_lastLoadedAd = ad;
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		// A failure for either size backfills both sizes.
		AxHub.Backfill300x50();
		AxHub.Backfill300x250();
	}

	
	/**
	 * Reloads the current banner; its next display calls adDisplayed, which schedules this
	 * runnable again and keeps the refresh loop going.
	 */
	private Runnable RefreshAd = new Runnable() {
		
		@Override
		public void run() {
		
			if( sInstance.m_banner320x50 != null )
			{
	    		sInstance.m_banner320x50.loadNextAd();					
			}
		}
	};	
}
