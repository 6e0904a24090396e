// Stand-in for the Flurry SDK's AppCloudError (com.flurry.android.responses), written from the project's calls; not the vendor's code.
package com.flurry.android.responses;

public interface AppCloudError
{
	int getErrorCode();
	String getErrorMessage();
}
