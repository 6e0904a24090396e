package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tallanor.axcore.AXJNILib;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

/**
 * Singleton wrapper around TapjoyConnect; only the earned-points callback does any work.
 */
public class AxTapJoy implements TapjoyNotifier, TapjoyFeaturedAppNotifier, TapjoySpendPointsNotifier,TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier,TapjoyVideoNotifier
{
	//members
	private String 					APPID;
	private String					APPSCRT;
	private Context 				mContext;
	private Activity				mActivity;
	private static AxTapJoy			sInstance;
	private boolean					InitializeX;
	/**
	 * Set by AxStop and cleared by Resume; no other code here reads it.
	 */
	private boolean					Stopped;
	
	 /////////////////////////////////////
	// interface
	public AxTapJoy(Context context, Activity actv)
	{
		APPID = "YOUR_TAPJOY_APP_ID";
		APPSCRT = "YOUR_TAPJOY_SECRET_KEY";
	    mContext = context;
	    mActivity = actv;
	    InitializeX = false;
	    Stopped = false;
	    TapjoyConnect.requestTapjoyConnect(mContext, APPID, APPSCRT);
	    // Registers this object so earnedTapPoints is called when the user earns points.
	    TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
	    Log.d("AX","TAPJOY INITIALIZED");
	}
	
	/////////////////////////////////////
	// initialize
	public static void initialize(Context context, Activity actv)
	{
	if (sInstance==null)	
		sInstance = new AxTapJoy(context, actv);
	} // end of proc
	
	 /////////////////////////////////////
	// ShowOfferwall
	// used to display the offer wall
	/////////////////////////////////////
	public static void ShowOfferwall()
	{
	if (sInstance!=null)	
	 {
	  Log.e("AX","TAPJOY called ShowOfferwall");	 
	  TapjoyConnect.getTapjoyConnectInstance().showOffers(); 
	 }	
	} // end of proc
	
	/////////////////////////////////////
	// Resume
	// clears the stopped flag
	/////////////////////////////////////
	public static void Resume()
	{
	if (sInstance!=null)
		{
		 Log.e("AX","TAPJOY called Resume");	
		 sInstance.Stopped = false;
		}
	} // end of proc

	/////////////////////////////////////
	// AxStop
	// sets the stopped flag
	/////////////////////////////////////
	public static void AxStop()
	{
	if (sInstance!=null)	
	  {
		Log.e("AX","TOPJOY called Stop");
		sInstance.Stopped = true;
	  }
	} // end of proc
		
	/////////////////////////////////////
	// RequestNewCoins
	/////////////////////////////////////
	public static void RequestNewCoins()
	{
	if (sInstance!=null)	
	{
	  TapjoyConnect.getTapjoyConnectInstance().getTapPoints(sInstance);
	  Log.e("AX","TAPJOY new coins request");
	}
	} // end of proc
	
	// Callbacks
	  //////////////////
	@Override
	public void videoComplete() 
	{
	} // end of proc
	  //////////////////
	@Override
	public void videoError(int param) 
	{
	} // end of proc
	  //////////////////
	@Override
	public void videoReady()
	{
	} // end of proc

	/**
	 * Callback for getting featured app error
	 */
	@Override
	public void getFeaturedAppResponseFailed(String error) {} // end of proc
	/**
	 * Callback for getting featured app
	 */
	@Override
	 public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp) {} // end of proc
	  
	/**
	  * Callback for getting display ad
	  */
	  @Override
	  public void getDisplayAdResponse(View adView) {} // end of proc
	  /**
	    * Callback for getting display ad error
	    */
	  @Override
	  public void getDisplayAdResponseFailed(String error) {} // end of proc
	  /**
	    * Callback for the current points total
	    */
	  @Override
	  public void getUpdatePoints(String currencyName, int pointTotal) {} // end of proc
	  /**
	    * Callback for the current points total error
	    */
	  @Override
	  public void getUpdatePointsFailed(String error) {} // end of proc
	  
	/**
	   * Callback for awarded points
	   */
	  @Override
	  public void getAwardPointsResponse(String currencyName, int points) {} // end of proc
	  /**
	   * Callback for awarded points error
	   */
	  @Override
	  public void getAwardPointsResponseFailed(String error) {} // end of proc
	  
	  /**
	   * Callback for spent points
	   */
	  @Override
	  public void getSpendPointsResponse(String currencyName, int points) {} // end of proc
	  /**
	   * Callback for spent points error
	   */
	  @Override
	  public void getSpendPointsResponseFailed(String error)  {} // end of proc
	   
	  /**
	   * Callback for earned points
	   */
	@Override
	public void earnedTapPoints(int points)
    {
	// Zero or negative amounts are ignored, so nothing is spent or posted.
	if (points>0)
	{
	// Spends the earned points straight away, so the Tapjoy balance goes back down and the game's
	// own currency keeps the total; the amount is then posted to the script engine as
	// EARNEDCURRENCYPIPE2.
	TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(points, this);	
	Log.e("AX","TAPJOY earned currency:"+points);
	AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+points+")");
	}
	} // end of proc
	  
} // end class
