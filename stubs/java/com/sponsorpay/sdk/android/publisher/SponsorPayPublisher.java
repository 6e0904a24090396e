// Stand-in for the SponsorPay SDK's SponsorPayPublisher (com.sponsorpay.sdk.android.publisher), written from the project's calls; not the vendor's code.
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

/** No banner and no interstitial to give, no coins earned unless a test calls setNewCoinsForTest; answers are posted to the main looper. */
public class SponsorPayPublisher
{
	private static CurrencyServerDeltaOfCoinsResponse sNewCoins;

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static void requestOfferBanner(Context context, String userId, final SPOfferBannerListener listener, String adShape, String currencyName, String appId)
	{
		post(new Runnable()
		{
			public void run()
			{
				listener.onSPOfferBannerNotAvailable(new OfferBannerRequest());
			}
		});
	}

	public static void loadShowInterstitial(Activity activity, String userId, final InterstitialLoader.InterstitialLoadingStatusListener listener,
			boolean shouldStayOpen, String backgroundUrl, String skinName, int loadingTimeoutSecs, String appId)
	{
		post(new Runnable()
		{
			public void run()
			{
				listener.onNoInterstitialAvailable();
			}
		});
	}

	/** The SDK's own offer wall screen. */
	public static Intent getIntentForOfferWallActivity(Context context, String userId, boolean shouldStayOpen, String appId)
	{
		// userId, appId and shouldStayOpen are not put in the Intent here.
		return new Intent().setClassName(context, "com.sponsorpay.sdk.android.publisher.OfferWallActivity");
	}

	/** Only coins set by a test are reported, once, as the delta since the last request. */
	public static void requestNewCoins(Context context, String userId, final SPCurrencyServerListener listener, String transactionId, String securityToken, String appId)
	{
		final CurrencyServerDeltaOfCoinsResponse delta = sNewCoins;
		sNewCoins = null;
		if (delta == null)
			return;
		post(new Runnable()
		{
			public void run()
			{
				listener.onSPCurrencyDeltaReceived(delta);
			}
		});
	}

	/** Tests only: the coins earned since the last request, and the latest transaction's id. */
	public static void setNewCoinsForTest(double deltaOfCoins, String latestTransactionId)
	{
		sNewCoins = new CurrencyServerDeltaOfCoinsResponse(deltaOfCoins, latestTransactionId);
	}
}
