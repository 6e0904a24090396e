package com.tallanor.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What an inventory query found: catalogue details of the SKUs asked for, and verified owned purchases. */
public class Inventory
{
	/**
	 * Keyed by SKU. A later entry for the same SKU replaces the earlier one but keeps its first
	 * position. The getters return copies in insertion order.
	 */
	private Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addSkuDetails(SkuDetails d)
	{
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p)
	{
		mPurchaseMap.put(p.getSku(), p);
	}

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public List<SkuDetails> getSkus()
	{
		return new ArrayList<SkuDetails>(mSkuMap.values());
	}

	/**
	 * Null when the SKU is not owned or its purchase did not verify.
	 */
	public Purchase getPurchase(String sku)
	{
		return mPurchaseMap.get(sku);
	}
}
