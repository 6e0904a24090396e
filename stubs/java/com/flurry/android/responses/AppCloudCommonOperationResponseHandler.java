// Stand-in for the Flurry SDK's AppCloudCommonOperationResponseHandler (com.flurry.android.responses), written from the project's calls; not the vendor's code.
package com.flurry.android.responses;

public interface AppCloudCommonOperationResponseHandler
{
	void onOperationSucceed();
	void onError(AppCloudError error);
}
