// Stand-in for the Amazon in-app purchasing PurchasingManager (the Amazon store): not the vendor's
// code, only what the project calls. The store answers unpaid: its catalogue is empty, so every
// SKU asked for is unavailable, and a purchase fails unless a test says the user pays (then a SKU
// not in the catalogue is an INVALID_SKU). Each answer is posted to the main looper and reaches
// only the observer registered by then.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PurchasingManager
{
	private static BasePurchasingObserver sObserver;
	private static final Map<String, Item> sCatalogue = new HashMap<String, Item>();
	private static boolean sPays;
	private static int sRequests;

	/** Test setter: the store's catalogue (replaces the one before; none given: empty). */
	public static void setCatalogueForTest(Item... items)
	{
		sCatalogue.clear();
		for (Item item : items)
		{
			sCatalogue.put(item.getSku(), item);
		}
	}

	/** Test setter: whether the user pays for a catalogue item bought (false, the default). */
	public static void setPaysForTest(boolean pays)
	{
		sPays = pays;
	}

	public static void registerObserver(BasePurchasingObserver observer)
	{
		sObserver = observer;
	}

	public static String initiateGetUserIdRequest()
	{
		final GetUserIdResponse response = new GetUserIdResponse(nextRequestId());
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (sObserver != null) sObserver.onGetUserIdResponse(response);
			}
		});
		return response.getRequestId();
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		Map<String, Item> items = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		for (String sku : skus)
		{
			if (sCatalogue.containsKey(sku)) items.put(sku, sCatalogue.get(sku));
			else unavailable.add(sku);
		}
		final ItemDataResponse response = new ItemDataResponse(nextRequestId(), items, unavailable);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (sObserver != null) sObserver.onItemDataResponse(response);
			}
		});
		return response.getRequestId();
	}

	public static String initiatePurchaseRequest(String sku)
	{
		Item item = sCatalogue.get(sku);
		// Never ALREADY_ENTITLED here, even for an ENTITLED item bought twice, unlike the Amazon
		// store.
		PurchaseResponse.PurchaseRequestStatus status = !sPays ? PurchaseResponse.PurchaseRequestStatus.FAILED
				: item == null ? PurchaseResponse.PurchaseRequestStatus.INVALID_SKU : PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
		Receipt receipt = status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL ? new Receipt(sku, item.getItemType()) : null;
		final PurchaseResponse response = new PurchaseResponse(nextRequestId(), status, receipt);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (sObserver != null) sObserver.onPurchaseResponse(response);
			}
		});
		return response.getRequestId();
	}

	private static String nextRequestId()
	{
		return String.valueOf(++sRequests);
	}

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
