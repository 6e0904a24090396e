// Stand-in for the Facebook SDK's Request: not the vendor's code, only what the project calls.
// Answers come from the signed-in user a test set (Session.setSignedInForTest), posted to the
// main looper; for a session that is not open the user / list is null.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request
{
	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> users, Response response);
	}

	private static boolean signedIn(Session session)
	{
		return session != null && session.isOpened() && Session.sUser != null;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback)
	{
		// A null user comes without an error here; the Facebook SDK's Response carries one.
		final GraphUser user = signedIn(session) ? Session.sUser : null;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onCompleted(user, new Response());
			}
		});
	}

	public static void executeMyFriendsRequestAsync(Session session, final GraphUserListCallback callback)
	{
		final List<GraphUser> friends = signedIn(session) ? Session.sFriends : null;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onCompleted(friends, new Response());
			}
		});
	}
}
