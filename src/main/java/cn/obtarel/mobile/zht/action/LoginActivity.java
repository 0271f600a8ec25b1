/*
 * Login screen that binds ObtarelBaseService on start, registers HttpReceiverHandler with it and
 * asks for a version check. Login then runs as a chain of service calls whose replies come back as
 * Messages. A login tap calls login on the service. LOGIN_RESULT_SUCCESS keeps the returned
 * Element in a static field and triggers getUserInfo. GET_USERINFO_RESULT_SUCCESS stores the
 * user's id and name, launches HomeActivity11 with that Element under "result" and finishes. A
 * version reply with a download path opens UpdateActivity instead. The remember flag and saved
 * credentials live in shared preferences, read when the screen is built and written on login.
 */
package cn.obtarel.mobile.zht.action;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.dialog.AlertDialogView1;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementAPP;
import cn.obtarel.mobile.zht.element.ElementFile;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementVer;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.PreferencesManager;
import cn.obtarel.mobile.zht.util.PushHelper;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private static EditText et_userName;
    private EditText et_password;
    private Button btn_login;
    private boolean rememberPassword;
    private ImageView rememberPasswordImg;
    private Context context;
    private ProgressDialog progressDialog;
    private ObtarelBaseService serviceBinder;
    private AlertDialogView1 alertDialogView1;
    private RelativeLayout rememberPwd;
    private LinearLayout forgetPwd, setnet;
    private boolean remPwd;
    /**
     * Handed to the service in onServiceConnected; every reply from the service comes through it.
     */
    private HttpReceiverHandler httpReceiverHandler = new HttpReceiverHandler(
            this);
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 7;

    /**
     * Holds the Element from LOGIN_RESULT_SUCCESS until GET_USERINFO_RESULT_SUCCESS forwards it to
     * HomeActivity11, so the two replies must arrive in that order.
     */
    private static Element result;

    /**
     * Set from this package's versionName in onCreate and sent to checkVersion and UpdateActivity.
     * It keeps its previous value if the package lookup throws.
     */
    private static String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        /**
         * 申请摄像头权限
         */
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both requests below depend on the storage permission being missing. The first asks
            // for camera and storage under request code 5, and the second asks for storage alone
            // under MY_PERMISSIONS_REQUEST_STORAGE.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
        /**
         * 申请存储权限
         */
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
        }
        context = this;
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        setnet = (LinearLayout) findViewById(R.id.setnet);
        rememberPwd = (RelativeLayout) findViewById(R.id.check);
        forgetPwd = (LinearLayout) findViewById(R.id.forgetPwd);
        rememberPasswordImg = (ImageView) findViewById(R.id.remember_password_img);
        forgetPwd.setOnClickListener(this);
        setnet.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("正在请求服务器， 请稍后...");

        rememberPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the remember flag, swaps the checkbox image and saves the flag at once, so
                // login() and the next launch both see the latest choice.
                rememberPassword = !rememberPassword;
                if (rememberPassword) {
                    rememberPasswordImg.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.checked));
                    SharedPreferenceDatas.addBoolean(LoginActivity.this,
                            "rememberPwd", true);
                } else {
                    rememberPasswordImg.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.nocheck));
                    SharedPreferenceDatas.addBoolean(LoginActivity.this,
                            "rememberPwd", false);
                }
            }
        });

        // The stored flag decides whether saved credentials are offered. When it is set, the
        // watcher below fills the password only while the typed user name exactly equals the saved
        // one. When it is not set, both fields are emptied.
        remPwd = SharedPreferenceDatas.readBoolean(this, "rememberPwd");
        rememberPassword = remPwd;
        if (remPwd) {
            final String userName = SharedPreferenceDatas.readString(this,
                    "username");
            final String password = SharedPreferenceDatas.readString(this,
                    "password");
            et_userName.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit of the user name. For example, with "user1" saved,
                    // typing "user" clears the password and finishing "user1" restores it and
                    // shows the checked image.
                    if (et_userName.getText().toString().equals(userName)) {
                        et_password.setText(password);
                        rememberPasswordImg.setImageBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.checked));
                    } else {
                        et_password.setText("");
                    }
                }
            });
        } else {
            et_userName.setText("");
            et_password.setText("");
        }
        // Reports the app start to the Umeng push agent.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onStart() {
        // 绑定service，固定使用法
        Intent intent = new Intent(LoginActivity.this, ObtarelBaseService.class);
        // Paired with the unbind in onStop. The connection callback then registers the handler and
        // starts the version check.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unbindService(conn);
        super.onStop();
    }

    private void login() {
        // Rereads the flag from preferences, so the latest toggle applies, and saves the
        // credentials only when it is set. serviceBinder is null until the connection is made. The
        // reply arrives as LOGIN_RESULT_SUCCESS or LOGIN_RESULT_FAILURE.
        remPwd = SharedPreferenceDatas.readBoolean(this, "rememberPwd");
        String userName = et_userName.getText().toString();
        String password = et_password.getText().toString();
        if (remPwd) {
            SharedPreferenceDatas.addString(this, "username", userName);
            SharedPreferenceDatas.addString(this, "password", password);
        }
        serviceBinder.login(userName, password, 2);
    }

    /**
     * Handles credentials the same way as login(), but shows the progress dialog first and calls
     * loginUC. A LOGIN_UC_RESULT_SUCCESS reply whose result is "true" goes on to the normal login.
     */
    private void loginUC() {
        remPwd = SharedPreferenceDatas.readBoolean(this, "rememberPwd");
        String userName = et_userName.getText().toString();
        String password = et_password.getText().toString();
        if (remPwd) {
            SharedPreferenceDatas.addString(this, "username", userName);
            SharedPreferenceDatas.addString(this, "password", password);
        }

        progressDialog.show();
        serviceBinder.loginUC(userName, password, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                this.login();
                break;
            case R.id.setnet:
                // Opens the network settings screen and finishes this activity.
                startActivity(new Intent(LoginActivity.this, SetNetActivity.class));
                finish();
                break;
            case R.id.forgetPwd:
                // Builds a new dialog on each tap. Its cancel view is wired back to this onClick,
                // where the R.id.cancel case dismisses the dialog that alertDialogView1 now points
                // to.
                alertDialogView1 = new AlertDialogView1(LoginActivity.this,
                        R.layout.forgetpwd_activity);
                alertDialogView1.show();


                final LinearLayout phone = (LinearLayout) alertDialogView1
                        .findViewById(R.id.phone);
                final LinearLayout tel = (LinearLayout) alertDialogView1
                        .findViewById(R.id.tel);
                TextView cancel = (TextView) alertDialogView1
                        .findViewById(R.id.cancel);
                final TextView t_phone = (TextView) alertDialogView1
                        .findViewById(R.id.t_phone);
                final TextView t_tel = (TextView) alertDialogView1
                        .findViewById(R.id.t_tel);

                phone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        phone.setBackgroundResource(R.color.qian_blue);
                        t_phone.setTextColor(getResources().getColor(
                                R.color.white));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + "010-55550100"));
                        // If no activity can place the call, a toast is shown instead. The dialog
                        // is dismissed in both cases.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(LoginActivity.this, "没有找到拨号程序！", Toast.LENGTH_SHORT).show();
                        }
                        alertDialogView1.dismiss();

                    }
                });
                cancel.setOnClickListener(this);
                break;
            case R.id.cancel:
                alertDialogView1.dismiss();
                break;
        }

    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering the handler before checkVersion makes sure the version reply reaches
            // HttpReceiverHandler.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                // 注册handler,下面才能执行方法
                serviceBinder.setActivityHandler(httpReceiverHandler);
                serviceBinder.checkVersion(version);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }
    };

    /**
     * 处理与service交互的消息返回值
     */
    private class HttpReceiverHandler extends Handler {

        /**
         * Held weakly so that a queued message does not keep the activity reachable. get() returns
         * null once the activity has been collected.
         */
        WeakReference<LoginActivity> mLoginActivity;

        HttpReceiverHandler(LoginActivity activity) {
            mLoginActivity = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LoginActivity loginActivity = mLoginActivity.get();

            switch (msg.what) {
                case Constant.LOGIN_UC_RESULT_FAILURE:
                    Toast.makeText(loginActivity, "登录失败！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case Constant.LOGIN_UC_RESULT_SUCCESS:
                    // The reply object is a JSON string. A null string or a parse failure leaves
                    // returnrs empty. Only the exact value "true" goes on to login, using the
                    // current contents of both fields.
                    String checkreturn = (String) msg.obj;
                    String returnrs = "";
                    if (checkreturn != null) {
                        try {
                            JSONObject jsonobj = new JSONObject(checkreturn);
                            returnrs = jsonobj.getString("result");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }


                    if (!"".equals(returnrs)) {
                        if (returnrs.equals("true")) {
                            String userName = et_userName.getText().toString();
                            serviceBinder.login(userName, et_password.getText().toString(), 2);
                        }
                    }
                    break;
                case Constant.LOGIN_RESULT_FAILURE:
                    String errmsg2 = (String) msg.obj;
                    Toast.makeText(context, "用户名或密码错误！", Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    String errmsg = (String) msg.obj;
                    break;
                case Constant.LOGIN_RESULT_SUCCESS:
                    // ElementHM解析
                    result = (Element) msg.obj;
                    // 注册推送
                    PushHelper.registerPush();
                    // The credentials are saved here whatever the remember flag is. Then the user
                    // info is requested, and the flow continues in GET_USERINFO_RESULT_SUCCESS.
                    ElementHM resultelement = (ElementHM) result;// 结果的转换
                    String userName = et_userName.getText().toString();
                    SharedPreferenceDatas.addString(loginActivity, "username",
                            userName);
                    String password = et_password.getText().toString();
                    SharedPreferenceDatas.addString(loginActivity, "password",
                            password);

                    // Calling getElementsAP here only casts and reads; the list itself is used in
                    // the user info case.
                    resultelement.getElementsAP();
                    // 获取用户id,并设置缓存
                    serviceBinder.getUserInfo();
                    break;
                case Constant.GET_USERINFO_RESULT_SUCCESS:
                    // 获取用户信息
                    String stringinfo = (String) msg.obj;
                    // The reply is a JSON string holding "id" and "name", both stored before
                    // navigating. A parse failure, including a missing key, jumps to the catch, so
                    // this screen stays open.
                    try {
                        JSONObject object = new JSONObject(stringinfo);
                        String userid = object.getString("id");
                        String un = object.getString("name");
                        SharedPreferenceDatas.addString(loginActivity,
                                "userid", userid);
                        SharedPreferenceDatas.addString(loginActivity,
                                "userName", un);
                        Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                        List<ElementAP> apList = ((ElementHM) result)
                                .getElementsAP();
                        apList.get(0).getElementMs();
                        Intent tologin = new Intent(context,
                                HomeActivity11.class);
                        // Passes the ElementHM under "result", which HomeFragment1 reads from the
                        // intent extras.
                        tologin.putExtra("result", result);
                        context.startActivity(tologin);
                        finish();
                        // The logged-in markers are written after finish(). finish only schedules
                        // the closing, so these lines still run.
                        SharedPreferenceDatas.addString(loginActivity,
                                "isLogined", "1");
                        PreferencesManager.setLogined(loginActivity, "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case Constant.CHECK_VERSION_RESULT_SUCCESS:// 更新请求返回结果
                    ElementAPP elementapp = (ElementAPP) msg.obj;
                    //获取子节点
                    ElementFile elementFile = elementapp.getElementFile();
                    //获取版本号节点
                    ElementVer serVer = elementapp.getElementVer();
                    //服务器下载地址
                    String downPath = "";
                    //服务器安装版本
                    String serverVersion = "";
                    // Each part of the version reply may be absent; each part that is present is
                    // saved through PreferencesManager.
                    if (elementFile != null) {
                        //文件下载路径
                        downPath = elementFile.getText();
                        PreferencesManager.setDownPath(BaseApplication.getInstance(), downPath);
                    }
                    if (serVer != null) {
                        //服务器版本
                        serverVersion = serVer.getText();
                        PreferencesManager.setSerVersion(BaseApplication.getInstance(), serverVersion);
                    }
                    // A non-empty download path is enough to open UpdateActivity with the path and
                    // the local and server versions, and this screen is finished.
                    if (downPath != null && !"".equals(downPath)) {
                        Log.i("downPath:--", downPath);
                        Intent intent = new Intent(LoginActivity.this,
                                UpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("downPath", downPath);
                        bundle.putString("localVer", version);
                        bundle.putString("serverVer", serverVersion);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
            // Every message, whatever its code, ends by dismissing the progress dialog of the
            // enclosing activity.
            super.handleMessage(msg);
            LoginActivity.this.progressDialog.dismiss();
        }
    }

}
