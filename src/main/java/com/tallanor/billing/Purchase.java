package com.tallanor.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item, read from the purchase JSON whose signature the helper has verified. */
public class Purchase
{
	private String mSku;
	private String mToken;

	Purchase(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		// productId is required and throws when missing. A missing purchaseToken reads as an empty
		// string.
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getToken()
	{
		return mToken;
	}
}
