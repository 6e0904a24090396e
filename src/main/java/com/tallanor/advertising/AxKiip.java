/*
 * Wraps the Kiip rewards SDK in a single lazily created instance whose constructor sets up the
 * SDK, registers itself for swarm and content callbacks and starts a session. Every static entry
 * point does nothing until initialize has run. SDK callbacks are turned into RunMacro strings
 * posted to the native script engine through AXJNILib. When a session request finishes, the
 * location held by AxHub, if any, is handed to Kiip.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;

import me.kiip.api.Kiip;
import me.kiip.api.KiipException;

public class AxKiip implements Kiip.RequestListener, Kiip.SwarmListener, Kiip.ContentListener {

    private static AxKiip sInstance = null;
    private Context mContext;
    private Activity mActivity;
    RelativeLayout Layout;

    String kiip_app_key    = "YOUR_KIIP_APP_KEY";
    String kiip_app_secret = "YOUR_KIIP_APP_SECRET";

    /**
     * Only the first call builds the instance; later calls, even with a different context, layout
     * or activity, are ignored.
     */
    public static void initialize(Context context, RelativeLayout l, Activity a) {
        if (sInstance == null) {
            sInstance = new AxKiip(context, l, a);
        }
    }

    private AxKiip(Context context, RelativeLayout l, Activity a) {
        mContext = context;
        mActivity = a;
        Layout = l;
        // Init runs first so the getInstance calls below act on an SDK set up with this key and
        // secret.
        Kiip.init(mContext, kiip_app_key, kiip_app_secret);
        Kiip.getInstance().setSwarmListener(this);
        Kiip.getInstance().setContentListener(this);
        // Passing this as the request listener routes the session start result to onFinished or
        // onError.
        Kiip.getInstance().startSession(mActivity, this);
    }

    public static void AxStart() {
        if (sInstance != null) {
            Kiip.getInstance().startSession(sInstance.mActivity, sInstance);
        }
        
    }

    public static void AxStop() {
        if (sInstance != null) {
            Kiip.getInstance().endSession(sInstance.mActivity, null);
        }
    }
    
    


    public static void LeaderboardEvent(String leaderBoardUid, int score) {
        if (sInstance != null) {
			try {
				// Ids must be 1 to 99 characters; empty or longer ids are dropped silently. A null
				// id throws at length() and lands in the catch below.
				if (leaderBoardUid.length()>0 && leaderBoardUid.length()<100) {
					Kiip.getInstance().saveLeaderboard(leaderBoardUid, score, null);
				}
			} catch (NullPointerException npe) {
				Log.e("AX", "LeaderboardEvent cant find:" + leaderBoardUid);
			}
		}
    }

    public static void AchievementEvent(String achievementUid) {
     
        if (sInstance != null) {
        	try {
        		if (achievementUid.length()>0 && achievementUid.length()<100) {
					Kiip.getInstance().unlockAchievement(achievementUid, null);
        		}
			} catch (NullPointerException npe) {
				Log.e("AX", "unlockAchievement cant find:" + achievementUid);
			}
        }
    }

	@Override
	public void onSwarm(String uid) {
		// For uid "abc" this posts "RunMacro(TournamentEvent,1,abc)"; the uid is inserted as is.
		String scBuild = "RunMacro(TournamentEvent,1,"+uid+")";
		AXJNILib.postAxScript(scBuild);
	}
	
	@Override
	public void onReceiveContent(String something, int num, String what, String string) {
		Log.d("AX", "onReceiveContent called kiip:" + num);
		// Only num reaches the script; num 50 posts "RunMacro(EARNEDCURRENCYPIPE2,759,50)".
		AXJNILib.postAxScript("RunMacro(EARNEDCURRENCYPIPE2,759," + num + ")");
	}
    
    @Override
    public void onError(Kiip kiip, KiipException exception) {
    }

    @Override
    public void onFinished(Kiip kiip, Object response) {
        // Only session starts pass this as listener, so this runs after each startSession call.
        if (AxHub.GetLocationObject()!=null) {
            Kiip.getInstance().setUserLocation(AxHub.GetLocationObject(), null);
        }
    }

	
}
