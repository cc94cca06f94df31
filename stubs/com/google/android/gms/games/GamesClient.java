// Stand-in for Google Play Games, which works only through the Google Play services app: it shows
// no popups, so the view for them is only taken.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
	GamesClient() {
	}

	public Task<Void> setViewForPopups(View view) {
		return Tasks.forResult(null);
	}
}
