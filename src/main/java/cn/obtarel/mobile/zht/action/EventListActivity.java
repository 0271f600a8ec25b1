/*
 * Shows the events of one day in a list and opens a tapped event for viewing. onCreate keeps the
 * launching intent's extras in mBundle and builds the list with an adapter that has no data yet.
 * onResume then queries the database with that bundle's startDate and endDate and hands the result
 * to the adapter. The tap handler reads the same arr list by position, so arr and the adapter's
 * rows must stay in step.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.EventListAdapter;
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;

import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 某一天的日程列表. The day's events (extras startDate/endDate) are read from the local database;
 * tapping one opens it in ShowEventActivity.
 */
public class EventListActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private Button leftBtn;
	private ListView listView;
	private EventListAdapter adapter;
	/**
	 * Filled only in onResume. Until then it is null, so initView builds the adapter with a null
	 * list and rows first appear after the query.
	 */
	private List<ScheduleBean> arr;
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_activity);
		// Must be set before onResume runs, because the query there reads startDate and endDate
		// from this bundle. A missing long extra reads as 0.
		mBundle = getIntent().getExtras();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新读取, 删除或修改后返回时列表随之更新
		arr = ObtarelDBService.getInstance(this).findCalendarEvents(mBundle.getLong("startDate"),
				mBundle.getLong("endDate"));
		adapter.setDataSet(arr);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("日程列表");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.event_list);
		adapter = new EventListAdapter(this, arr);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EventListActivity.this, ShowEventActivity.class);
				// endDate 0: ShowEventActivity looks the event up by its exact start
				intent.putExtra("startDate", arr.get(position).getStartDate());
				intent.putExtra("endDate", 0L);
				// viewid and application are not used here; they are passed on unchanged from this
				// screen's own extras to the event screen.
				intent.putExtra("viewid", mBundle.getString("viewid"));
				intent.putExtra("application", mBundle.getString("application"));
				intent.putExtra("eventid", arr.get(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
