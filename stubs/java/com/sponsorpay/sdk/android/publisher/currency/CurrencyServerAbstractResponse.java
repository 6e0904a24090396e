// Stand-in for the SponsorPay SDK's CurrencyServerAbstractResponse (com.sponsorpay.sdk.android.publisher.currency), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse
{
	/** No request here ever fails, so there is no error type. */
	public String getErrorType()
	{
		return null;
	}
}
