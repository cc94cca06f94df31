/*
 * Schedules local notifications through the activity and checks them on Robolectric's alarm and
 * notification shadows. schedule builds the activity's parallel arrays from a list of ids, and
 * scheduledIds reads back each pending alarm's "id" extra. fireAndTap fires one id's alarm, runs
 * the looper so its notification is posted, sends that notification's content intent and returns
 * the launch this causes. The type of a tapped notification is checked on a cold launch and on a
 * running activity.
 */
package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Local notifications, and a launch from one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	ADVAndroidActivity activity = Host.launch();
	ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
	NotificationManager notifications = activity.getSystemService(NotificationManager.class);

	void schedule(int... ids) {
		int count = ids.length;
		String[] titles = new String[count];
		String[] contents = new String[count];
		double[] delays = new double[count];
		int[] types = new int[count];

		for (int i = 0; i < count; i++) {
			titles[i] = "title " + ids[i];
			contents[i] = "content " + ids[i];
			// Delays grow with position, not with id: 60 for the first entry, 120 for the second.
			// Types are the id plus 10, so id 8 gets type 18.
			delays[i] = 60 * (i + 1);
			types[i] = ids[i] + 10;
		}
		activity._scheduleLocalNotification(count, ids, titles, contents, delays, types, "daily", "Daily puzzle", Color.BLUE);
	}

	List<Integer> scheduledIds() {
		List<Integer> ids = new ArrayList<Integer>();

		// Lists ids in the order the shadow holds the alarms, which the tests compare with the
		// scheduling order. -1 marks an alarm whose saved intent has no id.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			ids.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1));
		return ids;
	}

	/** Fires the alarm of the given id and taps the notification it posts. */
	Intent fireAndTap(int id) throws Exception {
		// Loops over a copy, so the iteration is unaffected if firing changes the scheduled
		// alarms.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id)
				alarms.fireAlarm(alarm);
		// Runs the fired broadcast, so the notification exists before its content intent is read.
		Host.idle();
		shadowOf(notifications).getNotification(id).contentIntent.send();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachIdGetsAnExactAlarmThatPostsItsNotification() throws Exception {
		schedule(7, 8);

		assertEquals(List.of(7, 8), scheduledIds());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		}

		Intent tap = fireAndTap(8);
		Notification posted = shadowOf(notifications).getNotification(8);
		assertEquals("title 8", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("content 8", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("daily", posted.getChannelId());
		assertEquals("Daily puzzle", notifications.getNotificationChannel("daily").getName());
		int icon = activity.getResources().getIdentifier("notify_icon_small", "drawable", activity.getPackageName());
		// getIdentifier gives 0 for a missing resource, so this keeps the icon check from passing
		// on 0 against 0.
		assertNotEquals(0, icon);
		assertEquals(icon, posted.getSmallIcon().getResId());
		assertEquals(Uri.parse("android.resource://fun.fromhome.shikakubuild/raw/custom_notif_sound"), posted.sound);
		assertEquals(Color.BLUE, posted.color);
		assertEquals(ADVAndroidActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(18, tap.getIntExtra("notificationType", 0));
		// Only id 8 was fired, so id 7 has no notification posted.
		assertNull(shadowOf(notifications).getNotification(7));
	}

	@Test
	public void cancelledAlarmsAreGone() {
		schedule(7, 8, 9);

		activity._cancelLocalNotificationWithId(8);
		// Cancelling one id leaves the others in their original order.
		assertEquals(List.of(7, 9), scheduledIds());

		activity._cancelAllNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void aTapBringsItsTypeToTheGame() throws Exception {
		schedule(7);
		Intent tap = fireAndTap(7);

		// Cold launch: the game asks for the type. Each launch gets its own copy, as Android's do,
		// and may carry other extras beside the type.
		ADVAndroidActivity launched = Host.launch(new Intent(tap).putExtra("source", "notification")).get();
		// 17 is id 7 plus 10. A fresh launch from a copy of the tap intent still finds the type,
		// even with an extra beside it.
		assertEquals(17, launched._getLaunchedFromLocalNotificationType());
		launched._clearLaunchedFromLocalNotificationType();
		assertEquals(0, launched._getLaunchedFromLocalNotificationType());

		// The running activity gets the tap as a new intent and tells the game.
		ActivityController<ADVAndroidActivity> running = Host.launch(new Intent(Intent.ACTION_MAIN));
		// The tap arrives as a new intent while the activity is paused, and then it resumes. Only
		// this running activity reports to Unity; the cold launch above sent nothing.
		running.pause().newIntent(new Intent(tap)).resume();
		assertEquals(List.of("Main.OnReceivedLocalNotification(17)"), Host.unity());
	}
}
