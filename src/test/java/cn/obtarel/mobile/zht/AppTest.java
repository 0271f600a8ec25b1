package cn.obtarel.mobile.zht;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.obtarel.mobile.zht.action.HomeActivity11;
import cn.obtarel.mobile.zht.action.LoginActivity;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.PreferencesManager;
import zhtserver.ZhtServer;

/**
 * Base of the app's tests: starts the server replacement on 127.0.0.1, stores its address as the
 * network setting (slot 1, as SetNetActivity does) and does Android's part that Robolectric
 * doesn't: binding ObtarelBaseService, starting the next screen, running the main looper until a
 * reply has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ZhtServer server;
	protected Application app;
	protected ObtarelBaseService service;

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		// the user grants what the app asks for
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
		// a device's external storage stays put, and Constant reads it once: keep it where Constant has it
		String root = Constant.UPDATE_FILE_PATH;
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.substring(0, root.indexOf("/obtarel/"))));
		server = ZhtServer.start("127.0.0.1", 0);
		PreferencesManager.setNetworkSetting(app, 1, "127.0.0.1", server.getPort(), "示例单位");
		// as on a device, unbinding a service calls no onServiceDisconnected
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		service = Robolectric.buildService(ObtarelBaseService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, ObtarelBaseService.class),
				new ComponentName(app, ObtarelBaseService.class), service.onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
		// the local database is a process-wide singleton: the next test starts with a new one
		ObtarelDBService.getInstance(app).stop();
	}

	/** Runs the main looper, its clock going on with real time, until the condition holds (at most 15 s). */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts an activity with the given intent up to resumed and visible. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the screen that the given one starts, and starts it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(final Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (started[0].getComponent() == null || !type.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0]);
		}
		return start(type, started[0]);
	}

	/** Waits for the screen that the given one starts, and starts it over the given one, which stops. */
	protected <T extends Activity> T coverWith(Activity under, Class<T> type) {
		T top = next(under, type);
		cover(under);
		return top;
	}

	/** Another screen opens over the given one, which stops, as on a phone. */
	protected static void cover(Activity under) {
		new Instrumentation().callActivityOnPause(under);
		new Instrumentation().callActivityOnStop(under);
	}

	/** The screen on top is closed: the given one comes back to the front. */
	protected static void uncover(Activity under) {
		new Instrumentation().callActivityOnRestart(under);
		new Instrumentation().callActivityOnStart(under);
		new Instrumentation().callActivityOnResume(under);
	}

	/** Logs in on the login screen, as a user would, and returns the home screen it opens. */
	protected HomeActivity11 logIn(String user, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_userName)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return next(login, HomeActivity11.class);
	}

	/** Saves what the activity shows as target/screens/NAME.png (with GraphicsMode NATIVE). */
	protected void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Posts to the server replacement as that user (logged in first), outside the app, and returns the reply. */
	public static String post(ZhtServer server, String user, String path, String... params) throws IOException {
		HttpURLConnection login = request(server, null, "login2.action", "username", user, "password", "123456");
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		read(login);
		return read(request(server, cookie, path, params));
	}

	protected String post(String user, String path, String... params) throws IOException {
		return post(server, user, path, params);
	}

	/** The document id in a form reply. */
	public static String docId(String form) {
		Matcher m = Pattern.compile("<H n=\"_docid\">([^<]+)</H>").matcher(form);
		if (!m.find()) {
			throw new AssertionError(form);
		}
		return m.group(1);
	}

	private static HttpURLConnection request(ZhtServer server, String cookie, String path, String... params) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/zht/mobile/" + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return c;
	}

	private static String read(HttpURLConnection c) throws IOException {
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
