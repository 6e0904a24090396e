// Stand-in for the old AdMob SDK's AdSize (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();
	public static final AdSize IAB_MRECT = new AdSize();

	private AdSize()
	{
	}
}
