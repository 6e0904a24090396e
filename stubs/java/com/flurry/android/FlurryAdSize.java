// Stand-in for the Flurry SDK's FlurryAdSize (com.flurry.android), written from the project's calls; not the vendor's code.
package com.flurry.android;

public enum FlurryAdSize { FULLSCREEN }
