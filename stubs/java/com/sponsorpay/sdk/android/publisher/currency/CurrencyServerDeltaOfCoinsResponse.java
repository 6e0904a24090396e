// Stand-in for the SponsorPay SDK's CurrencyServerDeltaOfCoinsResponse (com.sponsorpay.sdk.android.publisher.currency), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse
{
	private final double mDeltaOfCoins;
	private final String mLatestTransactionId;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins, String latestTransactionId)
	{
		mDeltaOfCoins = deltaOfCoins;
		mLatestTransactionId = latestTransactionId;
	}

	public double getDeltaOfCoins()
	{
		return mDeltaOfCoins;
	}

	public String getLatestTransactionId()
	{
		return mLatestTransactionId;
	}
}
