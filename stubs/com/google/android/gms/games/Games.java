/*
 * Stand-in for Google Play games' achievements and leaderboards (the service is not rebuilt here).
 * It keeps what the player was sent, and each screen's intent carries that record.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class Games {

	/** Unlocked achievements ("unlocked ID" = 1), steps ("steps ID") and best scores ("score ID"). */
	static final HashMap<String, Long> sRecord = new HashMap<String, Long>();

	static Intent screen(String action) {
		return new Intent("com.google.android.gms.games." + action).putExtra("record", new HashMap<String, Long>(sRecord));
	}

	public static class Achievements {

		public static void unlock(GoogleApiClient client, String id) {
			sRecord.put("unlocked " + id, 1L);
		}

		public static void setSteps(GoogleApiClient client, String id, int numSteps) {
			sRecord.put("steps " + id, (long) numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return screen("SHOW_ACHIEVEMENTS");
		}
	}

	public static class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			sRecord.merge("score " + leaderboardId, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return screen("SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return screen("SHOW_LEADERBOARDS");
		}
	}
}
