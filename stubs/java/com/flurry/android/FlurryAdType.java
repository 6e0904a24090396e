// Stand-in for the Flurry SDK's FlurryAdType (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

/** Only named by a listener method here; no ad ever arrives, so no value is needed. */
public enum FlurryAdType { }
