/*
 * Keeps one shared full-screen ad object from the Brightroll SDK and acts as its delegate.
 * requestFullscreen builds the ad, fills in its RTB targeting fields and starts a fetch.
 * showFullscreen shows an ad that is ready, or requests one that will be shown as soon as it is
 * fetched. The delegate callbacks then show the ad, or clear it so that the next request fetches
 * again; a failed fetch also hands control to AxHub.BackfillFullscreen. m_startTime marks the
 * latest initialize, and the time since then is reported as the ad display time.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.brightroll.androidsdk.Ad;
import com.brightroll.androidsdk.AdDelegate;
import com.brightroll.androidsdk.RTB;

public class AxBrightroll implements AdDelegate {
    private Context mContext;
    private Activity mActivity;
    RelativeLayout Layout;
    Ad m_fullscreenView;
    boolean m_adShowNow;
    long m_startTime;
    boolean m_attched300x250ToView;
    boolean m_attched300x50ToView;
    int AdBrightrollID = 0;
    String AdDesciption = "Magic Words word game";
    String AdTitle = "3D Magic Words";
    public static void initialize(Context context, RelativeLayout layout, Activity activity) {
        if (sInstance == null) {
            sInstance = new AxBrightroll(context, layout, activity);
        }
        else
        {
            // Calling initialize again does not rebuild the instance, but it restarts the clock
            // used for the display time.
            sInstance.m_startTime = System.currentTimeMillis();
        }
    }

    private AxBrightroll(Context context, RelativeLayout layout, Activity activity) {
        mContext = context;
        mActivity = activity;
        Layout = layout;
        m_attched300x250ToView = false;
        m_attched300x50ToView = false;
        m_fullscreenView = null;
        m_adShowNow = false;
        m_startTime = System.currentTimeMillis();
        Log.d("AX", "BRIGHTROLL INITIALIZED");
    }

    private static AxBrightroll sInstance;

    /**
     * Uses the same 1 to 9 placement codes as the banner alignment, but with wrap-content size.
     * Codes outside that range add no rules.
     */
    private RelativeLayout.LayoutParams GetAlignment(int align) {
        RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cAlign.alignWithParent = true;
        switch (align) {
            case 1:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 2:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                cAlign.addRule(RelativeLayout.ALIGN_LEFT);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
            case 4:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 5:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 6:
                cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
            case 7:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.ALIGN_TOP);
                break;
            case 8:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 9:
                cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
                cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
                break;
        }
        return cAlign;
    }

    @Override
    public Activity getAdActivity() {
        // Reads the activity from the shared instance, which is the only object ever registered as
        // the delegate.
        return sInstance.mActivity;
    }

    /**
     * Does nothing while a fetched or pending ad object exists. A failed fetch or a dismissed ad
     * clears it, so the next call fetches again.
     */
    public static void requestFullscreen(boolean showNow)
    {
        if(sInstance != null) {
            if (sInstance.m_fullscreenView == null) {
                sInstance.m_fullscreenView = new Ad();
                sInstance.m_fullscreenView.setDelegate(sInstance);
                sInstance.m_fullscreenView.setSitePlacementId(sInstance.AdBrightrollID);

                RTB rtb = sInstance.m_fullscreenView.getRTB();
                rtb.setAppUrl("https://play.google.com/store/apps/details?id=com.google.android.videos");
                rtb.setAppName("Google Play Movies");
                // Latitude and longitude, and later the country and postal code, are set only when
                // AxHub reports a location object.
                if (AxHub.GetLocationObject() != null) {
                    rtb.setDeviceLatitude(AxHub.GetLatitude());
                    rtb.setDeviceLongitude(AxHub.GetLongitude());
                }
                rtb.setHasPrivacyPolicy(true);
                rtb.setPaid(false);
                rtb.setAppCategories(new String[]{"Arts & Entertainment",
                        "Technology & Computing"});
                rtb.setSectionCategories(new String[]{"Sports"});
                rtb.setPageCategories(new String[]{"Rugby"});
                rtb.setContentTitle(sInstance.AdTitle);
                rtb.setContentDescription(sInstance.AdDesciption);
                rtb.setContentLanguage(AxHub.GetLanguageCode());
                // Seconds since m_startTime. Each millisecond value is truncated to whole seconds
                // before subtracting, so a start at 1500 ms and a fetch at 4200 ms report 4 minus
                // 1, which is 3, rather than 2.7.
                rtb.setAdDisplayTime(String.valueOf((System.currentTimeMillis() / 1000) - (sInstance.m_startTime / 1000)));
                if (AxHub.GetLocationObject() != null) {
                    rtb.setGeoCountry(AxHub.GetCountryCode());
                    rtb.setGeoZip(AxHub.GetPostalCode());
                }

                // Stored before fetch so that adFetched can tell whether to show the ad
                // immediately or keep it for a later showFullscreen.
                sInstance.m_adShowNow = showNow;
                sInstance.m_fullscreenView.fetch();
            }
        }
    }

    public static void showFullscreen()
    {
        if(sInstance != null) {
            if (sInstance.m_fullscreenView == null) {
                requestFullscreen(true);
            } else if(sInstance.m_fullscreenView.canShow()) {
                sInstance.m_fullscreenView.show();
            }
        }
    }

    @Override
    public void adFetched(Ad ad) {
        // When showNow was false, the fetched ad stays in m_fullscreenView until showFullscreen
        // shows it.
        if(sInstance.m_adShowNow) {
            Log.d("AX", "Show Brightroll");
            ad.show();
        }
    }

    @Override
    public void adFetchFailed(Ad ad) {
        Log.d("AX", "Brightroll Backfilling");
        // Clearing the ad first lets a later requestFullscreen fetch again instead of being
        // blocked by the failed ad.
        sInstance.m_fullscreenView = null;
        AxHub.BackfillFullscreen();
    }

    @Override
    public void adDismissed(Ad ad) {
//Notified when the user has exited the ad and control has been returned to your application.
        sInstance.m_fullscreenView = null;
    }
}
