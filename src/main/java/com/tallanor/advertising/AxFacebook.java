/*
 * Connects the Facebook Android SDK session to a native script engine, and reports each outcome by
 * posting script text through AXJNILib.postAxScript, mostly as RunMacro(FB_RESPONSE,...) calls.
 * One static instance, created by initialize, holds the activity and the current Session, and the
 * static entry points do nothing until that instance exists. The constructor quietly reopens a
 * cached session and then asks for the friend list. Authorize opens a session with the login UI,
 * then reports the token and the user's own profile. Invite and feed posts go through a
 * full-screen web dialog, and its completion listener handles the result according to the action
 * stored in dialogAction.
 */
package com.tallanor.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tallanor.axcore.AXJNILib;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.List;

public class AxFacebook
{
    /**
     * Assigned once by initialize. The SDK callbacks write to and read from this field instead of
     * the enclosing instance, so they depend on it having been assigned.
     */
    static AxFacebook sInstance;
    /**
     * Stays null until an openActiveSession callback runs. Entry points that need a session return
     * silently while it is null. Those that also need it to be open post AUTH_NEEDED when it is
     * closed.
     */
    Session mSession;
    private Activity mActivity;
    private Handler m_adHandler;
    private Context mContext;

    /**
     * Used as the picture and link parameters of every feed post that postMessageToWall builds.
     */
    String AppIconLink = "http://www.studio.example/images/game200.jpg";
    String AppLink = "https://play.google.com/store/apps/details?id=com.example.game";
    
    /**
     * The dialog, action and params are set just before the dialog is shown and cleared when it
     * completes, so they describe the one dialog currently open. A second call replaces them.
     */
    WebDialog dialog;
    String dialogAction;
    Bundle dialogParams;
    
    private SharedPreferences mPrefs;
    
