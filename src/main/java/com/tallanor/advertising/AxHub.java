/*
 * Singleton that picks which ad and offer providers to start and which one serves each banner,
 * fullscreen or incentive-video request. initialize builds the one instance and reads device
 * identifiers; GetAdDistributionStrategy then finds a country code from a known location, a
 * location update or a 20 second timeout, and passes it to asyncArbWhirlInterface. That method
 * fetches a text configuration over HTTP, ParseByCountry fills the priority lists from the
 * matching bracketed section or the "*" section, and Process starts the listed providers and posts
 * engine flags through AXJNILib. The static show, request and backfill methods then walk those
 * lists with index and cycle counters kept in the shared instance, so none may run before
 * initialize.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AXJNILib;
import com.tallanor.google.AxGooglePlayGames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AxHub implements LocationListener
{
	/**
	 * Campaign code sent as the query parameter of the configuration request and returned by
	 * GetCampaign.
	 */
	private String 					mAdvCode;
	/**
	 * 0 makes every fullscreen request or show start at index 0; 1, set by a RAND startup entry,
	 * makes the index advance after each one and wrap, giving round robin. Nothing in this class
	 * sets it back to 0.
	 */
	private int						mFullscreenCycleMode	= 0;
	/**
	 * The instance itself is the registered listener, so removeUpdates(sInstance) cancels both the
	 * network and the GPS registration at once.
	 */
	final LocationManager 			m_locationManager;
	private String        			mKeywords;
	/**
	 * The only instance; every static method dereferences it, so calling any of them before
	 * initialize throws NullPointerException.
	 */
	private static AxHub			sInstance;
	/**
	 * Receives HttpConnection status messages; a new handler replaces it on each call to
	 * asyncArbWhirlInterface.
	 */
	Handler 			  			m_httpThread;
	/**
	 * Created on the constructor's thread; posts the 20 second location timeout and cancels it
	 * once a fix arrives.
	 */
	private Handler					m_linfoHandler;
	private Activity				m_Activity;
	private Context 				mContext;
	/**
	 * Copy of the location last used for geocoding, null until one is found; GetLocationObject
	 * hands it out.
	 */
	Location						m_locationStored;
	
	private float                 	mDensity;	
	
	RelativeLayout Layout;
	/**
	 * How many times a banner list may restart from index 0 before requests for that size are
	 * ignored; the constructor sets 2.
	 */
	private int MaxPriorityCycles;
	
	/**
	 * Position of the next provider to use in the matching list. Both banner sizes draw from
	 * BannerPriority but keep separate positions.
	 */
	private int	    m300x50PriorityIndex;
	private int	    m300x250PriorityIndex;
	private int	    FullscreenPriorityIndex;
	private int		mIncentiveVideoPriorityIndex;
	/**
	 * Number of times each list has wrapped back to 0. The banner counters are reset only by
	 * GetAdDistributionStrategy, the fullscreen one by every requestFullscreen or showFullscreen.
	 */
	private int     m300x50PriorityCycle;
	private int     m300x250PriorityCycle;
	private int     mFullscreenPriorityCycle;
	/**
	 * Filled by ParseByCountry from the server text or by the defaults in Process;
	 * IncentiveVideoPriority is rebuilt by Process from the startup entries that offer incentive
	 * video.
	 */
	ArrayList<String> BannerPriority;	
	ArrayList<String> FullscreenPriority;	
	ArrayList<String> IncentiveVideoPriority;	
	ArrayList<String> StartupProceedures;	
	private String CountryCode;
	private String CountryName;
	private String PostalCode;
	private String Longitude;
	private String Latitude;
	/**
	 * INITSCRIPT value of the chosen section, posted to the engine after Process has started the
	 * providers.
	 */
	String m_initScript;
	/**
	 * UDID and IMEI stay "0" when unavailable; UniqueIdentifier takes ANDROID_ID first, then the
	 * device id, and stays null if neither is found.
	 */
	private String UDID;
	private String IMEI;
	private String LanguageCode;
	private String UniqueIdentifier;
	private String NetCarrier;
	
	/**
	 * Parser state shared by ParseByCountry and ParseGetNextString: the response text, the cursor,
	 * its length, and a flag that becomes 1 when ']' closes the selected section.
	 */
	private String cParse;	
	private int    cParsePos;
	private int cParseLength;
	private int cParseEnd;
	/**
	 * Fallback when no location arrives within 20 seconds: stops the updates and fetches the
	 * configuration with an empty GEO, which makes the success handler use the "*" section.
	 */
	private Runnable NoLocationInfoAquired = new Runnable(){ 
        public void run() 
        {
        	sInstance.m_locationManager.removeUpdates(sInstance);  
       		sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,"");
        }
    };
	private void AutoStart320x50()
	{
	}
	/**
	 * Resets the banner and incentive positions, falls back to default lists when nothing was
	 * parsed, then starts every provider named in the lists. The fullscreen position survives when
	 * cycle mode is 1, so a start index chosen by RAND on an earlier run is kept on a reload.
	 */
	public void Process()
	{
		m300x50PriorityIndex = 0;
		m300x250PriorityIndex = 0;
		mIncentiveVideoPriorityIndex = 0;
		if(mFullscreenCycleMode == 0){
		FullscreenPriorityIndex = 0;
		}
		mFullscreenPriorityCycle = 0;
		// Fixed keyword string returned by GetKeywords to the provider modules.
		mKeywords = "3D Games,Golf,android 3d apps,action games,minigolf,putt putt";
		
		// Cleared because the startup loop below re-adds the incentive-video providers; without it
		// a second Process would list each of them twice.
		IncentiveVideoPriority.clear();
		
		// The module behind the "ARB" banner token starts unconditionally, so the banner loop
		// below has no case for it.
		AxArbAds.initialize(mContext,Layout,m_Activity);
		// Defaults apply only when all three lists are empty, e.g. after a failed fetch with
		// nothing parsed before, or a response whose "*" section is also missing. If any one list
		// has entries, the empty ones stay empty.
		if(BannerPriority.size() == 0 && FullscreenPriority.size() == 0 && StartupProceedures.size() == 0)
		{
			Log.e("AX","No connection to arb interface running defaults");
			BannerPriority.clear();
			BannerPriority.add("ADMOB");
			BannerPriority.add("APPLOVIN");
			BannerPriority.add("ARB");
			FullscreenPriority.clear();
			FullscreenPriority.add("VUNGLE");
			FullscreenPriority.add("ADCOLONY");
			FullscreenPriority.add("ADMOB");
			StartupProceedures.add("ADCOLONY");
			StartupProceedures.add("FLURRY");
		}
		
		int i;
		// Each entry that names a known provider calls its initialize, so a name listed twice or
		// in several lists is initialised more than once; unknown names are skipped silently.
		for(i=0;i<FullscreenPriority.size();i++)
		{
			if(		FullscreenPriority.get(i).compareToIgnoreCase("BRIGHTROLL")==0){
			AxBrightroll.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("INMOBI")==0){
			AxInMobi.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("VUNGLE")==0){
			AxVungle.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("ADCOLONY")==0){
			AxAdColony.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("FLURRY")==0){
			AxFlurry.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("ADMOB")==0){
			AxAdmob.initialize(mContext,Layout,m_Activity);}
			else if(FullscreenPriority.get(i).compareToIgnoreCase("APPLOVIN")==0){
			AxAppLovin.initialize(mContext,Layout,m_Activity);}
		}
		for(i=0;i<BannerPriority.size();i++)
		{
			if(		BannerPriority.get(i).compareToIgnoreCase("INMOBI")==0){
			AxInMobi.initialize(mContext,Layout,m_Activity);}
			else if(BannerPriority.get(i).compareToIgnoreCase("FLURRY")==0){
			AxFlurry.initialize(mContext,Layout,m_Activity);}
			else if(BannerPriority.get(i).compareToIgnoreCase("ADMOB")==0){
			AxAdmob.initialize(mContext,Layout,m_Activity);}
			else if(BannerPriority.get(i).compareToIgnoreCase("APPLOVIN")==0){
			AxAppLovin.initialize(mContext,Layout,m_Activity);}
		}

		// Each known startup name posts its AddDynInt flags to the engine and starts its module.
		// The order of the entries that add to IncentiveVideoPriority sets the order in which
		// showIncentiveVideo and BackFillIncentiveVideo try those providers.
		for(i=0;i<StartupProceedures.size();i++)
		{
			if(		StartupProceedures.get(i).compareToIgnoreCase("SPONSORPAY")==0){
				AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEBANNER,1)");
				AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEPOPUP,1)");
				AXJNILib.postAxScript("AddDynInt(AX_SPONSORPAY,1)");
				AxSponsorPay.initialize(mContext,m_Activity,Layout);
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("METAPS")==0){
				AXJNILib.postAxScript("AddDynInt(AX_METAPS,1)");
				AxMetaps.initialize(mContext,m_Activity);
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("TAPJOY")==0){
				AXJNILib.postAxScript("AddDynInt(AX_TAPJOY,1)");
				AxTapJoy.initialize(mContext,m_Activity);
			}			
			else if(StartupProceedures.get(i).compareToIgnoreCase("MOBILECORE")==0){
				AXJNILib.postAxScript("AddDynInt(AX_MOBILECORE,1)");
				AxMobileCore.initialize(mContext,m_Activity,Layout);
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("VUNGLE")==0){
				AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEVIDEO,1)");
				AxVungle.initialize(mContext, Layout, m_Activity);
				IncentiveVideoPriority.add("VUNGLE");
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("ADCOLONY")==0){
				AXJNILib.postAxScript("AddDynInt(AX_ONCLOSEAD,1)");	
				AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEVIDEO,1)");	
				AxAdColony.initialize(mContext, Layout, m_Activity);
				IncentiveVideoPriority.add("ADCOLONY");
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("FLURRY")==0){
				AxFlurry.initialize(mContext, Layout, m_Activity);
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("FLURRYOFFERWALL")==0){
				AXJNILib.postAxScript("AddDynInt(AX_FLURRYOFFERWALL,1)");	
				AxFlurry.initialize(mContext, Layout, m_Activity);
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("FLURRYIV")==0){
				AXJNILib.postAxScript("AddDynInt(AX_INCENTIVEVIDEO,1)");	
				AxFlurry.initialize(mContext, Layout, m_Activity);
				IncentiveVideoPriority.add("FLURRY");
			}
			else if(StartupProceedures.get(i).compareToIgnoreCase("RAND")==0){
				// RAND picks a random starting fullscreen provider once, then switches to
				// round-robin mode 1. Later RAND entries keep the current index. For example, with
				// 3 fullscreen providers the start index is 0, 1 or 2; with none, it stays.
				if(mFullscreenCycleMode == 0 && FullscreenPriority.size() > 0){
				Random rn = new Random();

				int range = FullscreenPriority.size();
				FullscreenPriorityIndex =  rn.nextInt(range);
				Log.e("AX","RAND FS ENABLED:"+FullscreenPriorityIndex);
				}
				mFullscreenCycleMode = 1;
			}
		}
		AutoStart320x50();
	}
	/**
	 * Only the first call builds the instance; later calls, whatever their arguments, are ignored.
	 * The constructor creates a Handler, so the calling thread must have a Looper.
	 */
	public static void initialize(final Context context,String advcode,String language,RelativeLayout relativelayout,final Activity act,float scale)
	{		
		if(sInstance == null)
		{
			sInstance = new AxHub(context,advcode,language,relativelayout,act,scale);
		}
		
	}
	/**
	 * Location fields start as "US", "UNKNOWN", "" and "0.0" and keep those values until geocoding
	 * replaces them.
	 */
	private AxHub(final Context context,String advcode,String language,RelativeLayout relativelayout,final Activity act,float scale)
	{
		mDensity = scale;
		m_linfoHandler = new Handler();
		m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		m_locationStored = null;
		mContext = context;
		mAdvCode = advcode;
		m_Activity = act;
		Layout = relativelayout;
		CountryCode = "US";
		CountryName = "UNKNOWN";
		PostalCode = "";
		Longitude = "0.0";
		Latitude = "0.0";
		
		cParse = "";
		cParsePos = 0;
		cParseLength = 0;
		cParseEnd = 0;
		
		m300x50PriorityIndex = 0;
		m300x250PriorityIndex = 0;
		FullscreenPriorityIndex = 0;
		mIncentiveVideoPriorityIndex = 0;
		m300x50PriorityCycle = 0;
		m300x250PriorityCycle = 0;		
		mFullscreenPriorityCycle = 0;
		MaxPriorityCycles = 2;
		
		m_initScript = "";
		
		BannerPriority = new ArrayList<String>();
		FullscreenPriority = new ArrayList<String>();
		StartupProceedures = new ArrayList<String>();	
		IncentiveVideoPriority = new ArrayList<String>();

		UDID = "0";
		IMEI = "0"; 
		LanguageCode = language;
		NetCarrier= "";		
		boolean foundUniqueId = false;
		if (Settings.Secure.getString(act.getContentResolver(),Settings.Secure.ANDROID_ID) != null)
		{
	    	UDID = Settings.Secure.getString(act.getContentResolver(),Settings.Secure.ANDROID_ID);
	    	foundUniqueId = true;
	    	UniqueIdentifier = UDID;
	    }
		TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
		{
			if(telephonyManager.getDeviceId() != null)
			{
				IMEI = telephonyManager.getDeviceId();
				if(!foundUniqueId)
				{
					UniqueIdentifier = IMEI;
				}				
			}
		}		
	}
	
	/**
	 * Returns the next token from cParse and advances cParsePos past its terminator. Spaces are
	 * skipped, except that with '|' a space ends the token unread, or is consumed and yields ""
	 * when nothing was read yet. Trace on "BANNER:A|B FULLSCREEN:C]": ':' gives "BANNER"; '|'
	 * gives "A", then "B" (stops at the space), then "" (ends that list); ':' gives "FULLSCREEN";
	 * '|' gives "C" and sets cParseEnd at ']'.
	 */
	private String ParseGetNextString(char findChar)
	{
		String buffer = "";
		while(cParsePos < cParseLength)
		{
			if(cParse.charAt(cParsePos) == ' ' && findChar == '|'){
				if(buffer.length() == 0){
					cParsePos++;
				}					
				break;
			}
			if(cParse.charAt(cParsePos) == ' '){
				cParsePos++;
				continue;
			}
			if(cParse.charAt(cParsePos) == ']'){
				cParseEnd = 1;
				cParsePos++;
				break;
			}
			if(cParse.charAt(cParsePos) == findChar){
				cParsePos++;
				break;
			}else{
				buffer = buffer + cParse.charAt(cParsePos++);
			}			
		}
		return buffer;
	}
	/**
	 * Finds the first '[' followed by the characters of geo (case-sensitive, compared only up to
	 * geo's length) and loads that section's lists. Returns true when such a section is found,
	 * even an empty one. The lists are cleared first, so a false return leaves them empty for the
	 * caller's "*" retry.
	 */
	private boolean ParseByCountry(String geo)
	{
		boolean foundgeochunk;
		BannerPriority.clear();
		FullscreenPriority.clear();
		StartupProceedures.clear();
		cParseEnd = 0;
		cParsePos = 0;
		cParseLength = cParse.length();
		int geolen = geo.length();
		// The bound keeps the compare inside the text: a '[' at position p is checked against p+1
		// to p+geolen, and p < length - geolen keeps p+geolen within the last index.
		while(cParsePos < (cParseLength - geolen))
		{			
			if(cParse.charAt(cParsePos++) == '['){
				foundgeochunk = true;
				int x;
				for(x=0;x<geolen;x++){
					if(geo.charAt(x) != cParse.charAt(cParsePos++)){
						foundgeochunk = false;
						break;
					}
				}
				if(foundgeochunk){
					Log.d("AX","@SELECTED GEO:" + geo);
					// Each pass reads one "TYPE:" label and then its '|'-separated items, until an
					// empty token or the closing ']'.
					while(cParseEnd != 1 && cParsePos<cParseLength){
						String parseType;
						parseType = ParseGetNextString(':');
						if(cParseEnd == 1)
						{
							break;
						}
						Log.d("AX","@PARSETYPE:" + parseType);
						while(cParseEnd != 1 && cParsePos<cParseLength){
							String buffer = ParseGetNextString('|');
							if(buffer.length() < 1){
								break;
							}
							else if(parseType.compareToIgnoreCase("BANNER") == 0){
									BannerPriority.add(buffer);
							}else if(parseType.compareToIgnoreCase("FULLSCREEN") == 0){
									FullscreenPriority.add(buffer);
							}else if(parseType.compareToIgnoreCase("STARTUP") == 0){
									StartupProceedures.add(buffer);
							}else if(parseType.compareToIgnoreCase("INITSCRIPT") == 0){
									// Only the last INITSCRIPT item is kept, since each one
									// overwrites the previous.
									m_initScript = buffer;
							}
						}						
					}
					return true;
				}
			}
		}	
		return false;
	}
	/**
	 * Fetches the configuration for the campaign and reacts on this handler's thread. Both the
	 * error and the success case run Process and then PostLoad, so providers still start, with
	 * defaults or earlier lists, when the request fails.
	 */
	private void asyncArbWhirlInterface(String campaign,final String GEO)
	{
		
		m_httpThread = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HttpConnection.DID_START: {
					Log.d("AX","Starting HUB connection...GEO:"+GEO);
					break;
				}
				case HttpConnection.DID_ERROR: {
					Exception e = (Exception) msg.obj;
					e.printStackTrace();        
					Log.d("AX","Connection failed, doing default config");
					Process();
					PostLoad();
					break;
				}
				case HttpConnection.DID_SUCCEED: {
					cParse = (String) msg.obj;
					// Cleared so a script from an earlier response is not posted again when the
					// new section has none.
					m_initScript = "";
					// An empty GEO, as the timeout passes, goes straight to "*"; a country without
					// its own section falls back to "*" too. If "*" is missing as well, the lists
					// stay empty and Process uses its defaults.
					if(GEO.length()<1 || !ParseByCountry(GEO))
					{
						ParseByCountry("*");
					}
					Process();
					PostLoad();
					// The chosen section's INITSCRIPT goes to the engine once its providers are set up.
					if(m_initScript.length() > 0)
						AXJNILib.postAxScript(m_initScript);
					Log.d("AX","Got HUB Response..." + cParse);
					break;
				}
				}
			}
		};

		// The connection reports to the handler assigned just above, through the singleton field.
		HttpConnection axConnection = new HttpConnection(sInstance.m_httpThread);
		axConnection.get("https://www.adhub.example/hub.aspx?campaign="+campaign);
	}
	/**
	 * Resets the banner positions and all cycle counters (the fullscreen position is left as it
	 * is) and starts the location lookup. A last-known location that geocodes to at least one
	 * address triggers the fetch at once and returns. Otherwise both providers are asked for
	 * updates and a 20 second timeout is posted; onLocationChanged and the timeout each cancel the
	 * other, so normally only one fetch follows.
	 */
	public static void GetAdDistributionStrategy()
	{
		   	sInstance.m300x50PriorityCycle = 0;
		   	sInstance.m300x250PriorityCycle = 0;
		   	sInstance.mFullscreenPriorityCycle = 0;
			sInstance.m300x50PriorityIndex = 0;
			sInstance.m300x250PriorityIndex = 0;
			Location lm = null;
		   	try
		   	{
		   		lm = sInstance.m_locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		   	}
		   	catch(IllegalArgumentException e)
		   	{
		   		Log.e("AX","IllegalArgumentException NETWORK_PROVIDER");
		   	}
			if(lm == null)
			{
				try
				{
					lm = sInstance.m_locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				catch(IllegalArgumentException e)
				{
					Log.e("AX","IllegalArgumentException GPS_PROVIDER");
				}				
			}				
			if(lm != null)
			{
				try
				{
					
				    Geocoder gc = new Geocoder(sInstance.mContext, Locale.getDefault());
				    // Stored before geocoding, so GetLocationObject has the location even when no
				    // address is found.
				    sInstance.m_locationStored = new Location(lm);
				
				    List<Address> addresses= gc.getFromLocation(lm.getLatitude(), lm.getLongitude(), 1); 
				    Log.e("AX","LAST LOCATION FOUND ENTERED");
				    if (addresses != null && addresses.size() > 0)
				    {
				         Address address = addresses.get(0);
				         if(address.getCountryCode() != null)
				         {
				        	 sInstance.CountryCode = address.getCountryCode();
				         }
				         if(address.getCountryName() != null)
				         {
				        	 sInstance.CountryName = address.getCountryName();
				         }
				         if(address.getPostalCode() != null)
				         {
				        	 sInstance.PostalCode = address.getPostalCode();
				         }
				         sInstance.Longitude = Double.toString(lm.getLongitude());
				         sInstance.Latitude =  Double.toString(lm.getLatitude());
				         // A coordinate of exactly zero is reported as "" by GetLongitude and
				         // GetLatitude; the constructor's "0.0" defaults are not blanked, since
				         // this runs only after geocoding.
				         if(sInstance.Longitude.compareToIgnoreCase("0.0") == 0 )
				         {
				        	 sInstance.Longitude = "";
				         }
				         if(sInstance.Latitude.compareToIgnoreCase("0.0") == 0 )
				         {
				        	 sInstance.Latitude = "";
				         }
				         sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
				         return;
				    }
				}
				catch(IllegalArgumentException e)
				{
					Log.e("AX","BYPASS ADV IllegalArgumentException LAST LOCATION ILLEGAL EXCEPTION "+e.getMessage());
				}
				catch(IOException e)
				{
					Log.e("AX","BYPASS ADV IOException LAST LOCATION ILLEGAL EXCEPTION "+e.getMessage());
				}
			}
			try
		   	{
		   		// With time and distance set to 0, the first fix from either provider is
		   		// delivered. Each provider is tried on its own, so one that raises
		   		// IllegalArgumentException does not stop the other.
		   		sInstance.m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, sInstance);
		   		Log.e("AX","LOCATION requestLocationUpdates NETWORK_PROVIDER");
		   	}
		   	catch(IllegalArgumentException e)
		   	{
		   		Log.e("AX","IllegalArgumentException NETWORK_PROVIDER");
		   	}
			try
		   	{
		   		sInstance.m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, sInstance);
		   		Log.e("AX","LOCATION requestLocationUpdates GPS_PROVIDER");
		   	}
		   	catch(IllegalArgumentException e)
		   	{
		   		Log.e("AX","IllegalArgumentException GPS_PROVIDER");
		   	}
		  
			// 20000 ms: if no fix arrives within 20 seconds, NoLocationInfoAquired fetches the
			// configuration with an empty GEO.
			sInstance.m_linfoHandler.postDelayed(sInstance.NoLocationInfoAquired, 20000);	
	}
	/**
	 * The getters below read the singleton's current fields, so they return the constructor
	 * defaults, such as CountryCode "US", until geocoding has filled them.
	 */
	public static Location GetLocationObject()
	{
		return sInstance.m_locationStored;
	}
	public static String GetLanguageCode()
	{
		return sInstance.LanguageCode;
	}
	public static float GetDensity()
	{
		return sInstance.mDensity;
	}
	public static String GetKeywords()
	{
		return sInstance.mKeywords;
	}
	public static String GetCampaign()
	{
		return sInstance.mAdvCode;
	}
	public static String GetUDID()
	{
		return sInstance.UDID;
	}
	public static String GetUniqueIdentifier()
	{
		return sInstance.UniqueIdentifier;
	}
	public static String GetIMEI()
	{
		return sInstance.IMEI;
	}
	public static String GetCountryCode()
	{
		return sInstance.CountryCode;
	}
	public static String GetCountryName()
	{
		return sInstance.CountryName;
	}
	public static String GetLongitude()
	{
		return sInstance.Longitude;
	}
	public static String GetLatitude()
	{
		return sInstance.Latitude;
	}
	public static String GetPostalCode()
	{
		return sInstance.PostalCode;
	}
	/**
	 * Hides every 300x50 banner and moves to the next provider in BannerPriority; the next
	 * Show300x50 or request300x50 uses it, wrapping under the cycle limit once the end is passed.
	 */
	public static void Backfill300x50()
	{
		Hide300x50();
		sInstance.m300x50PriorityIndex++;
		sInstance.AutoStart320x50();
	}
	/**
	 * Like Backfill300x50 for the 300x250 position, which Show320x250 and request300x250 read.
	 */
	public static void Backfill300x250()
	{
		Hide300x250();
		sInstance.m300x250PriorityIndex++;
	}
	/**
	 * Fullscreen backfill advances along FullscreenPriority through showNextFullscreen.
	 */
	public static void BackfillFullscreen()
	{
		showNextFullscreen();
	}
	/**
	 * With 3 banner providers and MaxPriorityCycles 2, positions 0 to 2 are used, the list wraps
	 * twice (cycle 1, then 2), and the next exhaustion pins the position at the size, so every
	 * later call returns early until GetAdDistributionStrategy resets the counters. An empty list
	 * wraps twice and then ignores calls, showing nothing.
	 */
	public static void Show300x50(int aPosition)
	{		
		if(sInstance.m300x50PriorityIndex >= sInstance.BannerPriority.size())
		{
			if(sInstance.m300x50PriorityCycle < sInstance.MaxPriorityCycles)
			{
				sInstance.m300x50PriorityIndex = 0;
				sInstance.m300x50PriorityCycle++;	
				Log.e("AX","Show300x50 cycled providers "+sInstance.m300x50PriorityCycle);
			}else
			{
				Log.e("AX","Show300x50 max cycled providers, ignoring request");
				sInstance.m300x50PriorityIndex = sInstance.BannerPriority.size();
				return;
			}
		}				
		// A name with no matching case here does nothing and does not move the position; only
		// Backfill300x50 advances it.
		if(sInstance.m300x50PriorityIndex < sInstance.BannerPriority.size())
		{
			String selectedProvider;
			selectedProvider = sInstance.BannerPriority.get(sInstance.m300x50PriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.show300x50(aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.show300x50(aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("ARB") == 0)
			{
				AxArbAds.show300x50(aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.show300x50(aPosition);
			}
		}
	}
	/**
	 * Uses the same position and cycle counter as Show300x50, so a wrap caused here also counts
	 * against Show300x50's limit.
	 */
	public static void request300x50(boolean isRetry ,int aPosition)
	{		
		if(sInstance.m300x50PriorityIndex >= sInstance.BannerPriority.size())
		{
			if(sInstance.m300x50PriorityCycle < sInstance.MaxPriorityCycles)
			{
				sInstance.m300x50PriorityIndex = 0;
				sInstance.m300x50PriorityCycle++;	
				Log.e("AX","request300x50 cycled providers "+sInstance.m300x50PriorityCycle);
			}else
			{
				Log.e("AX","request300x50 max cycled providers, ignoring request");
				sInstance.m300x50PriorityIndex = sInstance.BannerPriority.size();
				return;
			}
		}						
		if(sInstance.m300x50PriorityIndex < sInstance.BannerPriority.size())
		{
			String selectedProvider;
			selectedProvider = sInstance.BannerPriority.get(sInstance.m300x50PriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.request300x50(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.request300x50(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("ARB") == 0)
			{
				AxArbAds.request300x50(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.request300x50(isRetry,aPosition);
			}
		}
	}
	/**
	 * The incentive banner and fullscreen go to one fixed module, not through the priority lists.
	 */
	public static void ShowIncentive300x50(int aPosition)
	{
		AxSponsorPay.show300x50(aPosition);
	}
	public static void ShowIncentiveFullscreen()
	{
		AxSponsorPay.showFullscreen();
	}
	public static void ShowUnIncentiveFullscreen()
	{
		AxMobileCore.ShowOfferwall();
	}
	/**
	 * Draws from BannerPriority but with the separate 300x250 position and cycle counter, under
	 * the same wrap-and-limit rules as Show300x50.
	 */
	public static void Show320x250(int aPosition)
	{
			if(sInstance.m300x250PriorityIndex >= sInstance.BannerPriority.size())
			{
				if(sInstance.m300x250PriorityCycle < sInstance.MaxPriorityCycles)
				{
					sInstance.m300x250PriorityIndex = 0;
					sInstance.m300x250PriorityCycle++; 
					Log.e("AX","Show320x250 cycled providers "+sInstance.m300x250PriorityCycle);
				}else
				{
				Log.e("AX","Show320x250 max cycled providers, ignoring request");
				sInstance.m300x250PriorityIndex = sInstance.BannerPriority.size();
				return;
				}
			}
			if(sInstance.m300x250PriorityIndex < sInstance.BannerPriority.size())
			{
				String selectedProvider;
				selectedProvider = sInstance.BannerPriority.get(sInstance.m300x250PriorityIndex);
				if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
				{
					AxAdmob.show300x250(aPosition);
				}
				else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
				{
					AxAppLovin.show300x250(aPosition);
				}
				else if(selectedProvider.compareToIgnoreCase("ARB") == 0)
				{
					AxArbAds.show300x250(aPosition);
				}
				else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
				{
					AxInMobi.show300x250(aPosition);
				}
			}
	}
	public static void request300x250(boolean isRetry,int aPosition)
	{		
		if(sInstance.m300x250PriorityIndex >= sInstance.BannerPriority.size())
		{
			if(sInstance.m300x250PriorityCycle < sInstance.MaxPriorityCycles)
			{
				sInstance.m300x250PriorityIndex = 0;
				sInstance.m300x250PriorityCycle++; 
				Log.e("AX","request300x250 cycled providers "+sInstance.m300x250PriorityCycle);
			}else
			{
			Log.e("AX","request300x250 max cycled providers, ignoring request");
			sInstance.m300x250PriorityIndex = sInstance.BannerPriority.size();
			return;
			}
		}						
		if(sInstance.m300x250PriorityIndex < sInstance.BannerPriority.size())
		{
			String selectedProvider;
			selectedProvider = sInstance.BannerPriority.get(sInstance.m300x250PriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.request300x250(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.request300x250(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("ARB") == 0)
			{
				AxArbAds.request300x250(isRetry,aPosition);
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.request300x250(isRetry,aPosition);
			}
		}
	}
	/**
	 * Clears the fullscreen cycle so each new request gets one wrap during backfill. In mode 0 the
	 * first provider is always used; in mode 1 the current position is used, wrapping to 0 past
	 * the end, then advanced. Example: 3 providers in mode 1 at position 2 request provider 2 and
	 * move to 3; the next call wraps to 0.
	 */
	public static void requestFullscreen(boolean isRetry)
	{
		sInstance.mFullscreenPriorityCycle = 0;
		if(sInstance.mFullscreenCycleMode == 0){
			sInstance.FullscreenPriorityIndex = 0;
		}else
		{
		  if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size())
		  {
		   sInstance.FullscreenPriorityIndex = 0;	
		  }
		}
		if(sInstance.FullscreenPriorityIndex < sInstance.FullscreenPriority.size())
		{		
			String selectedProvider;
			selectedProvider = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
			Log.d("AX",selectedProvider + " FS SHOW Provider:"+sInstance.FullscreenPriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.requestFullscreen(isRetry);
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.requestFullscreen(isRetry);
			}
			else if(selectedProvider.compareToIgnoreCase("BRIGHTROLL") == 0)
			{
				AxBrightroll.requestFullscreen(isRetry);
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.requestFullscreen(isRetry);
			}
			else if(selectedProvider.compareToIgnoreCase("ADCOLONY") == 0)
			{
				AxAdColony.requestFullscreen(isRetry);
			}
			else if(selectedProvider.compareToIgnoreCase("VUNGLE") == 0)
			{
				AxVungle.requestFullscreen(isRetry);
			}
			// The position advances after dispatch even for an unmatched name. requestFullscreen
			// and showFullscreen both advance the shared position, so in mode 1 a request followed
			// by a show address consecutive providers.
			if(sInstance.mFullscreenCycleMode != 0)
			{
				sInstance.FullscreenPriorityIndex++;
			}
		}
	}
	/**
	 * Same selection and advance rules as requestFullscreen, but calls each module's show method.
	 */
	public static void showFullscreen()
	{
		sInstance.mFullscreenPriorityCycle = 0;
		if(sInstance.mFullscreenCycleMode == 0){
			sInstance.FullscreenPriorityIndex = 0;
		}else
		{
		  if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size())
		  {
		   sInstance.FullscreenPriorityIndex = 0;
		  }
		}
		if(sInstance.FullscreenPriorityIndex < sInstance.FullscreenPriority.size())
		{
			String selectedProvider;
			selectedProvider = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
			Log.d("AX",selectedProvider + " FS SHOW Provider:"+sInstance.FullscreenPriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("BRIGHTROLL") == 0)
			{
				AxBrightroll.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("ADCOLONY") == 0)
			{
				AxAdColony.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("VUNGLE") == 0)
			{
				AxVungle.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("FLURRY") == 0)
			{
				AxFlurry.showFullscreen();
			}
			if(sInstance.mFullscreenCycleMode != 0)
			{
				sInstance.FullscreenPriorityIndex++;
			}
		}
	}
	/**
	 * Backfill for a fullscreen that did not show: moves one position forward and allows one wrap
	 * per request or show. Example in mode 0 with 3 providers: the show uses 0, backfills use 1
	 * and 2, wrap to 0 (cycle 1), use 1 and 2, then the next call returns without showing.
	 */
	public static void showNextFullscreen()
	{		
			sInstance.FullscreenPriorityIndex++;
			if(sInstance.FullscreenPriorityIndex >= sInstance.FullscreenPriority.size())
			{
				if(sInstance.mFullscreenPriorityCycle == 0)
				{
					sInstance.FullscreenPriorityIndex = 0;	
					sInstance.mFullscreenPriorityCycle = 1;
				}else
				{
					return;
				}						
			}
			String selectedProvider;
			selectedProvider = sInstance.FullscreenPriority.get(sInstance.FullscreenPriorityIndex);
			Log.d("AX",selectedProvider + " backfill FS SHOW Provider:"+sInstance.FullscreenPriorityIndex);
			if(selectedProvider.compareToIgnoreCase("ADMOB") == 0)
			{
				AxAdmob.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("APPLOVIN") == 0)
			{
				AxAppLovin.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("BRIGHTROLL") == 0)
			{
				AxBrightroll.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("INMOBI") == 0)
			{
				AxInMobi.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("ADCOLONY") == 0)
			{
				AxAdColony.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("VUNGLE") == 0)
			{
				AxVungle.showFullscreen();
			}
			else if(selectedProvider.compareToIgnoreCase("FLURRY") == 0)
			{
				AxFlurry.showFullscreen();
			}
	}
	/**
	 * Always starts with the first incentive-video provider; BackFillIncentiveVideo then tries the
	 * next. With 2 providers: show uses 0, a backfill uses 1, and a further backfill moves to 2
	 * and does nothing.
	 */
	public static void showIncentiveVideo()
	{
			sInstance.mIncentiveVideoPriorityIndex = 0;
			
			if(sInstance.mIncentiveVideoPriorityIndex < sInstance.IncentiveVideoPriority.size())
			{
				String selectedProvider;
				selectedProvider = sInstance.IncentiveVideoPriority.get(sInstance.mIncentiveVideoPriorityIndex);
				if(selectedProvider.compareToIgnoreCase("ADCOLONY") == 0)
				{					
					AxAdColony.postIncentiveOffer();
				}
				else if(selectedProvider.compareToIgnoreCase("VUNGLE") == 0)
				{
					AxVungle.requestIncentiveVideo();
				}
			}
	}
	public static void BackFillIncentiveVideo()
	{
			sInstance.mIncentiveVideoPriorityIndex++;
			
			if(sInstance.mIncentiveVideoPriorityIndex < sInstance.IncentiveVideoPriority.size())
			{
				String selectedProvider;
				selectedProvider = sInstance.IncentiveVideoPriority.get(sInstance.mIncentiveVideoPriorityIndex);
				if(selectedProvider.compareToIgnoreCase("ADCOLONY") == 0)
				{					
					AxAdColony.postIncentiveOffer();
				}
				else if(selectedProvider.compareToIgnoreCase("VUNGLE") == 0)
				{
					AxVungle.requestIncentiveVideo();
				}
			}
	}
	public static void DoPopup()
	{		
	}
	/**
	 * Invalidates both banner sizes across the banner modules, plus the incentive banner module.
	 */
	public static void HideAllAds()
	{
		AxAdmob.invalidateAll300x50();
		AxArbAds.invalidateAll300x50();
		AxAppLovin.invalidateAll300x50();
		AxInMobi.invalidateAll300x50();
		AxAdmob.invalidateAll300x250();
		AxArbAds.invalidateAll300x250();
		AxAppLovin.invalidateAll300x250();
		AxInMobi.invalidateAll300x250();
		AxSponsorPay.invalidateAll300x50();
	}
	/**
	 * Stops location updates and cancels the pending timeout, so no configuration fetch is started
	 * later by location code.
	 */
	public static void RemoveAllCallbacks()
	{
		sInstance.m_locationManager.removeUpdates(sInstance);
		sInstance.m_linfoHandler.removeCallbacks(sInstance.NoLocationInfoAquired); 
	}
	public static void  Hide300x250()
	{
		AxAdmob.invalidateAll300x250();
		AxArbAds.invalidateAll300x250();
		AxAppLovin.invalidateAll300x250();
		AxInMobi.invalidateAll300x250();
	}
	public static void  Hide300x50()
	{
		AxAdmob.invalidateAll300x50();
		AxArbAds.invalidateAll300x50();
		AxAppLovin.invalidateAll300x50();
		AxInMobi.invalidateAll300x50();
		AxSponsorPay.invalidateAll300x50();
	}
	/**
	 * Opens the offerwall of three modules in turn; the overload below opens only the one named,
	 * matched case-insensitively.
	 */
	public static void ShowOfferwall()
	{
		AxSponsorPay.ShowOfferwall();
		AxMetaps.ShowOfferwall();
		AxTapJoy.ShowOfferwall();
	}
	public static void ShowOfferwall(String specific)
	{
		if(specific.compareToIgnoreCase("SPONSORPAY")==0){
		  AxSponsorPay.ShowOfferwall();
		}else
		if(specific.compareToIgnoreCase("METAPS")==0){
		  AxMetaps.ShowOfferwall();
		}else
		if(specific.compareToIgnoreCase("TAPJOY")==0){
  	 	  AxTapJoy.ShowOfferwall();
		}
		else
		if(specific.compareToIgnoreCase("FLURRY")==0){
		  AxFlurry.ShowOfferwall();
  	}
		else
			Log.e("AX","Unsupported offerwall:"+specific); 
	}
	/**
	 * Asks each offer module in turn to check for newly earned coins.
	 */
	public static void RequestNewCoins()
	{
		AxSponsorPay.RequestNewCoins();
		AxMetaps.RequestNewCoins();
		AxTapJoy.RequestNewCoins();
		AxFlurry.RequestNewCoins();
	}
	public static void LeaderboardEvent(String leaderboarduid,int score)
	{
		Log.e("AX","TTT:"+leaderboarduid + score);
		AxGooglePlayGames.SubmitLeaderboardEvent(leaderboarduid,score);
	}
	public static void AchievementEvent(String achivementuid,float progress)
	{
		AxGooglePlayGames.SubmitAchievementEvent(achivementuid,progress);
	}
	/**
	 * The social calls below take the service's name first, as ShowOfferwall(String) does; matching
	 * is case-insensitive, and unknown names are only logged.
	 */
	public static void ShowAchievements(String service)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.ShowAchievements();
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void ShowLeaderboards(String service,String leaderboardid)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.ShowLeaderboards(leaderboardid);
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void ShowInviteFriendsList(String service,String message)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.InviteFriends();
		}else
		if(service.compareToIgnoreCase("FACEBOOK")==0){
		  AxFacebook.ShowInviteFriendsList(message);
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void ShowLikeButton(String service,int align,String url)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.ShowPlusOneButton(align,url);
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void HideLikeButton(String service)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.RemovePlusOneButton();
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void SocialSignin(String service)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.Signin();
		}else
		if(service.compareToIgnoreCase("FACEBOOK")==0){
		  AxFacebook.Authorize();
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void SocialSignout(String service)
	{
		if(service.compareToIgnoreCase("GOOGLEPLAYGAMES")==0){
		  AxGooglePlayGames.Stop();
		}else
		if(service.compareToIgnoreCase("FACEBOOK")==0){
		  AxFacebook.Logout();
		}
		else
			Log.e("AX","Unsupported social service:"+service);
	}
	public static void DirectMogaResume()
	{
		AxMoga.Resume();
	}
	/**
	 * Asks the banner list for a 300x50 banner that is loaded but not shown.
	 */
	public static void PreloadBannerServices()
	{
		request300x50(false,0);
	}
	/**
	 * Hides both banner sizes; fullscreen, incentive and location state are left untouched.
	 */
	public static void CloseDown()
	{
		Hide300x50();
	    Hide300x250();
	}
	/**
	 * Pause and resume hooks forward lifecycle calls to the modules; PostLoad, run after each
	 * configuration attempt, resumes a subset of those ResumeHook covers.
	 */
	public static void StopHook()
	{
		AxMetaps.AxStop();
		AxAdColony.Pause();
		AxVungle.Pause();
		AxFlurry.Pause();
	    AxSponsorPay.AxStop();
	    AxTapJoy.AxStop();
	}
	public static void ResumeHook()
	{
		AxMetaps.Resume();        
		AxSponsorPay.Resume();
		AxTapJoy.Resume();
		AxAdColony.Resume();
		AxVungle.Resume();
		AxFlurry.Resume();		
	}
	public static void AnalyticEvent(String eventName)
	{
		AxFlurry.AnalyticEvent(eventName);
	}
	public static void PostLoad()
	{
		AxMetaps.Resume();        
		AxSponsorPay.Resume();
		AxTapJoy.Resume();
	}

    /**
     * Removes the updates and the timeout first, so this fix triggers the only fetch. The fetch
     * runs whether or not geocoding succeeds, using the stored CountryCode, which stays "US" (or
     * an earlier value) when no address is found, unlike the timeout's empty GEO that selects "*".
     */
    @Override
    public void onLocationChanged(Location loc) 
	{
		sInstance.m_locationManager.removeUpdates(sInstance);
		m_linfoHandler.removeCallbacks(NoLocationInfoAquired); 
		try
	   {
		    Geocoder gc = new Geocoder(sInstance.mContext, Locale.getDefault());
		    sInstance.m_locationStored = new Location(loc);
		    List<Address> addresses= gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1); 
		    if (addresses != null && addresses.size() > 0)
		    {
		         Address address = addresses.get(0);
		         if(address.getCountryCode() != null)
		         {
		        	 sInstance.CountryCode = address.getCountryCode();
		         }
		         if(address.getCountryName() != null)
		         {
		        	 sInstance.CountryName = address.getCountryName();
		         }
		         if(address.getPostalCode() != null)
		         {
		        	 sInstance.PostalCode = address.getPostalCode();
		         }
		         sInstance.Longitude = Double.toString(loc.getLongitude());
		         sInstance.Latitude =  Double.toString(loc.getLatitude());
		         if(sInstance.Longitude.compareToIgnoreCase("0.0") == 0 )
		         {
		        	 sInstance.Longitude = "";
		         }
		         if(sInstance.Latitude.compareToIgnoreCase("0.0") == 0 )
		         {
		        	 sInstance.Latitude = "";
		         }
				 Log.e("AX","Found Country from Geo info:"+sInstance.CountryCode+"CountryName:"+sInstance.CountryName+"PostalCode:"+sInstance.PostalCode+"Longitude:"+sInstance.Longitude+"Latitude"+sInstance.Latitude);
				 
				 Log.e("AX","ADV CFG "+sInstance.mAdvCode);
				 
		         sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		    }	    		
		    else
		    	sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		   }
		   catch(IllegalArgumentException e)
		   {
				sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		   }
	   catch(IOException e)
	   {
			sInstance.asyncArbWhirlInterface(sInstance.mAdvCode,sInstance.CountryCode);
		}
	}
	/**
	 * The other listener callbacks only log; a disabled provider does not cancel the timeout, so
	 * the "*" fallback still happens.
	 */
	@Override
    public void onProviderDisabled(String provider) {
		Log.e("AX","LOCATION PROVIDER DISABLED");
	}

    @Override
    public void onProviderEnabled(String provider) {
		Log.e("AX","LOCATION PROVIDER ENABLED");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.e("AX","LOCATION STATUS CHANGED");
    }
}
