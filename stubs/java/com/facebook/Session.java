// Stand-in for the Facebook SDK's Session: not the vendor's code, only what the project calls.
// Nobody is signed in: a session opens only for the user a test sets (setSignedInForTest); the
// status callback is then posted to the main looper. Asking with the login UI starts the login
// screen's Intent, which a test can see.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session
{
	private static final int LOGIN_REQUEST_CODE = 64206;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	static GraphUser sUser;
	static List<GraphUser> sFriends;
	private static Session sActive;

	private final StatusCallback mCallback;
	private boolean mOpened;
	private String mAccessToken;

	private Session(StatusCallback callback)
	{
		mCallback = callback;
	}

	/** Test setter: the user who is signed in (null: nobody) and that user's friends. */
	public static void setSignedInForTest(GraphUser user, GraphUser... friends)
	{
		sUser = user;
		sFriends = Arrays.asList(friends);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		Session session = new Session(callback);
		if (sUser != null)
		{
			sActive = session;
			session.open();
		}
		else if (allowLoginUI)
		{
			sActive = session;
			activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
		}
		else
		{
			return null;
		}
		return session;
	}

	public static Session getActiveSession()
	{
		return sActive;
	}

	public boolean isOpened()
	{
		return mOpened;
	}

	/** The token this session was given when it opened (null before). */
	public String getAccessToken()
	{
		return mAccessToken;
	}

	/** The login screen's result: the session opens if a test has set a signed-in user. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != LOGIN_REQUEST_CODE)
		{
			return false;
		}
		// A canceled or failed login calls nothing back here; the Facebook SDK calls back with a
		// closed state and an exception.
		if (!mOpened && sUser != null && resultCode == Activity.RESULT_OK)
		{
			open();
		}
		return true;
	}

	private void open()
	{
		mOpened = true;
		mAccessToken = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				mCallback.call(Session.this, SessionState.OPENED, null);
			}
		});
	}
}
