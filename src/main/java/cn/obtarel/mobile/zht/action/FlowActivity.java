/*
 * Lists the flow history of one document. onCreate reads application, docid, activityid and title
 * from the intent and attaches an empty adapter. onStart binds to the service and onStop unbinds
 * it, so each start makes a fresh request. The reply arrives through a static Handler that holds
 * the activity weakly and swaps in a new row list.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.FlowAdapter;
import cn.obtarel.mobile.zht.bean.FlowBean;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a document's flow history. It binds to ObtarelBaseService while started, requests the
 * history once connected, and lists the returned rows.
 */
public class FlowActivity extends Activity implements View.OnClickListener{
	private Button leftBtn;
	private TextView tv_title;
	private ListView listView;
	private String application,docid,activityid,title;
	private FlowAdapter adapter;
	/**
	 * Starts empty so the adapter has data before the reply arrives; the handler replaces it with
	 * a new list.
	 */
	private List<FlowBean> arr = new ArrayList<FlowBean>();
	private Bundle mBundle;

	// 功能服务类实例
	private ObtarelBaseService serviceBinder;

	private ProgressDialog progressDialog;

	private FlowActivityServiceConnection conn = new FlowActivityServiceConnection(); 


	/**
	 * Holds the activity through a WeakReference, so messages that arrive after the activity is
	 * collected are dropped.
	 */
	private HttpReceiverHandler handler = new HttpReceiverHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.flow_fragment);
		// The intent must carry extras; getString returns null for any of the four keys that is
		// absent.
		mBundle = getIntent().getExtras();
		application = mBundle.getString("application");
		docid = mBundle.getString("docid");
		activityid = mBundle.getString("activityid");
		title = mBundle.getString("title");
		initView();
		
		PushAgent.getInstance(FlowActivity.this).onAppStart();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		// Paired with unbindService in onStop. Each bind leads to onServiceConnected, which sends
		// a new history request.
		bindService(new Intent(this, ObtarelBaseService.class), conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unbindService(conn);
		// progressDialog is created in initView during onCreate, so it exists by the time onStop
		// runs.
		progressDialog.dismiss();
		super.onStop();
	}
	
	private void initView(){
		progressDialog = new ProgressDialog(FlowActivity.this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new FlowAdapter(FlowActivity.this, arr);
		listView.setAdapter(adapter);
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
	private class FlowActivityServiceConnection implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {

			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();

			if (serviceBinder != null) {
				// The handler is registered before doShowFlowHis so the reply is routed here. The
				// dialog stays up until the handler runs.
				serviceBinder.setActivityHandler(handler);

				serviceBinder.doShowFlowHis(application, docid, activityid);
				
				progressDialog.show();
				
			}
		}

	}
	private static class HttpReceiverHandler extends Handler {
		WeakReference<FlowActivity> activity;

		HttpReceiverHandler(FlowActivity o) {
			activity = new WeakReference<FlowActivity>(o);
		}

		@Override
		public void handleMessage(Message msg) {
			FlowActivity activity = this.activity.get();
			if (activity == null)
				return;
			switch (msg.what) {

				// The flow history reply carries an ElementV. Rows with fewer than five cells are skipped. From
				// a five-cell row, cells 0 to 3 become name, time, office and flow, and cell 4 is
				// unused.
				case Constant.GET_FLOW_HIS_VIEW_RESULT_SUCCESS:
					ElementV elementV = (ElementV) msg.obj;
					if(elementV!=null){
						// The reply's title replaces the title that came from the intent.
						String title = elementV.getT();
						activity.tv_title.setText(title);
						List<ElementTR> els = elementV.getElementsTR();
						
						// A null or empty row list leaves the earlier rows and adapter untouched.
						if(els!=null && !els.isEmpty()){
							activity.arr = new ArrayList<FlowBean>();
							FlowBean bean;
							for(ElementTR e :els){
								List<ElementTD> eds = e.getElementsTD();
								if(eds!=null && eds.size()>=5){
									bean = new FlowBean();
									bean.setName(eds.get(0).getText());
									bean.setTime(eds.get(1).getText());
									bean.setOffice(eds.get(2).getText());
									bean.setFlow(eds.get(3).getText());
									activity.arr.add(bean);
								}
							}
							// The adapter is given the new list before being notified.
							// activity.arr now refers to the same list.
							activity.adapter.setDataSet(activity.arr);
							activity.adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
			// Dismissed for every message code, not just the flow history reply.
			activity.progressDialog.dismiss();
		}
	}
}
