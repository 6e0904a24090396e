/*
 * Talks to the billing service in a fixed order. startSetup binds and, only when
 * isBillingSupported answers OK, stores the service in mService; every later call reads that field
 * once into a local and reports "not set up" when it is null. queryInventoryAsync and consumeAsync
 * each start a new thread, make their binder calls there and post the outcome through
 * mMainHandler. launchPurchaseFlow opens the buy screen and parks its request code and listener
 * until the activity passes the screen's result to handleActivityResult, which checks the
 * signature and posts the purchase. responseCode and verify are shared by all of these.
 */
package com.tallanor.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing through the Play Store's billing service (v3 interface): setup binds
 * the service, then SKU details, owned purchases, buy intents and consumption are asked of it.
 * Service calls other than setup and the buy intent run on a worker thread; every result reaches
 * its listener on the main thread. A purchase counts only when its signature (SHA1withRSA) verifies
 * against the app's Base64 public key; with a placeholder or empty key nothing verifies.
 */
public class IabHelper
{
	/**
	 * Response codes as the billing service sends them; IabResult counts only 0 as success.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// The helper's own failures
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_NOT_SET_UP = -1004;

	/**
	 * Every service call passes version 3 and the in-app item type, so subscriptions are never
	 * queried, bought or consumed here.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Bundle keys of the billing service's requests and replies.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private Context mContext;
	private String mPublicKey;
	private boolean mDebugLog;
	/**
	 * Every listener call goes through this main-thread handler, except the one in
	 * onServiceConnected.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by the binding callbacks on the main thread and read from worker threads, hence
	 * volatile. Each method copies it once, so a disconnect between the null check and the call
	 * cannot turn it null midway.
	 */
	private volatile IInAppBillingService mService;
	/**
	 * Set only while a buy screen is open. handleActivityResult answers just the request code
	 * stored here and clears the listener, so a result is delivered once.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		// The application context is preferred, so the binding is made on a context that outlives
		// a single activity.
		mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	private void logDebug(String msg)
	{
		if (mDebugLog) Log.d("AX", "IabHelper: " + msg);
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// Once setup has succeeded, a later call posts OK without binding again.
		if (mService != null)
		{
			postSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Already set up"));
			return;
		}
		ServiceConnection connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try
				{
					// A null interface counts as billing unavailable (3) without asking the
					// service.
					int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "In-app billing v3 unavailable");
				}
				catch (RemoteException e)
				{
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing");
				}
				// Only a supported service is kept; otherwise the binding is released at once.
				if (result.isSuccess())
					mService = service;
				else
					mContext.unbindService(this);
				logDebug("Setup finished: " + result);
				// Called directly rather than posted, because the system delivers
				// onServiceConnected on the main thread.
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name)
			{
				logDebug("Billing service disconnected.");
				// Later calls then report IABHELPER_NOT_SET_UP until startSetup binds again.
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When nothing can be bound, no callback will come, so the failure is posted here instead.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			postSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
	}

	/**
	 * Posted, so even startSetup's early answers reach the listener only after startSetup has
	 * returned, like the bound one.
	 */
	private void postSetup(final OnIabSetupFinishedListener listener, final IabResult result)
	{
		mMainHandler.post(new Runnable()
		{
			public void run()
			{
				listener.onIabSetupFinished(result);
			}
		});
	}

