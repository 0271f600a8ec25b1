/*
 * Shows an approval opinion form titled "审批意见", with the launching intent's "attuName" extra as
 * the remark name. Confirming returns the typed text as the "approval" extra with RESULT_OK. The
 * back control finishes without setting a result.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;

import com.umeng.message.PushAgent;

/**
 * 审批意见
 */
public class ApprovalOpinionActivity extends Activity implements OnClickListener {

	private Button ensure;
	private TextView leftBtn;
	private TextView remarksname;
	private TextView approvalcomments;

	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvalopinion);
        initView();
        // Tells the Umeng push agent that the app has started.
        PushAgent.getInstance(this).onAppStart();
    }
    private void initView() {
		Intent intent = this.getIntent();
		// The launching intent must carry extras, because getString is called on them directly.
		Bundle bundle = intent.getExtras();
		String attuname = bundle.getString("attuName");
		TextView titleView = (TextView) findViewById(R.id.title);
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		
		Button phoneToBtn = (Button) findViewById(R.id.phoneToBtn);
		// This screen hides the shared title bar's phone button.
		phoneToBtn.setVisibility(View.GONE);
		
		approvalcomments = (TextView) findViewById(R.id.approvalcomments);
		remarksname = (TextView) findViewById(R.id.remarksname);
		titleView.setText("审批意见");
		
		remarksname.setText(attuname);
		ensure = (Button) findViewById(R.id.ensure);

		ensure.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ensure:
			Intent intent = new Intent();
			intent.putExtra("approval", approvalcomments.getText().toString());
			// The result is set before finish so that the caller receives it.
			this.setResult(Activity.RESULT_OK, intent);
			
			finish();
			break;
		case R.id.leftBtn:
			finish();
			break;
		}

	}

}
