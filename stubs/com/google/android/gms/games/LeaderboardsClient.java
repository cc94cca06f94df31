// Stand-in for Google Play Games, which works only through the Google Play services app: scores
// are logged under the tag "Games", and the leaderboards screen is an intent for the caller to start.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
	LeaderboardsClient() {
	}

	public Task<Intent> getAllLeaderboardsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i("Games", "submitScore " + leaderboardId + " " + score);
	}
}
