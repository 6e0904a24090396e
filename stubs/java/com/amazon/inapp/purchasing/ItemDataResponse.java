// Stand-in for the Amazon in-app purchasing ItemDataResponse: not the vendor's code.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse
{
	public enum ItemDataRequestStatus
	{
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private final String mRequestId;
	private final Map<String, Item> mItemData;
	private final Set<String> mUnavailableSkus;

	ItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus)
	{
		mRequestId = requestId;
		mItemData = itemData;
		mUnavailableSkus = unavailableSkus;
	}

	public String getRequestId()
	{
		return mRequestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()
	{
		// Derived from the unavailable set only: this stub never gives FAILED, unlike the Amazon
		// SDK.
		return mUnavailableSkus.isEmpty() ? ItemDataRequestStatus.SUCCESSFUL
				: ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
	}

	public Map<String, Item> getItemData()
	{
		return mItemData;
	}

	public Set<String> getUnavailableSkus()
	{
		return mUnavailableSkus;
	}
}
