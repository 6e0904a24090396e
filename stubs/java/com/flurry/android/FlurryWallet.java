// Stand-in for the Flurry SDK's FlurryWallet (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

/** The wallet's value never changes here, so observers are never told anything. */
public class FlurryWallet
{
	public static void addObserverForCurrencyKey(String currencyKey, FlurryWalletHandler handler)
	{
	}

	public static void removeObserversForCurrencyKey(String currencyKey)
	{
	}
}
