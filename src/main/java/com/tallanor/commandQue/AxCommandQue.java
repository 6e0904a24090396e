/*
 * Queues command strings with two text parameters and runs them one by one on the handler's
 * thread, passing each to an ad, billing, social, push or keyboard helper. AdControlQue writes
 * into a ten-slot ring shared with AdControl and posts AdControl once per command; AdControl takes
 * the oldest slot and branches on the command name. For storeType 0, billing chains IabHelper
 * setup, inventory query, purchase and consume callbacks, and results reach the engine as script
 * text through AXJNILib.postAxScript; storeType 1 sends the same requests to AxAmazonIAP. The
 * constructor builds a hidden EditText whose watcher and key listener turn typing into engine
 * key-state calls. Push registration ids are cached in shared preferences together with the app's
 * versionCode.
 */
package com.tallanor.commandQue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amazon.device.gamecontroller.GameController;
import com.amazon.device.messaging.ADM;
import com.tallanor.advertising.AxFacebook;
import com.tallanor.advertising.AxHub;
import com.tallanor.advertising.AxAmazonIAP;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.billing.IabHelper;
import com.tallanor.billing.IabResult;
import com.tallanor.billing.Inventory;
import com.tallanor.billing.Purchase;
import com.tallanor.billing.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Must be built on a thread with a Looper, because the Handler created in the constructor binds to
 * that thread and every queued command later runs there.
 */
public class AxCommandQue 
{
	private Activity	mActivity;
	private Context		mContext;
	private ProgressDialog processingDlg;
	
	/**
	 * Fields for the command being run, copied from the ring slot so the anonymous callbacks below
	 * can read them after AdControl returns.
	 */
	String m_adCmd;
	String m_adAlign;
	String m_adParam2;
	protected Handler mHandler;
	private boolean processDlgUp;
	/**
	 * Three parallel arrays of ten entries forming one ring: the same index holds a command and
	 * its two parameters.
	 */
	String[] m_cmdStore;
	String[] m_paramStore;
	String[] m_param2Store;
	/**
	 * The read index trails the write index by the number of posted but not yet run commands; each
	 * index wraps from 9 back to 0.
	 */
	int m_cmdStoreReadIndex;
	int m_cmdStoreWriteIndex;
	
	RelativeLayout Layout;
	/**
	 * 0 selects the IabHelper and Google Cloud Messaging paths; 1 selects AxAmazonIAP and ADM.
	 * Other values skip all store and push work.
	 */
	int storeType;
	
	EditText keyboardTarget;
	/**
	 * Number of characters in keyboardTarget already forwarded to the engine, so onTextChanged
	 * sends only new ones.
	 */
	int keyboardAnchor;
	/**
	 * Set by CLOSE_ALL_ADS and mirrored to the engine as the global value "TRUE".
	 */
	public boolean AdsBeenBoughtOff;

	/**
	 * Created in the constructor with the key read from the package resource named
	 * Base64EncodedPublicKey.
	 */
	public IabHelper mHelper;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
	GoogleCloudMessaging gcm;
	AtomicInteger msgId = new AtomicInteger();
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Holds the cached id from getRegistrationId, or the new one from registerInBackground.
	 */
	String regid;
	
