// Stand-in for the AdColony SDK's AdColonyV4VCListener (com.jirbo.adcolony), written from the project's calls; not the vendor's code.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener
{
	void onV4VCResult(boolean success, String name, int amount);
}
