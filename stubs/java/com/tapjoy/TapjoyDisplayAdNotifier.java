// Stand-in for the Tapjoy SDK's TapjoyDisplayAdNotifier (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier
{
	void getDisplayAdResponse(View adView);
	void getDisplayAdResponseFailed(String error);
}
