/*
 * Shows a fixed help screen titled "帮助" with a visible back button that finishes the activity, and
 * reports the app start to the push agent.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;

import com.umeng.message.PushAgent;

public class HelpActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private Button leftBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		initView();
		PushAgent.getInstance(HelpActivity.this).onAppStart();
	}
	private void initView(){
		title = (TextView) findViewById(R.id.title);
		title.setText("帮助");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the back button is routed here; any other view id does nothing.
		int id = v.getId();
		switch (id) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
