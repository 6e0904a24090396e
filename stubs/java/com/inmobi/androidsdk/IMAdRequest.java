// Stand-in for the InMobi SDK's IMAdRequest (com.inmobi.androidsdk), written from the project's calls; not the vendor's code.
package com.inmobi.androidsdk;

public class IMAdRequest
{
	public enum ErrorCode { NO_FILL }

	public void setTestMode(boolean testMode)
	{
	}
}
