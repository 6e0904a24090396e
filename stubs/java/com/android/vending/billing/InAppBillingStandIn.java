// Stand-in for the Play Store's in-app billing service (v3); not the vendor's code. Nothing binds
// it outside tests, so there IabHelper's setup finds no billing service and the app stays unpaid.
// A test binds it (as the Play Store's bind intent's service) and fills its catalogue and owned
// purchases; it answers from those only.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandIn extends IInAppBillingService.Stub
{
	private final Context mContext;
	private final Map<String, String> mCatalogue = new LinkedHashMap<String, String>(); // sku -> details JSON
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> sku, purchase JSON, signature

	public InAppBillingStandIn(Context context)
	{
		mContext = context;
	}

	/** Test only: an item of the catalogue. */
	public synchronized void addItemForTest(String sku, String title, String price, String description) throws JSONException
	{
		mCatalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("title", title).put("description", description).toString());
	}

	/** Test only: an owned purchase, its JSON (productId, purchaseToken) and Base64 signature. */
	public synchronized void addOwnedForTest(String purchaseJson, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(purchaseJson);
		mOwned.put(o.getString("purchaseToken"), new String[] { o.getString("productId"), purchaseJson, signature });
	}

	private static Bundle response(int code)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (asked == null)
			return response(5);
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : asked)
			if (mCatalogue.containsKey(sku))
				details.add(mCatalogue.get(sku));
		Bundle b = response(0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	// An item outside the catalogue or already owned is refused; otherwise the buy screen's Intent,
	// which only starts (a test hands its result back)
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		boolean owned = false;
		for (String[] p : mOwned.values())
			owned |= p[0].equals(sku);
		if (owned)
			return response(7);
		if (!mCatalogue.containsKey(sku))
			return response(4);
		Intent screen = new Intent().setPackage("com.android.vending").putExtra("sku", sku);
		Bundle b = response(0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/**
	 * The continuation token is ignored and none is returned, so all owned purchases come in one
	 * page; the Play Store may page them.
	 */
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
		for (String[] p : mOwned.values())
		{
			skus.add(p[0]);
			data.add(p[1]);
			sigs.add(p[2]);
		}
		Bundle b = response(0);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		return b;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
