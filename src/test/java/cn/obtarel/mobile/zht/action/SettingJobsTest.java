/*
 * Drives the settings screens through Robolectric, always starting as zhangsan logged in and
 * reaching settings from the home screen's right button. The helpers build on each other:
 * changePwd opens the password screen from settings(), which starts from logIn, and confirm fills
 * the three password fields of that screen and presses confirm. The tests check the shown user and
 * version, the update check, password changes and their field checks, releasing the bound service,
 * help and log out. Some tests change server state: the password test logs in with the new
 * password afterwards, and the version test restarts the server with a different seed.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.PreferencesManager;

/** J31 settings, J32 change password, J33 help, J34 log out. */
public class SettingJobsTest extends AppTest {

	private SettingActivity settings() {
		HomeActivity11 home = logIn("zhangsan", "123456");
		home.findViewById(R.id.rightLin).performClick();
		return next(home, SettingActivity.class);
	}

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ChangePwdActivity changePwd() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.changePwd).performClick();
		ChangePwdActivity change = next(settings, ChangePwdActivity.class);
		waitFor(() -> true);
		return change;
	}

	/** Types the three fields, confirms, and returns the hint the field shows. */
	private String confirm(ChangePwdActivity change, String old, String pwd, String repeat, int hintOf) {
		((EditText) change.findViewById(R.id.old_password)).setText(old);
		((EditText) change.findViewById(R.id.new_password)).setText(pwd);
		((EditText) change.findViewById(R.id.repeat_new_password)).setText(repeat);
		change.findViewById(R.id.btn_confirm_change).performClick();
		// A failed field check shows its message as the field's hint rather than as a toast, so
		// the hint is read back after the click.
		CharSequence hint = ((EditText) change.findViewById(hintOf)).getHint();
		// A field with no hint gives null, which is returned as is.
		return hint == null ? null : hint.toString();
	}

	@Test
	public void settingsShowTheUserAndTheVersion() {
		SettingActivity settings = settings();
		assertEquals("张三", text(settings, R.id.name));
		assertEquals("已是最新版本V1.0", text(settings, R.id.code));
		settings.findViewById(R.id.update).performClick();
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsOfferTheNewerVersionTheStartFound() throws Exception {
		HomeActivity11 home = logIn("zhangsan", "123456");
		// The server restarts with the seed's version 1.0 replaced by 2.0, so the splash screen's
		// check finds a newer version than the app's V1.0.
		server = EntryJobsTest.restartWithSeed(server, app, "<version number=\"1.0\"", "<version number=\"2.0\"");
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		// With 2.0 served, the splash screen goes on to the update screen instead of home.
		next(splash, UpdateActivity.class);
		// the user leaves the update for later and opens the settings
		SettingActivity settings = start(SettingActivity.class,
				new Intent(app, SettingActivity.class).putExtras(home.getIntent()));
		// Opened after that check, settings shows the version the start found rather than checking
		// again.
		assertEquals("已有最新版本V2.0", text(settings, R.id.code));
		settings.findViewById(R.id.update).performClick();
		UpdateActivity update = next(settings, UpdateActivity.class);
		// The download path reaches the update screen as a JSON array of objects with a path
		// field.
		assertEquals("[{\"path\":\"/app/zht.apk\"}]", update.getIntent().getStringExtra("downPath"));
		assertEquals("最新版本号:2.0", text(update, R.id.tv_serverver));
	}

	@Test
	public void changePasswordSendsItAndTheNewOneLogsIn() {
		ChangePwdActivity change = changePwd();
		confirm(change, "123456", "654321", "654321", R.id.new_password);
		// The server answers asynchronously, so the test waits for the success toast before
		// checking that the screen closed.
		waitFor(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(change.isFinishing());
		// The changed password is now the one the server accepts.
		logIn("zhangsan", "654321");
	}

	@Test
	public void changePasswordChecksTheFieldsAndShowsTheServerError() {
		ChangePwdActivity change = changePwd();
		int toasts = ShadowToast.shownToastCount();
		assertEquals("密码不能为空!", confirm(change, "", "654321", "654321", R.id.old_password));
		assertEquals("密码不能少于6位数!", confirm(change, "12345", "654321", "654321", R.id.old_password));
		assertEquals("新密码不能为空!", confirm(change, "123456", "", "", R.id.new_password));
		assertEquals("新密码不能少于6位数!", confirm(change, "123456", "65432", "65432", R.id.new_password));
		assertEquals("两次密码不相同请重新输入!", confirm(change, "123456", "654321", "654320", R.id.repeat_new_password));
		// Both new fields agree and are long enough, yet equal to the old password, which is
		// refused too.
		assertEquals("新旧密码不能一致！", confirm(change, "123456", "123456", "123456", R.id.new_password));
		assertEquals(0, ShadowToast.shownToastCount() - toasts);
		// A wrong old password passes every local check, so only the server rejects it, with a
		// toast, and the screen stays open.
		confirm(change, "111111", "654321", "654321", R.id.new_password);
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!change.isFinishing());
	}

	@Test
	public void closingThePasswordScreenReleasesTheService() {
		ChangePwdActivity change = changePwd();
		// Leaving the password screen must unbind exactly one service connection, counted against
		// this baseline.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		change.findViewById(R.id.leftBtn).performClick();
		cover(change);
		assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void helpOpensFromTheSettings() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.help).performClick();
		HelpActivity help = next(settings, HelpActivity.class);
		assertEquals("帮助", text(help, R.id.title));
		help.findViewById(R.id.leftBtn).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void logOutClearsTheFlagAndTheNextStartShowsLogin() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.exit).performClick();
		next(settings, LoginActivity.class);
		// Log out stores "0" as the logged-in flag, which the next start reads to show login
		// instead of home.
		assertEquals("0", PreferencesManager.getLogined(app));
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		next(splash, LoginActivity.class);
	}
}
