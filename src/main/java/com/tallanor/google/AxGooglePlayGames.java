/*
 * Connects a native game engine to Google Play Games and Google+ on Android through one static
 * instance that wraps a GoogleApiClient. initialize must run first, because every static entry
 * point does nothing while that instance is null, and Signin then starts the asynchronous connect.
 * The connection callbacks either report the signed-in player to the script side through
 * AXJNILib.postAxScript or launch a resolution screen. That outcome, like the leaderboard,
 * achievement, invite and +1 screens, comes back through onActivityResultHook, which tells them
 * apart by request code. Games calls and the +1 button act only while the client is connected, and
 * most entry points catch exceptions and drop them or only log them.
 */
package com.tallanor.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

public class AxGooglePlayGames implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The single instance that every static method goes through; it is set only once, by
     * initialize.
     */
    private static AxGooglePlayGames sInstance;
	
	private GoogleApiClient mGoogleApiClient;
	private boolean mCreated;
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Guards onConnectionFailed so that only one resolution or error dialog is launched at a time;
     * onActivityResultHook never clears it, and only Signin does.
     */
    private boolean mResolvingError = false;
    /**
     * These request codes, together with the ones from 1000 to 1002 below, are all distinct, so
     * onActivityResultHook can route each result by its code alone.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1005;
    private static final int REQUEST_LEADERBOARD = 1006;
    private static final int REQUEST_ACHIEVEMENTS = 1007;
    private static final int REQUEST_PLUSURL = 1008;
    static final int REQUEST_SEND_INVITES = 1009;
	private Context mContext;
	private Activity mActivity;
	
	RelativeLayout Layout;
	PlusOneButton mPlusOneButton;
	boolean mPlusOneAttached;
	
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	/**
	 * These match the platform's Activity result values, with -1 for OK and 0 for cancelled, and
	 * are compared against the resultCode passed to onActivityResultHook.
	 */
	static final int RESULT_OK = -1;
	static final int RESULT_CANCELED = 0;

	//PLUS SHIT:
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	private String mEmail;
	
	public AxGooglePlayGames(Context context, Activity activity, RelativeLayout layout )
	{
		Layout = layout;
		mContext = context;
		mActivity = activity;
		mCreated = false;
        mPlusOneButton = null;
        mPlusOneAttached = false;
		
		// The client is only built here, with the Games and Plus APIs and their scopes; nothing
		// connects until Signin calls connect().
		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
        .addApi(Games.API)
        .addApi(Plus.API)	
        .addScope(Games.SCOPE_GAMES)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addConnectionCallbacks(this)        
        .addOnConnectionFailedListener(this)
        .build();
		
		Init();
	}

	public static void initialize(Context contex,Activity activity, RelativeLayout layout)
	{
		// Only the first call creates the instance, so later calls with a different activity or
		// layout are ignored.
		if(sInstance==null)
			sInstance = new AxGooglePlayGames(contex,activity,layout);		
	}
	
	public void Init()
	{
	}	
	
	//PORTABLE
	public static void Signin()
	{
		Log.d("AX", "AxGooglePlay Signin() called");
		if(sInstance!=null)
		{
			// A sign-in the player asks for may offer a resolution again, whatever became of the last one.
			sInstance.mResolvingError = false;
			// connect() is asynchronous, so this log means only that the call did not throw; the
			// real outcome arrives in onConnected or onConnectionFailed.
			try{ sInstance.mGoogleApiClient.connect();Log.d("AX", "AxGooglePlay games initializing success");  }
			catch (Exception e) { Log.d("AX", "AxGooglePlay initializing failed" + e.toString()); }
			
		}
	}
	
	//PORTABLE Necessary
	public static boolean onActivityResultHook(int requestCode, int resultCode, Intent data)
	{
		// Returns true when the request code belongs to this class, so the caller can skip its own
		// handling; any other code, including REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR,
		// returns false.
		boolean toreturn=false;
		
	    if (sInstance!=null) 
	    {
			Log.d("AX", "AxGooglePlay onActivityResultHook:" + requestCode + " Result:" + resultCode);		
	    	if(requestCode==REQUEST_RESOLVE_ERROR)
	    	{
		    	Log.d("AX", "AxGooglePlay onActivityResultHook recieved REQUEST_RESOLVE_ERROR:" + resultCode);		
	    		// An OK or cancelled resolution falls into the default branch and reconnects, as
	    		// RESULT_RECONNECT_REQUIRED does; the other listed codes are only logged and leave
	    		// the client disconnected.
	    		switch(resultCode)
	    		{
	    			case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
	    				sInstance.mGoogleApiClient.connect();
	    			break;
	    			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
	    				Log.d("AX", "AxGooglePlay onActivityResultHook RESULT_SIGN_IN_FAILED must be linked in console:");
	    			break;
	    			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED: //MUST BE SIGNED APP, COPYPROTECTION OFF.
		    			Log.d("AX", "AxGooglePlay onActivityResultHook RESULT_APP_MISCONFIGURED note:must be signed app, copyprotection off:");
	    			break;
	    			case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
	    				Log.d("AX", "AxGooglePlay onActivityResultHook RESULT_LICENSE_FAILED:");
	    			break;
	    			case GamesActivityResultCodes.RESULT_LEFT_ROOM:
		    			Log.d("AX", "AxGooglePlay onActivityResultHook RESULT_LEFT_ROOM:");
	    			break;
	    			case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
		    			Log.d("AX", "AxGooglePlay onActivityResultHook RESULT_NETWORK_FAILURE:");
	    			break;
	    			default:
	    				sInstance.mGoogleApiClient.connect();
	    			break;
	    		}
	    		
	    		toreturn=true;
	    	}
	    	else
	    		if(requestCode==REQUEST_PLUSURL)
		    	{
		    		// The +1 button's result is forwarded as a LIKE response, with 1 for RESULT_OK
		    		// and 0 for anything else.
		    		if(resultCode==RESULT_OK)
		    		{
		    			AXJNILib.postAxScript("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,LIKE,1)");
		    		}
		    		else
		    		{
		    			AXJNILib.postAxScript("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,LIKE,0)");		    			
		    		}
		    		toreturn=true;    		
		    	}
	    		else
	    			if(requestCode==REQUEST_LEADERBOARD)
	    				toreturn=true;
	    			else
		    			if(requestCode==REQUEST_ACHIEVEMENTS)
		    				toreturn=true;
		    			else
		    				if(requestCode==REQUEST_SEND_INVITES)
		    				{
		    					if(resultCode==RESULT_OK)
		    					{
		    						// The chosen player ids are joined, each followed by a pipe,
		    						// so the players "a" and "b" give "a|b|", which is passed
		    						// unquoted as the last macro argument.
		    						ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYERS);	
		    						String invited="";
		    						for (int i = 0; i < invitees.size(); i++) {  
		    			                String invitee = invitees.get(i);  
		    			                invited+=invitee + "|";
		    			            } 

		    			            Log.e("AX", "GOOGLEPLAYGAMES INVITED FRIENDS:" + invited);
		    			            AXJNILib.postAxScript("RunMacro(SOCIAL_RESPONSE,0,GOOGLEPLAYGAMES,INVITED_FRIENDS," + invited + ")");
		    						return true;
		    					}
		    					else
		    						return true;
		    				}
	    }
        return toreturn;
   }
	
   /**
    * Dialogs and activities must be started on the UI thread, so the work is posted there;
    * exceptions of any other type are ignored.
    */
   public void handleException(final Exception e)
   {
	   sInstance.mActivity.runOnUiThread(new java.lang.Runnable() 
       {
           @Override
           public void run() 
           {               	   
        	   if (e instanceof GooglePlayServicesAvailabilityException ) 
        	   {
        		   // The Google Play services APK is old, disabled, or not present.
        		   // Show a dialog created by Google Play services that allows
        		   // the user to update the APK
        		   int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
        		   // The dialog's result comes back under
        		   // REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR, which onActivityResultHook
        		   // does not claim.
        		   Dialog dialog = GooglePlayServicesUtil.getErrorDialog( statusCode, sInstance.mActivity, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR );
        		   dialog.show();
        	   } 
        	   else
        		   if (e instanceof UserRecoverableAuthException)
        		   {
        			   // Unable to authenticate, such as when the user has not yet granted
        			   // the app access to the account, but the user can fix this.
        			   // Forward the user to an activity in Google Play services.
        			   Intent intent = ((UserRecoverableAuthException) e).getIntent();
        			   // This uses the same request code as the availability dialog, so the two
        			   // recoveries cannot be told apart by their result.
        			   sInstance.mActivity.startActivityForResult( intent,REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR );
        		   }
           }
       });	   
   }  
   
   private void pickUserAccount() 
   {
       String[] accountTypes = new String[]{"com.google"};
       // Shows the account chooser limited to the "com.google" account type; the chosen account
       // returns under REQUEST_CODE_PICK_ACCOUNT.
       Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
       mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT );
   }
   
   private boolean isDeviceOnline() 
   {
	   ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
       // getActiveNetworkInfo returns null when there is no active network, so that case counts as
       // offline.
       return (networkInfo != null && networkInfo.isConnected());
   }
	
   //PORTABLE Necessary
   public static void Stop()
   {
	   if(sInstance!=null)
	   {	   
		   try
		   {
			   // The +1 button is taken off the layout before disconnecting; the instance stays,
			   // so Signin can connect again later.
			   DestroyPlusOneButton();
			   sInstance.mGoogleApiClient.disconnect();
		   }
		   catch ( Exception e )
		   {
	       	   
		   }
	   }		
   }

   //PORTABLE Necessary
   public static void Pause()
   {
	   if(sInstance!=null)
	   {
		   if ( sInstance.mCreated )
		   {
			  }
	   } 	
   }

   //PORTABLE Necessary
   public static void Resume()
   {
	   if ( sInstance == null )
	   {
		   return;
	   }
   
   }
   
	//GOOGLE GAMES API PORTABLE FUNCS
	public static void SubmitLeaderboardEvent( String leaderBoardUid, int score )
	{
		// Every Games call below is silently skipped while the client is not connected, and any
		// exception is swallowed, so the caller gets no sign of failure.
		if( sInstance != null )
		{	
			try
			{
				if(sInstance.mGoogleApiClient.isConnected())
					Games.Leaderboards.submitScore(sInstance.mGoogleApiClient, leaderBoardUid, score);
			}
			catch ( Exception e ) { }
		}
	}
	
	public static void SubmitAchievementEvent( String achievementUid, float achievementProgress )
	{
		if( sInstance != null )
		{
			try
			{
				// Unlocks the achievement by its id whenever the client is connected.
				if(sInstance.mGoogleApiClient.isConnected())
					Games.Achievements.unlock(sInstance.mGoogleApiClient, achievementUid);
			}
			catch ( Exception e ) { }
		}
	} 
	
	public static void ShowAchievements()
	{
		if( sInstance != null )
		{
			try
			{	
				if(sInstance.mGoogleApiClient.isConnected())
					sInstance.mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(sInstance.mGoogleApiClient),REQUEST_ACHIEVEMENTS);
			}
			catch ( Exception e ) { }
		}
	}
	
	public static void ShowLeaderboards( String leaderboardID )
	{
		if( sInstance != null )
		{
			 try
			 {
				 if(sInstance.mGoogleApiClient.isConnected())
				 {				
					sInstance.mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(sInstance.mGoogleApiClient,leaderboardID),REQUEST_LEADERBOARD);
				 }
			 }
			catch ( Exception e ) { }
		}
	} 	

	public static void InviteFriends()
	{
		if( sInstance != null )
		{
			 try
			 {
				 if(sInstance.mGoogleApiClient.isConnected())
				 {				
					 Log.e("AX", "GOOGLEPLAYGAMES InviteFriends requested");
			         // Opens the opponent picker with a minimum of 1 and a maximum of 20 players;
			         // the picked ids come back under REQUEST_SEND_INVITES.
			         Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(sInstance.mGoogleApiClient, 1, 20);
			         sInstance.mActivity.startActivityForResult(intent,REQUEST_SEND_INVITES);					 
				 }
			 }
			catch ( Exception e ) { }
		}
	}
	
    @SuppressLint("NewApi")
    @Override
	public void onConnected(Bundle connectionHint) 
    {
    	//GOOGLE PLUS API
    	Log.e("AX", "GooglePlayServices API Client Connected");
    	try
    	{
    		// getCurrentPerson may return null, in which case no SOCIAL_SIGNIN is posted even
    		// though the client is connected.
    		if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null)
			{
				String name="";
				String url="";
				String id="";
				
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				if(currentPerson.hasDisplayName())
					name = currentPerson.getDisplayName();
				if(currentPerson.hasImage())
				{
					// The image URL has its scheme rewritten from https: to http: before it is
					// checked and sent.
					url = currentPerson.getImage().getUrl().replace("https:", "http:");
					
					Log.d("AX", "GooglePlayServices API url1:" + url);
					// Drop the URL when it points to the default placeholder photo
				    String findString = "-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg"; 
				    // Removing the placeholder path shortens the string only if the URL contains
				    // it: a 90-character URL that holds the 57-character path becomes 33
				    // characters long, the lengths differ, and the URL is cleared.
				    String validStringCheck = url.replace(findString, "");
				    if(validStringCheck.length()!=url.length())
				    	url="";
				    
				    Log.d("AX", "GooglePlayServices API url:" + url);
				}
				if(currentPerson.hasId())
					id = currentPerson.getId();

				// Missing fields go out as empty strings; only the name goes through
				// AXJNILib.ScriptArg, while the url and id are inserted as they are.
				AXJNILib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + AXJNILib.ScriptArg(name) + "," + url + "," + id + ")");
				Log.i("AX","GOOGLEPLAYGAMES PLUS SIGNIN:"+ name + " uid:" + id + " url::" + url);
			}
    	}
    	catch (Exception e)
    	{
    		Log.e("AX", "GooglePlayServices API Client Connected Exception:" + e.toString());
    	}
    }

	//PORTABLE
	public static void ShowPlusOneButton(int align, String url)
	{
		if(sInstance!=null)
		{
			try
			{
				if(sInstance.mGoogleApiClient.isConnected())				
				{					
					// The button is created once and reused; if it is already attached it is
					// removed first, because a view that already has a parent cannot be added
					// again, so calling with align 1 and then 9 moves it.
					if(sInstance.mPlusOneButton==null)
					{
						sInstance.mPlusOneButton = new PlusOneButton(sInstance.mContext);
						// The button reports its result under REQUEST_PLUSURL, which
						// onActivityResultHook turns into a LIKE response.
						sInstance.mPlusOneButton.initialize(AXJNILib.GetPackageResourceByName(sInstance.mActivity, "ggames_plus1_url"), REQUEST_PLUSURL);		
					} 
					else
						if(sInstance.mPlusOneAttached)
							sInstance.Layout.removeView(sInstance.mPlusOneButton);

					sInstance.Layout.addView(sInstance.mPlusOneButton,sInstance.GetAlignment(align));
					sInstance.mPlusOneAttached=true;
				}
			}
			catch (Exception e)
			{
				
			}					
		}
	}
	
	public static void RemovePlusOneButton()
	{
		if(sInstance!=null)
		{
			try
			{
				// Unlike DestroyPlusOneButton, this does nothing while the client is disconnected,
				// so the button then stays on screen.
				if(sInstance.mGoogleApiClient.isConnected())				
				{
					if(sInstance.mPlusOneButton!=null)
					{
						if(sInstance.mPlusOneAttached)
						{
							sInstance.Layout.removeView(sInstance.mPlusOneButton);
							sInstance.mPlusOneAttached=false;
						}
					}
				}
			}
			catch (Exception e)
			{
				
			}					

		}
	}	
	
	public static void DestroyPlusOneButton()
	{
		if(sInstance!=null)
		{
			try
			{
				// Works whether or not the client is connected; after this the next
				// ShowPlusOneButton builds a new button.
				if(sInstance.mPlusOneButton!=null)
				{
					if(sInstance.mPlusOneAttached)
					{
						sInstance.Layout.removeView(sInstance.mPlusOneButton);
						sInstance.mPlusOneAttached=false;
					}
					sInstance.mPlusOneButton.invalidate();
					sInstance.mPlusOneButton=null;
				}
			}
			catch (Exception e)
			{
				
			}
					
		}
	}		
	
	@Override
	public void onConnectionSuspended(int cause) 
    {
    	Log.e("AX", "GooglePlayServices API Client onConnectionSuspended");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) 
    {
		if(sInstance!=null)
		{
			Log.e("AX", "GooglePlayServices API Client onConnectionFailed" + result.getErrorCode() );
	        // With a resolution on screen, further failures are only logged until Signin clears
	        // the flag.
	        if (!mResolvingError)
	        {
	            if (result.hasResolution())
	            {
	                try 
	                {
	                    // The flag is set before the resolution starts, so a failure callback that
	                    // arrives meanwhile cannot launch a second one.
	                    mResolvingError = true;
	                    result.startResolutionForResult(sInstance.mActivity, REQUEST_RESOLVE_ERROR);
	                }
	                catch (IntentSender.SendIntentException e)
	                {
	                    // There was an error with the resolution intent. Try again.
	                	mGoogleApiClient.connect();	 
	                }
	            }
	            else
	            {
		            // With no resolution available, an error dialog for the code is shown instead,
		            // and the flag blocks any repeat until the next Signin.
		            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), sInstance.mActivity, REQUEST_RESOLVE_ERROR).show();
		            mResolvingError = true;
	    	   }	            
	        }	
		}
    }
    
	/**
	 * Same mapping of align values as the one-argument overload below, but with a caller-given
	 * width and height.
	 */
	private RelativeLayout.LayoutParams GetAlignment(int align, int width, int height)
	{
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(width, height);
    	// With alignWithParent set, the parent serves as the anchor when an ALIGN_* rule finds no
    	// sibling, which turns these rules into edges of the parent.
    	cAlign.alignWithParent = true;
    	// Align values run from 1 to 9, in rows of left, middle and right columns from top to
    	// bottom; any other value adds no rule, so the view keeps the layout's default placement.
    	switch (align)
    	{
    		case 1: //TOP LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 2: //MID LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;
    		case 3: //BOT LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;
    		case 4://TOP MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 5://MID MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;    		
    		case 6://BOT MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;
    		case 7://TOP RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 8://MID RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;
    		case 9://BOT RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;    		
    	}	
    	return cAlign;
	}
	
	private RelativeLayout.LayoutParams GetAlignment(int align)
	{
		// Sizes the view to its content and places it by the same 1 to 9 grid as the overload
		// above; ShowPlusOneButton uses this one.
		RelativeLayout.LayoutParams cAlign = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	cAlign.alignWithParent = true;
    	switch (align)
    	{
    		case 1: //TOP LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 2: //MID LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;
    		case 3: //BOT LEFT
    			cAlign.addRule(RelativeLayout.ALIGN_LEFT);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;
    		case 4://TOP MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 5://MID MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;    		
    		case 6://BOT MIDDLE
    			cAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;
    		case 7://TOP RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.ALIGN_TOP);
    		break;
    		case 8://MID RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.CENTER_VERTICAL);
    		break;
    		case 9://BOT RIGHT
    			cAlign.addRule(RelativeLayout.ALIGN_RIGHT);
    			cAlign.addRule(RelativeLayout.ALIGN_BOTTOM);
    		break;    		
    	}	
    	return cAlign;
	}	
}
