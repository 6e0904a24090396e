// Stand-in for the SponsorPay SDK's OfferBannerRequest (com.sponsorpay.sdk.android.publisher), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher;

public class OfferBannerRequest
{
}
