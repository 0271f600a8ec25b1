package cn.obtarel.mobile.zht.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;

/** What one screen stores under a name is what the others read back under it. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesManagerTest {

	@Test
	public void settingsAreReadUnderTheNamesTheyAreStoredUnder() {
		Context c = RuntimeEnvironment.getApplication();
		// nothing stored: not logged in, the URLs keep the fixed server
		assertEquals("0", PreferencesManager.getLogined(c));
		assertEquals("203.0.113.10:18080", HttpUtilsHelp.getServerAddress(c));
		// SetNetActivity's network setting is what the URLs are built from
		PreferencesManager.setNetworkSetting(c, 1, "127.0.0.1", 8081, "示例单位");
		assertEquals("127.0.0.1:8081", HttpUtilsHelp.getServerAddress(c));
		assertEquals("示例单位", PreferencesManager.getdomainName(c, 1));
		// SplashFragment writes the login flag both ways, and the update info with setValue
		SharedPreferenceDatas.addString(c, "isLogined", "1");
		assertEquals("1", PreferencesManager.getLogined(c));
		PreferencesManager.setLogined(c, "0");
		assertEquals("0", SharedPreferenceDatas.readString(c, "isLogined"));
		PreferencesManager.setValue(c, "downPath", "[{\"path\":\"/app/zht.apk\"}]");
		PreferencesManager.setValue(c, "serVersion", "1.1");
		assertEquals("[{\"path\":\"/app/zht.apk\"}]", PreferencesManager.getDownPath(c));
		assertEquals("1.1", PreferencesManager.getSerVersion(c));
	}
}
