/*
 * Checks that AxHub routes sign-in, achievements, leaderboards, invites and score events to Google
 * Play Games or Facebook by service name. Names the chosen service does not support are only
 * logged. Started screens are read as the intents the shadow activity records, and game events
 * from Games.takeSentForTest.
 */
package com.tallanor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.tallanor.google.AxGooglePlayGames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AxHubSocialTest
{
	@After
	public void tearDown()
	{
		// Resets the Play services test state and signs out, so the next test starts signed out.
		GooglePlayServicesUtil.setAvailableForTest(false);
		GoogleApiClient.setSignedInForTest(false);
		AxHub.SocialSignout("GOOGLEPLAYGAMES");
	}

	private static String nextStartedAction(Activity activity)
	{
		// Takes the oldest started intent not yet read, so each call consumes one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction();
	}

	/** The bridges keep the activity of their first initialize; this test's activity must be that one. */
	private static void forgetInstance(Class<?> bridge) throws Exception
	{
		// Clearing the private field by reflection makes the next initialize build a new instance.
		Field instance = bridge.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void socialCallsGoToTheNamedServiceAndOtherNamesAreOnlyLogged() throws Exception
	{
		forgetInstance(AxGooglePlayGames.class);
		forgetInstance(AxFacebook.class);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		AxGooglePlayGames.initialize(activity, activity, layout);
		AxFacebook.initialize(activity, activity);
		// Play services must read as available and signed in before the sign-in call below, which
		// gives the name in lower case.
		GooglePlayServicesUtil.setAvailableForTest(true);
		GoogleApiClient.setSignedInForTest(true);
		AxHub.SocialSignin("googleplaygames");
		// Runs the posted sign-in steps. The loop after it then drops every intent they started,
		// so the next assertion sees the achievements screen first.
		shadowOf(Looper.getMainLooper()).idle();
		while (nextStartedAction(activity) != null);

		AxHub.ShowAchievements("GOOGLEPLAYGAMES");
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStartedAction(activity));
		AxHub.ShowLeaderboards("GOOGLEPLAYGAMES", "board1");
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", nextStartedAction(activity));
		AxHub.ShowInviteFriendsList("GOOGLEPLAYGAMES", "");
		assertEquals("com.google.android.gms.games.SELECT_OPPONENTS", nextStartedAction(activity));
		// An achievement at 100 is sent as an unlock, and both events reach the games API in call
		// order.
		AxHub.AchievementEvent("ach1", 100f);
		AxHub.LeaderboardEvent("board1", 5);
		assertEquals(Arrays.asList("unlock ach1", "submitScore board1 5"), Games.takeSentForTest());

		AxHub.SocialSignin("FACEBOOK");
		assertEquals("com.facebook.LOGIN", nextStartedAction(activity));

		// Facebook has no achievements screen and MYSPACE is not a known service. Neither starts
		// an activity; each only logs its name.
		AxHub.ShowAchievements("FACEBOOK");
		AxHub.SocialSignin("MYSPACE");
		assertNull(nextStartedAction(activity));
		assertTrue(ShadowLog.getLogsForTag("AX").stream().anyMatch(l -> l.msg.equals("Unsupported social service:FACEBOOK")));
		assertTrue(ShadowLog.getLogsForTag("AX").stream().anyMatch(l -> l.msg.equals("Unsupported social service:MYSPACE")));

		// After sign-out, events are no longer sent.
		AxHub.SocialSignout("GOOGLEPLAYGAMES");
		AxHub.AchievementEvent("ach2", 100f);
		assertTrue(Games.takeSentForTest().isEmpty());
	}
}
