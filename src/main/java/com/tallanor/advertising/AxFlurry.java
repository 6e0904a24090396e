/*
 * Places Flurry analytics, full-screen ads and the wallet currency behind static calls for the
 * native side. initialize builds a single instance that starts a session, registers itself as the
 * ad listener and, if a currency name is set, as a wallet observer. If any of those steps throws,
 * the instance is dropped and every call becomes a no-op. Ads are fetched into a private
 * FrameLayout and displayed from spaceDidReceiveAd, and a failed fetch falls back to
 * AxHub.BackfillFullscreen. Pause and Resume must bracket the activity lifecycle, while wallet
 * updates drain the balance into a RunMacro script call.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.flurry.android.AppCloudUser;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAppCloud;
import com.flurry.android.FlurryWallet;
import com.flurry.android.FlurryWalletHandler;
import com.flurry.android.FlurryWalletInfo;
import com.flurry.android.responses.AppCloudCommonOperationResponseHandler;
import com.flurry.android.responses.AppCloudError;

public class AxFlurry   implements FlurryAdListener, FlurryWalletHandler
{
    /**
     * Stays null if the constructor reported a failure, which disables every static entry point.
     */
    private static AxFlurry sInstance;
    
    View mBanner;
    /**
     * The container passed to fetchAd, displayAd and removeAd. This class never adds it to Layout.
     */
    FrameLayout mFSLayout;
    boolean InitSuccess;
    RelativeLayout Layout;
    
    private Context mContext;
    
    private Activity mActivity;
    
    long m_startTime;

String adFlurryApiKey="YOUR_FLURRY_API_KEY";
/**
 * When this is empty, the constructor and Resume skip the wallet observer.
 */
String adCurrencyName="";
/**
 * spaceDidReceiveAd compares incoming space names with this value, ignoring case.
 */
