package fun.fromhome.shikakubuild;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {
	@Test
	public void initReadsTheVersionFromTheManifest() {
		ADVAndroidActivity activity = Host.launch();

		activity._init(false);

		assertEquals("1.0.0", activity._getBundleVersionName());
		assertEquals(100003000, activity._getBundleVersionCode());
		assertEquals(Build.VERSION.SDK_INT, activity._getOSVersion());
	}
}
