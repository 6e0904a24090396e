// Stand-in for the Flurry SDK's FlurryWalletInfo (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

public interface FlurryWalletInfo
{
	float getCurrencyAmount();
	String getCurrencyKey();
}