String adSpaceName="INTERSTITIAL_MAIN_VIEW";

    private AxFlurry(Context axcontext,RelativeLayout layout, Activity axactivity)
    {
        mContext= axcontext;
        mActivity = axactivity;
        Layout = layout;
        
        m_startTime = System.currentTimeMillis();
        
        try {
            
            mFSLayout= new FrameLayout(mActivity);
            
            FlurryAgent.onStartSession(mContext, adFlurryApiKey);
            FlurryAds.setAdListener(this);
            
            FlurryAppCloud.initAppCloudModule(mContext);
            
            if (adCurrencyName.length()>0) {
                FlurryWallet.addObserverForCurrencyKey(adCurrencyName, this);
            }
            
            Log.d("AX", "FLURRY INITIALIZED");
            InitSuccess=true;
        } catch (Exception e)
        {
            Log.d("AX", "FLURRY FAILED INITIALIZE");
            InitSuccess=false;
        }
        

    }
    
    /**
     * A repeated call only refreshes m_startTime and does not restart the session, which is
     * Resume's job.
     */
    public static void initialize(Context axcontext,RelativeLayout layout, Activity axactivity)
    {
        if (sInstance == null) {
            sInstance = new AxFlurry(axcontext,layout,axactivity);
            if (sInstance.InitSuccess==false) {
                sInstance = null;
            }
        } else {
            sInstance.m_startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Maps anchors 1 to 9 onto a 3x3 grid: 1 to 3 use the left column, 4 to 6 the horizontal
     * center, and 7 to 9 the right column, each going top, middle, bottom. For example, 6 gives
     * CENTER_HORIZONTAL plus ALIGN_BOTTOM, which is bottom-centre. Any other value adds no rules.
     */
    private RelativeLayout.LayoutParams GetAlignment(int AnchorPos,int width,int height)
    {
        RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(width,height);
        
        cAlign.alignWithParent = true;
        
        switch (AnchorPos)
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
            {
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            }
        case 8:
            cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
            cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
            break;
        case 9:
            cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
            cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
            break;
        default:
            
        }

        
        return cAlign;
    }


    @Override
    public void onAdClicked(String adSpace)
    {
        
    }



    @Override
    public void onAdClosed(String adSpace)
    {
        
    }



    @Override
    public void onAdOpened(String adSpace)
    {
        
    }



    @Override
    public void onApplicationExit(String adSpace)
    {
        
    }



    @Override
    public void onRenderFailed(String adSpace)
    {
        
    }

    @Override
    public void onVideoCompleted(String adSpace)
    {
        
    }



    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType adType)
    {
        return false;
    }



    /**
     * A failed fetch for any space hands the slot to AxHub's backfill.
     */
    @Override
    public void spaceDidFailToReceiveAd(String adSpace)
    {
        Log.d("AX", "Flurry Backfilling");
        AxHub.BackfillFullscreen();
    }



    /**
     * Only the configured space is displayed, into mFSLayout. Other spaces are just logged.
     */
    @Override
    public void spaceDidReceiveAd(String adSpace)
    {
        Log.e("AX", "spaceDidReceiveAd: "+adSpace);
        if (adSpace.compareToIgnoreCase(adSpaceName)==0) {
            FlurryAds.displayAd(sInstance.mContext, adSpace, sInstance.mFSLayout);
        }
    }
    
    /**
     * Removes any shown ad, then unregisters the wallet observer and ad listener and ends the
     * session. The instance itself is kept so that Resume can register everything again. A
     * removeAd failure is ignored so the rest of the teardown still runs.
     */
    public static void Pause()
    {
        if (sInstance!=null) {
            
            try {
            FlurryAds.removeAd(sInstance.mContext, sInstance.adSpaceName, sInstance.mFSLayout);
            } catch (Exception e) {}
            
            FlurryWallet.removeObserversForCurrencyKey(sInstance.adCurrencyName);
            FlurryAds.setAdListener(null);
            FlurryAgent.onEndSession(sInstance.mContext);

        }
    }
    
    /**
     * Repeats the constructor's registration, but does not initialize AppCloud again or create a
     * new layout.
     */
    public static void Resume()
    {
        if (sInstance != null) {
            FlurryAgent.onStartSession(sInstance.mContext, sInstance.adFlurryApiKey);
            FlurryAds.setAdListener(sInstance);
            
            if (sInstance.adCurrencyName.length()>0) {
                FlurryWallet.addObserverForCurrencyKey(sInstance.adCurrencyName, sInstance);
            }
        }
    }
    
    public static void postIncentiveOffer()
    {
        if (sInstance == null) {
            
        }
    }
    
    /**
     * Fetches the same full-screen space as requestFullscreen. The ad appears later, from
     * spaceDidReceiveAd.
     */
    public static void ShowOfferwall()
    {
       if (sInstance != null) {
           FlurryAds.fetchAd(sInstance.mContext, sInstance.adSpaceName, sInstance.mFSLayout, FlurryAdSize.FULLSCREEN);
        }
    }

    /**
     * Fetches only when onInit is true. A false value does nothing.
     */
    public static void requestFullscreen(boolean onInit)
    {
        if (sInstance != null)
        {
            if (onInit) {
                Log.e("AX", "requestFullscreen");
                FlurryAds.fetchAd(sInstance.mContext, sInstance.adSpaceName, sInstance.mFSLayout, FlurryAdSize.FULLSCREEN);
            }

        }
    }
    
    public static void showFullscreen()
    {
        if (sInstance != null) {
            requestFullscreen(true);
        }
    }
    
    public static void AnalyticEvent(String Event)
    {
        if (sInstance != null) {
            FlurryAgent.logEvent(Event);
        }
    }

    /**
     * Reads the current user's balance and, if it is positive, decrements it by the full amount.
     * The amount is posted to the script only after the decrement succeeds. For example, a balance
     * of 25 is decremented by 25, and success posts RunMacro(EARNEDCURRENCYPIPE2,0,25). Zero or
     * less posts nothing, and any exception is logged without posting.
     */
    public static void RequestNewCoins()
    {
       if (sInstance != null) {
           
          Log.e("AX","Flurry new coins request");

           try {
               
               AppCloudUser walletUser = AppCloudUser.getCurrentUser();
             // Declared final so the handler reports the amount that was read before the
             // decrement.
             final int xnumCoins=walletUser.getInt(sInstance.adCurrencyName);
             Log.e("AX","Flurry new coins request:"+xnumCoins);

             if (xnumCoins >0)  {
                 
                 Log.e("AX","Flurry has coins currently:"+xnumCoins);
                   // take the whole balance out of the wallet and hand it to the game once that succeeds
                   walletUser.decrement(sInstance.adCurrencyName, xnumCoins, new AppCloudCommonOperationResponseHandler() {
                   @Override
                public void onOperationSucceed() {
                          Log.e("AX","FLURRY earned currency:"+xnumCoins);
                          AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0,"+xnumCoins+")");
                    }
                  
                  @Override
               public void onError(AppCloudError cloudError) {
                       Log.e("AX","the Error ("+ cloudError.getErrorCode()+" )  while decrementing the reward  " + cloudError.getErrorMessage());
               }
               
               });
             }
          } catch (Exception e) {
               Log.e("AX", "Exception while decrementing the reward " + e.getMessage() );
           }
          
       }
    }


    /**
     * Called for changes to the observed currency. It ignores the passed amount and lets
     * RequestNewCoins read the balance again.
     */
    @Override
    public void onValueUpdated(FlurryWalletInfo user)
    {
        Log.d("AX" ,"Received  "+user.getCurrencyAmount()+"  " +user.getCurrencyKey()) ;
        RequestNewCoins();
    }


    /**
     * Wallet errors are only logged. Nothing is posted to the script.
     */
    @Override
    public void onError(AppCloudError cloudError)
    {
        Log.d("AX" ,"the Error (" + cloudError.getErrorCode() + " )  in fetching the reward " + cloudError.getErrorMessage());
       
    }
 
}
