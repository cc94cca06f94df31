package fun.fromhome.shikakubuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): Android, here Robolectric, launches the activity, and this plays Unity's
 * part for a few calls, printing what comes back and what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		ADVAndroidActivity activity = Host.launch();

		// With false the ad SDK gets no test devices.
		activity._init(false);
		System.out.println("_getBundleVersionName() = " + activity._getBundleVersionName());
		System.out.println("_getBundleVersionCode() = " + activity._getBundleVersionCode());
		System.out.println("_isInternetAvailable() = " + activity._isInternetAvailable());

		// The player picks the account "player-1" on the sign-in screen.
		Host.signIn(activity, "player-1");
		activity._writeCloudSave("slot1", "{\"level\":3}", "2026-12-12");
		// The write's listeners must run before the load opens the same snapshot, which the stub
		// refuses while it is still open.
		Host.idle();
		activity._loadCloudSave("slot1");
		Host.idle();

		// Messages print in the order the game receives them.
		for (String message : Host.unity())
			System.out.println("Unity receives " + message);
	}
}
