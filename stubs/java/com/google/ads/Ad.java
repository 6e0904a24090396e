// Stand-in for the old AdMob SDK's Ad (com.google.ads), written from the project's calls; not the vendor's code.
package com.google.ads;

/** What a listener is told about: a banner or an interstitial. */
public interface Ad
{
}
