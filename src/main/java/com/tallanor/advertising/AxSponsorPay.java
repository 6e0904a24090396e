/*
 * Connects the native engine to the SponsorPay SDK through one shared instance that initialize
 * creates; every static entry point does nothing until it exists and logs any RuntimeException
 * from the SDK rather than passing it on. The 320x50 banner works as a small state machine.
 * show300x50 or request300x50 record a show flag and an alignment, and request a banner when none
 * is held. onSPOfferBannerAvailable hands the banner to setBanner, which attaches it only if the
 * show flag is still set, and invalidateAll300x50 detaches and drops it. Coin deltas requested by
 * RequestNewCoins come back as a script macro posted to the engine.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.sponsorpay.sdk.android.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.sdk.android.publisher.InterstitialLoader;
import com.sponsorpay.sdk.android.publisher.OfferBanner;
import com.sponsorpay.sdk.android.publisher.OfferBannerRequest;
import com.sponsorpay.sdk.android.publisher.SPOfferBannerListener;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

/**
 * The class is its own listener for banner requests and currency-server replies, so those SDK
 * callbacks arrive on the instance passed as listener in show300x50, request300x50 and
 * RequestNewCoins.
 */
public class AxSponsorPay implements SPOfferBannerListener, SPCurrencyServerListener
{
 // members
	private String 					SkinName;
	/**
	 * Currency name sent with each banner request.
	 */
	private String 					CurrencyName;
	/**
	 * The application id goes into every SDK call, while the security token below is sent only
	 * with the coin request in RequestNewCoins.
	 */
	private String					SponsorPayAppID;	
	private String					SponsorPerAppSecurityToken; 
	private Context 				mContext;
	private Activity				mActivity;
	/**
	 * Set once by initialize; every static method skips its work while this is null.
	 */
	private static AxSponsorPay		sInstance;
	private String					InterstitialSkinName;
	private String					InterstitialBackgroundURL;	
	RelativeLayout 					Layout;
	/**
	 * Alignment code 1-9 stored when a banner is shown or requested, and applied later when
	 * setBanner attaches a banner that arrives after the request.
	 */
	private int						m_curAlignment;
	/**
	 * Anchor fractions, each 0, 0.5 or 1, written by GetAlignment to match the chosen corner, edge
	 * or centre.
	 */
	float							pivotX, pivotY;
	/**
	 * Non-null while a banner view is held, whether attached or not; invalidateAll300x50 clears it
	 * so the next show requests a new banner.
	 */
	View							m_banner320x50;
	/**
	 * True only while the held banner is added to Layout; it prevents adding the same view twice
	 * and decides whether removeView is needed.
	 */
	boolean							m_attched300x50ToView;
	/**
	 * Whether a banner should be on screen; setBanner checks it, so a banner delivered after
	 * invalidateAll300x50 is not attached.
	 */
	boolean							m_show320x50now;
	
