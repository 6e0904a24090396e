// Stand-in for the AppLovin SDK's AppLovinAd (com.applovin.sdk), written from the project's calls; not the vendor's code.
package com.applovin.sdk;

public interface AppLovinAd
{
}
