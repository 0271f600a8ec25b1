/*
 * Shows one file attachment and either downloads it through the bound service or opens it with
 * another app. The launching intent supplies the file name, path, download state and message
 * details. A state of 1 means the file is on disk and shows the open button; any other state shows
 * the download button. A successful download sets state to 1 and records the saved path and size,
 * and pressing back returns these values to the caller as the activity result.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.FileType;
import cn.obtarel.mobile.zht.util.FileUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;

import java.io.File;

public class DownFileActivity extends Activity implements View.OnClickListener{

	
	private ImageView fileIcon;
	private TextView filename;
	private TextView tv_filesize;
	private Button openBtn;
	private Button downBtn;
	/**
	 * Byte length of the local file, set only when the file exists on disk; otherwise it stays 0
	 * and is returned as 0.
	 */
	private long fileSize;
	
	private String fileName;
	private String filePath;
	private Bundle bundle;
	/**
	 * 1 means downloaded; onSuccess sets it, and it is returned to the caller as "downstate".
	 */
	private int state;
	
	private String messageID;
	private String md5;
	/**
	 * Extension without the dot, used to pick both the icon and the MIME type for opening.
	 */
	private String lastname;
	/**
	 * File name without its directory part, shown on screen and returned to the caller as
	 * "fileName".
	 */
	private String fn;
	private String senderID;
	private String receiverID;
	private boolean isReceiveMsg;
	
	private ProgressBar pb_file_download;
	private TextView tv_pb_progress;

	private DownFileActivityServiceConnection conn = new DownFileActivityServiceConnection();
	private ObtarelBaseService serviceBinder;//后台数据信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downfile_fragment);
		
		initview();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Override
	protected void onStart() {
		Intent intent = new Intent(DownFileActivity.this, ObtarelBaseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);

		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unbindService(conn);
		super.onStop();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		fileIcon = (ImageView)findViewById(R.id.fileIcon);
		filename = (TextView)findViewById(R.id.filename);
		tv_filesize = (TextView)findViewById(R.id.filesize);
		downBtn = (Button)findViewById(R.id.downbtn);
		openBtn = (Button)findViewById(R.id.openbtn);
		
		pb_file_download = (ProgressBar)findViewById(R.id.pb_file_download);
		tv_pb_progress = (TextView)findViewById(R.id.tv_pb_progress);
		
		downBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
		
		pb_file_download.setVisibility(View.GONE);
		tv_pb_progress.setVisibility(View.GONE);
		
		// Every field below comes from the launching intent's extras; a missing string reads as
		// null, a missing int as 0 and a missing boolean as false.
		bundle = this.getIntent().getExtras();
		messageID = bundle.getString("messageID");
		md5 = bundle.getString("md5");
		fileName = bundle.getString("fileName");
		state = bundle.getInt("state");
		
		isReceiveMsg = bundle.getBoolean("isReceiveMsg");
		senderID = bundle.getString("senderID");
		receiverID = bundle.getString("receiverID");
		filePath = bundle.getString("filePath");
		
		if (this.fileName != null && !"".equals(this.fileName)) {
			// Strips the directory part, then the extension, e.g. "docs/report.pdf" gives fn
			// "report.pdf" and lastname "pdf"; a name with no dot keeps the whole name as
			// lastname.
			int index = this.fileName.lastIndexOf(File.separatorChar);
			this.fn = this.fileName;
			if (index != -1)
				this.fn = this.fileName.substring(index + 1);
			
			this.lastname = this.fn;
			if (this.lastname != null) {
				int index_la = this.lastname.lastIndexOf(".");
				if (index_la != -1)
					this.lastname = this.lastname.substring(index_la + 1);
			}
			
			filename.setText(this.fn);
			// A null result means no icon is mapped for the extension, so the generic unknown-file
			// icon is used.
			Integer ftype = FileType.getResourceIDByType(this.lastname);
			if (ftype != null)
				fileIcon.setImageResource(ftype);
			else
				fileIcon.setImageResource(R.drawable.file_unknow);
		}
		
		// The size is shown only when the stored path exists, so a state of 1 with a missing file
		// shows the open button but no size.
		if (state == 1) {
			downBtn.setVisibility(View.GONE);
			openBtn.setVisibility(View.VISIBLE);
			
			File file = new File(this.filePath);
			if (file.exists()) {
				tv_filesize.setVisibility(View.VISIBLE);
				this.fileSize = file.length();
				String filesize = FileUtil.getFileSizeUnit(this.fileSize);
				tv_filesize.setText(String.valueOf(filesize));
			}
		} else {
			downBtn.setVisibility(View.VISIBLE);
			openBtn.setVisibility(View.GONE);
			tv_filesize.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downbtn://文件下载
			RequestCallBack<File> callBack = new RequestCallBack<File>() {
				@Override
				public void onStart() {
					pb_file_download.setVisibility(View.VISIBLE);
					tv_pb_progress.setVisibility(View.VISIBLE);
					super.onStart();
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {

					// Multiplying by 100L first keeps the math in long so small ratios aren't cut
					// to 0, e.g. current 500 of total 2000 gives 25 and the text "下载中...(25%)".
					final int process = (int) (100L * current / total);
					String progress = "下载中...(" + process + "%)";

					// The bar counts raw bytes, with both max and progress cast to int.
					pb_file_download.setMax((int) total);
					pb_file_download.setProgress((int) current);
					tv_pb_progress.setText(progress);
					super.onLoading(total, current, isUploading);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					pb_file_download.setVisibility(View.GONE);
					tv_pb_progress.setVisibility(View.GONE);
					Toast.makeText(DownFileActivity.this, msg, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// Marks the file as downloaded so a later back press reports the new state,
					// even if the result file is missing.
					state = 1;
					downBtn.setVisibility(View.GONE);
					openBtn.setVisibility(View.VISIBLE);
					
					File f = responseInfo.result;
					// Path and size change only when the result file exists; otherwise the
					// previous filePath is kept.
					if (f != null && f.exists()) {
						filePath = f.getAbsolutePath();
						tv_filesize.setVisibility(View.VISIBLE);
						fileSize = f.length();
						String filesize = FileUtil.getFileSizeUnit(fileSize);
						
						tv_filesize.setText(String.valueOf(filesize));
					}
					
					pb_file_download.setVisibility(View.GONE);
					tv_pb_progress.setVisibility(View.GONE);
				}
			};
			// Before the service is connected, a tap does nothing. The current filePath and fileName
			// are passed to it.
			if (this.serviceBinder != null)
				this.serviceBinder.doDownFiles(this.filePath, this.fileName, callBack);
			
			break;
		case R.id.openbtn://文件打开
			// Opens only when name, extension and path are all non-empty; otherwise the tap is
			// ignored.
			if (fn != null && !"".equals(fn)) {
				if (this.lastname != null && !"".equals(this.lastname)) {
					if (filePath != null && !"".equals(this.filePath)) {
						String type = FileType.getFileOpenProgramByType(this.lastname);
						
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						
						File file = new File(this.filePath);
						if (type != null)
							intent.setDataAndType(Uri.fromFile(file), type);
						else
							intent.setDataAndType(Uri.fromFile(file), "*/*");
						
						
						DownFileActivity.this.startActivity(intent);
					}
				}
			}
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so the caller receives RESULT_OK with the current state, path and
		// size, not a cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			
			intent.putExtra("MsgID", this.messageID);
			intent.putExtra("Md5", this.md5);
			intent.putExtra("fileName", this.fn);
			intent.putExtra("downstate", this.state);
			intent.putExtra("isReceiveMsg", this.isReceiveMsg);
			intent.putExtra("fileSize", this.fileSize);
			intent.putExtra("filePath", this.filePath);
			
			this.setResult(RESULT_OK, intent);
			
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// 服务获取
	private class DownFileActivityServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the service for the download button to use; nothing is requested when it
			// connects.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service)
					.getService();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}
}
