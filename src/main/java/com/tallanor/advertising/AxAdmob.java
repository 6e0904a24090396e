/*
 * Manages AdMob banners, medium rectangles and interstitials through one instance held in a static
 * field; initialize must run first, and every static call does nothing until then. A request call
 * destroys any existing ad of that size, creates a new one, loads it with the device location when
 * AxHub has one, and attaches it to the shared layout at once if asked. A show call attaches the
 * loaded ad or requests one if there is none. The instance listens to its ads: a failed load
 * backfills that slot through AxHub, and a received interstitial is shown immediately.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class AxAdmob implements AdListener 
{
	private Context mContext;
	private static AxAdmob sInstance;
	private Activity mActivity;
	RelativeLayout Layout;
	String AdMobpublisherID  	= "YOUR_ADMOB_PUBLISHER_ID"; 
	/**
	 * Record whether each ad view is currently a child of Layout, so it is added at most once and
	 * removed only when attached.
	 */
	boolean m_attched300x250ToView;
	boolean m_attched300x50ToView;
	InterstitialAd m_fullscreenView;
	/**
	 * Holds the AdSize.BANNER view that the 300x50 methods manage.
	 */
	AdView m_banner320x50;
	AdView m_banner300x250;
	
	
	private AxAdmob(Context c, RelativeLayout layout, Activity activity)
	{	
		mContext = c;
		mActivity = activity;
		Layout = layout;
		m_attched300x250ToView = false;
		m_attched300x50ToView = false;
		m_banner320x50 = null;
		m_banner300x250 = null;
		m_fullscreenView = null;
	}
	
	public static void initialize(Context c, RelativeLayout layout, Activity activity)
	{
		if( sInstance == null )
		{
			sInstance = new AxAdmob(c, layout,activity);
		}
		
		
	}
	/**
	 * Maps position codes 1 to 9 onto a 3x3 grid: 1-3 left, 4-6 centre, 7-9 right column, each
	 * running top, centre, bottom; 5 is the screen centre.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int align)
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		cAlign.alignWithParent = true;
		
		switch( align )
		{
			case 1:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}break;
			case 2:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
				
			}break;
			case 3:
			{
				cAlign.addRule(RelativeLayout.ALIGN_LEFT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
				
			}break;
			case 4:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}break;
			case 5:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			}break;
			case 6:
			{
				cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			}break;
			case 7:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_TOP);
			}break;
			case 8:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
			}break;
			case 9:
			{
				cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
				cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
			}break;
			// Any other code adds no rules, leaving the view in RelativeLayout's default top-left
			// spot.
			default:
			{
				
			}break;
		}
		
		return cAlign;
	}
	
	public static void request300x50(boolean showNow,int location )
	{
		if( sInstance != null )
		{
			// Tearing down the old banner first keeps at most one banner of this size alive.
			invalidateAll300x50();
			Log.d("AX","ADMOB: Request 300x50");
			sInstance.m_banner320x50 = new AdView(sInstance.mActivity,AdSize.BANNER,sInstance.AdMobpublisherID);
			sInstance.m_banner320x50.setAdListener(sInstance);
			
			AdRequest request = new AdRequest();
			if( AxHub.GetLocationObject() != null )
				request.setLocation(AxHub.GetLocationObject());
			sInstance.m_banner320x50.loadAd(request);
			// With showNow false the banner loads off-screen; a later show300x50 attaches it.
			if( showNow )
			{
				sInstance.m_attched300x50ToView = true;
				sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(location));
			}
		}
	}
	public static void show300x50(int location)
	{
		if( sInstance != null )
		{
			// With no banner a new one is requested and attached; an attached banner is left as
			// is, so the location argument is then ignored.
			if( sInstance.m_banner320x50 == null ) 
				request300x50(true,location);
			else if( !sInstance.m_attched300x50ToView )
			{
				sInstance.m_attched300x50ToView = true;
				sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(location));
			}
		}
	}
	public static void invalidateAll300x50()
	{
		if( sInstance != null )
		{
			if(sInstance.m_banner320x50 != null )
			{
			
				// Detaches before destroy, and the attach flag is cleared so the next show can add
				// the new view.
				sInstance.m_banner320x50.stopLoading();
				if( sInstance.m_attched300x50ToView )
				{
					sInstance.Layout.removeView(sInstance.m_banner320x50);
					sInstance.m_attched300x50ToView = false;
				}
				sInstance.m_banner320x50.destroy();
				sInstance.m_banner320x50.invalidate();
				sInstance.m_banner320x50 = null;
			}
		}
	}
	
	
	
	
	
	public static void request300x250(boolean showNow,int location )
	{
		
		if( sInstance != null )
		{
			// Same flow as request300x50, for the IAB medium rectangle.
			invalidateAll300x250();
			Log.d("AX","ADMOB: Request 300x250");
			sInstance.m_banner300x250 = new AdView(sInstance.mActivity,AdSize.IAB_MRECT,sInstance.AdMobpublisherID);
			sInstance.m_banner300x250.setAdListener(sInstance);
			AdRequest request = new AdRequest();
			if( AxHub.GetLocationObject() != null )
				request.setLocation(AxHub.GetLocationObject());
			sInstance.m_banner300x250.loadAd(request);
			if( showNow )
			{
				sInstance.m_attched300x250ToView = true;
				sInstance.Layout.addView(sInstance.m_banner300x250,sInstance.GetAlignment(location));
			}
			
		}
	}
	public static void show300x250(int location)
	{
		if( sInstance != null )
		{
			if( sInstance.m_banner300x250 == null ) 
				request300x250(true,location);
			else if( !sInstance.m_attched300x250ToView )
			{
				sInstance.m_attched300x250ToView = true;
				sInstance.Layout.addView(sInstance.m_banner300x250,sInstance.GetAlignment(location));
			}
		}
	}
	public static void invalidateAll300x250()
	{
		if( sInstance != null )
		{
			if(sInstance.m_banner300x250 != null )
			{
				sInstance.m_banner300x250.stopLoading(); 
				if( sInstance.m_attched300x250ToView )
				{
					sInstance.Layout.removeView(sInstance.m_banner300x250);
					sInstance.m_attched300x250ToView = false;
				}
				sInstance.m_banner300x250.destroy();
				sInstance.m_banner300x250.invalidate();
				sInstance.m_banner300x250 = null;
				
			}
		}
	}
	
	// non incentive full screen video
	public static void requestFullscreen(boolean showNow)
	{
		if( sInstance != null )
		{
			
			// A pending or loaded interstitial blocks a new request, so repeated calls do not
			// stack loads.
			if( sInstance.m_fullscreenView == null)
			{
				
				sInstance.m_fullscreenView = new InterstitialAd(sInstance.mActivity,sInstance.AdMobpublisherID);
				
				// Only interstitials requested to show now get the listener, so a preloaded one is
				// neither auto-shown nor backfilled on failure; it waits for showFullscreen.
				if( showNow )
				{
					sInstance.m_fullscreenView.setAdListener(sInstance);
				}
				AdRequest request = new AdRequest();
				if( AxHub.GetLocationObject() != null )
					request.setLocation(AxHub.GetLocationObject());
				sInstance.m_fullscreenView.loadAd(request);
			}
		
		}
	}
	public static void showFullscreen()
	{
		if( sInstance != null )
		{
			
			if( sInstance.m_fullscreenView == null)
			{
				requestFullscreen(true); // this will issue the show as well
			}
			else
			{
				if( sInstance.m_fullscreenView.isReady() )
					sInstance.m_fullscreenView.show();
				sInstance.m_fullscreenView = null; // shown or not loaded: the next show requests a new one
			}
		}
	}
	@Override
	public void onDismissScreen(Ad ad) {
		Log.e("AX","ADMOB: onDismissScreen");
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.e("AX","ADMOB: onFailedToReceiveAd");
		// Ads are matched by reference to pick the slot; clearing the interstitial lets the next
		// show request a fresh one.
		if( sInstance.m_fullscreenView == ad )
		{
			sInstance.m_fullscreenView = null;
			AxHub.BackfillFullscreen();
		}
		else if(sInstance.m_banner320x50 == ad)
		{
			AxHub.Backfill300x50();
		}
		else if( sInstance.m_banner300x250 == ad)
		{
			AxHub.Backfill300x250();
		}
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.e("AX","ADMOB: onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.e("AX","ADMOB: onPresentScreen");
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.e("AX","ADMOB: onReceiveAd");
		// Banners need nothing here because they are already placed; an interstitial with this
		// listener was requested to show now, so it is shown and cleared.
		if( ad == sInstance.m_fullscreenView )
		{
			sInstance.m_fullscreenView.show();
			sInstance.m_fullscreenView = null;
		}
		
	}

}
