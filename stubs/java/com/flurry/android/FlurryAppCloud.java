// Stand-in for the Flurry SDK's FlurryAppCloud (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

import android.content.Context;

public class FlurryAppCloud
{
	public static void initAppCloudModule(Context context)
	{
	}
}
