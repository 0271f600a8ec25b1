/*
 * Shows the rows of a server view as a list to choose from. On start the activity binds
 * ObtarelBaseService; once connected, it registers its handler and requests the view for the
 * viewId and parentid passed in the extras. The reply's rows become lists of name/text pairs in
 * arrayLists, which the adapter displays. A tap joins the chosen row into one "name:text;…"
 * string.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.PayObjectAdapter;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows of a view loaded through ObtarelBaseService. Tapping a row returns it to the caller
 * under "message" and closes the screen.
 */
public class PayObjectActivity extends Activity {

	private ListView listView;
	private ObtarelBaseService serviceBinder;
	/**
	 * Shared with the adapter: the handler appends rows here and the click listener reads the
	 * tapped row by position, so positions match what the adapter shows.
	 */
	private List<ArrayList<Pair>> arrayLists;
	private PayObjectAdapter payObjectAdapter;
	private String application;
	private String viewId;
	private String parentid;
	private String mapStr;
	private ProgressDialog progressDialog;

	private ActivityServiceConnection conn = new ActivityServiceConnection();


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payobject);

		TextView staffTitle = (TextView) findViewById(R.id.title);
		staffTitle.setText("支付信息");
		Button btn = (Button) findViewById(R.id.leftBtn);
		btn.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView);

		//	Intent 传参
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the caller must pass these extras.
		viewId = bundle.getString("viewId");
		parentid = bundle.getString("parentid");
		mapStr = bundle.getString("mapStr");

		application = SharedPreferenceDatas
				.readString(PayObjectActivity.this, "application");
		progressDialog = new ProgressDialog(this);
		arrayLists = new ArrayList<>();
		payObjectAdapter = new PayObjectAdapter(this, arrayLists);
		listView.setAdapter(payObjectAdapter);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Joins the row's pairs as name:text with ";" between them and none after the
				// last; pairs (a, 1) and (b, 2) give "a:1;b:2".
				ArrayList<Pair> array = arrayLists.get(position);
				Intent intent = new Intent();
				Bundle data = new Bundle();
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < array.size(); i++) {
					Pair pair = array.get(i);
					if (i == array.size() - 1) {
						builder.append(pair.first.toString());
						builder.append(":");
						builder.append(pair.second.toString());
					} else {
						builder.append(pair.first.toString());
						builder.append(":");
						builder.append(pair.second.toString());
						builder.append(";");
					}
				}
				data.putString("message", builder.toString());
				intent.putExtras(data);
				PayObjectActivity.this.setResult(RESULT_OK, intent);
				PayObjectActivity.this.finish();
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = new Intent(this, ObtarelBaseService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
		// Bound until onDestroy: on a later start the connection is not made again and no request
		// is sent, so the dialog shows only until the first connection's reply.
		if (serviceBinder == null) {
			progressDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(conn);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so any message, even one with no rows, ends the wait.
			progressDialog.dismiss();
			switch (msg.what) {
				case Constant.GET_VIEW_RESULT_SUCCESS:
					ElementV ele = (ElementV) msg.obj;
					List<ElementTR> elementsTR = ele.getElementsTR();
					// A reply with no rows leaves the list as it was.
					if (elementsTR == null)
						return;
					for (ElementTR elementTR : elementsTR) {
						// Each row becomes one pair list, holding one pair per cell in the order
						// the cells arrive.
						ArrayList<Pair> arrayList = new ArrayList<>();
						List<ElementTD> elementsTD = elementTR.getElementsTD();
						for (ElementTD elementTD : elementsTD) {
							arrayList.add(Pair.create(elementTD.getN(), elementTD.getText()));
						}
						// Rows are appended to any already in the list, not put in their place.
						arrayLists.add(arrayList);
					}
					// The adapter is handed the same list it already holds, and
					// notifyDataSetChanged redraws it.
					payObjectAdapter.setData(arrayLists);
					payObjectAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	private class ActivityServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				// The handler set just above receives the reply; only GET_VIEW_RESULT_SUCCESS is
				// acted on there.
				serviceBinder.getBaoHanView(application, 0, viewId, parentid, "");
				progressDialog.show();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}

	}
}
