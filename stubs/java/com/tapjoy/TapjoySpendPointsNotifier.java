// Stand-in for the Tapjoy SDK's TapjoySpendPointsNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int points);
	void getSpendPointsResponseFailed(String error);
}
