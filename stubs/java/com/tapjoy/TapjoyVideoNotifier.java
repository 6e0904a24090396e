// Stand-in for the Tapjoy SDK's TapjoyVideoNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoyVideoNotifier
{
	void videoReady();
	void videoError(int statusCode);
	void videoComplete();
}
