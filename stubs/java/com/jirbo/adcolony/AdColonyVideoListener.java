// Stand-in for the AdColony SDK's AdColonyVideoListener (com.jirbo.adcolony), written from the project's calls; not the vendor's code.
package com.jirbo.adcolony;

public interface AdColonyVideoListener
{
	void onAdColonyVideoFinished();
	void onAdColonyVideoStarted();
}
