package com.tallanor.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** One item of the store's catalogue, read from the JSON the billing service returns. */
public class SkuDetails
{
	private String mSku;
	private String mTitle;
	private String mPrice;
	private String mDescription;

	SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		// Only productId is required and throws when missing. Title, price and description read as
		// empty strings when absent.
		mSku = o.getString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mDescription = o.optString("description");
	}

	public String getSku()
	{
		return mSku;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getPrice()
	{
		return mPrice;
	}

	public String getDescription()
	{
		return mDescription;
	}
}
