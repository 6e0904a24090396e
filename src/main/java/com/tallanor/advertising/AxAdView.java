/*
 * Shows one ad slot as a WebView that stays hidden until a page finishes loading. LoadArbAd asks
 * the ad server which network to use, sending campaign, country, size and the current priority;
 * the reply gives a network URL and a refresh time separated by '|'. The URL's placeholders are
 * filled from AxHub and the view's size, and LoadNetworkAd fetches it, wraps the returned markup
 * in HTML and loads it. A failed or too-short network reply raises the priority and asks the
 * server again, while a failed server reply goes to AxHub's backfill for the slot size. Both
 * fetches run through HttpConnection, which reports DID_START, DID_ERROR and DID_SUCCEED as
 * messages to lazily built Handlers.
 */
package com.tallanor.advertising;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;

class AxAdView extends WebView 
{
	/**
	 * Refresh period in seconds; the server reply can overwrite it, and a refresh is only
	 * scheduled when it is at least 15.
	 */
	int 			m_refreshRate;
	String			m_campaign;
	String 			m_networkURL;
	String 			m_adsize;
	/**
	 * Sent to the server with each query and raised by one after every failed network fetch; it
	 * only grows, so each retry asks the server for a different choice.
	 */
	private int 	m_curPriority;
	HttpConnection 	m_httpConnection;
	Handler 		m_httpThread;
	HttpConnection 	m_httpNetworkConnection;
    Handler 		m_httpNetworkThread;
	private Handler m_adHandler;
	public String 	m_adWidth;
	public String 	m_adHeight;
	public int		m_actualWidth;
	public int 		m_actualHeight;
	/**
	 * Cleared when the network URL carries $noheader; nothing here sets it back, so it stays false
	 * for later loads of this view.
	 */
	boolean			m_adHtmlHead = true;
	Context 		mContext;
	
	
	
