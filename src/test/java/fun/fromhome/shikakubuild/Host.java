package fun.fromhome.shikakubuild;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Android's and Unity's parts for the tests and the example. */
final class Host {
	/** Android starts the activity as its launcher would, with the extras given. */
	static ActivityController<ADVAndroidActivity> launch(Intent intent) {
		// setup takes the activity through create, start and resume, as a launch does.
		return Robolectric.buildActivity(ADVAndroidActivity.class, intent).setup();
	}

	static ADVAndroidActivity launch() {
		return launch(new Intent(Intent.ACTION_MAIN)).get();
	}

	/** The player answers the sign-in screen: with an account, or cancels it (null). */
	static void signIn(ADVAndroidActivity activity, String accountId) {
		// false asks for the interactive screen; true is the silent sign-in.
		activity._signInToPlatformService(false);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// A cancel answers with no intent; the stub reads the account only from EXTRA_ACCOUNT_ID.
		Intent answer = accountId == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, accountId);

		shadowOf(activity).receiveResult(started.intent, accountId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		// Runs the sign-in task's listeners so the game's message is logged before returning.
		idle();
	}

	/** Runs what waits on the main looper, such as Task listeners. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity has received so far, as "Main.Method(message)". */
	static List<String> unity() {
		// The activity's messages to the game appear in the log under the tag "Unity".
		return logged("Unity");
	}

	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();

		// Robolectric clears the log between tests, so each test sees only its own messages.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}
}
