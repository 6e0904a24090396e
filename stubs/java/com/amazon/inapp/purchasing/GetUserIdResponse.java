// Stand-in for the Amazon in-app purchasing GetUserIdResponse: not the vendor's code. Nobody is
// signed in to the store here, so the request fails.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse
{
	public enum GetUserIdRequestStatus
	{
		FAILED
	}

	private final String mRequestId;

	GetUserIdResponse(String requestId)
	{
		mRequestId = requestId;
	}

	public String getRequestId()
	{
		return mRequestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus()
	{
		return GetUserIdRequestStatus.FAILED;
	}
}
