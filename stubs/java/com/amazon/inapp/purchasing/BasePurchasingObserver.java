// Stand-in for the Amazon in-app purchasing observer base: not the vendor's code, with exactly the
// answers the project's observer takes.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver
{
	public BasePurchasingObserver(Context context)
	{
	}

	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
	}
}
