// Stand-in for the mobileCore SDK's ConfirmationResponse (com.ironsource.mobilcore), written from the project's calls; not the vendor's code.
package com.ironsource.mobilcore;

public interface ConfirmationResponse
{
	enum TYPE { AGREED, DECLINED }

	void onConfirmation(TYPE type);
}
