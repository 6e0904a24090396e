// Stand-in for the Tapjoy SDK's TapjoyEarnedPointsNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int points);
}
