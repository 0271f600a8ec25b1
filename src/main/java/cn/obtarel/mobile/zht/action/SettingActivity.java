/*
 * Settings screen that shows the signed-in user's name and whether the app is up to date, and
 * leads to password change, help, update and logout. onCreate reads the "result" extra, the stored
 * credentials, the server version from PreferencesManager and the installed versionName, then
 * initView compares the two versions to pick the status text. The left title button and the Back
 * key both return to HomeActivity11 with the same "result" object, so the home screen gets back
 * the data it sent. Logout writes the logged-in flag before opening LoginActivity.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.PreferencesManager;

import com.umeng.message.PushAgent;

public class SettingActivity extends Activity implements View.OnClickListener {

	private Button leftBtn;
	private TextView title;
	private ImageView headimg;
	private TextView name;
	private TextView job;
	private TextView job1;
	private TextView code;
	private RelativeLayout changePwd;
	private RelativeLayout update;
	private RelativeLayout help;
	private Button exit;
	
	private int backTime;
	private Bundle bundle;
	private String username;
	private String password;
	/**
	 * Serializable data received in the "result" extra. It is handed back unchanged whenever this
	 * screen returns to HomeActivity11.
	 */
	private ElementHM result;

	/**
	 * Server-side version string from preferences. It is compared with version by exact string
	 * equality, so "1.0" and "1.0.0" count as different.
	 */
	private String serVersion;
	private String version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fragment);
		// The launching intent must carry extras with a "result" entry, because onClick and
		// onKeyDown both read result when leaving the screen.
		bundle = getIntent().getExtras();
		result = (ElementHM) bundle.getSerializable("result");
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		
		username = SharedPreferenceDatas.readString(SettingActivity.this, "username");
		password = SharedPreferenceDatas.readString(SettingActivity.this, "password");
		
		serVersion = PreferencesManager.getSerVersion(SettingActivity.this);
		PackageManager packageManager = getPackageManager();
		// If the package lookup fails, version stays null. The equals checks in initView and
		// onClick then treat the app as out of date.
		try {
			version = packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		headimg = (ImageView) findViewById(R.id.headimg);
		name = (TextView) findViewById(R.id.name);
		job = (TextView) findViewById(R.id.job);
		job1 = (TextView) findViewById(R.id.job1);
		code = (TextView) findViewById(R.id.code);
		changePwd = (RelativeLayout) findViewById(R.id.changePwd);
		update = (RelativeLayout) findViewById(R.id.update);
		help = (RelativeLayout) findViewById(R.id.help);
		exit = (Button) findViewById(R.id.exit);

		String userName = SharedPreferenceDatas.readString(SettingActivity.this, "userName");
		// One exact stored name is shown as a title instead. Any other value, including an empty
		// one, is shown as stored.
		if(userName.equals("王小明")) {
			userName = "王主任";
		}
		name.setText(userName);

		changePwd.setOnClickListener(this);
		update.setOnClickListener(this);
		help.setOnClickListener(this);
		exit.setOnClickListener(this);

		// Exact string match picks the label. If both versions are "2.1", the up-to-date text
		// shows V2.1. Any difference, even a lower server version, shows the server's version as
		// the newer one.
		if(serVersion.equals(version)) {
			code.setText("已是最新版本V" +  version);
		} else {
			code.setText("已有最新版本V" + serVersion);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePwd:
			Intent intent = new Intent(SettingActivity.this,
					ChangePwdActivity.class);
			startActivity(intent);
			
			break;
		case R.id.help:
			Intent helpIntent = new Intent(SettingActivity.this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.update:

			Log.i("版本：---", "当前版本号:" + version + "-:-服务器版本号:" + serVersion);
			// This is the same equality test as initView. A mismatch opens UpdateActivity with the
			// download path and both versions; equal versions only show a toast.
			if (!serVersion.equals(version)) {
				Log.i("版本2：---", "当前版本号:" + version + "-:-服务器版本号:" + serVersion);
				String downPath = PreferencesManager.getDownPath(SettingActivity.this);
				
				Log.i("下载路径",downPath);
				Intent updateIntent = new Intent(SettingActivity.this, UpdateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("downPath", downPath);
				bundle.putString("localVer", version);
				bundle.putString("serverVer", serVersion);
				updateIntent.putExtras(bundle);
				startActivity(updateIntent);

			} else {
				Toast.makeText(SettingActivity.this, "已是最新版本！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.exit:
			// The logged-in flag is set to "0" before LoginActivity starts. finish then drops this
			// screen from the back stack.
			PreferencesManager.setLogined(SettingActivity.this, "0");
			Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.leftBtn:
			// get(0) requires result to hold at least one ElementAP entry, or leaving the screen
			// throws.
			ElementAP elementAP = result.getElementsAP()
					.get(0);
			elementAP.getElementMs();
			
			// Returns to HomeActivity11 with the same result object, and finishes so this screen
			// is not kept behind it.
			Intent i = new Intent(SettingActivity.this, HomeActivity11.class);
			i.putExtra("result", result);
			startActivity(i);
			finish();
			break;

		}

	}

	/**
	 * Every key event is consumed by returning true, so only Back does anything here and other
	 * keys never reach default handling. Back follows the same path as the left button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// 点击返回执行
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ElementAP elementAP = result.getElementsAP()
					.get(0);
			elementAP.getElementMs();
			Intent i = new Intent(SettingActivity.this, HomeActivity11.class);
			i.putExtra("result", result);
			startActivity(i);
			finish();
		}
		return true;
	}

}
