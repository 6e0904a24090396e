// Stand-in for the Play Store's in-app billing service interface (v3), as an app sees it through
// AIDL; not the vendor's code. Only the calls com.tallanor.billing.IabHelper makes. asInterface
// returns the local interface only (no cross-process proxy), which is enough inside one process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Calls take the API version (3), the app's package name and the item type ("inapp"). Bundles
 * carry "RESPONSE_CODE" (0 OK, 1 user canceled, 3 billing unavailable, 4 item unavailable,
 * 5 developer error, 6 error, 7 item already owned, 8 item not owned) and:
 * getSkuDetails: asked with "ITEM_ID_LIST", answers "DETAILS_LIST" (JSON: productId, type, price,
 * title, description); getBuyIntent: "BUY_INTENT" (a PendingIntent; its result Intent carries
 * "RESPONSE_CODE", "INAPP_PURCHASE_DATA" and "INAPP_DATA_SIGNATURE"); getPurchases:
 * "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST" (JSON: productId, purchaseToken, ...),
 * "INAPP_DATA_SIGNATURE_LIST", "INAPP_CONTINUATION_TOKEN".
 */
public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj)
		{
			IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process gives null here; AIDL's generated asInterface would
			// wrap it in a proxy.
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		public IBinder asBinder()
		{
			return this;
		}
	}
}
