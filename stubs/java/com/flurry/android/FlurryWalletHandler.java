// Stand-in for the Flurry SDK's FlurryWalletHandler (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

import com.flurry.android.responses.AppCloudError;

public interface FlurryWalletHandler
{
	void onValueUpdated(FlurryWalletInfo info);
	void onError(AppCloudError error);
}
