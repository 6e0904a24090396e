// Stand-in for the Tapjoy SDK's TapjoyNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
