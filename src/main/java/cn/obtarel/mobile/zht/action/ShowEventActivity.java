/*
 * Shows one calendar event read from the local database and lets the user delete it through the
 * bound ObtarelBaseService or open it for editing. initView chooses the query from the "startDate"
 * and "endDate" extras and fills the fields from the first matching ScheduleBean. The service is
 * bound in onStart and unbound in onStop, and serviceBinder is null until the connection reports
 * in. A delete sends a form map to the service and waits for the handler. On success the handler
 * closes the screen, stores the event's day in ScheduleActivity.removeDate and removes the event
 * from the local database.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示日程
 *
 */
public class ShowEventActivity extends Activity implements View.OnClickListener {


	private TextView title;
	private Button leftBtn;
	
	private TextView event_title;// 日程主题
	private TextView place;// 地点
	private TextView start_time;// 开始时间
	private TextView end_time;// 结束时间
	private TextView remind;// 提醒
	private TextView content;// 内容
	
	private Button modification;// 修改
	private Button delete;// 删除
	
	private Bundle mBundle;
	
	/**
	 * Second-precision pattern for the start and end times. The reminder uses remindFormatter,
	 * which stops at minutes.
	 */
	private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DateFormat remindFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Events matched by the launch extras. Only the element at index 0 is shown, edited or
	 * deleted.
	 */
	private List<ScheduleBean> arr = new ArrayList<ScheduleBean>();
	
	private ObtarelDBService dbService;
	/**
	 * Day-only pattern, used by the handler to cut a start time down to midnight of its day.
	 */
	private static final SimpleDateFormat dayFormatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	
	private ProgressDialog progressDialog;
	
	private ShowEventServiceConnection conn = new ShowEventServiceConnection();
	private ObtarelBaseService serviceBinder;
	/**
	 * Request fields for deleteSchedule. The map is kept across clicks, so each delete overwrites
	 * the previous values for the same keys.
	 */
	private Map<String, String> formMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showevent_activity);
		mBundle = this.getIntent().getExtras();
		
		dbService = ObtarelDBService.getInstance(ShowEventActivity.this);
		
		progressDialog = new ProgressDialog(ShowEventActivity.this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		
		initView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initView() {
		long startDate = mBundle.getLong("startDate");
		long endDate = mBundle.getLong("endDate");
		
		// An absent "endDate" extra makes getLong return 0, so the lookup uses the start time
		// alone. Otherwise both bounds are passed.
		if(endDate == 0) {
			arr = dbService.findCalendarEventsByStartTime(startDate);
		} else {
		
			arr = dbService.findCalendarEvents(startDate, endDate);
		}
		
		
		title = (TextView) findViewById(R.id.title);
		title.setText("日程详情");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		
		event_title = (TextView) findViewById(R.id.event_title);
		place = (TextView) findViewById(R.id.place);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		remind = (TextView) findViewById(R.id.remind);
		content = (TextView) findViewById(R.id.content);
		modification = (Button) findViewById(R.id.modification);
		delete = (Button) findViewById(R.id.delete);
		
		leftBtn.setOnClickListener(this);
		delete.setOnClickListener(this);
		modification.setOnClickListener(this);
		
		// With a null or empty result the fields keep their layout defaults.
		if(arr != null && arr.size()>0) {
			
			event_title.setText(arr.get(0).getTitle());
			place.setText(arr.get(0).getType());
			start_time.setText(dateFormatter.format(arr.get(0).getStartDate()));
			// For the end time and the reminder, 0 means none and shows empty text. Any other
			// value is epoch milliseconds and is formatted.
			if(arr.get(0).getEndDate() != 0) {
				end_time.setText(dateFormatter.format(arr.get(0).getEndDate()));
			} else {
				end_time.setText("");
			}
			if(arr.get(0).getRemind() == 0) {
				remind.setText("");
			} else {
				remind.setText(remindFormatter.format(arr.get(0).getRemind()));
			}
			content.setText(arr.get(0).getContent());
		}
	}
	
	private class ShowEventServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the bound service to return an ObtarelBinder.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}

	@Override
	public void onStart() {
		// Binding in onStart and unbinding in onStop keep the two calls paired each time the
		// screen becomes visible and then hidden.
		Intent it = new Intent(ShowEventActivity.this, ObtarelBaseService.class);
		bindService(it, conn, BIND_AUTO_CREATE);
		super.onStart();
	}
	
	public void onStop() {
		unbindService(conn);
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.delete:
			// Delete does nothing until the service is connected, or when no event matched. The
			// handler is registered before the request so the reply comes back to this screen.
			if(serviceBinder!=null && !arr.isEmpty()){
				serviceBinder.setActivityHandler(handler);
				
				// A fixed activity id selects the server-side delete action. The view id and
				// application come from the launch extras, and _selects carries the id of the
				// event shown.
				formMap.put("_activityid", "11e8-2cd7-fafa2baf-b269-ebfd3d4abded");
				formMap.put("_viewid", mBundle.getString("viewid"));
				formMap.put("application", mBundle.getString("application"));
				formMap.put("_selects", arr.get(0).getId());
				
				serviceBinder.deleteSchedule(formMap);
				progressDialog.show();
			}
			break;
		case R.id.modification:
			// With no matching event there is nothing to edit.
			if (arr.isEmpty()) break;
			Intent intent = new Intent(ShowEventActivity.this, ModificationEventActivity.class);
			// The edit screen receives the shown event's fields plus the "eventid" extra. This
			// screen finishes so it does not stay behind showing the old values.
			intent.putExtra("id", arr.get(0).getId());
			intent.putExtra("event_title", arr.get(0).getTitle());
			intent.putExtra("place", arr.get(0).getType());
			intent.putExtra("start_time", arr.get(0).getStartDate());
			intent.putExtra("end_time", arr.get(0).getEndDate());
			intent.putExtra("remind", arr.get(0).getRemind());
			intent.putExtra("content", arr.get(0).getContent());
			intent.putExtra("eventid", mBundle.getString("eventid"));
			
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 事件处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A failed delete only dismisses the progress dialog.
			case Constant.DELETE_SCHEDULE_RESULT_FAILURE:
				break;
			// The delete succeeded.
			case Constant.DELETE_SCHEDULE_RESULT_SUCCESS: {
				// finish only asks for the screen to close, so the lines below still run in this
				// call.
				Toast.makeText(ShowEventActivity.this, "删除成功", Toast.LENGTH_LONG).show();
				finish();
				// The start time is formatted as "yyyy-MM-dd" and parsed back, which gives
				// midnight local time of that day; for example, a 14:30 start becomes 00:00 of the
				// same day. substring(0, 10) keeps the full ten-character day string.
				Date mDate = new Date(mBundle.getLong("startDate"));
				final String date = dayFormatter.format(mDate).substring(0, 10);
				final ParsePosition ps = new ParsePosition(0);
				long time = dayFormatter.parse(date, ps).getTime();
				// The day is stored in ScheduleActivity's static removeDate field.
				ScheduleActivity.removeDate = new Date(time);
				// The local copy is removed by the "eventid" extra only after the server reports
				// success.
				dbService.removeCalendarEventByEventID(mBundle.getString("eventid"));
			}
				break;
			default:
				break;
			}
			
			// Runs after every message, including failures and unknown codes, so the dialog shown
			// by a delete always closes when a reply arrives.
			progressDialog.dismiss();
		};
	};
}
