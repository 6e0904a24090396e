// Stand-in for the Tapjoy SDK's TapjoyAwardPointsNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoyAwardPointsNotifier
{
	void getAwardPointsResponse(String currencyName, int points);
	void getAwardPointsResponseFailed(String error);
}
