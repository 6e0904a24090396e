// Stand-in for the BrightRoll SDK's AdDelegate (com.brightroll.androidsdk), written from the project's calls; not the vendor's code.
package com.brightroll.androidsdk;

import android.app.Activity;

public interface AdDelegate
{
	Activity getAdActivity();
	void adFetched(Ad ad);
	void adFetchFailed(Ad ad);
	void adDismissed(Ad ad);
}
