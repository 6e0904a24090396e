package com.tallanor.billing;

/**
 * The outcome of a billing operation: a response code (0 is success; the billing service's codes
 * are positive, the helper's own failures negative) and a message.
 */
public class IabResult
{
	private int mResponse;
	private String mMessage;

	IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	/**
	 * Only code 0 succeeds, so user cancellation (1) counts as a failure too.
	 */
	public boolean isSuccess()
	{
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String toString()
	{
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
