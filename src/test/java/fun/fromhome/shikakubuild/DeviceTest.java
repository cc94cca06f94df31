/*
 * Drives the activity through a kept Robolectric controller, so tests can pause, stop and resume
 * the same instance. Key, connectivity, lifecycle, alert and permission events become messages to
 * Unity, read from the "Unity" log tag through Host.unity. Storage, vibration, backgrounding and
 * restart are checked on Robolectric's shadows. Host.idle runs queued broadcasts and callbacks
 * before the messages are read.
 */
package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.security.Permission;
import java.util.List;

/** What the activity does with the device for the game. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	ActivityController<ADVAndroidActivity> controller = Host.launch(new Intent(Intent.ACTION_MAIN));
	ADVAndroidActivity activity = controller.get();

	@Test
	public void theBackKeyGoesToTheGame() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(List.of("Main.OnBackButtonPressed(1)"), Host.unity());
	}

	@Test
	public void connectivityIsReportedWhileResumed() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// The shadow connectivity manager starts with a connected network, so this first check
		// needs no setup.
		assertTrue(activity._isInternetAvailable());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(activity._isInternetAvailable());
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so idle has to run before the receiver sees
		// one.
		Host.idle();
		controller.pause();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();

		// Only the broadcast sent while the activity was resumed is reported, as 0. The one sent
		// after pause gives no message.
		assertEquals(List.of("Main.OnInternetAvailabilityChanged(0)"), Host.unity());
	}

	@Test
	public void aReturnFromTheBackgroundIsFlaggedUntilCleared() {
		assertFalse(activity._isFromBackground());

		controller.pause().stop().restart().start().resume();
		assertTrue(activity._isFromBackground());

		activity._clearFromBackgroundFlag();
		assertFalse(activity._isFromBackground());
	}

	@Test
	public void theAlertsOkGoesToTheGame() {
		activity._showAlert("Title", "Message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the click queued before Unity's messages are read.
		Host.idle();
		assertEquals(List.of("Main.OnNativeAlertClicked(1)"), Host.unity());
	}

	@Test
	public void storagePermissionIsCheckedAndAsked() {
		String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		assertFalse(activity._checkStoragePermission());
		shadowOf(activity.getApplication()).grantPermissions(storage);
		assertTrue(activity._checkStoragePermission());

		activity._requestStoragePermission();
		assertEquals(List.of(storage), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		// Results are fed in directly with request code 0. Granted reports 1 and denied reports 0,
		// in call order.
		activity.onRequestPermissionsResult(0, storage, new int[] {PackageManager.PERMISSION_GRANTED});
		activity.onRequestPermissionsResult(0, storage, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(List.of("Main.OnPermissionRequested(1)", "Main.OnPermissionRequested(0)"), Host.unity());
	}

	@Test
	public void storageSizeIsTheAvailableSpace() {
		// Registers 100 total, 50 free and 25 available blocks. The expected size uses the
		// available count: 25 times the shadow's block size, not 50 or 100.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);

		assertEquals(25L * ShadowStatFs.BLOCK_SIZE, activity._getStorageSize());
	}

	@Test
	public void hapticsVibrateByType() {
		Vibrator vibrator = activity.getSystemService(Vibrator.class);

		for (int type = 0; type <= 2; type++) {
			activity._haptic(type);
			// Types 0, 1 and 2 are expected to vibrate for 10, 20 and 30 ms, ten more per step.
			assertEquals(10 * (type + 1), shadowOf(vibrator).getMilliseconds());
		}
	}

	@Test
	public void toTheBackgroundAndRestart() {
		activity._sendAppToBackground();
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long before = System.currentTimeMillis();
		SecurityManager previous = System.getSecurityManager();
		// Turns System.exit into a SecurityException that carries the status, so the restart's
		// exit ends the call and not the JVM. The no-op checkPermission lets the previous manager
		// be restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity._restartApp();
			// fail throws an AssertionError, which the catch below doesn't take, so a restart that
			// never exits fails the test.
			fail("the process did not exit");
		} catch (SecurityException exited) {
			assertEquals("exit 0", exited.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}

		ShadowAlarmManager.ScheduledAlarm relaunch = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, relaunch.type);
		// The relaunch must be due 100 ms after the call: no earlier than the time read before it
		// plus 100, and no later than the time now plus 100.
		assertTrue(relaunch.triggerAtTime >= before + 100 && relaunch.triggerAtTime <= System.currentTimeMillis() + 100);
		assertEquals(ADVAndroidActivity.class.getName(), shadowOf(relaunch.operation).getSavedIntent().getComponent().getClassName());
	}
}
