/*
 * Connects the app to Amazon GameCircle for achievements and leaderboards through static calls on
 * one instance, and reports sign-in to the script engine through AXJNILib.postAxScript. Init
 * starts the client and registers a callback; only onServiceReady stores mAgsClient, so submit and
 * show calls do nothing or just log until the service reports ready. Pause and Stop release the
 * client and cancel a pending re-init, and Resume schedules Init again five seconds later on
 * mDelayHandler. Init releases a client it created earlier, so it can run again.
 */
package com.tallanor.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.api.player.PlayerClient;
import com.amazon.ags.api.player.RequestPlayerResponse;
import com.tallanor.axcore.AXJNILib;

import java.util.EnumSet;

public class AxAmazonGameCircle
{
	static private AxAmazonGameCircle sInstance = null;
	
	public static void initialize(Context ctx, Activity activity)
	{
		// Only the first call builds the instance, and the constructor calls Init right away.
		if (sInstance == null)						
			sInstance = new AxAmazonGameCircle(ctx, activity);
	}

	private Context mContext;
	private Activity mActivity;
	private AmazonGamesClient mAgsClient = null;
	/**
	 * True from a successful initialize call until release; it means a release is owed, not that
	 * the service is ready.
	 */
	private boolean mCreated;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so construction must
	 * happen on a thread that has one, and InitOnDelay later runs there.
	 */
	protected Handler mDelayHandler = null;

	protected Runnable InitOnDelay = new Runnable() {
		  @Override
		  public synchronized void run()
		  {
			  if (sInstance!=null)
			  {
				  // Goes through sInstance, the only instance, so a run after construction always
				  // uses the current one.
				  sInstance.Init();
			  }
		  }
	};

	public AxAmazonGameCircle(Context ctx, Activity activity) {
		mContext = ctx;
		mActivity = activity;

		mAgsClient = null;
		mCreated = false;
		mDelayHandler = new Handler();
		
		Init();
	}

