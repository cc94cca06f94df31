/*
 * Checks the chooser intents the activity starts for sharing to six targets, for a link and for
 * support mail, and how their results reach Unity. chosen only peeks at the started activity, so
 * answer can then take that same one and return a result code. Each share is followed by chosen
 * and then answer, in that order. An OK result is reported as OnShareSuccess with the request
 * code, and a cancel as OnShareFailed.
 */
package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;

import java.util.List;

/** Sharing and support mail, each through a chooser whose result goes to the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	ADVAndroidActivity activity = Host.launch();

	/** The chooser the activity started, with its request code; returns the intent it offers. */
	Intent chosen(int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();

		assertEquals(requestCode, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		return started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	void answer(int resultCode) {
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, null);
	}

	@Test
	public void eachTargetGetsTheImageAndTextAndASuccessIsReported() {
		String[] packages = {"com.instagram.android", "com.facebook.katana", "com.twitter.android", "com.google.android.gm", "com.whatsapp", "com.example.sms"};
		// Target 5 is expected to name the default SMS app, which is set here so its package is
		// known.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");

		for (int app = 0; app <= 5; app++) {
			activity._shareTo(app, "Shikaku", "Solved!", "/sdcard/shot.png");
			// The chooser's request code is the target number itself, 0 to 5.
			Intent send = chosen(app);

			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(packages[app], send.getPackage());
			assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
			assertEquals("Solved!", send.getStringExtra(Intent.EXTRA_TEXT));
			// Only target 3 is checked for a subject.
			if (app == 3)
				assertEquals("Shikaku", send.getStringExtra(Intent.EXTRA_SUBJECT));
			answer(Activity.RESULT_OK);
		}
		assertEquals(List.of("Main.OnShareSuccess(0)", "Main.OnShareSuccess(1)", "Main.OnShareSuccess(2)",
				"Main.OnShareSuccess(3)", "Main.OnShareSuccess(4)", "Main.OnShareSuccess(5)"), Host.unity());
	}

	@Test
	public void aLinkIsSharedAsTextUnderItsId() {
		activity._shareLink(42, "Shikaku", "https://example.com/puzzle");
		Intent send = chosen(42);

		assertEquals("text/plain", send.getType());
		assertEquals("https://example.com/puzzle", send.getStringExtra(Intent.EXTRA_TEXT));
		answer(Activity.RESULT_OK);
		assertEquals(List.of("Main.OnShareSuccess(42)"), Host.unity());
	}

	@Test
	public void supportMailIsSentToAddressAndACancelIsAFailure() {
		activity._sendSupportMail("Help", "It froze", "support@example.com");
		// Mail and file both use request code 3, and a cancel reports that code as a failure.
		Intent mail = chosen(3);

		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
		assertEquals(List.of("support@example.com"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("It froze", mail.getStringExtra(Intent.EXTRA_TEXT));
		answer(Activity.RESULT_CANCELED);

		activity._sendSupportFile("/sdcard/config.txt", "Config");
		mail = chosen(3);
		// The file path becomes a file: URI in the stream extra, as the image does in the shares
		// above.
		assertEquals(Uri.parse("file:///sdcard/config.txt"), mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
		answer(Activity.RESULT_CANCELED);

		assertEquals(List.of("Main.OnShareFailed(3)", "Main.OnShareFailed(3)"), Host.unity());
	}
}