    private AxFacebook(Context axcontext, Activity axactivity)
    {
        mContext= axcontext;
        mActivity = axactivity;
        mSession = null;
        
        m_adHandler = new Handler();
        
        // Passing false opens the session only from a cached token and shows no login UI.
        Session.openActiveSession(mActivity, false, new Session.StatusCallback()
        {
            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception)
            {
                // Stores the session where the static entry points read it. GetAllUserData then
                // posts FRIENDDATA if the session is open, or AUTH_NEEDED tagged GETALLUSERDATA if
                // it is not.
                sInstance.mSession=session;
                Log.e("AX","openActiveSession ok!");
                
                GetAllUserData();
            }
        });
    }
    
    /**
     * Only the first call creates the instance. Later calls are ignored, so the context and
     * activity passed the first time stay in use.
     */
    public static void initialize(Context axcontext, Activity axactivity)
    {
        if (sInstance == null) {
            sInstance = new AxFacebook(axcontext,axactivity);
        }
    }
    
    
    /**
     * Opens the session with the login UI allowed. The status callback can fire on several state
     * changes, and each time the session is open it posts the token, AUTHORIZED, and the result of
     * a fresh profile request. Exceptions thrown while opening are swallowed, so a failure posts
     * nothing.
     */
    public static void Authorize()
    {
        if (sInstance != null) {
            try {
                Session.openActiveSession(sInstance.mActivity, true, new Session.StatusCallback()
                {
                    // callback when session changes state
                    @Override
                    public void call(Session session, SessionState state, Exception exception)
                    {
                        sInstance.mSession=session;
                        
                        if (session.isOpened()) {
                            AXJNILib.postAxScript("AddDynString(AX_FACEBOOKTOKEN,"+session.getAccessToken()+")");
                            AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTHORIZED,1111111111)");
                            
                            Request.executeMeRequestAsync(session, new Request.GraphUserCallback()
                            {

                                @Override
                                public void onCompleted(GraphUser user, Response response)
                                {
                                    
                                    if (user != null)
                                    {
                                        Log.d("AX","AX_FB_NAME:"+user.getName());
                                        Log.d("AX","AX_FB_ID:"+user.getId());
                                        Log.d("AX","AX_FB_GEO:"+user.getLocation());
                                        
                                        // The argument order is name, id, an empty fourth
                                        // argument, then location. Name and location go through
                                        // ScriptArg, while the id is inserted as it is.
                                        AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,USERDATA,"+AXJNILib.ScriptArg(user.getName())+","+user.getId()+",,"+AXJNILib.ScriptArg(user.getLocation())+")");
                                    }

                                }
                                
                            });
                        }
                    }
                });
            } catch (Exception e) {}
        }
    }
    
    /**
     * Only posts DEAUTHORIZED. It does not touch mSession, so later calls still see the same
     * session.
     */
    public static void Logout()
    {
        if (sInstance != null) {
            AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,DEAUTHORIZED)");
        }
    }
    
    /**
     * The host activity must call this from onActivityResult so the SDK can finish a login that
     * Authorize started. If there is no active session, the resulting exception is caught and
     * ignored.
     */
    public static void ActivityResultHook(int requestCode, int resultCode, Intent data)
    {
        if (sInstance != null) {
            try {
                Session.getActiveSession().onActivityResult(sInstance.mActivity, requestCode, resultCode,data);
            } catch (Exception e) {}
        }
    }
    
    
    public static void Resume()
    {
        if (sInstance == null) {
        }
    }
    
    public static void RequestPosts()
    {
        if (sInstance != null) {
            if (sInstance.mSession == null) {
            }
        }
    }
    
    /**
     * Does nothing while no session exists. A closed session posts AUTH_NEEDED tagged GETUSERDATA,
     * which lets the script authorize and then retry. Otherwise the profile is fetched
     * asynchronously and posted in the same USERDATA format that Authorize uses.
     */
    public static void GetUserData()
    {
        if (sInstance != null) {
            if (sInstance.mSession!=null)
            {
                if (!sInstance.mSession.isOpened())
                {
                    AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,GETUSERDATA)");
                    return;
                }
                
                try {
                    if (sInstance.mSession.isOpened()) {
                        Request.executeMeRequestAsync(sInstance.mSession, new Request.GraphUserCallback()
                        {

                            @Override
                            public void onCompleted(GraphUser user, Response response)
                            {
                                // A failed request delivers a null user, and in that case nothing
                                // is posted.
                                if (user == null) return;

                                Log.d("AX","AX_FB_NAME:"+user.getName());
                                Log.d("AX","AX_FB_ID:"+user.getId());
                                Log.d("AX","AX_FB_GEO:"+user.getLocation());
                                
                                AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,USERDATA,"+AXJNILib.ScriptArg(user.getName())+","+user.getId()+",,"+AXJNILib.ScriptArg(user.getLocation())+")");
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Works like GetUserData but fetches the friend list instead, and tags a closed session as
     * GETALLUSERDATA.
     */
    public static void GetAllUserData()
    {
        if (sInstance != null) {
            if (sInstance.mSession!=null)
            {
                if (!sInstance.mSession.isOpened())
                {
                    AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,GETALLUSERDATA)");
                    return;
                }
                
                try {
                    if (sInstance.mSession.isOpened()) {
                        Request.executeMyFriendsRequestAsync(sInstance.mSession, new Request.GraphUserListCallback()
                        {
                            @Override
                            public void onCompleted(List<GraphUser> users, Response response)
                            {
                                if (users ==null) return;
                                
                                Log.e("AX","Returning friend data:"+users.size());
                                
                                // Posts one FRIENDDATA macro per friend, in list order. For
                                // example, three friends produce three posts, and an empty list
                                // posts nothing.
                                for (int scan=0; scan<users.size(); scan++)
                                {
                                    
                                    AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,FRIENDDATA,"
                                            +AXJNILib.ScriptArg(users.get(scan).getName())+","
                                            +users.get(scan).getId()+",,"
                                            +AXJNILib.ScriptArg(users.get(scan).getLocation())
                                            +")");
                                }
                                
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }
    }
    
    
    /**
     * Builds a web dialog on the SDK's active session, not on mSession. It sets FLAG_FULLSCREEN on
     * the dialog's window so the status bar is hidden. It then records the action and params
     * before calling show, because the completion listener branches on dialogAction.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
      
            dialog = (new WebDialog.Builder(sInstance.mActivity, Session.getActiveSession(), action, params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener()
                    {
                        @Override
                        public void onComplete(Bundle values, FacebookException error)
                        {
                            // On error the dialog state is cleared and nothing is posted to the
                            // script.
                            if (error != null) {
                                dialog = null;
                                dialogAction = null;
                                dialogParams = null;
                            } else {
                                try
                                {
                                    if (dialogAction == "apprequests") {
                                        
                                        // invited ids come back as to[0], to[1], ...
                                        int arraypoint = 0;
                                        String arraykey = "to[";
                                        
                                        String inviteresult = "";
                                        // Invited ids arrive as keys to[0], to[1], and so on, and
                                        // the loop stops at the first missing index. For example,
                                        // to[0]=111 and to[1]=222 with no to[2] give "111|222|",
                                        // which is posted as INVITED_FRIENDS,111|222| with a
                                        // trailing separator.
                                        String sendto = values.getString("to[0]");
                                        
                                        while (sendto!=null)
                                        {
                                            Log.e("AX","FB INVITED:"+sendto);
                                            
                                            inviteresult = inviteresult+sendto +"|";
                                            
                                            arraypoint++;
                                            arraykey = "to["+arraypoint+"]";
                                            sendto = values.getString(arraykey);
                                        }
                                        
                                        // If the dialog completed with no recipients, the string
                                        // is empty and nothing is posted.
                                        if (inviteresult.length()>0)
                                        {
                                            Log.e("AX","INVITED FRIENDS:"+inviteresult);
                                            AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,INVITED_FRIENDS,"+inviteresult+")");
                                        }
                                    }
                                    
                                    
                                    if (dialogAction == "feed") {
                                        // A post_id in the result means the post was published.
                                        // Without one, the user closed the dialog without posting,
                                        // and that case is only logged.
                                        final String postId = values.getString("post_id");
                                        if (postId != null) {
                                            Log.e("AX","POSTED TO FEED");
                                            AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,FEED)");
                                        } else {
                                            Log.e("AX","CANCELLED POST TO FEED");
                                        }
                                    }
                                    
                                } catch (Exception e) {}

                                // This code runs after the try block, so the state is cleared even
                                // when reading the result throws.
                                dialog = null;
                                dialogAction = null;
                                dialogParams = null;
                            }
                        }
                    })
                    .build();
            // The window is available once build returns, and the flag is set before show so the
            // dialog first appears full screen.
            Window dialog_window = dialog.getWindow();
            dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            dialogAction = action;
            dialogParams = params;
            dialog.show();
        
    }

    /**
     * Only needs a session to exist, not to be open, unlike postMessageToWall. Any exception while
     * building or showing the dialog is swallowed.
     */
    public static void ShowInviteFriendsList(String message)
    {
        if (sInstance != null) {
            if (sInstance.mSession!=null)
            {
                
                try {
                    Bundle params = new Bundle();
                    params.putString("message", message);

                    sInstance.showDialogWithoutNotificationBar("apprequests", params);
                } catch (Exception e) {}
            }
        }
    }

    public static void ShowInviteFriend(String message,String friendid)
    {
        if (sInstance != null) {
            if (sInstance.mSession == null) {
                
            }
        }
    }

    /**
     * Opens a feed dialog. The message becomes the name, the link argument becomes the
     * description, and the caption is a single space. The picture and the target link come from
     * AppIconLink and AppLink.
     */
    public static void postMessageToWall(String message,String link)
    {
        if (sInstance != null) {
            if (sInstance.mSession!=null)
            {
                if (!sInstance.mSession.isOpened())
                {
                    AXJNILib.postAxScript("RunMacro(FB_RESPONSE,0,AUTH_NEEDED,POST)");
                    return;
                }
                
                Bundle params = new Bundle();
                params.putString("name", message);
                params.putString("caption", " ");
                params.putString("description", link);
                params.putString("picture", sInstance.AppIconLink);
                params.putString("link", sInstance.AppLink);

                sInstance.showDialogWithoutNotificationBar("feed", params);
            }
        }
    }

    public static void checkIn(String message)
    {
        if (sInstance != null) {
            if (sInstance.mSession == null) {
                
            }
        }
    }
}