	public AxAdView(Context context, String campaign, String adsize, int w, int h)
	{
		super(context);
		// Kept hidden so an empty or half-loaded ad is never shown; onPageFinished makes it
		// visible.
		this.setVisibility(android.view.View.GONE);
		mContext = context;
		m_networkURL = "";
		m_campaign = campaign;
		m_adsize =adsize;
		m_curPriority = 0;
		m_httpConnection = null;
		m_httpThread = null;
		m_httpNetworkConnection = null;
    	m_httpNetworkThread = null;
    	m_refreshRate = 15;
    	// A rectangle of height 250 starts with refresh 0 and so never refreshes unless the server
    	// sends 15 or more.
    	if( h > 100 ) // full page ads stay no not refresh for now
    		m_refreshRate = 0;
    	float density = AxHub.GetDensity();
    	
    	m_adWidth = String.valueOf(w);
    	m_adHeight = String.valueOf(h);
    	// Pixel size from density-independent size, truncated: 300 at density 1.5 gives 450.
    	m_actualWidth = (int)(w * density);
    	m_actualHeight = (int)(h * density);

		m_adHandler = new Handler();
		this.setMinimumWidth(w);
		this.setMinimumHeight(h);
		this.getSettings().setJavaScriptEnabled(true);
		
		// The scale is the density as a percentage: w 300 at density 1.5 gives 450, then 450 / 300
		// * 100 = 150, so the page is drawn at 150%.
		float ratio = w * density;
		ratio = (int)Math.floor(ratio / w * 100.0f);
	
		this.setInitialScale((int)ratio);
		this.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		
		// this need to tell parent to display this web brower
	    this.setWebViewClient(new WebViewClient() 
	    {
	    	public void onPageFinished(WebView view, String url)
	        {
	    		super.onPageFinished(view, url);
	    		
	    		setVisibility(android.view.View.VISIBLE);
                Log.d("AX","Arb ad loaded completely...");
	        }
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {
	    	// A tap on any link stops refreshing, hides the ad and hands the URL to whichever app
	    	// can open it.
	    	m_adHandler.removeCallbacks(RefreshAd);
	    	setVisibility(android.view.View.GONE);
	    	Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(url));
            try {
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e("AX","No app opens the ad link:"+url);
            }
            // Returning true keeps the WebView itself from navigating to the clicked page.
            return true;
	        }

		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		}
	    });  
	}
	public void LoadArbAd()
	{
		
		// Built once and reused, so repeated loads and retries share one handler and one
		// HttpConnection.
		if( m_httpThread == null )
		{
			m_httpThread = new Handler(){
		        @Override
		        public void handleMessage(Message msg)
		        {            
		            switch(msg.what)
		            {
		                case HttpConnection.DID_START:
		                {
		                	// Empty;
		                }break;
		                case HttpConnection.DID_ERROR:
		                {
		                    Exception e = (Exception)msg.obj;
		                    e.printStackTrace();
		                	// Only "rectangle" and "banner" have a backfill; any other size just
		                	// stays hidden.
		                	if( m_adsize.compareToIgnoreCase("rectangle") == 0)
		                		AxHub.Backfill300x250();
		                	else if( m_adsize.compareToIgnoreCase("banner") == 0 )
		                		AxHub.Backfill300x50();
		                }break;
		                case HttpConnection.DID_SUCCEED:
		                {
		                    if( msg.obj == null )
		                    {
		                    	if( m_adsize.compareToIgnoreCase("rectangle") == 0)
			                		AxHub.Backfill300x250();
			                	else if( m_adsize.compareToIgnoreCase("banner") == 0 )
			                		AxHub.Backfill300x50();
		                    }
		                    else
	            		    {
		                    	// Everything before the first '|' is the network URL: a reply
		                    	// "abc$width|30|" gives m_networkURL "abc$width".
		                    	String cResp = (String)msg.obj;
		                    	m_networkURL = "";
		                    	int i = 0;
		                    	for(; i < cResp.length(); ++i )
		                    	{
		                    		if( cResp.charAt(i) == '|' )
		                    			break;
		                    		m_networkURL = m_networkURL + cResp.charAt(i);
		                    	}
		                    	String tempString = "";
		                    	int tempRefreshRate = m_refreshRate;
		                    	// Skips the '|'; with no '|' at all i passes the end, the second
		                    	// loop never runs and tempString stays empty.
		                    	i+=1;
		                    	for(; i < cResp.length(); ++i )
		                    	{
		                    		if( cResp.charAt(i) == '|' )
		                    			break;
		                    		tempString = tempString +  cResp.charAt(i);
		                    	}
		                    	
		                    	// The text up to the next '|' is the refresh time ("30" in the
		                    	// example); an empty or non-numeric field throws and the previous
		                    	// rate is kept.
		                    	try
		                    	{
		                    		tempRefreshRate = Integer.parseInt(tempString);
		                    		
		                    	}
		                    	catch(NumberFormatException x){};
		                    	m_refreshRate = tempRefreshRate;
			                    // A URL of four characters or fewer, including an empty reply, is
			                    // treated as no ad and backfilled.
			                    if( m_networkURL.length() > 4 )
			                    {
			                    	int testLen = m_networkURL.length();
			                    	//$noheader
			                    	m_networkURL = m_networkURL.replace( "$noheader", "");
				                	// Removing the token shortens the string, so a length change
				                	// shows $noheader was present and the markup is loaded without
				                	// the added html and body tags.
				                	if( testLen != m_networkURL.length() )
				                	{
				                		m_adHtmlHead = false;
				                	}

				                	
				                	
				                	m_networkURL = m_networkURL.replace( "$country", AxHub.GetCountryCode() );
				                	m_networkURL = m_networkURL.replace( "$latitude", AxHub.GetLatitude() );
				                	m_networkURL = m_networkURL.replace( "$longitude", AxHub.GetLongitude() );
				                	m_networkURL = m_networkURL.replace( "$zip", AxHub.GetPostalCode() );
				                	m_networkURL = m_networkURL.replace( "$udid", AxHub.GetUDID() );
				                	m_networkURL = m_networkURL.replace( "$imei", AxHub.GetIMEI() );
				                	m_networkURL = m_networkURL.replace( "$width", m_adWidth );
				                	m_networkURL = m_networkURL.replace( "$height", m_adHeight );
				                	m_networkURL = m_networkURL.replace( "$keywords", AxHub.GetKeywords() );
				                	m_networkURL = m_networkURL.replace( "$language", AxHub.GetLanguageCode() );
				                	// The user agent is URL-encoded before substitution; any
				                	// failure here only leaves $ua unreplaced.
				                	try
				                	{
					                	String temp = getSettings().getUserAgentString();
					                	temp = URLEncoder.encode(temp);
					                	m_networkURL = m_networkURL.replace( "$ua", temp );
				                	}catch(Exception e)
				                	{
				                		Log.e("AX","Problem getting the user agent");
				                	}
				                	
			                    	Log.i("AX", "FINAL NETWORK:"+m_networkURL );
			                    	// Each successful server reply replaces m_networkURL before
			                    	// this fetch, so a refresh reuses the last substituted URL.
			                    	LoadNetworkAd();
			                    }
			                    else
			                    {
			                    	if( m_adsize.compareToIgnoreCase("rectangle") == 0)
				                		AxHub.Backfill300x250();
				                	else if( m_adsize.compareToIgnoreCase("banner") == 0 )
				                		AxHub.Backfill300x50();
			                    }
		                    }
		                }break;
		               
		                default:
		                {
		                    
		                }break;
		            }
		        }
			};
		}
		if(m_httpConnection == null )
		{
			m_httpConnection = new HttpConnection(m_httpThread);
		}
		
		// Query to the ad server; the priority decides which network it picks, so a retry after a
		// failure gets a different answer.
		String urlBuild = "https://www.adserver.example/ads.aspx?";
		urlBuild = urlBuild + "campaign="+m_campaign;
		urlBuild = urlBuild + "&geo="+ AxHub.GetCountryCode();
		urlBuild = urlBuild + "&adsize="+m_adsize;
		urlBuild = urlBuild + "&priority="+ m_curPriority;
		m_httpConnection.get(urlBuild);
		
	}
	
	private void LoadNetworkAd()
	{
		if( m_httpNetworkThread == null )
		{
			m_httpNetworkThread = new Handler(){
		        @Override
		        public void handleMessage(Message msg)
		        {            
		            switch(msg.what)
		            {
		                case HttpConnection.DID_START:
		                {
		                	// Empty;
		                }break;
		                case HttpConnection.DID_ERROR:
		                {
		                    Exception e = (Exception)msg.obj;
		                    e.printStackTrace();
		                    // A failed network fetch goes back to the server with the next
		                    // priority; the cycle ends when the server errs or answers with a
		                    // short URL, which backfills.
		                    m_curPriority+=1;
		                    Log.d("AX","AxLoadByUrl Network Connection failed incrementing priority."+ m_curPriority);
		                    LoadArbAd();
		                }break;
		                case HttpConnection.DID_SUCCEED:
		                {
		                    if( msg.obj == null )
		                    {
		                    	m_curPriority+=1;
		                		Log.d("AX","NULL AxLoadByUrl Network returned blank* incrementing priority."+ m_curPriority);
		                		LoadArbAd();
		                    }
		                    else
	            		    {
		                    	String cResp = (String)msg.obj;
		                    	// Replies of five characters or fewer count as blank and take the
		                    	// same retry path.
		                    	if( cResp.length() > 5 )
		                    	{
		                    		// Placeholders in the returned markup are not all filled; only
		                    		// $udid is replaced here.
		                    		cResp = cResp.replace("$udid", AxHub.GetUDID());
		                    		Log.i("AX", "Final Ad CL:"+cResp);
		                    		String tempString = "";
		            				String htmlFooter = "";
		            				// Zero margins let the ad fill the view edge to edge.
		            				if( m_adHtmlHead )
		            				{
		            					tempString = "<html><body leftmargin='0px' topmargin='0px' marginwidth='0px' marginheight='0px'>";
		            					htmlFooter = "</body></html>";
		            				}
		            				tempString = tempString + cResp;
		            				tempString = tempString + htmlFooter;
		            				try
		            				{
		            					loadData(tempString, "text/html", null);
		            				}catch(Exception e){}
		            				// Schedules a refetch of the same network URL; a rate below
		            				// 15, including the 0 set for tall ads, means the ad stays
		            				// until reloaded.
		            				if( m_refreshRate >= 15 )
		            					m_adHandler.postDelayed(RefreshAd, m_refreshRate * 1000);
		                    	}else
		                    	{
		                    		m_curPriority+=1;
		                    		Log.d("AX","AxLoadByUrl Network returned blank incrementing priority."+ m_curPriority);
		                    		LoadArbAd();
		                    	}
	            		    }
		                }break;
		                
		                default:
		                {
		                    
		                }break;
		            }
		        }
			};
		}
		
		if(m_httpNetworkConnection == null )
		{
			m_httpNetworkConnection = new HttpConnection(m_httpNetworkThread);
		}
		m_httpNetworkConnection.get(m_networkURL);
	}
	
	/**
	 * Hands both connections to ConnectionManager as complete before the WebView is torn down, and
	 * removes any pending refresh so RefreshAd does not fetch into a destroyed view.
	 */
	public void destroy()
	{
		if( m_httpConnection != null )
			ConnectionManager.getInstance().didComplete(m_httpConnection);
		if( m_httpNetworkConnection != null )
			ConnectionManager.getInstance().didComplete(m_httpNetworkConnection);

		super.destroy();
		m_adHandler.removeCallbacks(RefreshAd);
	}
	/**
	 * Refetches from the ad network directly, without asking the ad server again.
	 */
	private Runnable RefreshAd = new Runnable()
	{
		 	public void run() 
		     {
			 LoadNetworkAd();
		     }
	};
	
	

}
