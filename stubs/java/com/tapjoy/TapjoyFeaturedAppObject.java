// Stand-in for the Tapjoy SDK's TapjoyFeaturedAppObject (com.tapjoy), written from the project's calls; not the vendor's code.
package com.tapjoy;

public class TapjoyFeaturedAppObject
{
}
