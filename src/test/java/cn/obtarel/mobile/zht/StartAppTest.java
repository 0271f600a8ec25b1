/*
 * Starts the splash screen with no earlier login stored, takes the login screen it opens and
 * checks that its user name, password and login fields are there.
 */
package cn.obtarel.mobile.zht;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.obtarel.mobile.zht.action.LoginActivity;
import cn.obtarel.mobile.zht.action.SplashFragment;

/** Starts the app from its launcher, as README's start command does, saving each screen as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void splashWithNothingStoredLeadsToLogin() throws Exception {
		SplashFragment splash = start(SplashFragment.class, new Intent(app, SplashFragment.class));
		screenshot(splash, "1-splash");
		// With nothing stored, the splash must start LoginActivity; next fails on any other
		// screen.
		LoginActivity login = next(splash, LoginActivity.class);
		screenshot(login, "2-login");
		assertNotNull((EditText) login.findViewById(R.id.et_userName));
		assertNotNull((EditText) login.findViewById(R.id.et_password));
		assertNotNull((Button) login.findViewById(R.id.btn_login));
	}
}
