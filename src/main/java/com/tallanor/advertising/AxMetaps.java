/*
 * Connects the Metaps offer wall to the game. One instance, built by initialize, registers itself
 * with the SDK as the reward Receiver and opens the wall for the id from
 * AxHub.GetUniqueIdentifier. It forwards earned currency to the native script engine. The Stopped
 * flag, toggled by AxStop and Resume, decides in retrieve whether a reward is applied now or
 * refused.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tallanor.axcore.AXJNILib;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class AxMetaps implements Receiver
{
	private static final int SDK_MODE = 0;

	private static final String CLIENT_ID = "YOUR_METAPS_CLIENT_ID";
	private static final String APPLICATION_ID = "YOUR_METAPS_APPLICATION_ID";
	private static final String APPLICATION_KEY = "YOUR_METAPS_APPLICATION_KEY";
	
    private String ENDUSERID = null;
    private String SCENARIO = null;
    
	private static AxMetaps sInstance;
    
    private Context mContext;
	private Activity mActivity;	
	private boolean InitializeX;
	private boolean Stopped;
	
	public AxMetaps(Context c, Activity a)
	{
		mContext =c;
		mActivity = a;		
		InitializeX = false;
		Stopped = false;
		ENDUSERID = AxHub.GetUniqueIdentifier();
		this.SCENARIO = "REWARD01";
		
		try
		{
			// Setup errors are logged and swallowed, so the instance still exists and later calls
			// still go to the SDK.
			Factory.initialize(mActivity, this, CLIENT_ID, APPLICATION_ID, APPLICATION_KEY, SDK_MODE);
			Log.d("AX","METAPS INITIALIZED");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("AX","Metaps Initializing Error:"+e.getMessage());
		}
	}
	
	public static void initialize(Context c, Activity a)
	{
		if(sInstance == null)
		{
			sInstance = new AxMetaps(c,a);
		}
	}
	
	public static void ShowOfferwall()
	{
		if(sInstance != null)
		{
			Log.e("AX","METAPS called ShowOfferwall MetapsFactory.getIntent");
			try
			{
				Factory.launchOfferWall(sInstance.mActivity, sInstance.ENDUSERID, sInstance.SCENARIO);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AX","Metaps Show offerwall Error:"+e.getMessage());
			}
		}
	}
	
	public static void Resume()
	{
		if(sInstance!=null)
		{
			Log.e("AX","METAPS called Resume");
			sInstance.Stopped = false;
		}
	}
	
	public static void AxStop()
	{		
		if(sInstance!=null)
		{
			Log.e("AX","METAPS called Stop");
			sInstance.Stopped = true;
		}
	}
	
	public static void RequestNewCoins()
	{
		if(sInstance!=null)
		{			
			Log.e("AX","Metaps new coins request");
			try
			{
				Factory.runInstallReport();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("AX","Metaps request coins Error:"+e.getMessage());
			}
		}
	}
	
	@Override
	public boolean finalizeOnError(Offer offer) 
	{
		Log.e("AX","Metaps:errors "+offer.getErrorCode());
		return false;
	}

	// returning false while stopped leaves the reward to be delivered later
	@Override
	public boolean retrieve(int currencyAmount, Offer offer) 
	{
		boolean retval = true;
		Log.e("AX","METAPS retrieve called:"+currencyAmount);
		// An amount of zero or less posts nothing yet still returns true. For example, an amount
		// of 50 while running posts "RunMacro(EARNEDCURRENCYPIPE2,0,50)".
		if(currencyAmount > 0)
		{
			if(!sInstance.Stopped)
			{
				Log.e("AX","METAPS earned currency:"+currencyAmount);
				AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+currencyAmount+")");
			}
			else
			{
				Log.e("AX","METAPS earned currency not applying yet:"+currencyAmount);
				retval = false;
			}
		}
		return retval;
	}

}
