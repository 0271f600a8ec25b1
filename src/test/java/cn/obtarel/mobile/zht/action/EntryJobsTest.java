/*
 * Drives the entry screens against the local server replacement: the splash start, the login form,
 * the forgotten-password dialog, the network settings and the update download. Several tests log
 * in first so that the splash finds stored credentials, then restart the server with an edited
 * seed so that it refuses the password, fails the version check or offers a newer version. Each
 * test taps views, then runs the main looper until the next screen has been started or a new toast
 * has been shown.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.PreferencesManager;
import zhtserver.ZhtServer;

/** J1 start, J2 log in, J3 forgotten password, J4 network settings, J5 update. */
public class EntryJobsTest extends AppTest {

	/**
	 * Restarts the server with a copy of the seed in which the text from is replaced by to (the
	 * served files copied beside it), and stores its address as SetNetActivity does.
	 */
	static ZhtServer restartWithSeed(ZhtServer old, Application app, String from, String to) throws Exception {
		// The old server stops first; the new one gets a free port (0), so the stored network
		// setting is written again below.
		old.stop();
		Path dir = Files.createTempDirectory("zhtseed");
		String seed = new String(Files.readAllBytes(new File("stubs/server/seed.xml").toPath()), StandardCharsets.UTF_8);
		// String.replace changes every occurrence of from; if from is absent, the seed is copied
		// unchanged.
		Files.write(dir.resolve("seed.xml"), seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("files/app"));
		// The update test compares the downloaded file with this apk byte for byte.
		Files.copy(new File("stubs/server/files/app/zht.apk").toPath(), dir.resolve("files/app/zht.apk"), StandardCopyOption.REPLACE_EXISTING);
		// ZhtServer.start is handed the edited seed through the zht.seed property, which is
		// cleared in finally so that later servers, such as the next test's, get the default seed
		// even if start throws.
		System.setProperty("zht.seed", dir.resolve("seed.xml").toString());
		try {
			ZhtServer server = ZhtServer.start("127.0.0.1", 0);
			PreferencesManager.setNetworkSetting(app, 1, "127.0.0.1", server.getPort(), "示例单位");
			return server;
		} finally {
			System.clearProperty("zht.seed");
		}
	}

	/**
	 * Returns the same login screen so that the call can be passed straight to next.
	 */
	private LoginActivity typeAndLogIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/**
	 * before must be counted before the tap that shows the toast, or an older toast would end the
	 * wait; only the latest toast's text is compared.
	 */
	private void waitForToast(final int before, String text) {
		waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startAfterAnEarlierLoginLogsInAgainAndOpensHome() {
		// The first login stores user and password, which the splash uses to log in again on its
		// own.
		logIn("zhangsan", "123456");
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		HomeActivity11 home = next(splash, HomeActivity11.class);
		ElementHM result = (ElementHM) home.getIntent().getSerializableExtra("result");
		// The first application of the home menu comes from the server's reply to the splash's
		// login.
		assertEquals("app-oa", result.getElementsAP().get(0).getId());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", PreferencesManager.getLogined(app));
	}

	@Test
	public void startWhenTheVersionCheckFailsStillLogsIn() throws Exception {
		logIn("zhangsan", "123456");
		// the server's version check answers with an error
		server = restartWithSeed(server, app, "<version number=\"1.0\" apk=\"/app/zht.apk\"/>", "");
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		// Reaching the home screen is the whole check: a failed version check must not stop the
		// login.
		next(splash, HomeActivity11.class);
	}

	@Test
	public void turningThePhoneDuringTheSplashOpensLoginOnce() {
		ActivityController<SplashFragment> splash = Robolectric.buildActivity(SplashFragment.class,
				new Intent(app, SplashFragment.class)).setup();
		// recreate destroys and builds the splash again, as turning the phone does.
		splash.recreate();
		next(splash.get(), LoginActivity.class);
		// Five more seconds of looper time: a delayed start left by the first splash would show up
		// as a second started screen here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void startWithAStoredPasswordTheServerRefusesShowsLogin() throws Exception {
		logIn("zhangsan", "123456");
		// the password was changed meanwhile
		server = restartWithSeed(server, app, "password=\"123456\" name=\"张三\"", "password=\"654321\" name=\"张三\"");
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		next(splash, LoginActivity.class);
		// This toast has no exclamation mark, unlike the one the login button itself shows below.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logInStoresTheUserAndOpensHome() {
		HomeActivity11 home = logIn("zhangsan", "123456");
		assertEquals("zhangsan", SharedPreferenceDatas.readString(app, "username"));
		assertEquals("123456", SharedPreferenceDatas.readString(app, "password"));
		assertEquals("u-zhangsan", SharedPreferenceDatas.readString(app, "userid"));
		assertEquals("张三", SharedPreferenceDatas.readString(app, "userName"));
		assertEquals("1", PreferencesManager.getLogined(app));
		ElementHM result = (ElementHM) home.getIntent().getSerializableExtra("result");
		assertEquals("移动办公", result.getElementsAP().get(0).getN());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		// Both fields empty, an empty password and a wrong password all get the same toast, start
		// no screen and leave the logged-in flag at "0".
		for (String[] entry : new String[][] { { "", "" }, { "zhangsan", "" }, { "zhangsan", "654321" } }) {
			int before = ShadowToast.shownToastCount();
			typeAndLogIn(login, entry[0], entry[1]);
			waitForToast(before, "用户名或密码错误！");
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("0", PreferencesManager.getLogined(app));
	}

	@Test
	public void rememberedPasswordFillsTheFieldsNextTime() {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		// The remember box is ticked before logging in, so that the password is stored.
		login.findViewById(R.id.check).performClick();
		next(typeAndLogIn(login, "zhangsan", "123456"), HomeActivity11.class);
		LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) again.findViewById(R.id.et_userName)).setText("zhangsan");
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		// one tap on the checked box turns remembering off
		again.findViewById(R.id.check).performClick();
		assertFalse(SharedPreferenceDatas.readBoolean(app, "rememberPwd"));
	}

