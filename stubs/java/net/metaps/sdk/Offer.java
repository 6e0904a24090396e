// Stand-in for the Metaps SDK's Offer (net.metaps.sdk), written from the project's calls; not the vendor's code.
package net.metaps.sdk;

public class Offer
{
	Offer()
	{
	}

	public int getErrorCode()
	{
		return 0;
	}
}
