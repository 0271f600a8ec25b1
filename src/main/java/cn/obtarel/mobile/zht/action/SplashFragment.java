/*
 * Splash screen that either sends a user who is not logged in to LoginActivity or, for anyone
 * else, checks for an update and then logs in automatically through ObtarelBaseService. onCreate
 * reads the installed version name and the stored login flag. For the "0" flag, the timer's
 * onFinish opens the login page. For any other flag, onStart binds the service, and conn hands it
 * receiveHandler and starts the version check. From then on, each reply message triggers the next
 * service call: version check, then login, then user info, then HomeActivity11. The static
 * username, password and result fields carry data between those handler cases. onStart also starts
 * the two polling services when they are not found running.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementAPP;
import cn.obtarel.mobile.zht.element.ElementFile;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementVer;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.service.PollingService;
import cn.obtarel.mobile.zht.service.SchedulePollingService;
import cn.obtarel.mobile.zht.timer.CountDownTimer;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.PollingUtils;
import cn.obtarel.mobile.zht.util.PreferencesManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class SplashFragment extends FragmentActivity {
    private static final String Tag = SplashFragment.class.getName();
    private ImageView splashImg;// 启动图
    private SplashFragment mContext;
    /**
     * Login flag from PreferencesManager; only the exact string "0" counts as logged out, so null
     * or any other value takes the bind-and-auto-login path.
     */
    private String isLogined;
    /**
     * Holds the login reply between LOGIN_RESULT_SUCCESS and GET_USERINFO_RESULT_SUCCESS, where it
     * is cast to ElementHM again and passed on to the home screen.
     */
    private static Element result;
    private ObtarelBaseService serviceBinder;
    /**
     * Filled from SharedPreferenceDatas in both version-check cases just before login, and written
     * back after a successful login.
     */
    private static String username;
    private static String password;
    /**
     * Stays null if the package lookup fails; it is sent to checkVersion and forwarded to
     * UpdateActivity as "localVer".
     */
    private static String version;//当前客户端版本号

    /**
     * With 0, this targets LoginActivity and calls finish() before startActivity; finish only
     * schedules the close, so the login page still starts.
     */
    private void startPage(int num) {
        Intent intent = new Intent();
        if (num == 0) {
            intent.setClass(this, LoginActivity.class);
            finish();
        }
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_fragment);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mContext = this;

        splashImg = (ImageView) findViewById(R.id.splashImg);
        isLogined = PreferencesManager.getLogined(this);
        // Reacts only to the "0" flag; for other users this timer does nothing and navigation
        // waits for service messages.
        new CountDownTimer(3 * 1000, true) {

            @Override
            public void onFinish() {

                if ("0".equals(isLogined)) {
                    startPage(0);
                }
                super.onFinish();
            }
        };
    }


    /**
     * The bind happens only for users not flagged "0", and the connection callback drives the
     * whole auto-login chain.
     */
    protected void onStart() {
        if (!"0".equals(isLogined)) {
            Intent intent = new Intent(this, ObtarelBaseService.class);
            bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }

        // mContext was set in onCreate, which always runs before onStart; the 10 and the action
        // string go to PollingUtils unchanged.
        if (!isWorked()) {
            PollingUtils.startPollingService(mContext, 10, PollingService.class, PollingService.ACTION);
        }
        if (!isScheduleWorked()) {
            PollingUtils.startSchedulePollingService(mContext, 10, SchedulePollingService.class, SchedulePollingService.ACTION);
        }
        super.onStart();
    }

    /**
     * 解绑service
     */
    protected void onStop() {
        // Uses the same flag test as the bind in onStart, and isLogined is only assigned in
        // onCreate, so this unbinds only a connection that was bound.
        if (!"0".equals(isLogined) && conn != null) {
            unbindService(conn);
        }
        super.onStop();
    }

    /**
     * On connect, takes the service from its ObtarelBinder, installs receiveHandler so replies
     * come back as messages, then starts the version check that begins the chain.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                serviceBinder.setActivityHandler(receiveHandler);
                serviceBinder.checkVersion(version);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;

        }
    };

    /**
     * Runs on the main thread; each case either ends the splash by starting another activity or
     * asks the service for the next step, whose reply arrives here as a new message.
     */
    private Handler receiveHandler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                // Rejected credentials go to the login page; this activity finishes so back does
                // not return to the splash.
                case Constant.LOGIN_RESULT_FAILURE:
                    Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_LONG).show();
                    intent = new Intent();
                    intent.setClass(SplashFragment.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case Constant.LOGIN_RESULT_SUCCESS:
                    // Kept in the static field so the later user-info case can attach it to the
                    // home intent; the credentials used for this login are stored again.
                    result = (Element) msg.obj;
                    ElementHM hmresult = (ElementHM) result;
                    // 保存用户名密码
                    SharedPreferenceDatas.addString(SplashFragment.this, "username", username);
                    SharedPreferenceDatas.addString(SplashFragment.this, "password", password);
                    hmresult.getElementsAP();
                    // Next step; its reply comes back as GET_USERINFO_RESULT_SUCCESS or _FAILURE.
                    serviceBinder.getUserInfo();
                    break;
                case Constant.GET_USERINFO_RESULT_SUCCESS:
                    // msg.obj is a JSON string; getString throws JSONException when "id" or "name"
                    // is missing, which falls to the catch and the login page.
                    String json = (String) msg.obj;
                    JSONObject userInfo;
                    try {
                        userInfo = new JSONObject(json);
                        String userid = userInfo.getString("id");
                        String userName = userInfo.getString("name");

                        SharedPreferenceDatas.addString(SplashFragment.this, "userid", userid);
                        SharedPreferenceDatas.addString(SplashFragment.this, "userName", userName);
                        Toast.makeText(SplashFragment.this, "登录成功", Toast.LENGTH_LONG).show();

                        ((ElementHM) result).getElementsAP().get(0).getElementMs();
                        intent = new Intent(SplashFragment.this, HomeActivity11.class);
                        intent.putExtra("result", result);
                        startActivity(intent);

                        finish();
                        // 保存是否登录
                        SharedPreferenceDatas.addString(SplashFragment.this, "isLogined", "1");
                        PreferencesManager.setLogined(SplashFragment.this, "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        startPage(0);
                    }
                    break;
                case Constant.GET_USERINFO_RESULT_FAILURE:
                    startPage(0);
                    break;
                case Constant.CHECK_VERSION_RESULT_FAILURE:
                    // Even when the version check fails, login is attempted with whatever
                    // credentials are stored, without the empty checks used in the success case.
                    String fail = (String) msg.obj;
                    //版本检查失败时仍自动登录
                    username = SharedPreferenceDatas.readString(SplashFragment.this, "username");
                    password = SharedPreferenceDatas.readString(SplashFragment.this, "password");
                    serviceBinder.login(username, password, 2);
                    break;
                case Constant.CHECK_VERSION_RESULT_SUCCESS:
                    Intent updateIntent;
                    // The reply may lack a file or version element; with no version element, the
                    // local version is saved as the server version.
                    ElementAPP app = (ElementAPP) msg.obj;
                    ElementFile elementFile = app.getElementFile();
                    ElementVer elementVer = app.getElementVer();
                    String downPath = "";
                    String serVersion = "";
                    if (elementFile != null) {
                        downPath = elementFile.getText();
                        PreferencesManager.setValue(mContext, "downPath", downPath);
                    }
                    if (elementVer != null) {
                        serVersion = elementVer.getText();
                        PreferencesManager.setValue(mContext, "serVersion", serVersion);
                    } else {
                        PreferencesManager.setValue(mContext, "serVersion", version);
                    }
                    Log.i("downPath:--", downPath);
                    // A non-empty download path means an update exists: UpdateActivity gets the
                    // path and both versions, and this activity finishes without logging in.
                    if (downPath != null && !"".equals(downPath)) {
                        updateIntent = new Intent(SplashFragment.this, UpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("downPath", downPath);
                        bundle.putString("localVer", version);
                        bundle.putString("serverVer", serVersion);
                        updateIntent.putExtras(bundle);
                        startActivity(updateIntent);
                        finish();
                    } else {

                        username = SharedPreferenceDatas.readString(SplashFragment.this, "username");
                        password = SharedPreferenceDatas.readString(SplashFragment.this, "password");
                        //自动登录
                        if (username != null
                                && !"".equals(username)
                                && password != null
                                && !"".equals(password)) {
                            serviceBinder.login(username, password, 2);
                        }
                    }
                    break;

            }
        }

    };

    /**
     * Matches the running services against the fully qualified class name, looking at no more than
     * 30 entries returned by ActivityManager.
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals("cn.obtarel.mobile.zht.service.PollingService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isWorked, for SchedulePollingService.
     */
    public boolean isScheduleWorked() {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals("cn.obtarel.mobile.zht.service.SchedulePollingService")) {

                return true;
            }
        }
        return false;
    }
}
