/*
 * Stand-in for the camera QR scanner's CaptureActivity, written for this app (no
 * camera here): the user types the code into an EditText and presses OK; the
 * activity returns RESULT_OK with the text under the extra "qr_scan_result".
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private EditText codeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		codeText = new EditText(this);
		codeText.setHint("二维码内容");
		Button okBtn = new Button(this);
		okBtn.setText("确定");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", codeText.getText().toString()));
				finish();
			}
		});
		layout.addView(codeText);
		layout.addView(okBtn);
		setContentView(layout);
	}
}
