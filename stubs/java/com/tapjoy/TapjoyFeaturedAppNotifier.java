// Stand-in for the Tapjoy SDK's TapjoyFeaturedAppNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier
{
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp);
	void getFeaturedAppResponseFailed(String error);
}
