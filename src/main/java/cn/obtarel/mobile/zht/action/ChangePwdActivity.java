/*
 * Lets the user change the account password through the bound background service. onStart binds
 * the service and onStop unbinds it, and the connection only stores the service object. Pressing
 * confirm registers this activity's handler with the service, validates the three fields, and
 * calls changePwd only when every check passes. The reply arrives as a Message: success closes the
 * screen, other outcomes are shown as a toast, and the progress dialog is dismissed either way.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

public class ChangePwdActivity extends Activity implements View.OnClickListener {
	// 后台数据信息
	private ObtarelBaseService serviceBinder;
	/**
	 * Trimmed copies of the three inputs, refreshed on every confirm tap before validateValue
	 * reads them.
	 */
	private String oldPsw;
	private String newPsw;
	private String reNewPsw;

	private TextView title;
	private Button leftBtn;
	private Button btnConfirmChange;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText repeatNewPassword;

	private ProgressDialog progressDialog;
	private ChangePwdActivityServiceConnection conn = new ChangePwdActivityServiceConnection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_fragment);

		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");

		initView();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		oldPassword = (EditText) findViewById(R.id.old_password);
		// 0x00FFFFFF has zero alpha, so each field's background is fully transparent.
		oldPassword.setBackgroundColor(0x00FFFFFF);
		newPassword = (EditText) findViewById(R.id.new_password);
		newPassword.setBackgroundColor(0x00FFFFFF);
		repeatNewPassword = (EditText) findViewById(R.id.repeat_new_password);
		repeatNewPassword.setBackgroundColor(0x00FFFFFF);
		btnConfirmChange = (Button) findViewById(R.id.btn_confirm_change);

		btnConfirmChange.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:// 点击返回键
			this.finish();
			break;
		case R.id.btn_confirm_change:// 提交修改密码申请
			oldPsw = oldPassword.getText().toString().trim();
			newPsw = newPassword.getText().toString().trim();
			reNewPsw = repeatNewPassword.getText().toString().trim();
			// Until the service connects, a confirm tap reads the fields but does nothing else and
			// shows no message.
			if (serviceBinder != null){
				// Registered on each tap so the change-password reply is routed to this activity's
				// handler.
				serviceBinder.setActivityHandler(handler);
				validateValue();
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: old password present and at least
	 * 6 characters; new password present and at least 6; repeat present, at least 6 and equal to
	 * the new one; and new different from old. Each failure marks its field with a red hint and a
	 * shake, and too-short fields are cleared first so the hint becomes visible. For example, an
	 * old password "12345" fails on length and the new-password checks are never reached.
	 */
	private void validateValue() {
		if (oldPsw != null && !oldPsw.equals("")) {
			if (oldPsw.length() < 6) {
				oldPassword.setText(null);
				oldPassword.setHint("密码不能少于6位数!");
				oldPassword.setHintTextColor(getResources()
						.getColor(R.color.red));
				BaseApplication.startAnimShake(oldPassword, this);
				return;
			}

			if (newPsw != null && !newPsw.equals("")) {
				if (newPsw.length() < 6) {
					newPassword.setText(null);
					newPassword.setHint("新密码不能少于6位数!");
					newPassword.setHintTextColor(getResources().getColor(
							R.color.red));
					BaseApplication.startAnimShake(newPassword, this);
					return;
				}

				if (reNewPsw != null && !reNewPsw.equals("")) {
					if (reNewPsw.length() < 6) {
						repeatNewPassword.setText(null);
						repeatNewPassword.setHint("新密码不能少于6位数!");
						repeatNewPassword.setHintTextColor(getResources()
								.getColor(R.color.red));
						BaseApplication.startAnimShake(repeatNewPassword, this);
						return;
					}else if (!newPsw.equals(reNewPsw)) {
						repeatNewPassword.setText(null);
						repeatNewPassword.setHint("两次密码不相同请重新输入!");
						repeatNewPassword.setHintTextColor(getResources()
								.getColor(R.color.red));
						BaseApplication.startAnimShake(repeatNewPassword, this);
						return;
					}
					
					// Checked only after the repeat matches, so both new fields are cleared
					// together when they equal the old password.
					if (newPsw.equals(oldPsw)) {
						newPassword.setText(null);
						newPassword.setHint("新旧密码不能一致！");
						newPassword.setHintTextColor(getResources().getColor(R.color.red));
						BaseApplication.startAnimShake(newPassword, this);
						
						repeatNewPassword.setText(null);
						repeatNewPassword.setHint("新旧密码不能一致！");
						repeatNewPassword.setHintTextColor(getResources().getColor(R.color.red));
						BaseApplication.startAnimShake(repeatNewPassword, this);
						return;
					}
					
					// The dialog is shown only after the request is sent, and the handler
					// dismisses it on any reply.
					serviceBinder.changePwd(oldPsw, newPsw);
					progressDialog.show();
				} else {
					repeatNewPassword.setHint("新密码不能为空!");
					repeatNewPassword.setHintTextColor(getResources().getColor(
							R.color.red));
					BaseApplication.startAnimShake(repeatNewPassword, this);
					return;
				}
			} else {
				newPassword.setHint("新密码不能为空!");
				newPassword.setHintTextColor(getResources()
						.getColor(R.color.red));
				BaseApplication.startAnimShake(newPassword, this);
				return;
			}
		} else {
			oldPassword.setHint("密码不能为空!");
			oldPassword.setHintTextColor(getResources().getColor(R.color.red));
			BaseApplication.startAnimShake(oldPassword, this);
			return;
		}
	}

	// 接收数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.CHANGE_PWD_RESULT_SUCCESS:// 如果是提交修改信息返回值处理
				String status = (String) msg.obj;
				// Only the exact string "success" counts as success; any other status text is
				// shown to the user as the message.
				if (status != null && status.equals("success")) {
					Toast.makeText(ChangePwdActivity.this, "密码修改成功！",
							Toast.LENGTH_LONG).show();

					ChangePwdActivity.this.finish();
				} else {
					Toast.makeText(ChangePwdActivity.this, status,
							Toast.LENGTH_LONG).show();
				}
				break;
			case Constant.CHANGE_PWD_RESULT_FAILURE:// 提交修改密码错误
				Toast.makeText(ChangePwdActivity.this, "密码修改失败！",
						Toast.LENGTH_LONG).show();
				break;
			}

			// Dismissed after every message, including codes that neither case handles.
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onStart() {
		Intent intent = new Intent(ChangePwdActivity.this, ObtarelBaseService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Paired with the bind in onStart, so the activity holds the service only between start
		// and stop.
		unbindService(conn);
		super.onStop();
	}

	private class ChangePwdActivityServiceConnection implements
			ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Only stores the service; handler registration waits until the user taps confirm.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}
}
