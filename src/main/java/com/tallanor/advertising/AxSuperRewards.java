/*
 * Opens the SuperRewards offer wall and polls newly earned points, using the device id and country
 * code from AxHub, through a lazily created single instance. RequestNewCoins forwards any positive
 * point gain to the native script engine as a RunMacro string.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adknowledge.superrewards.SuperRewards;
import com.adknowledge.superrewards.SuperRewardsImpl;
import com.adknowledge.superrewards.model.SRUserPoints;
import com.tallanor.axcore.AXJNILib;
import com.tallanor.tikikartfree.R;

public class AxSuperRewards {

    private static AxSuperRewards sInstance = null;
    private Context mContext;
    private Activity mActivity;
    private String APPID = "YOUR_SUPERREWARDS_APP_ID";

    /**
     * The constructor is public, but the static methods only use the instance stored by
     * initialize.
     */
    public AxSuperRewards(Context context, Activity activity ) {
        mContext = context;
        mActivity = activity;

        Log.d("AX", "Super Rewards INITIALIZED");
    }


    public static void initialize(Context context, Activity activity) {
        if (sInstance == null) {
            sInstance = new AxSuperRewards(context, activity);
        }
    }


    public static void ShowOfferwall() {
        if (sInstance != null) {
            // The app's generated R class is passed to the SDK.
            SuperRewards sr = new SuperRewardsImpl(R.class);
            String userid = AxHub.GetUDID();
            String country = AxHub.GetCountryCode();
            sr.showOffers(sInstance.mActivity, sInstance.APPID, userid, country);
        }
    }

    public static void Resume() {
        if (sInstance != null) {
        }
    }

    public static void RequestNewCoins() {
        if (sInstance != null) {
            Log.e("AX", "Super Rewards new coins request");
			SRUserPoints user = new SRUserPoints(sInstance.mContext);
			// Points are refreshed before getNewPoints is read. Zero or negative results post
			// nothing; 25 posts "RunMacro(EARNEDCURRENCYPIPE2,0,25)".
			user.updatePoints(sInstance.APPID, AxHub.GetUDID());
			int newpoints = user.getNewPoints();
			if (newpoints>0) {
				Log.e("AX", "Super Rewards earned currency:" + newpoints);
                AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,0," + newpoints + ")");
			}
        }
    }


}
