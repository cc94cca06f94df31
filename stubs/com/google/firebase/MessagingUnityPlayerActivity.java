// Stand-in for Firebase's Unity activity, which cannot be had here: a plain Activity that, like the
// one it stands for, makes a new intent the activity's intent.
package com.google.firebase;

import android.app.Activity;
import android.content.Intent;

public class MessagingUnityPlayerActivity extends Activity {
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
}