    /**
     * Runs once for each AdControlQue call, so every run takes exactly one slot in write order.
     */
    protected Runnable AdControl = new Runnable() 
	{
		public synchronized void run()
		{
			// Parameters are read before the index advances; e.g. with read index 9 the slot at 9
			// is used and the index then wraps to 0.
			m_adCmd = m_cmdStore[m_cmdStoreReadIndex];
			m_adAlign= m_paramStore[m_cmdStoreReadIndex];
			m_adParam2= m_param2Store[m_cmdStoreReadIndex];
			
			// Every command name is reported as an analytics event before dispatch, including
			// names that match no branch.
			AxHub.AnalyticEvent(m_adCmd);
			
			m_cmdStoreReadIndex++;
			if(m_cmdStoreReadIndex==10)	m_cmdStoreReadIndex=0;
			
			Log.e("AX","ADINTERFACE:"+m_adCmd+" param1:"+m_adAlign);
				
			// Names are matched exactly with compareTo; an unknown name falls through every branch
			// and does nothing beyond the log and analytics event.
			if(m_adCmd.compareTo("HIDE") == 0) 
				AxHub.HideAllAds();
			else if(m_adCmd.compareTo("PRELOAD_FULLSCREEN") == 0) 
				AxHub.requestFullscreen(false);
			else if(m_adCmd.compareTo("SHOW_FULLSCREEN") == 0) 
				AxHub.showFullscreen();
			else if(m_adCmd.compareTo("IN_APP_PURCHASE_REQUEST") == 0)
			{
				// The first parameter is the SKU to buy.
				if(storeType == 0)
					InAppPurchaseRequest(m_adAlign);
				else if(storeType == 1)
					AxAmazonIAP.RequestItemPurhase(m_adAlign);
			}
			else if(m_adCmd.compareTo("CLOSE_ALL_ADS") == 0) 
			{
				AxHub.HideAllAds();
				// The flag is set on the Java side and the engine is told through a global value,
				// so both sides agree that ads stay off.
				AdsBeenBoughtOff=true;
				AXJNILib.SetGlobalValue("AdsBeenBoughtOff","TRUE");
			}
			else if(m_adCmd.compareTo("SHOW_PROCESSING") == 0) 
			{
				// The flag stops a second dialog from opening over the first and stops
				// CLOSE_PROCESSING from dismissing a dialog that was never shown.
				if(!processDlgUp)
				{
					processingDlg= ProgressDialog.show(mContext, "Working..", "Reinitializing...", true, false);
					processDlgUp = true;
				}
			}
			else if(m_adCmd.compareTo("CLOSE_PROCESSING") == 0) 
			{
				Log.e("AX","CLOSE_PROCESSING");
				if(processDlgUp)
				{
					processingDlg.dismiss();
					processDlgUp = false;
				}
			}
			else if((m_adCmd.compareTo("RESTORE_CONTEXT") == 0) ||	
					(m_adCmd.compareTo("RESTORE_CONTEXT_SIMPLE") == 0))
			{
				// Called directly, not posted, so the reinit script is queued before the next
				// command runs.
				RestoreContext.run();
			}
			else if(m_adCmd.compareTo("REQUEST_OWNED_ITEMS") == 0) 
			{
				if(storeType == 0)
				{
					Log.d("AX", "Starting IAB setup.");
					try
					{
					// Copied to a field because the setup listener runs later, when m_adAlign may
					// already hold another command's parameter.
					mCurSkuRequest = m_adAlign;
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
					{
				           public void onIabSetupFinished(IabResult result) 
					       {
				        	    Log.d("AX", "Setup finished.");
				        	   
				        	    // On failed setup no inventory is queried, so no prices or owned
				        	    // items reach the engine.
				        	    if (!result.isSuccess()) 
				        	    {
				        	    	Log.e("AX", "Problem setting up in-app billing: " + result);
				        			return;
				        		}
				        	    else  
				        	    {
				        	    	try
									{
										Log.d("AX", "Setup successful. Querying inventory." + mCurSkuRequest);
										// SKUs are joined by "~" with optional spaces, e.g. "gold
										// ~ gems~vip" gives gold, gems and vip.
										List<String> skulist = Arrays.asList(mCurSkuRequest.split("\\s*~\\s*"));
									    mHelper.queryInventoryAsync(true, skulist, mGotInventoryListener);
									} catch (Exception e) 
									{
									}
				        	    }
				        	 }
				        });
					 }catch(Exception e) {}
				}
				else if(storeType == 1)
				{
	        	    Log.d("AX", "Starting Amazon iap request for prices and owned items."+m_adAlign);
	        	    // The same "~" list becomes a Set, so a SKU listed twice is requested once.
	        	    List<String> skulist = Arrays.asList(m_adAlign.split("\\s*~\\s*"));
	        	    Set<String> setcnv = new HashSet<String>(skulist);
	        	    AxAmazonIAP.RequestItemData(setcnv);
				}
			}
			else if(m_adCmd.compareTo("REQUEST_MORE_SKUS") == 0) 
			{
				try
				{
					if(storeType == 0)
					{
						// Unlike REQUEST_OWNED_ITEMS, this queries without running setup again, so
						// it relies on an earlier successful setup.
						List<String> skulist = Arrays.asList(m_adAlign.split("\\s*~\\s*"));
			    		mHelper.queryInventoryAsync(true, skulist, mGotInventoryListener);
					} else if(storeType == 1)
					{
		        	    Log.d("AX", "Starting Amazon iap request for more prices and owned items."+m_adAlign);
		        	    List<String> skulist = Arrays.asList(m_adAlign.split("\\s*~\\s*"));
		        	    Set<String> setcnv = new HashSet<String>(skulist);
		        	    AxAmazonIAP.RequestItemData(setcnv);
					}
				} catch (Exception e) 
				{
				}
			}
			else if(m_adCmd.compareTo("548") == 0) 
				AxHub.ShowOfferwall();
			else if(m_adCmd.compareTo("SHOW_OFFERWALL") == 0) 
				AxHub.ShowOfferwall(m_adAlign);
			else if(m_adCmd.compareTo("SHOW_300x250") == 0) 
			{
				// An empty alignment defaults to 5; a non-numeric one becomes 0 through
				// IntConvert.
				if(m_adAlign.length()==0) m_adAlign="5";
				AxHub.Show320x250(IntConvert(m_adAlign));
			}
			else if(m_adCmd.compareTo("HIDE_300x250") == 0)
				AxHub.Hide300x250();
			else if(m_adCmd.compareTo("HIDE_BANNERS") == 0)
				AxHub.Hide300x50();
			else if(m_adCmd.compareTo("SHOW_BANNERS") == 0) 
			{
				// Banners default to alignment 6 when the parameter is empty.
				if(m_adAlign.length()==0) m_adAlign="6";
				AxHub.Show300x50(IntConvert(m_adAlign));
			}
			else if(m_adCmd.compareTo("REFRESH_300x250") == 0) 
				AxHub.request300x250(false,0);
			else if(m_adCmd.compareTo("REFRESH_BANNERS") == 0) 
				AxHub.request300x50(false,0);
			else if(m_adCmd.compareTo("POCKETCHANGE_PURCHASE") == 0) 
			{
			}
			else if(m_adCmd.compareTo("POCKETCHANGE_USETOKENS") == 0) 
			{
			}
			else if(m_adCmd.compareTo("POCKETCHANGE_BALANCE") == 0) 
			{
			}
			else if(m_adCmd.compareTo("ACHIEVEMENT") == 0) 
			{
				// The second parameter is the progress value: empty gives 100, "50.5" gives 50.5,
				// and text that doesn't parse also gives 100.
				if(m_adParam2.length()==0)
					AxHub.AchievementEvent(m_adAlign,100);
				else
					AxHub.AchievementEvent(m_adAlign,FloatConvert(m_adParam2,100));
			}
			else if(m_adCmd.compareTo("SHOW_ACHIEVEMENTS") == 0) 
				AxHub.ShowAchievements(m_adAlign);
			else if(m_adCmd.compareTo("SHOW_LEADERBOARDS") == 0) 
				AxHub.ShowLeaderboards(m_adAlign,m_adParam2);
			else if(m_adCmd.compareTo("LEADERBOARD") == 0) 
			{
				// A score is needed; with an empty second parameter no event is sent, and "abc"
				// would be sent as 0.
				if(m_adParam2.length()!=0)
					AxHub.LeaderboardEvent(m_adAlign,IntConvert(m_adParam2));
			}
			else if(m_adCmd.compareTo("SHOW_POPUP") == 0) 
				AxHub.DoPopup();
			else if(m_adCmd.compareTo("REQUEST_NEW_COINS") == 0) 
				AxHub.RequestNewCoins();
			else if(m_adCmd.compareTo("FB_AUTHORIZE") == 0) 
				AxFacebook.Authorize();
			else if(m_adCmd.compareTo("FB_LOGOUT") == 0) 
				AxFacebook.Logout();
			else if(m_adCmd.compareTo("FB_AUTHORIZE_WITH_TOKEN") == 0) 
			{
			}
			else if(m_adCmd.compareTo("FB_GETUSERDATA") == 0) 
				AxFacebook.GetUserData();
			else if(m_adCmd.compareTo("FB_POSTTOWALL") == 0) 
				AxFacebook.postMessageToWall(m_adAlign, m_adParam2);
			else if(m_adCmd.compareTo("FB_SHOWINVITEFRIENDSLIST") == 0) 
				AxFacebook.ShowInviteFriendsList(m_adAlign);
			else if(m_adCmd.compareTo("SHOWINVITEFRIENDSLIST") == 0) 
				AxHub.ShowInviteFriendsList(m_adAlign,m_adParam2);
			else if(m_adCmd.compareTo("SHOWLIKEBTN") == 0) 
			{
				try
				{
					// The second parameter packs alignment and address, e.g. "3 ~ page" gives
					// alignment 3 and url "page"; with fewer than two parts get(1) throws, the
					// catch swallows it and no button is shown.
					List<String> plist = Arrays.asList(m_adParam2.split("\\s*~\\s*"));
					String align= plist.get(0);
					String url=plist.get(1);
					AxHub.ShowLikeButton(m_adAlign,IntConvert(align),url);
				} catch (Exception e) {}
			}
			else if(m_adCmd.compareTo("HIDELIKEBTN") == 0)
				AxHub.HideLikeButton(m_adAlign);
			else if(m_adCmd.compareTo("SOCIALSIGNIN") == 0)
				AxHub.SocialSignin(m_adAlign);
			else if(m_adCmd.compareTo("SOCIALSIGNOUT") == 0)
				AxHub.SocialSignout(m_adAlign);
			else if(m_adCmd.compareTo("ONMOGA_INIT") == 0)
				AxHub.DirectMogaResume();
			else if(m_adCmd.compareTo("FB_GETFRIENDDATA") == 0)
				AxFacebook.GetAllUserData();
			else if(m_adCmd.compareTo("SYS_SHOWKEYBOARD") == 0)
				showVirturalKeyboard();
			else if(m_adCmd.compareTo("SYS_HIDEKEYBOARD") == 0)
				hideVirturalKeyboard();
			else if(m_adCmd.compareTo("SHOW_INCENTIVE_BANNERS") == 0) 
			{
				if(m_adAlign.length()==0) m_adAlign="6";
				AxHub.ShowIncentive300x50(IntConvert(m_adAlign));
			}
			else if(m_adCmd.compareTo("SHOW_UNINCENTIVE_OFFERWALL") == 0) 
				AxHub.ShowUnIncentiveFullscreen();
			else if(m_adCmd.compareTo("SHOW_INCENTIVE_FULLSCREEN") == 0)
				AxHub.ShowIncentiveFullscreen();
			else if(m_adCmd.compareTo("SHOW_INCENTIVE_VIDEO") == 0)
				AxHub.showIncentiveVideo();
			else if(m_adCmd.compareTo("PRELOAD_BANNER_SERVICES") == 0) 
				AxHub.PreloadBannerServices();
			else if(m_adCmd.compareTo("REGISTER_PUSHNOTES") == 0) 
			{
				// Google path: a cached id from preferences is appended to InitScript as an AX_GCM
				// string; with no usable cached id a background registration starts.
				if(storeType == 0)
				{
					if(checkPlayServices())
					{
						gcm = GoogleCloudMessaging.getInstance(mContext);
						regid = getRegistrationId(mContext);
						
						// getRegistrationId returns "" both when no id is stored and when it was
						// stored under another app version, so both cases register again.
						if(regid.length() == 0)
							registerInBackground();
						else
							InitScript+="AddDynString(AX_GCM,"+regid+")";
					}
					else
						Log.i("AX", "No valid Google Play Services APK found.");
				}
				// A separate if, not else-if, but storeType holds one value, so at most one of the
				// two push paths runs.
				if(storeType == 1)
				{
					try
					{
						// Probing the class first lets a device without the ADM library end in the
						// ClassNotFoundException branch and only log.
						Class.forName("com.amazon.device.messaging.ADM");
						ADM adm = new ADM(mContext);
					    if (adm.isSupported()) 
					    {
							Log.i("AX", "ADM is supported");
					        // With no id yet, startRegister is called and no id is appended here;
					        // an existing id goes to InitScript as AX_ADM.
					        if (adm.getRegistrationId() == null) 
					        {
					        	Log.i("AX", "ADM Requesting push registration");
					            adm.startRegister();
					        } 
					        else 
					        {
					        	Log.i("AX", "ADM Registration avalable:"+adm.getRegistrationId());
					        	InitScript+="AddDynString(AX_ADM,"+adm.getRegistrationId()+")";
					        }
					   } 
					    else 
					    {
							Log.i("AX", "ADM is not supported");
					    }
					} catch (ClassNotFoundException e) 
					{
						Log.i("AX", "ADM is not supported!!:"+e.toString());
					} catch (Exception e) 
					{
						Log.i("AX", "ADM is not supported!:"+e.toString());
					}
				}
			}
		}
	};
	 
	/**
	 * Same guarded show as the SHOW_PROCESSING command, packaged as a Runnable.
	 */
	private Runnable OpenProcessingDlg = new Runnable() 
	{
		public synchronized void run()
		{
			if(!processDlgUp)
			{
				processingDlg= ProgressDialog.show(mContext, "Working..", "Reinitializing...", true, false);
				processDlgUp = true;
			}
		}
	};
		
	/**
	 * Dismisses only when the flag says a dialog is up, then clears the flag so the dialog can be
	 * opened again.
	 */
	private Runnable CloseProcessingDlg = new Runnable() 
	{
		public synchronized void run()
		{
			if(processDlgUp)
			{
				processingDlg.dismiss();
				processDlgUp = false;
			}
		}
	};
	
	/**
	 * Asks the engine to rebuild its textures and vertex buffers; run for both RESTORE_CONTEXT
	 * commands.
	 */
	private Runnable RestoreContext = new Runnable() 
	{
		public synchronized void run()
		{
			AXJNILib.postAxScript("ReinitAllTextures() ReinintAllVertexBuffers() CompleteRenderFilter(0)");
		}
	};
	
	/**
	 * Posted by FcQuitNow so the activity finishes on the handler's thread.
	 */
	private Runnable FcQuitApplication = new Runnable()
	{
		@Override
		public void run() 
		{
			Log.e("AX","QuitApp");
			mActivity.finish();
		}
	};
	
	/**
	 * Only onTextChanged acts; the other two callbacks are left empty.
	 */
	private TextWatcher inputTextWatcher = new TextWatcher() 
	{

		@Override
		public void afterTextChanged(Editable s) 
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,int count, int after) 
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) 
		{
			// Characters from keyboardAnchor to the end are new; e.g. anchor 2 and text "abC"
			// sends just 'C'. If the text got shorter, nothing is sent and the anchor moves back.
			if(s.length()>keyboardAnchor)
			for (int pos=keyboardAnchor; pos < s.length(); pos++) 
			{
				char x = s.charAt(pos);
				// Any character that isn't lowercase, including capitals, digits and spaces, is
				// wrapped in press and release of 306, the code the key listener sends for left
				// shift.
				if(!Character.isLowerCase(x))
				{
					AXJNILib.enableKeyState(306);
					AXJNILib.enableKeyState(x);
					AXJNILib.disableKeyState(x);
					AXJNILib.disableKeyState(306);
				}
				else
				{
					AXJNILib.enableKeyState(x);
					AXJNILib.disableKeyState(x);
				}
				
				Log.d("AX",x+" character to send"+(int)x);
			}
			// Recording the length means the next change sends only what comes after it.
			keyboardAnchor=s.length();
		}
	};
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        // On success every returned SKU is sent to the engine twice: as an AxItemDef macro with
        // sku, price, title and description, and as a PRICE_ dynamic string.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            Log.d("AX", "Query inventory finished.");
            
            // Is it a failure?
            if (result.isFailure()) 
            {
                Log.e("AX", "Failed to query inventory: " + result);
                return;
            }
            else
            {
            	// getAllOwnedSkus lists owned items; getSkus lists details of the queried items,
            	// which may include items not owned.
            	List<String> allPurchases = inventory.getAllOwnedSkus();
            	List<SkuDetails> allSkus = inventory.getSkus();
            	
            	Log.d("AX", "Query inventory and skus was successful. count:"+allSkus.size());
            	for(int i=0; i<allSkus.size();i++)
            	{
            		SkuDetails item = allSkus.get(i);
            		Log.e("AX", "NewItem:"+item.getTitle()+" price:"+item.getPrice()+" sku:"+item.getSku());
                	AXJNILib.postAxScript("RunMacro(AxItemDef,0,"+item.getSku()+","+item.getPrice()+","+item.getTitle()+","+item.getDescription()+")");
                	AXJNILib.postAxScript("AddDynString(PRICE_"+item.getSku()+","+item.getPrice()+")");
            	}
            	
            	// An item the user already purchased must be consumed; only the first one is consumed here
            	int i=0;
        	    // i is fixed at 0, so this is an if over the first owned SKU, whose Purchase is
        	    // consumed through mConsumeFinishedListener.
        	    if(i<allPurchases.size())
            	{
            		Log.d("AX", "unconsumed inventory:"+allPurchases.toArray()[i].toString());
            		mHelper.consumeAsync(inventory.getPurchase(allPurchases.toArray()[i].toString()), mConsumeFinishedListener);
            	}
            	Log.d("AX", "Initial inventory query finished; enabling main UI.");
            }
            return;
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        // A successful purchase is not reported here; the engine only hears of it when consumption
        // succeeds.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	Log.d("AX", "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) 
            {
            	Log.e("AX", "Error purchasing: " + result);
                return;
            }
            else
            {
	            Log.d("AX", purchase.getSku()+ " Purchase successful.");

	            // Every bought item is consumed at once, so items are handled as consumables.
	            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        // Only success posts the MicroTransaction macro; a failed consume is logged and the engine
        // is told nothing.
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            Log.d("AX", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) 
            {
                // successfully consumed, so the purchase is reported to the script engine
                Log.d("AX", "Consumption successful. Provisioning.");
    			// Macro arguments in order: SKU, PURCHASED, 1, the purchase token, GOOGLEPLAY and
    			// the app's package name.
    			AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+purchase.getSku()+",PURCHASED,1,"+purchase.getToken()+",GOOGLEPLAY,"+mContext.getPackageName()+")");

            }
            else 
            {
            	Log.e("AX", "Error while consuming: " + result);
            }
            Log.d("AX", "End consumption flow.");
        }
    };
    
    /**
     * Returns true only when Play services report SUCCESS; any other code, exception or missing
     * class gives false, and both error branches only log.
     */
    private boolean checkPlayServices() 
    {
        boolean resStatus = false;
        
        try 
        {
            // NoClassDefFoundError is caught separately because it is an Error, not an Exception,
            // and is thrown when the Play services library is absent.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            if (resultCode != ConnectionResult.SUCCESS) 
            {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
                {
                    Log.i("GCM", "GCM This device is not supported 1.");
                } else 
                {
                    Log.i("GCM", "GCM This device is not supported 2.");                 
                }
            }
            else
            {
            	resStatus=true;
            }
        	return resStatus;
        }
        catch(Exception e)
        {
        	Log.e("GCM", "checkPlayServices exception:"+e.getMessage());
        }
        catch(NoClassDefFoundError e)
        {
        	Log.e("GCM", "checkPlayServices exception2:"+e.getMessage());
        }
        // Reached only after a catch, when resStatus is still false.
        return resStatus;
    }
    
    /**
     * Written by REQUEST_OWNED_ITEMS and read by the IAB setup callback.
     */
    String mCurSkuRequest="";
    /**
     * Each cached push id found by REGISTER_PUSHNOTES is appended here as script text; nothing in
     * this class clears it.
     */
    public String InitScript = ""; 
    
    /**
     * Returns "" when no id is stored or when the stored version differs from the current
     * versionCode.
     */
    private String getRegistrationId(Context context) 
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length()==0) 
        {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // A registration ID stored by a different app version is not reused.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // A missing version reads as Integer.MIN_VALUE, which fails the comparison, so an id with
        // no stored version is never reused.
        if (registeredVersion != currentVersion) 
        {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Uses the package versionCode, the number storeRegistrationId saves beside the id.
     */
    private static int getAppVersion(Context context) 
    {
        try 
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            // The app's own package should always be found, so a failure here is turned into an
            // unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Runs registration on an AsyncTask worker because gcm.register blocks on the network.
     */
    private void registerInBackground() 
    {
        new AsyncTask<Void, Void, String>() 
        {
            @Override
            protected String doInBackground(Void... params) 
            {
                String msg = "";
                try 
                {
                    // gcm may be null if this method is reached before REGISTER_PUSHNOTES has set
                    // it.
                    if (gcm == null) 
                    {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    // The sender id is read from the package resource named SENDER_ID.
                    regid = gcm.register(AXJNILib.GetPackageResourceByName(mActivity,"SENDER_ID"));
                    msg = "Device registered, registration ID=" + regid;

                    Log.d("GCM", msg);
                	// The engine gets the new id through the OnHandleGCM macro before the id is
                	// saved.
                	AXJNILib.postAxScript("RunMacro(OnHandleGCM,0,"+regid+")");

                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(mContext, regid);
                } 
                catch (IOException ex) 
                {
                    // On IOException nothing is stored, so the next REGISTER_PUSHNOTES finds no id
                    // and tries again.
                    msg = "Error :" + ex.getMessage();
                    Log.d("GCM", msg);
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) 
            {
            	Log.d("GCM", "Register Gcm in background post execute:"+msg);
            }
        }.execute(null, null, null);
    }
    
    private SharedPreferences getGcmPreferences(Context context) 
    {
        // The registration ID is kept in the app's shared preferences.
        return mActivity.getSharedPreferences("AxCore",Context.MODE_PRIVATE);
    }
    
    private void sendRegistrationIdToBackend() 
    {
    }
    
    /**
     * Saving the id with the current versionCode lets getRegistrationId drop it after an app
     * update.
     */
    private void storeRegistrationId(Context context, String regId) 
    {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("GCM", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes at once and blocks; here it runs on the AsyncTask worker thread.
        editor.commit();
    }
	
	/**
	 * Set-up order matters: the ring and Handler must exist before any AdControlQue call, and the
	 * EditText is added to the layout and then hidden.
	 */
	public AxCommandQue(int storeTypeRef,Context context,RelativeLayout layout,Activity activity)
	{
		storeType=storeTypeRef;
		mActivity = activity;
		mContext = context;
		Layout = layout;
		keyboardTarget=null;
		keyboardAnchor=0;
		AdsBeenBoughtOff=false;
		// Handler with no Looper argument binds to the calling thread's Looper.
		mHandler= new Handler();
		processDlgUp=false;
		m_cmdStore = new String[10];
		m_paramStore = new String[10];
		m_param2Store = new String[10];
		m_cmdStoreReadIndex=0;
		m_cmdStoreWriteIndex=0;
		
    	Log.d("AX", "Creating IAB helper.");

		// Debug logging is turned on for the helper.
		mHelper = new IabHelper(mActivity,AXJNILib.GetPackageResourceByName(activity,"Base64EncodedPublicKey"));
		mHelper.enableDebugLogging(true);
		
		// The transparent EditText receives soft-keyboard input that is forwarded to the engine
		// instead of shown.
		keyboardTarget=new EditText(mContext);
		keyboardTarget.setBackgroundColor(Color.TRANSPARENT);
		keyboardTarget.addTextChangedListener(inputTextWatcher);	
		// Hardware keys: left shift is sent as 306, DEL as 8, ENTER as 13, other keys as their
		// Unicode character, with press on ACTION_DOWN and release on ACTION_UP.
		keyboardTarget.setOnKeyListener(new View.OnKeyListener() 
		{
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		    	// ACTION_MULTIPLE is only logged and then reaches the final return true.
		    	if( event.getAction() == KeyEvent.ACTION_MULTIPLE )
		    	{
		    		Log.i("AX", "MULTIPLEKEYS");
		    	}
		    	else
		    	if( event.getAction() == KeyEvent.ACTION_DOWN )
		        {
		        	// Returning false for BACK leaves that key to the activity's normal handling.
		        	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		        		return false;
		        	else
		        	switch(event.getKeyCode())
		        	{
		        	case KeyEvent.KEYCODE_SHIFT_LEFT: AXJNILib.enableKeyState(306);break;
		        	case KeyEvent.KEYCODE_DEL: AXJNILib.enableKeyState(8);break;
		            case KeyEvent.KEYCODE_ENTER: AXJNILib.enableKeyState(13);break;
		            default:
		            // Keys with no Unicode character give 0, which is sent as is.
		            int val=event.getUnicodeChar();
		            AXJNILib.enableKeyState(val);break;
		        	}
	      		return true;
		        }
		    	else
		    	if( event.getAction() == KeyEvent.ACTION_UP )
		        {
		        	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		        		return false;
		        	else
		        	switch(event.getKeyCode())
		        	{
		        	case KeyEvent.KEYCODE_SHIFT_LEFT: AXJNILib.disableKeyState(306);break;
		        	case KeyEvent.KEYCODE_DEL: AXJNILib.disableKeyState(8);break;
		            case KeyEvent.KEYCODE_ENTER: AXJNILib.disableKeyState(13);break;
		            default:
		            int val=event.getUnicodeChar();
		            AXJNILib.disableKeyState(val);break;
		        	}
		        	return true;
		        }

		        // Every event other than BACK is reported as handled.
		        return true;
		    }
		});
		Layout.addView(keyboardTarget);
		keyboardTarget.setVisibility(View.INVISIBLE);
		
		// Only storeType 1 sets up AxAmazonIAP here; the IabHelper is created for every store
		// type.
		if(storeType==1) AxAmazonIAP.initialize(mContext,mActivity);
		
		try
		{
			// The class probe makes a device without the GameController library end in the
			// ClassNotFoundException branch instead of failing init.
			Class.forName("com.amazon.device.gamecontroller.GameController");
			GameController.init(mActivity);
		} catch (ClassNotFoundException e) 
		{
			Log.i("AX", "Amazon GameController is not supported!!:"+e.toString());
		} catch (Exception e) 
		{
			Log.i("AX", "Amazon GameController is not supported!:"+e.toString());
		}
	}
	
	/**
	 * Callable from any thread; the command runs later on the handler's thread. Ten slots are
	 * held, and the write index wraps from 9 to 0.
	 */
	synchronized public void AdControlQue(String cmd,String align,String param2)
	{
		m_cmdStore[m_cmdStoreWriteIndex]=cmd;
		m_paramStore[m_cmdStoreWriteIndex]=align;
		m_param2Store[m_cmdStoreWriteIndex]=param2;
		m_cmdStoreWriteIndex++;
		if(m_cmdStoreWriteIndex==10) m_cmdStoreWriteIndex=0;
		
		// One post per command keeps the number of AdControl runs equal to the number of stored
		// commands.
		mHandler.postDelayed(AdControl, 1);
	}
	
	/**
	 * Returns 0 for any string that doesn't parse, e.g. "" or "abc".
	 */
	public int IntConvert(String number)
	{
	    int result = 0;
	    try
	    {
	    	result=Integer.parseInt(number);
	    } catch (NumberFormatException nfe) {};

	    return result;
	}
	
	/**
	 * Returns defaultNumber when parsing fails, e.g. FloatConvert("x",100) gives 100.
	 */
	public float FloatConvert(String number,float defaultNumber)
	{
		float result = defaultNumber;
	    try
	    {
	    	result=Float.parseFloat(number);
	    } catch (NumberFormatException nfe) {};

	    return result;
	}
	
	/**
	 * Quits 5 ms later through the handler instead of finishing the activity inside the caller.
	 */
	public void FcQuitNow()
	{
		mHandler.postDelayed(FcQuitApplication,5);
	}
	
	/**
	 * Input mode depends on API level: ADJUST_NOTHING from Honeycomb on, STATE_ALWAYS_VISIBLE
	 * below it.
	 */
	private void showVirturalKeyboard()
	{
	    InputMethodManager keyboard =(InputMethodManager)mActivity.getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	    if( keyboard != null )
	    {
	    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	    		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	    	else
	    		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    	// The field is shown and emptied, and the anchor reset to 0, so earlier text isn't
	    	// sent to the engine again.
	    	keyboardTarget.setVisibility(View.VISIBLE);
	    	keyboardTarget.setText("");
	    	keyboardAnchor=0;
	    	keyboard.showSoftInput(keyboardTarget, InputMethodManager.SHOW_FORCED);
	    }
	}
	
	/**
	 * The text is cleared and the anchor reset before the keyboard closes, so the next show starts
	 * from an empty field.
	 */
	private void hideVirturalKeyboard()
	{
	    InputMethodManager keyboard =(InputMethodManager)mActivity.getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	    if( keyboard != null )
	    {
	    	mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
	    	keyboardTarget.setText("");
	    	keyboardAnchor=0;
	    	keyboard.hideSoftInputFromWindow(keyboardTarget.getWindowToken(), 0);
	    	keyboardTarget.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * Launches the purchase flow with RC_REQUEST; the result arrives in mPurchaseFinishedListener.
	 * Exceptions from the launch are swallowed.
	 */
	public void InAppPurchaseRequest(String id)
	{
		try
		{
		mHelper.launchPurchaseFlow(mActivity, id, RC_REQUEST,mPurchaseFinishedListener);
		}catch(Exception e){}
	}
}
