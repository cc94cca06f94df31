/*
 * Exercises sign-in, cloud saves, scores, achievements and their screens through the activity,
 * with the Play services stubs behind it. Each test starts from a sign-out in @Before, because the
 * stubs keep their sign-in and save state in static fields. Host.signIn answers the sign-in
 * screen, and Host.idle runs task listeners before Unity's messages or the stub's "Games" log
 * entries are read.
 */
package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Google sign-in, cloud save, leaderboards and achievements. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	ADVAndroidActivity activity = Host.launch();

	@Before
	public void signedOut() {
		activity._signOutPlatformService();
		Host.idle();
	}

	@Test
	public void signInThenSilentlyAgainThenOut() {
		Host.signIn(activity, "player-1");
		assertTrue(activity._isPlatformServiceSignedIn());

		// The silent sign-in finds the account left by the interactive one and reports it a second
		// time.
		activity._signInToPlatformService(true);
		Host.idle();
		assertEquals(List.of("Main.OnPlatformServiceSignedIn(player-1)", "Main.OnPlatformServiceSignedIn(player-1)"), Host.unity());

		activity._signOutPlatformService();
		Host.idle();
		assertFalse(activity._isPlatformServiceSignedIn());
	}

	@Test
	public void aCancelledSignInSendsZeroAndASilentOneWithoutAccountNothing() {
		// A null account cancels the screen, which reports 0. The silent attempt after it finds no
		// account and sends no message.
		Host.signIn(activity, null);
		activity._signInToPlatformService(true);
		Host.idle();

		assertFalse(activity._isPlatformServiceSignedIn());
		assertEquals(List.of("Main.OnPlatformServiceSignedIn(0)"), Host.unity());
	}

	@Test
	public void aCloudSaveIsWrittenLoadedAndWrittenAgain() {
		Host.signIn(activity, "player-1");
		activity._writeCloudSave("slot1", "{\"level\":3}", "2026-12-12 10:00");
		Host.idle();
		activity._loadCloudSave("slot1");
		Host.idle();
		activity._writeCloudSave("slot1", "{\"level\":4}", "2026-12-12 10:05");
		Host.idle();

		// Type 2 follows each successful write. Type 6 follows the load, and its data carries the
		// saved JSON escaped inside the JSON message.
		assertEquals(List.of("Main.OnPlatformServiceSignedIn(player-1)",
				"Main.OnGoogleCloudSaveFinished({\"type\":2,\"data\":\"\"})",
				"Main.OnGoogleCloudSaveFinished({\"type\":6,\"data\":\"{\\\"level\\\":3}\"})",
				"Main.OnGoogleCloudSaveFinished({\"type\":2,\"data\":\"\"})"), Host.unity());
	}

	@Test
	public void aSaveThatDoesNotOpenIsReportedOnceAsFailed() {
		Host.signIn(activity, "player-1");
		// The space in "slot 1" fails the stub's snapshot-name pattern, so opening fails. The
		// write then reports type 1 and the load type 4, once each.
		activity._writeCloudSave("slot 1", "{}", "now");
		Host.idle();
		activity._loadCloudSave("slot 1");
		Host.idle();

		assertEquals(List.of("Main.OnPlatformServiceSignedIn(player-1)",
				"Main.OnGoogleCloudSaveFinished({\"type\":1,\"data\":\"\"})",
				"Main.OnGoogleCloudSaveFinished({\"type\":4,\"data\":\"\"})"), Host.unity());
	}

	@Test
	public void scoresAndAchievementsGoToPlayGamesAndTheirScreensOpen() {
		Host.signIn(activity, "player-1");
		activity._postToLeaderboard("leaderboard_daily", 420);
		activity._unlockAchievement("achievement_first_clear");
		// The leaderboard id reaches the client unchanged, while the achievement name reaches it
		// as a different id.
		assertEquals(List.of("submitScore leaderboard_daily 420", "unlock CgkIplaceholder01"), Host.logged("Games"));

		activity._showLeaderboard();
		Host.idle();
		ShadowActivity.IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards.intent.getAction());
		assertEquals(98586, leaderboards.requestCode);
		activity._showAchievement();
		Host.idle();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		assertEquals(98587, achievements.requestCode);
	}

	@Test
	public void withoutAnAccountNothingIsSavedPostedOrShown() {
		activity._writeCloudSave("slot1", "{}", "now");
		activity._loadCloudSave("slot1");
		activity._postToLeaderboard("leaderboard_daily", 420);
		activity._unlockAchievement("achievement_first_clear");
		activity._showLeaderboard();
		activity._showAchievement();
		Host.idle();

		// Writing and loading without an account report types 0 and 3. Scores, unlocks and the two
		// screens do nothing at all.
		assertEquals(List.of("Main.OnGoogleCloudSaveFinished({\"type\":0,\"data\":\"\"})",
				"Main.OnGoogleCloudSaveFinished({\"type\":3,\"data\":\"\"})"), Host.unity());
		assertTrue(Host.logged("Games").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