	/**
	 * Builds pixel-sized layout params that place the view on a 3x3 grid of the parent: codes 1-3
	 * are the left column from top to bottom, 4-6 the horizontal centre, 7-9 the right column. For
	 * example, code 6 gives CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM and pivot (0.5, 1.0). Any
	 * other code adds no rule, so RelativeLayout puts the view at the top-left, and the pivot
	 * fields keep their previous values.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int align, int width, int height)
	{
	RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(width, height);
    cAlign.alignWithParent = true;
    switch(align) 
    {
    case 1:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	pivotX = 0.0f; pivotY = 0.0f;
        break;
    case 2:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    	pivotX = 0.0f; pivotY = 0.5f;
        break;
    case 3:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	pivotX = 0.0f; pivotY = 1.0f;
        break;
    case 4:
    	cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	pivotX = 0.5f; pivotY = 0.0f;
		break;
    case 5:
    	cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    	pivotX = 0.5f; pivotY = 0.5f;
		break;
    case 6:
    	cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	pivotX = 0.5f; pivotY = 1.0f;
		break;
    case 7:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	pivotX = 1.0f; pivotY = 0.0f;
    	break;
    case 8:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    	pivotX = 1.0f; pivotY = 0.5f;
    	break;
    case 9:
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	cAlign.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	pivotX = 1.0f; pivotY = 1.0f;
    	break;
    } // end switch
      
    return cAlign;
	} // end of proc
 
 // interface
	public AxSponsorPay(Context context, Activity actv, RelativeLayout layout)
	{
		// The banner starts not held, detached and hidden, so the first show or request always
		// asks the SDK for one.
		SkinName = "";
		CurrencyName = "Tiki Coins";
		SponsorPayAppID = "YOUR_SPONSORPAY_APP_ID"; 
		SponsorPerAppSecurityToken = "YOUR_SPONSORPAY_SECURITY_TOKEN";
		InterstitialSkinName = null;
		InterstitialBackgroundURL =  null;
		m_banner320x50 = null;
	    m_attched300x50ToView = false;
	    m_show320x50now = false;
		mContext = context;
	    mActivity = actv;
	    Layout = layout;
	    
	// SPONSORPAYACTIVE is set only after register returns, so a RuntimeException from register
	// leaves the flag unset; Resume repeats both steps.
	try {
	     SponsorPayAdvertiser.register(mContext, SponsorPayAppID);
	    AXJNILib.SetGlobalValue("SPONSORPAYACTIVE","TRUE");	
	    } 
	   catch (RuntimeException e)
	    {
	   Log.d("AX","Exception from Sponsorpay SDK" + e.getMessage());
	    }
	
		Log.d("AX","SPONSORPAY INITIALIZED");
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// initialize
	// used to initialize SponsorPay
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void initialize(Context context, Activity actv, RelativeLayout layout)
	{
	// Later calls are ignored and keep the first context, activity and layout.
	if (sInstance==null)	
		sInstance = new AxSponsorPay(context, actv, layout);
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// showFullscreen
	// used to display interstitial ads
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void showFullscreen (boolean showNow)
	{
		// With showNow false nothing is loaded or shown.
		if (sInstance!=null && showNow)
			showFullscreen();
		
	} // end of proc
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// show300x50
	// used to display 320 X 50 ad
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void show300x50 (final int align)
	{
		if (sInstance!=null)
		{
		  try {
			  	// The flag and alignment are stored before branching, so a banner requested here
			  	// is attached by setBanner on arrival.
			  	sInstance.m_show320x50now = true;
			   	sInstance.m_curAlignment = align;
			
			    // Reattaches an already loaded banner at 320x50 scaled by density, as
			    // request300x50 and setBanner do.
			    if (sInstance.m_banner320x50!=null && !sInstance.m_attched300x50ToView) 
			    {
			     final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			     sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(sInstance.m_curAlignment,(int)(320*scale),(int)(50*scale))); 
			     sInstance.m_attched300x50ToView = true;
			    }
			   else
			    if (sInstance.m_banner320x50==null)
			     SponsorPayPublisher.requestOfferBanner(sInstance.mContext, AXJNILib.GetGlobalValue("DEVICEUID"),sInstance, OfferBanner.SP_AD_SHAPE_320X50,sInstance.CurrencyName, sInstance.SponsorPayAppID);
		  }
		  catch (RuntimeException e)		
		   { 
			 Log.e("AX","SponsorPay SDK Exception: " , e); 
		   }
		
		}
	} // end of proc
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
	// request300x50
	// used to request display a 320 X 50 ad
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void request300x50 (final boolean visible, final int align)
	{
		if (sInstance!=null)
		{
		  try {
			    // Size is 320x50 density-independent pixels converted to pixels and truncated:
			    // density 1.5 gives 480x75, and density 0.75 gives 240x37.
			    final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
	
			    float real_w = 320 ;                
			    float real_h = 50 ;  
	
			    int width = (int) (real_w * scale); 
			    int height = (int) (real_h * scale);
	
			    // Detaches and drops any held banner and clears the show flag first; this leaves
			    // m_banner320x50 null, so a fresh banner is requested below, and setBanner
			    // attaches it only when visible is true.
			    invalidateAll300x50();
			    
			    // Assigned after the invalidate call, which had reset it to false.
			    sInstance.m_show320x50now = visible;
			    sInstance.m_curAlignment = align;
				
			    if (sInstance.m_banner320x50!=null && sInstance.m_show320x50now) 
			     {
			      sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(sInstance.m_curAlignment,width,height)); 
			      sInstance.m_attched300x50ToView = true;
			     }
			    else
			    if (sInstance.m_banner320x50==null)
			     SponsorPayPublisher.requestOfferBanner(sInstance.mContext, AXJNILib.GetGlobalValue("DEVICEUID"),sInstance, OfferBanner.SP_AD_SHAPE_320X50,sInstance.CurrencyName, sInstance.SponsorPayAppID);
		  }
		  catch (RuntimeException e)		
		   { 
			 Log.e("AX","SponsorPay SDK Exception: " , e); 
		   }
		
		}
	} // end of proc
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
	// invalidateAll300x50
	// used to remove the 320 X 50 ad
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void invalidateAll300x50()
	{
		if (sInstance!=null)
		{
		  try {
			    // Cleared first so a banner already requested but not yet delivered is not
			    // attached by setBanner.
			    sInstance.m_show320x50now = false;
			    

			    if (sInstance.m_banner320x50!=null) 
			     {
			   	  // removeView runs only for a view that was added, which keeps the attached flag
			   	  // in step with the layout.
			   	  if (sInstance.m_attched300x50ToView)	
			       {
			  	    sInstance.Layout.removeView(sInstance.m_banner320x50);
			  	    sInstance.m_attched300x50ToView = false;
			       }  
			   	  
			   	  // Dropping the reference makes the next show300x50 or request300x50 request a
			   	  // new banner instead of reusing this one.
			   	  sInstance.m_banner320x50 = null;
			     } // end if m_b320x50 valid
			    
		  } // end try
		  catch (RuntimeException e)		
		   { 
			 Log.e("AX","SponsorPay SDK Exception: " , e); 
		   }
		} // end if instance valid
		
	} // end of proc
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// setBanner
	// used to attach a loaded 320 X 50 ad
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void setBanner (OfferBanner b)
	{
		// Called from onSPOfferBannerAvailable; it acts on the shared instance.
		if (sInstance!=null)
		{
		  try {
			    final float scale = sInstance.mContext.getResources().getDisplayMetrics().density;
			    float real_w = 320 ;                
			    float real_h = 50 ;  
			    int width = (int) (real_w * scale); 
			    int height = (int) (real_h * scale);
			    
				Log.e("AX","SponsorPay banner loaded");
				// The banner is taken only when one is wanted and none is attached; otherwise it
				// is discarded and m_banner320x50 keeps its previous value. The view is built with
				// mActivity and placed using the alignment stored at request time.
				if (!sInstance.m_attched300x50ToView && sInstance.m_show320x50now) 
			     {
			      sInstance.m_banner320x50 = b.getBannerView(sInstance.mActivity);
			      sInstance.Layout.addView(sInstance.m_banner320x50,sInstance.GetAlignment(sInstance.m_curAlignment,width,height));
			      sInstance.m_attched300x50ToView = true;
			     }
		  } // end try
		  catch (RuntimeException e)		
		   { 
			 Log.e("AX","SponsorPay SDK Exception: " , e); 
		   }
		} // end if instance valid
		
	} // end of proc

	// Callbacks
    ///////////////////////////////////
	public void onSPOfferBannerAvailable(OfferBanner b) 
	{ 
		// Routed through the static setBanner, which works on sInstance rather than this.
		AxSponsorPay.setBanner(b); 
	
	} // end of proc
	  ///////////////////////////////////
	public void onSPOfferBannerNotAvailable(OfferBannerRequest cause) { } 
	  ///////////////////////////////////
	public void onSPOfferBannerRequestError(OfferBannerRequest request) { } 
	  ///////////////////////////////////
	// Callback
	public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse r)
	{
		 Log.d("AX","onSPCurrencyDeltaReceived:"+ r.getDeltaOfCoins() +" transID:"+r.getLatestTransactionId()+")");
		 // Hands the reward to the script engine as a macro call carrying the coin delta and the
		 // latest transaction id; a delta of 50 with id T1 produces
		 // RunMacro(EARNEDCURRENCY,0,50,T1).
		 AXJNILib.postAxScript("RunMacro(EARNEDCURRENCY,0,"+r.getDeltaOfCoins() + "," + r.getLatestTransactionId()+")");
	} // end of proc
	  ///////////////////////////////////
	public void onSPCurrencyServerError(CurrencyServerAbstractResponse r)
	{
		 // Errors are only logged; no retry or script call follows.
		 Log.d("AX","Request or Response Error: "+ r.getErrorType());		
	} // end of proc
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// showFullscreen
	// used to display interstitial ads
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void showFullscreen ()
	{
	if (sInstance!=null)
	 {
	  Log.e("AX","Sponsorpay ShowInterstitial");	
	  try {
		  // Uses the DEVICEUID global as the user id; the listener callbacks only log, so the
		  // engine is never told whether an interstitial appeared.
		  SponsorPayPublisher.loadShowInterstitial(sInstance.mActivity, AXJNILib.GetGlobalValue("DEVICEUID"), new InterstitialLoader.InterstitialLoadingStatusListener() 
	 	    {
			    public void onNoInterstitialAvailable() 
			    {
			    	Log.d("AX","onNoInterstitialAvailable");
			    } 
			    public void onInterstitialRequestError() 
			    {
			    	Log.d("AX","onInterstitialRequestError");
			    } 
			    public void onInterstitialLoadingTimeOut() 
			    {
			    	Log.d("AX","onInterstitialLoadingTimeOut");
			    }   
			    public void onWillShowInterstitial() 
			    {
			    	Log.d("AX","onWillShowInterstitial");
			    } 
			},false,null,null,5,sInstance.SponsorPayAppID);
	  }
	  catch (RuntimeException e)		
	   { 
		 Log.e("AX","SponsorPay SDK Exception: " + e.getMessage()); 
	   }
		
	 }
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ShowOfferwall
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void ShowOfferwall ()
	{
	if (sInstance!=null)	
	 try {
	     // Opens the offer wall as a separate activity with request code 0xff (255), which the
	     // host activity receives in onActivityResult when the wall closes.
	     sInstance.mActivity.startActivityForResult( SponsorPayPublisher.getIntentForOfferWallActivity(sInstance.mContext, AXJNILib.GetGlobalValue("DEVICEUID"), 
					  																		   false, sInstance.SponsorPayAppID),0xff);				
	 	  
	 	 }
	 catch (RuntimeException e)		
	   { 
		 Log.d("AX","SponsorPay SDK Exception: " + e.getLocalizedMessage());
	   }
	 
	} // end of proc
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// AxStop
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void AxStop ()
	{
		if (sInstance!=null)
		 {
			// Removes and drops the banner; the instance itself is kept, so Resume and later shows
			// can reuse it.
			invalidateAll300x50();
	        sInstance.m_banner320x50 = null;
		    sInstance.m_attched300x50ToView = false;
		 }	
	} // end of proc	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Resume
	//////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public static void Resume()
	{
		if (sInstance!=null)
		{
		try {
			 // Repeats the constructor's registration and sets SPONSORPAYACTIVE again, under the
			 // same rule that a throw from register leaves the flag untouched.
			 SponsorPayAdvertiser.register(sInstance.mContext, sInstance.SponsorPayAppID);
		     AXJNILib.SetGlobalValue("SPONSORPAYACTIVE","TRUE");	
		    } 
		   catch (RuntimeException e)
		    {
		   Log.d("AX","Exception from Sponsorpay SDK" + e.getMessage());
		    }
		}	
	} // end of proc
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// RequestNewCoins
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void RequestNewCoins ()
	{
	if (sInstance!=null)
	try {
		// The reply arrives on onSPCurrencyDeltaReceived or onSPCurrencyServerError, because this
		// instance is passed as listener.
		SponsorPayPublisher.requestNewCoins(sInstance.mContext,AXJNILib.GetGlobalValue("DEVICEUID"), sInstance, null, sInstance.SponsorPerAppSecurityToken, sInstance.SponsorPayAppID);
	}
	catch (RuntimeException e)
	 {
	Log.d("AX", "Resume() Exception from Sponsorpay SDK" + e.getMessage());
	 }	
	} // end of proc
	
} // end class