	public void Init() {
		try 
		{	
			//refresh if it is a resume
			if (mCreated)
			{
				AmazonGamesClient.release();
				mAgsClient = null;
				mCreated = false;
			}
			
			AmazonGamesCallback callback = new AmazonGamesCallback() {
				public void onServiceNotReady(AmazonGamesStatus status)
				{
					//onServiceNotReady is called whenever the system becomes unready
					Log.v("AX","AxAmazonGameCircle service not ready");
				}

				@Override
				public void onServiceReady(AmazonGamesClient amazonGamesClient)
				{
					// From here on the submit and show calls reach the service; until then
					// mAgsClient is null and they return early.
					sInstance.mAgsClient = amazonGamesClient;
						
					final PlayerClient pc = sInstance.mAgsClient.getPlayerClient();
					
				    // The player request and the sign-in check run independently: SOCIAL_SIGNIN is
				    // posted when the player response arrives, and GAMECIRCLE_AVAILABLE is posted
				    // at once if already signed in.
				    final AGResponseHandle<RequestPlayerResponse> handle = pc.getLocalPlayer();
				    handle.setCallback(new AGResponseCallback<RequestPlayerResponse>() {
						
				    	@Override
						public void onComplete(RequestPlayerResponse response)
						{
				    		try {
				    			Player info = response.getPlayer();
				    			// The alias loses the script's separators; the player id goes in as
				    			// it is. A null player throws and only logs.
				    			AXJNILib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GAMECIRCLE,"+AXJNILib.ScriptArg(info.getAlias())+",,"+info.getPlayerId()+")");
							    Log.i("AX","GAMECIRCLE SIGNIN:"+info.getAlias()+" uid:"+info.getPlayerId()+" url:"+ info.getAvatarUrl());
							}
							catch (Exception e)
							{
								Log.v("AX","AxAmazonGameCircle not signed in user info null");
							}
						}
				    });
				    
					if (!pc.isSignedIn())
					{
						Log.v("AX","AxAmazonGameCircle not signed in");
					}
					else
					{
						AXJNILib.postAxScript("RunMacro(GAMECIRCLE_AVAILABLE,0,)");
					}
					

				}
			};

			// Only these two features are requested, matching the two clients used below.
			EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet
					.of(AmazonGamesFeature.Achievements,
							AmazonGamesFeature.Leaderboards);

			AmazonGamesClient.initialize(mActivity, callback, myGameFeatures);
			// Reached only if initialize does not throw; a throw leaves this false, so Pause and
			// Stop skip the release.
			mCreated = true;
			Log.v("AX", "AxAmazonGameCircle initializing success");
		} 
		catch (Exception e) 
		{
			Log.v("AX", "AxAmazonGameCircle initializing failed" + e.toString());
		}
	}

	public static void Stop() {
		if (sInstance == null)
			return;
		// An Init still waiting from Resume would bring the client back while the app is away.
		sInstance.mDelayHandler.removeCallbacks(sInstance.InitOnDelay);
		
		// Stop does the same as Pause.
		if (sInstance.mCreated)
		{
		   AmazonGamesClient.release();
		   sInstance.mAgsClient = null;
		   sInstance.mCreated = false;
		}	
	}

	public static void Pause() 
	{
		if (sInstance == null)
			return;
		// An Init still waiting from Resume would bring the client back while the app is away.
		sInstance.mDelayHandler.removeCallbacks(sInstance.InitOnDelay);
		
		if (sInstance.mCreated)
		{
		   AmazonGamesClient.release();
		   sInstance.mAgsClient = null;
		   sInstance.mCreated = false;
		}
	}
	
	// re-initializes the client after a 5 second delay
	public static void Resume() 
	{
		if (sInstance==null)
			return;
		// Each call posts another delayed Init; because Init first releases a client it created,
		// two runs in a row still leave one client.
		sInstance.mDelayHandler.postDelayed(sInstance.InitOnDelay, 5*1000);	
	}
	
	public static void SubmitLeaderboardEvent(String leaderboardID, int score) 
	{
		// Without a ready client the score is dropped, with no queue or retry.
		if (sInstance==null || sInstance.mAgsClient==null)
			return; 

		LeaderboardsClient lbClient = sInstance.mAgsClient.getLeaderboardsClient();

		final AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore(leaderboardID, score);
		handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() 
		{
			@Override
			public void onComplete(SubmitScoreResponse result) 
			{
				// The response is only checked for an error and then ignored either way, so a
				// failed submission is silent.
				if (!result.isError())
				{
					// can have success messages here 
				}
			}
		});
	}
		

	public static void SubmitAchievementEvent(String achievementID,
			float achievementProgress) {
		// Progress goes straight to updateProgress; as with scores, nothing is queued when the
		// client isn't ready, and the response is ignored.
		if (sInstance == null || sInstance.mAgsClient == null)
			return;

		final AchievementsClient acClient = sInstance.mAgsClient.getAchievementsClient();

		final AGResponseHandle<UpdateProgressResponse> handle = acClient.updateProgress(
				achievementID, achievementProgress);
		handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
			public void onComplete(UpdateProgressResponse result) {
				if (!result.isError()) {
					// do nothing here there
				}
			}
		});

	}
	

	public static void ShowAchievements() {
		if (sInstance == null)
			return;
		// A missing client is logged, not thrown, and opening the overlay is wrapped so its
		// failures are only logged.
		if (sInstance.mAgsClient == null) {
			Log.e("AX",
					"ShowAchievements mAgsClient not valid, may not be supported here.");
		} 
		else 
		{
			// Show the Achievements UI
			try {
				AchievementsClient acClient = sInstance.mAgsClient.getAchievementsClient();	
				acClient.showAchievementsOverlay();
			} catch (Exception e) {
				Log.e("AX", "ShowAchievements exception " + e.toString());
			}
		}
	}

	public static void ShowLeaderboards() {
		if (sInstance == null)
			return;
		// Same handling as ShowAchievements, for the leaderboards overlay.
		if (sInstance.mAgsClient == null) {
			Log.e("AX",
					"ShowLeaderboard mAgsClient not valid, may not be supported here.");
		} else {
			// Show the LeaderBoards UI
			try {
				LeaderboardsClient lbClient = sInstance.mAgsClient.getLeaderboardsClient();
				lbClient.showLeaderboardsOverlay();
			} catch (Exception e) {
				Log.e("AX", "ShowLeaderboard exception " + e.toString());
			}
		}
	}
}
