/*
 * Launches a fresh activity for each test and checks what _init sets up: the version name and
 * code, OS level and country under a Japanese locale qualifier, and the ad SDK's test-device list
 * with and without testing. It also checks the installed-package lookup.
 */
package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.facebook.ads.internal.settings.AdInternalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Init, the app's facts and other installed apps. */
@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {
	ADVAndroidActivity activity = Host.launch();

	@Test
	@Config(qualifiers = "ja-rJP")
	public void initReadsTheVersionFromTheManifest() {
		activity._init(false);

		assertEquals("1.0.0", activity._getBundleVersionName());
		assertEquals(100003000, activity._getBundleVersionCode());
		assertEquals(Build.VERSION.SDK_INT, activity._getOSVersion());
		assertEquals("JP", activity._getCountryCode());
	}

	@Test
	public void testingKeepsOneDeviceIdForTheAdSdk() {
		activity._init(true);
		// The id is read between the two calls, so the checks below show that the second
		// _init(true) keeps the stored hash rather than making a new one.
		String id = activity.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", null);
		activity._init(true);

		assertNotNull(id);
		assertEquals(id, activity.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", null));
		// The id is listed twice because each _init(true) adds it again, and _init(false) then
		// empties the list.
		assertEquals(List.of(id, id), AdInternalSettings.getTestDevicesList());

		activity._init(false);
		assertTrue(AdInternalSettings.getTestDevicesList().isEmpty());
	}

	@Test
	public void anInstalledAppIsFoundAndAMissingOneIsNot() {
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);

		assertTrue(activity._isAppInstalled("com.whatsapp"));
		assertFalse(activity._isAppInstalled("com.instagram.android"));
	}
}
