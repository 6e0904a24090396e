// Stand-in for the Amazon in-app purchasing PurchaseResponse: not the vendor's code.
package com.amazon.inapp.purchasing;

public class PurchaseResponse
{
	public enum PurchaseRequestStatus
	{
		SUCCESSFUL, INVALID_SKU, ALREADY_ENTITLED, FAILED
	}

	private final String mRequestId;
	private final PurchaseRequestStatus mStatus;
	private final Receipt mReceipt;

	PurchaseResponse(String requestId, PurchaseRequestStatus status, Receipt receipt)
	{
		mRequestId = requestId;
		mStatus = status;
		mReceipt = receipt;
	}

	public String getRequestId()
	{
		return mRequestId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return mStatus;
	}

	public Receipt getReceipt()
	{
		return mReceipt;
	}
}