	/**
	 * moreSkus is used only when querySkuDetails is true. inv is filled on the worker thread and
	 * handed over whole when the query ends. On failure it still holds whatever was read before
	 * the error.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				final Inventory inv = new Inventory();
				final IabResult result = queryInventory(querySkuDetails, moreSkus, inv);
				logDebug("Inventory query finished: " + result);
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}, "AX billing").start();
	}

	private IabResult queryInventory(boolean querySkuDetails, List<String> skus, Inventory inv)
	{
		IInAppBillingService service = mService;
		if (service == null)
			return new IabResult(IABHELPER_NOT_SET_UP, "In-app billing is not set up");
		String pkg = mContext.getPackageName();
		try
		{
			String token = null;
			// Owned items come in pages. Each reply may carry a continuation token, which is
			// passed back in the next call until it is empty or missing.
			do
			{
				Bundle owned = service.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, token);
				int response = responseCode(owned);
				if (response != BILLING_RESPONSE_RESULT_OK)
					return new IabResult(response, "Error querying owned items");
				ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> sigs = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// Purchase data and signatures are matched by index. An entry without a signature,
				// or whose signature does not verify, is left out of the inventory without failing
				// the query.
				for (int i = 0; data != null && i < data.size(); i++)
				{
					// Purchases are keyed by SKU, so a SKU seen again on a later page replaces the
					// earlier entry.
					if (sigs != null && i < sigs.size() && verify(data.get(i), sigs.get(i)))
						inv.addPurchase(new Purchase(data.get(i)));
				}
				token = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(token));

			// The service takes at most 20 SKUs a request
			for (int i = 0; querySkuDetails && skus != null && i < skus.size(); i += 20)
			{
				Bundle query = new Bundle();
				// Example: 45 SKUs give three requests, covering indexes 0–19, 20–39 and 40–44.
				query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus.subList(i, Math.min(i + 20, skus.size()))));
				Bundle details = service.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, query);
				int response = responseCode(details);
				ArrayList<String> list = details == null ? null : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
				// A reply that says OK but carries no details list counts as
				// IABHELPER_BAD_RESPONSE. Any failure ends the loop, leaving the details already
				// added in inv.
				if (response != BILLING_RESPONSE_RESULT_OK || list == null)
					return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Error querying SKU details");
				for (String json : list)
					inv.addSkuDetails(new SkuDetails(json));
			}
		}
		catch (RemoteException e)
		{
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while querying the inventory");
		}
		catch (JSONException e)
		{
			// A malformed purchase or details JSON fails the whole query, for instance one lacking
			// productId, which Purchase and SkuDetails require.
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad JSON from the billing service: " + e.getMessage());
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory query successful");
	}

	/**
	 * The service's consume code is passed on unchanged, and a null service is reported as
	 * IABHELPER_NOT_SET_UP. The listener always gets the purchase it was called with.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				IInAppBillingService service = mService;
				IabResult r;
				try
				{
					int response = service == null ? IABHELPER_NOT_SET_UP
							: service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					r = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Could not consume ") + purchase.getSku());
				}
				catch (RemoteException e)
				{
					r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while consuming " + purchase.getSku());
				}
				final IabResult result = r;
				logDebug("Consume finished: " + result);
				mMainHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}, "AX billing").start();
	}

	/**
	 * The getBuyIntent binder call runs on the caller's thread, and its last argument, the
	 * payload, is sent empty. Only a failure is posted from here; a success is answered later by
	 * handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		IInAppBillingService service = mService;
		IabResult result;
		try
		{
			Bundle buy = service == null ? null : service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = service == null ? IABHELPER_NOT_SET_UP : responseCode(buy);
			// An OK reply without a PendingIntent is reported as IABHELPER_BAD_RESPONSE further
			// down.
			PendingIntent pending = response == BILLING_RESPONSE_RESULT_OK ? (PendingIntent) buy.getParcelable(RESPONSE_BUY_INTENT) : null;
			if (pending != null)
			{
				logDebug("Launching buy intent for " + sku);
				// Stored before the screen starts, because handleActivityResult matches the result
				// against them.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Unable to buy " + sku);
		}
		catch (RemoteException e)
		{
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while starting the purchase of " + sku);
		}
		catch (IntentSender.SendIntentException e)
		{
			// Cleared, so a later result with the same request code is not taken for this failed
			// flow.
			mPurchaseListener = null;
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Could not send the buy intent for " + sku);
		}
		postPurchase(listener, result, null);
	}

	/** Hands the buy screen's result on; true when it belongs to the purchase flow in progress. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results of other requests are left to the caller. So is any result that arrives after
		// this flow's listener has been used.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Example: when the user backs out, RESULT_CANCELED gives 1. RESULT_OK with a null intent
		// or no extras gives IABHELPER_BAD_RESPONSE, since responseCode treats a null bundle that
		// way. RESULT_OK with extras lacking RESPONSE_CODE counts as OK.
		int response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: responseCode(data == null ? null : data.getExtras());
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
		Purchase purchase = null;
		String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		// The signature check is reached only with RESULT_OK and an OK code, and an OK code
		// implies data and its extras are non-null.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK)
			result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE, "Purchase not completed (activity result " + resultCode + ")");
		else if (!verify(json, data.getStringExtra(RESPONSE_INAPP_SIGNATURE)))
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature does not verify");
		else
		{
			try
			{
				purchase = new Purchase(json);
			}
			catch (JSONException e)
			{
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase JSON: " + e.getMessage());
			}
		}
		logDebug("Purchase finished: " + result);
		postPurchase(listener, result, purchase);
		return true;
	}

	private void postPurchase(final OnIabPurchaseFinishedListener listener, final IabResult result, final Purchase purchase)
	{
		mMainHandler.post(new Runnable()
		{
			public void run()
			{
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	// In a bundle, a missing response code means OK; the service may send it as an int or a long
	private static int responseCode(Bundle b)
	{
		// A null bundle means the call gave nothing usable. Example: a code stored as Long 7L
		// reads as 7, while a value of any non-numeric type is treated as OK, like a missing one.
		if (b == null)
			return IABHELPER_BAD_RESPONSE;
		Object o = b.get(RESPONSE_CODE);
		return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	// The purchase check: the signed purchase JSON against the app's public key
	private boolean verify(String json, String signature)
	{
		try
		{
			// Every exception here ends in the catch, whether from an unreadable key, a null JSON
			// or signature, or bad Base64. So both failure paths log and return false.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			check.update(json.getBytes("UTF-8"));
			if (check.verify(Base64.decode(signature, Base64.DEFAULT)))
				return true;
		}
		catch (Exception e)
		{
			Log.e("AX", "IabHelper: signature check failed: " + e);
		}
		// The logged line carries the whole purchase JSON.
		Log.e("AX", "IabHelper: purchase signature does not verify, purchase ignored: " + json);
		return false;
	}
}
