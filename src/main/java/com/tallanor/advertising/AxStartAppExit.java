/*
 * Keeps one StartApp HTML ad per process: initialize creates the single instance, whose
 * constructor starts loading an ad. ShowOfferwall displays that ad and drops it, and Resume loads
 * a replacement. The static calls do nothing until initialize has run, and load results are only
 * logged.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.HtmlAd;
import com.startapp.android.publish.model.AdPreferences;

public class AxStartAppExit implements AdEventListener{

	RelativeLayout Layout;
	private Context mContext;
	private Activity mActivity;
	private HtmlAd mHtmlAd;
	private static AxStartAppExit sInstance;
	
	private String devid = "YOUR_STARTAPP_DEV_ID";
	private String appid = "YOUR_STARTAPP_APP_ID";
	
	
	public AxStartAppExit(Context context, Activity activity, RelativeLayout Layout)
	{
		mContext = context;
		mActivity = activity;
		this.Layout = Layout;	
		mHtmlAd = null;
		
	
		try
		{
			AdPreferences adPreferences = new AdPreferences(
					devid,
					appid,"INAPP_EXIT");
			
			mHtmlAd = new HtmlAd(mContext);
			// Passing this as listener routes the load outcome to the two logging callbacks below.
			mHtmlAd.load(adPreferences,this);
			Log.d("AX","STARTEXIT INITIALIZED");
		}catch(Exception e)
		{
			Log.d("AX","STARTEXIT FAILED INITIALIZE");
		}	
		
	}
	
	public static void initialize(Context context, Activity activity, RelativeLayout Layout)
	{
		// Later calls are ignored, so the first context, activity and layout stay in use.
		if (sInstance == null)
		{
			sInstance = new AxStartAppExit(context, activity, Layout);
			
		}
	}
	

	public static void ShowOfferwall()
	{
		if (sInstance != null)
		{
			try
			{
				sInstance.mHtmlAd.show();
				// Clearing the ad means a second show before Resume throws on null, which is
				// caught and only logged.
				sInstance.mHtmlAd = null;
			}catch(Exception e)
			{
				Log.d("AX","STARTEXIT FAILED SHOW");
			}
			
		}			
	}
	
	
	public static void AxStop()
	{
		if (sInstance != null)
		{
		}
	}
	
	public static void Resume()
	{
		if (sInstance != null)
		{
			try{
				AdPreferences adPreferences = new AdPreferences(
						sInstance.devid,
						sInstance.appid,"INAPP_EXIT");

				// Reuses the stored context and the same preferences as the constructor.
				sInstance.mHtmlAd = new HtmlAd(sInstance.mContext);
				sInstance.mHtmlAd.load(adPreferences,sInstance);
				Log.d("AX","STARTEXIT INITIALIZED");
			}catch(Exception e)
			{
				Log.d("AX","STARTEXIT FAILED INITIALIZE");
			}
			
		}
		
	}
	

	@Override
	public void onFailedToReceiveAd(Ad ad) {
		Log.d("AX","STARTEXIT onFailedToReceiveAd");
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("AX","STARTEXIT onReceiveAd");
	}

}
