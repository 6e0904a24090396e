/*
 * Connects Amazon in-app purchasing to the script engine through AXJNILib. initialize builds one
 * observer, which at once asks for the user ID. StartHook registers that observer with
 * PurchasingManager so request results come back to its callbacks, and RequestItemData and
 * RequestItemPurhase do nothing until initialize has run. Item and purchase responses go to
 * AsyncTasks, whose background step posts script commands that define items and prices or mark a
 * purchase as done.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.tallanor.axcore.AXJNILib;

import java.util.Map;
import java.util.Set;

public class AxAmazonIAP extends BasePurchasingObserver {
	
	/**
	 * Set once by initialize; each static entry point returns without effect while it is null.
	 */
	private static AxAmazonIAP sInstance;
	
	private Context mContext ;
	private Activity mActivity ;
	
	/**
	 * Later calls keep the first instance and ignore the new context and activity.
	 */
	public static void initialize(Context context, Activity activity) 
	{
		if( sInstance == null ) 
		{
			sInstance = new AxAmazonIAP( context, activity );
		}
	}	
	
	
	public AxAmazonIAP(Context context, Activity activity) 
    {
		super(activity);
		
		mContext = context;
	    mActivity = activity;
		
		// The response to this request only reaches onGetUserIdResponse, which logs it and does
		// nothing else.
		PurchasingManager.initiateGetUserIdRequest();	
		
	}

	public static void StartHook()
	{
		if( sInstance != null ) 
		{
			PurchasingManager.registerObserver(sInstance);
		}
	}
	
	/**
	 * Results for these SKUs arrive in onItemDataResponse.
	 */
	public static void RequestItemData( Set<String> skus ) 
	{
		if( sInstance != null ) 
		{
			PurchasingManager.initiateItemDataRequest(skus);
		}
	}
	
	/**
	 * The outcome arrives in onPurchaseResponse.
	 */
	public static void RequestItemPurhase( String sku )
	{
		if( sInstance != null ) 
		{
			PurchasingManager.initiatePurchaseRequest(sku);
		}		
	}
	
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		
		Log.v("AX", "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
	    Log.v("AX", "RequestId:" + getUserIdResponse.getRequestId());
	    Log.v("AX", "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());		
	
	}

	
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	    Log.v("AX", "onItemDataResponse recieved");
	    Log.v("AX", "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
	    Log.v("AX", "ItemDataRequestId" + itemDataResponse.getRequestId());
		// Item handling and script posting run in doInBackground on a worker thread, not on the
		// callback thread.
		new ItemDataAsyncTask().execute(itemDataResponse);
		
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.v("AX", "onPurchaseResponse recieved");
		Log.v("AX", "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
		new PurchaseAsyncTask().execute( purchaseResponse );
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {

		@Override
	    protected Void doInBackground(ItemDataResponse... params) {
	        final ItemDataResponse response = params[0];
	        // Only the two successful statuses reach the item loop; with unavailable SKUs those
	        // SKUs are just logged and the available items are still processed.
	        switch (response.getItemDataRequestStatus()) {
	            case SUCCESSFUL:
	                break;
	            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
		                Set<String> unavailableSkus = response.getUnavailableSkus();
		                for (final String sku : unavailableSkus) {
		                    Log.v("AX", "Unavailable SKU:" + sku);
		                }
		            break;
	            case FAILED:
	            default:
	                // failure or unknown status: nothing to process
	            	return null;
	        }
	        // Announce every returned item to the script side
	        final Map<String, Item> itemData = response.getItemData();
	        for (final String key : itemData.keySet()) {
	            final Item i = itemData.get(key);
	            Log.v("AX", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i.getTitle(), i.getItemType(), i.getSku(), i.getPrice(), i.getDescription()));
	        
	            // Each item yields two commands, with fields joined by commas as given; for
	            // example, SKU coins priced $0.99 gives AddDynString(PRICE_coins,$0.99).
	            AXJNILib.postAxScript("RunMacro(AxItemDef,0,"+i.getSku()+","+i.getPrice()+","+i.getTitle()+","+i.getDescription()+")");
	            
	            AXJNILib.postAxScript("AddDynString(PRICE_"+i.getSku()+","+i.getPrice()+")");
	            
	            
	        }
	        return null;
	    }
	}
	
	
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
		@Override
		protected Boolean doInBackground(PurchaseResponse... params) {
			
			final PurchaseResponse purchaseResponse = params[0];
			boolean noResponse = true;

			// The returned flag is true for SUCCESSFUL and ALREADY_ENTITLED and false for every
			// other status.
			switch ( purchaseResponse.getPurchaseRequestStatus() )
			{
			    case SUCCESSFUL:
			    	
			        final Receipt receipt = purchaseResponse.getReceipt();

			        // Receipt types other than the two cases below post nothing to the script
			        // side.
			        switch (receipt.getItemType()) {
			            case CONSUMABLE:
				            Log.d("AX", "CONSUMABLE Consumption successful. Provisioning." + receipt.getSku());
	                        // For SKU gems this posts
	                        // RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,gems,PURCHASED,1).
	                        AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+receipt.getSku()+",PURCHASED,1)");
				            break;
			            case ENTITLED:
				            Log.d("AX", "ENTITLED Consumption successful. Provisioning." + receipt.getSku());
	                        AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+receipt.getSku()+",PURCHASED,1)");
				            break;			            
			            // other item types are not provisioned
			        } 
			        
			        noResponse = true;
			        break;
			        
			    case INVALID_SKU:
			        Log.v("AX", "Invalid Sku for request " + purchaseResponse.getRequestId());
			        noResponse = false;
			        break;
			        
			    // No script command is posted here, although the flag stays true.
			    case ALREADY_ENTITLED:
			        noResponse = true;
			        break;
			        
			    case FAILED:
			        noResponse = false;
			        Log.v("AX", "Failed purchase for request" + purchaseResponse.getRequestId());
			        break;

			    default:
			        noResponse = false;
			        break;
			}

			return noResponse;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		    return;
		}
	}	
}