	@Test
	public void forgottenPasswordDialogOffersTheCall() {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		login.findViewById(R.id.forgetPwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:010-55550100"), call.getData());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void networkSettingsAreStoredAndTheAppTalksToThem() throws Exception {
		int closed;
		// Opening and closing a socket on port 0 gives a port with nothing listening, so the
		// stored setting leads nowhere until SetNetActivity changes it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		PreferencesManager.setNetworkSetting(app, 1, "127.0.0.1", closed, "示例单位");
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		login.findViewById(R.id.setnet).performClick();
		SetNetActivity setNet = next(login, SetNetActivity.class);
		// The settings screen shows the stored port.
		assertEquals(String.valueOf(closed), ((EditText) setNet.findViewById(R.id.duankou)).getText().toString());
		((EditText) setNet.findViewById(R.id.address)).setText("127.0.0.1");
		((EditText) setNet.findViewById(R.id.duankou)).setText(String.valueOf(server.getPort()));
		((EditText) setNet.findViewById(R.id.yuming)).setText("示例单位");
		setNet.findViewById(R.id.addto_btn).performClick();
		assertEquals(server.getPort(), PreferencesManager.getPort(app, 1));
		assertEquals("127.0.0.1", PreferencesManager.getIpAddress(app, 1));
		assertEquals("示例单位", PreferencesManager.getdomainName(app, 1));
		LoginActivity back = next(setNet, LoginActivity.class);
		// This login succeeds only if the app now talks to the port entered above.
		next(typeAndLogIn(back, "zhangsan", "123456"), HomeActivity11.class);
	}

	@Test
	public void networkSettingsRefuseABadAddressOrPort() {
		SetNetActivity setNet = start(SetNetActivity.class, new Intent(app, SetNetActivity.class));
		// Refused inputs: an address with a space, a host name, port 0, port 65536 just past the
		// 16-bit range and an empty port.
		for (String[] entry : new String[][] { { "no host", "8080" }, { "localhost", "8080" }, { "127.0.0.1", "0" },
				{ "127.0.0.1", "65536" }, { "127.0.0.1", "" } }) {
			((EditText) setNet.findViewById(R.id.address)).setText(entry[0]);
			((EditText) setNet.findViewById(R.id.duankou)).setText(entry[1]);
			((EditText) setNet.findViewById(R.id.yuming)).setText("示例单位");
			int before = ShadowToast.shownToastCount();
			setNet.findViewById(R.id.addto_btn).performClick();
			waitForToast(before, "IP地址端口号设置有误！");
		}
		// The port stored in the base class's setup stays, and no screen is started.
		assertEquals(server.getPort(), PreferencesManager.getPort(app, 1));
		assertNull(shadowOf(setNet).getNextStartedActivity());
	}

	@Test
	public void startOffersTheNewerVersionDownloadsAndInstallsIt() throws Exception {
		logIn("zhangsan", "123456");
		// The server now offers 2.0 while the app is 1.0, so the splash opens UpdateActivity.
		server = restartWithSeed(server, app, "<version number=\"1.0\"", "<version number=\"2.0\"");
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		UpdateActivity update = next(splash, UpdateActivity.class);
		assertEquals("最新版本号:2.0", ((TextView) update.findViewById(R.id.tv_serverver)).getText().toString());
		assertEquals("当前版本号:1.0", ((TextView) update.findViewById(R.id.tv_localver)).getText().toString());
		update.findViewById(R.id.btn_download).performClick();
		View install = update.findViewById(R.id.btn_install);
		// The install button appears only when the download has finished.
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertEquals("下载中...(100%)", ((TextView) update.findViewById(R.id.tv_up_pb_progress)).getText().toString());
		install.performClick();
		Intent installer = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer gets the apk through the app's file provider under /update_file/, named
		// after the app.
		assertEquals("com.bj.bs.fileprovider", installer.getData().getAuthority());
		String apk = app.getString(R.string.app_name) + ".apk";
		assertEquals("/update_file/" + apk, installer.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app/zht.apk").toPath()),
				Files.readAllBytes(new File(Constant.UPDATE_FILE_PATH + apk).toPath()));
	}
}
