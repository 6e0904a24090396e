// Stand-in for the SponsorPay SDK's SPCurrencyServerListener (com.sponsorpay.sdk.android.publisher.currency), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener
{
	void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
	void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
