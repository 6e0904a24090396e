/*
 * Starts the mobileCore SDK in production log mode through a single instance made by initialize.
 * It opens the SDK's offer wall on request and turns the user's answer into a script macro posted
 * to the native engine.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.ironsource.mobilcore.ConfirmationResponse;
import com.ironsource.mobilcore.MobileCore;

public class AxMobileCore 
{
	private Context mContext;
	RelativeLayout Layout;
	private Activity mActivity;	
	
	private String appid = "YOUR_MOBILECORE_APP_ID";
	
	private static AxMobileCore sInstance;
	
	public AxMobileCore(Context c, Activity a, RelativeLayout b)
	{
		mContext =c;
		mActivity = a;
		Layout = b;
		
		MobileCore.init(mActivity,appid,MobileCore.LOG_TYPE.PRODUCTION);
	}
	
	/**
	 * Later calls keep the first activity and layout.
	 */
	public static void initialize(Context c, Activity a,RelativeLayout b)
	{
		if(sInstance == null)
		{
			sInstance = new AxMobileCore(c,a,b);
		}
	}
	
	public static void ShowOfferwall()
	{
		if(sInstance != null)
		{
			MobileCore.showOfferWall(sInstance.mActivity, 
					 new ConfirmationResponse() 
					 { 
		            @Override
		            public void onConfirmation(TYPE type) 
		            { 
		                // Only an AGREED answer runs UNINCENTIVE_CONFIRM; every other response
		                // type runs UNINCENTIVE_EXIT.
		                if(TYPE.AGREED == type)
		                { 
		                	Log.e("AX","UNINCENTIVE onConfirmation confirm");
		                	AXJNILib.postAxScript("RunMacro(UNINCENTIVE_CONFIRM)");
		                } 
		                else
		                { 
		                	Log.e("AX","UNINCENTIVE onConfirmation exit");
		                	AXJNILib.postAxScript("RunMacro(UNINCENTIVE_EXIT)");
		                } 

		            } 
		        }); 
		}
	}
	
	public static void AxStop()
	{
		if(sInstance != null)
		{
			
		}
	}
	
	public static void Resume()
	{
		if(sInstance != null)
		{
			
		}
	}
}
