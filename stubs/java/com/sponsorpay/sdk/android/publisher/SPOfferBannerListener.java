// Stand-in for the SponsorPay SDK's SPOfferBannerListener (com.sponsorpay.sdk.android.publisher), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher;

public interface SPOfferBannerListener
{
	void onSPOfferBannerAvailable(OfferBanner banner);
	void onSPOfferBannerNotAvailable(OfferBannerRequest request);
	void onSPOfferBannerRequestError(OfferBannerRequest request);
}
