// Stand-in for Google Play Games, which works only through the Google Play services app: unlocks
// are logged under the tag "Games", and the achievements screen is an intent for the caller to start.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
	AchievementsClient() {
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
	}

	public void unlock(String id) {
		Log.i("Games", "unlock " + id);
	}
}
