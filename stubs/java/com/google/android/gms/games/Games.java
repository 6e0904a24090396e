// Stand-in for Google Play games' Games entry points: not the vendor's code, only what the project
// calls. The screens (achievements, leaderboard, opponent picker) are Intents a test can see;
// scores and unlocks go nowhere, but a test can read which were sent (takeSentForTest).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class Games
{
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final String EXTRA_PLAYERS = "players";

	private static final List<String> sSent = new ArrayList<String>();

	/** For tests: the scores and unlocks sent since the last call ("submitScore id score", "unlock id"). */
	public static List<String> takeSentForTest()
	{
		List<String> sent = new ArrayList<String>(sSent);
		sSent.clear();
		return sent;
	}

	public static final class Leaderboards
	{
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			// Recorded even when disconnected, where Play games would throw.
			sSent.add("submitScore " + leaderboardId + " " + score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
		}
	}

	public static final class Achievements
	{
		public static void unlock(GoogleApiClient client, String achievementId)
		{
			sSent.add("unlock " + achievementId);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static final class RealTimeMultiplayer
	{
		public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers)
		{
			// Player limits are left out of the Intent here.
			return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
		}
	}
}
