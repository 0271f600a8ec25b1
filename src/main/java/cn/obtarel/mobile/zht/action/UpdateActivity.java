/*
 * Update screen that shows local and server versions, downloads the APK named after the app, and
 * launches the system installer. initView reads the extras. It turns downPath from JSON into a
 * plain path and picks the mode: an updateType of 1 starts the download at once and installs when
 * it finishes. Any other value waits for the download button, then the install button. On Android
 * 6 and later, both buttons first check storage permissions and request them with code 2000
 * (download) or 3000 (install). onRequestPermissionsResult resumes the matching action.
 * DownloadRequestCallBack updates the progress views and sets filePath, which installPacket needs
 * before it does anything.
 */
package cn.obtarel.mobile.zht.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.FileUtil;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载
 */
public class UpdateActivity extends Activity implements View.OnClickListener {
    private Context context;
    private TextView tv_localver, tv_serverver, tv_updateInstruction, tv_filesize, tv_pb_progress;
    private Button btn_download, btn_install;
    private ProgressBar pb_file_download;
    /**
     * Taken from the app_name string resource, or from the package label if that is empty; it
     * names the cached APK and is passed to the download helper.
     */
    private String appName;// app名称
    /**
     * Size in bytes of the downloaded file, set in onSuccess and shown through
     * FileUtil.getFileSizeUnit.
     */
    private long fileSize; // 文件大小
    /**
     * Set only by a successful download; until then installPacket returns without action.
     */
    private String filePath;//保存在本地的文件全路径
    /**
     * Arrives as JSON text and is replaced in initView by the "path" value of the first array
     * element.
     */
    private String downPath;
    /**
     * SplashFragment does not put "updateType" into its bundle, and Bundle.getInt returns 0 for a
     * missing key, so that path uses the manual download/install mode.
     */
    private int updateType;
    private String localVer;
    private String serverVer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);


        PushAgent.getInstance(this).onAppStart();
        context = this;
        // 动态获取app名称
        appName = getString(R.string.app_name);
        // The resource may be empty, so the label registered with the package manager is used
        // instead; if that lookup fails, appName keeps its value.
        if (null == appName || "".equals(appName)) {
            try {
                PackageManager manager = getPackageManager();
                appName = manager.getPackageInfo(getApplication().getPackageName(), 0).applicationInfo
                        .loadLabel(manager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
        }
        initView();
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                // Both read and write must already be granted; otherwise the request uses code
                // 2000 and onRequestPermissionsResult continues the download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        downloadPacket();
                    } else {
                        ActivityCompat.requestPermissions(UpdateActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
                    }
                } else {
                    downloadPacket();
                }
                break;
            case R.id.btn_install:
                // Same check as for download, but with request code 3000 so that a grant leads to
                // installation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0版本以上需要手动申请权限
                    if (ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        installPacket();
                    } else {
                        ActivityCompat.requestPermissions(UpdateActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3000);
                    }
                } else {
                    installPacket();
                }
                break;
        }
    }

    /**
     * 申请权限结果的回调方法 requestCode是一个int 数字，在这里系统会返回给你，你的授权代码，如果有多个，就可以根据requestCode来进行判断
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2000) {
            // Only grantResults[0], the read permission, decides; an empty array, as when the
            // request is cancelled, leads to no action at all.
            if (grantResults.length >= 1) {
                boolean readAndWriteData = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readAndWriteData) {
                    downloadPacket();
                } else {
                    //权限请求失败
                    Toast.makeText(context, "存储读写权限被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 3000) {
            // Mirrors the 2000 branch for the install request.
            if (grantResults.length >= 1) {
                boolean readAndWriteData = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readAndWriteData) {
                    installPacket();
                } else {
                    //权限请求失败
                    Toast.makeText(context, "存储读写权限被拒绝", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Backing out of this screen ends the whole process rather than returning to a previous
        // activity.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        super.onBackPressed();
    }

    /**
     * 初始化
     */
    private void initView() {
        tv_localver = (TextView) findViewById(R.id.tv_localver);
        tv_serverver = (TextView) findViewById(R.id.tv_serverver);
        tv_updateInstruction = (TextView) findViewById(R.id.tv_updateInstruction);
        tv_filesize = (TextView) findViewById(R.id.tv_filesize);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_install = (Button) findViewById(R.id.btn_install);
        tv_pb_progress = (TextView) findViewById(R.id.tv_up_pb_progress);

        pb_file_download = (ProgressBar) findViewById(R.id.pb_up_file_download);

        btn_download.setOnClickListener(this);
        btn_install.setOnClickListener(this);

        // Initial state shows only the versions; the mode chosen below decides which button
        // appears.
        tv_updateInstruction.setVisibility(View.GONE);
        tv_filesize.setVisibility(View.GONE);
        btn_install.setVisibility(View.GONE);
        tv_pb_progress.setVisibility(View.GONE);
        pb_file_download.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        downPath = bundle.getString("downPath");
        if (downPath != null) {
            JSONArray jsonArray = null;
            try {
                // For example [{"path":"p"}] leaves downPath as "p"; if the text is not such an
                // array, the exception is only printed and downPath keeps the raw text.
                jsonArray = new JSONArray(downPath);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                downPath = jsonObject.getString("path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        localVer = bundle.getString("localVer");
        updateType = bundle.getInt("updateType");
        serverVer = bundle.getString("serverVer");
        tv_localver.setText("当前版本号:" +
                localVer);
        tv_serverver.setText("最新版本号:" + serverVer);
        Log.i("版本：---", "当前版本号:" +
                localVer +
                "-:-" +
                "最新版本号:" + serverVer + ":--" + localVer + "-" + updateType);
        // Mode 1 hides both buttons and starts the download without user action; onSuccess then
        // installs directly.
        if (updateType == 1) {
            btn_download.setVisibility(View.GONE);
            btn_install.setVisibility(View.GONE);
            downloadPacket();
        } else {
            btn_download.setVisibility(View.VISIBLE);
            btn_install.setVisibility(View.GONE);
        }
    }

    /**
     * 下载安装包
     */
    private void downloadPacket() {
        // 创建文件
        File cacheFile = new File(Constant.UPDATE_FILE_PATH + appName + ".apk");
        // 将源文件删除，进行覆盖
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        DownloadRequestCallBack callBack = new DownloadRequestCallBack();
        Log.i("本地apk地址：", ":" + cacheFile);
        HttpUtilsHelp.downloadUpdateFile(callBack, downPath, appName);
    }

    /**
     * 安装
     */
    private void installPacket() {
        // Nothing to install until a download has succeeded and the file is still on disk.
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 授予临时读取权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.bj.bs.fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String parseVersion(int src) {
        String dest = String.valueOf(src);
        if (null != dest && dest.length() > 2) {
            dest = "";
            int length = 4; // int as 4 bytes.
            for (int i = 0; i < length; i++) {
                int temp = (src >> i * 8);
                temp = temp & 0xff;
                dest = "." + temp + dest;
            }
            int index = dest.indexOf(".");
            if (-1 != index) {
                dest = dest.substring(index + 1);
            }
        }
        return null != dest && !"".equals(dest) ? (dest + " (" + src + ")") : dest;
    }

    /**
     * Download callback; its methods run the UI changes for start, progress, success and failure.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            File file = responseInfo.result;
            if (null != file && file.exists()) {
                // Records where the helper saved the file so installPacket can find it; a missing
                // file leaves filePath unchanged.
                filePath = file.getAbsolutePath();
                fileSize = file.length();
                tv_filesize.setVisibility(View.VISIBLE);
                String sizeUnit = FileUtil.getFileSizeUnit(fileSize);
                tv_filesize.setText(sizeUnit + "");
            }
            pb_file_download.setVisibility(View.GONE);
            tv_pb_progress.setVisibility(View.GONE);
            // In mode 1 installation starts immediately; otherwise the install button replaces the
            // download button.
            if (updateType == 1) {
                btn_download.setVisibility(View.GONE);
                btn_install.setVisibility(View.GONE);
                installPacket();
            } else {
                btn_download.setVisibility(View.GONE);
                btn_install.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Progress views are hidden and the error message is shown; in manual mode the
            // download button was never hidden, so the user can try again.
            tv_updateInstruction.setVisibility(View.GONE);
            tv_filesize.setVisibility(View.GONE);
            btn_install.setVisibility(View.GONE);
            tv_pb_progress.setVisibility(View.GONE);
            pb_file_download.setVisibility(View.GONE);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onStart() {
            // Progress views appear only once the request starts.
            pb_file_download.setVisibility(View.VISIBLE);
            tv_pb_progress.setVisibility(View.VISIBLE);
            super.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Multiplication is done in long before dividing. For example, 2,500,000 of 10,000,000
            // bytes gives 250,000,000 / 10,000,000 = 25 percent. The bar's max and progress take
            // the raw byte counts cast to int.
            int percent = (int) (current * 100 / total);
            String progress = "下载中...(" + percent + "%)";
            pb_file_download.setMax((int) total);
            pb_file_download.setProgress((int) current);
            tv_pb_progress.setText(progress);
            super.onLoading(total, current, isUploading);
        }

    }

}
