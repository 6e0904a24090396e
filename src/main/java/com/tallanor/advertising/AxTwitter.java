/*
 * Runs a two-step Twitter OAuth sign-in with twitter4j on a single shared instance that initialize
 * creates. Authorize fetches a request token, keeps it on the instance and opens the
 * authentication page in another activity. Resume later reads oauth_verifier from the activity's
 * intent data and exchanges it, together with the stored request token, for an access token. It
 * then posts a status update with that token. Failures in either step are reported to the user
 * only as a short toast.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class AxTwitter implements DialogInterface.OnClickListener
{
	  /**
	   * Consumer credentials set on every twitter4j client created in this class.
	   */
	  public static final String CONSUMER_KEY = "_consumer_key_";
	  public static final String CONSUMER_SECRET = "_consumer_secret_";
	  final private String CALLBACKURL = "myapp://AxCore";
	  private SharedPreferences mPrefs;
	  private Twitter mTwitter;
	  /**
	   * Set by Authorize and read by Resume for the token exchange, so Authorize has to run before
	   * the verifier comes back.
	   */
	  private RequestToken mRequestToken;
	  private Context mContext;
	  private Activity		mActivity;
	  private Handler 	    m_adHandler;
	  private static AxTwitter sInstance;
	  
	  ////////////////////////////////////////
	  private AxTwitter(Context context, Activity actv)
	  {
		mContext = context; 
		mActivity = actv;
		m_adHandler = new Handler();
	  }
	  
	  
	  ////////////////////////////////////////
	  /**
	   * Initialize Twitter SDK
	   * @param context - The caller's {@link android.content.Context Context}
	   */
	  public static void initialize(Context context, Activity actv)
	  {
		  if (sInstance==null)
		   sInstance = new AxTwitter(context, actv);	    
	  } // end of proc
	  
	  ////////////////////////////////////////
	  public static void Authorize()
	  {
	     if (sInstance!=null)
	      {	  
	     // Each call creates a new client, replacing any earlier client and its request token.
	     sInstance.mTwitter = new TwitterFactory().getInstance();
	     
	     try {
	    	   sInstance.mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	    	   String callbackURL = "twitter-client:///";
	    	   sInstance.mRequestToken = sInstance.mTwitter.getOAuthRequestToken(callbackURL);

	    	   // Opens the authentication page in another activity; the app later receives the
	    	   // verifier through the intent data that Resume reads.
	    	   sInstance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sInstance.mRequestToken.getAuthenticationURL())));

	     } catch ( IllegalStateException ie ) {
	    	 // access token is already available, or consumer key/secret is not set.
	    	 if(!sInstance.mTwitter.getAuthorization().isEnabled()){
	    		 // With no consumer credentials configured the process ends with status -1; in any
	    		 // other case this exception is ignored.
	    		 System.out.println("OAuth consumer key/secret is not set.");
	    		 System.exit(-1);
	    	 }
	     } catch ( Exception e ) {
	    	
	    		 // Any other failure, such as a network error while fetching the request token, is
	    		 // reported only through this toast.
	    		 Toast.makeText(sInstance.mContext, "Network Host not responding" ,Toast.LENGTH_SHORT).show();  
	     }

	     
	   }
	  } // end of proc   
	  ////////////////////////////////////////
	  public static void ActivityResultHook(int requestCode, int resultCode, Intent data)
	  {
		  // No result is acted on; the sign-in outcome is read in Resume from the intent data.
		  if (sInstance==null)
		   return;
	  }
	  
	  @Override
	  public void onClick(DialogInterface dialog, int which)
	  {
		  
	  }	  
	  
	  ////////////////////////////////////////
	  public static void Resume()
	  {
	 // log in from callback
		 if (sInstance!=null)
		 {
	   Uri uri = sInstance.mActivity.getIntent().getData();
	    if (uri != null) 
	       {
	         sInstance.mActivity.getIntent().setData(null); // handled once, not again on the next resume
	         // A missing verifier parameter yields null and is still passed to the exchange; any
	         // failure there ends in the toast below.
	         String oauthVerifier = uri.getQueryParameter("oauth_verifier");

	         try {
	               Twitter tt = new TwitterFactory().getInstance();
	               tt.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	               // The exchange depends on the request token kept from Authorize.
	               AccessToken at = tt.getOAuthAccessToken(sInstance.mRequestToken,oauthVerifier);
	               String token = at.getToken();
	               String secret = at.getTokenSecret();
	               // A second client is set up with the token and secret just received and posts a
	               // fixed status text.
	               Twitter twitter = new TwitterFactory().getInstance();
	               twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
	               twitter.setOAuthAccessToken(new AccessToken(token,secret));
	               twitter.updateStatus("Test Android Twitter Client");
	               
	           } 
	         catch (Exception e)
	         { 
              Toast.makeText(sInstance.mContext, "Network Host not responding" ,Toast.LENGTH_SHORT).show();  
	          }
	       }
	 
	 } // end if instance valid
	} // end of proc
	  
} // end class
