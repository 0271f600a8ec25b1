/*
 * Shows a calendar event loaded from the server form named by the "id" extra, with delete and edit
 * actions. Loading starts only when the service connects: onServiceConnected registers the
 * handler, requests the form by document id and shows the progress dialog. The handler turns a
 * successful form into a ScheduleBean plus three date strings and calls setData. bean stays null
 * until then, and the click handlers check for that. The binding is made in onStart and released
 * in onStop.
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
import cn.obtarel.mobile.zht.element.ElementC;
import cn.obtarel.mobile.zht.element.ElementD;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementT;
import cn.obtarel.mobile.zht.element.ElementTA;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示日程
 *
 */
public class ShowEventXQActivity extends Activity implements View.OnClickListener {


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
	
	private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private ShowEventXQActivityServiceConnection conn = new ShowEventXQActivityServiceConnection();
	private ProgressDialog progressDialog;
	private ObtarelBaseService serviceBinder;
	
	private ScheduleBean bean;
	/**
	 * Display strings built from the form's date controls. They stay empty until a form arrives.
	 */
	private String startDate = "";
	private String endDate = "";
	private String remindDate = "";
	private Bundle mBundle;

	/**
	 * Request fields for deleteSchedule. Each delete overwrites the previous values under the same
	 * keys.
	 */
	private Map<String, String> formMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		// Uses the same layout as ShowEventActivity, so initView finds the same view ids.
		setContentView(R.layout.showevent_activity);
		progressDialog = new ProgressDialog(ShowEventXQActivity.this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		mBundle = this.getIntent().getExtras();
		
		initView();
	}
	
	/**
	 * Only finds the views and wires the clicks. The text fields stay empty until setData runs
	 * after the form loads.
	 */
	private void initView() {
		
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
	}
	
	private class ShowEventXQActivityServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			// The handler is registered before the request so the reply reaches this screen. The
			// application name is read from shared preferences here, while the delete uses the
			// "application" launch extra.
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				String application = SharedPreferenceDatas
						.readString(ShowEventXQActivity.this, "application");
				serviceBinder.getFormByDocID(
						application,
						mBundle.getString("id"), "");
				progressDialog.show();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}

	@Override
	public void onStart() {
		Intent it = new Intent(ShowEventXQActivity.this, ObtarelBaseService.class);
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
			// Delete needs both a connected service and a loaded bean. It uses a fixed activity id
			// different from the one ShowEventActivity sends.
			if(serviceBinder!=null && bean!=null){
				formMap.put("_activityid", "11e4-753c-4c68c736-8446-190edaaedab3");
				formMap.put("_viewid", mBundle.getString("viewid"));
				formMap.put("application", mBundle.getString("application"));
				formMap.put("_selects", bean.getId());
				
				serviceBinder.deleteSchedule(formMap);
				progressDialog.show();
			}
			break;
		case R.id.modification:
			// Nothing to edit until message 3 has set bean.
			if (bean == null) break;
			Intent intent = new Intent(ShowEventXQActivity.this, ModificationEventActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("event_title", bean.getTitle());
			// The place extra carries the form's address here, where ShowEventActivity sends the
			// event type. No "eventid" extra is passed.
			intent.putExtra("place", bean.getAddress());
			intent.putExtra("start_time", bean.getStartDate());
			intent.putExtra("end_time", bean.getEndDate());
			intent.putExtra("remind", bean.getRemind());
			intent.putExtra("content", bean.getContent());
			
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
			// A failure carries the error text in msg.obj. The screen closes and the text is shown as a
			// toast.
			case Constant.GET_FORM_RESULT_FAILURE:
				String errInfo = (String) msg.obj;
				// A failed load closes the screen, since there is no event to show.
				finish();
				Toast.makeText(ShowEventXQActivity.this, errInfo, Toast.LENGTH_LONG).show();
				break;
			case Constant.DELETE_SCHEDULE_RESULT_FAILURE:
				break;
			case Constant.GET_FORM_RESULT_SUCCESS: {// 获取表单元素成功！
				// Form controls are read by position. Text blocks 0 and 1 are title and address.
				// The first checkbox's first option decides all-day. Dates 0–3 are start day,
				// start time, end day and end time, and date 4 is the reminder. Text area 0 is the
				// content. A form with fewer entries makes get throw.
				ElementF form = (ElementF) msg.obj;
				if (form != null) {
					List<ElementT> textBlocks = form.getTs();// 文本段落控件
					List<ElementTA> textAreas = form.getTas();// 长文本控件
					List<ElementD> dates = form.getDs();// 日期控件
					List<ElementC> checkboxes = form.getCs();// 复选框控件
					form.getSs();
					form.getUs();
					
					bean = new ScheduleBean();
					bean.setId(mBundle.getString("id"));
					bean.setTitle(textBlocks.get(0).getText());
					bean.setAddress(textBlocks.get(1).getText());
					
					// A non-empty option value gives isAllday 0. A null or empty value ("") leaves
					// it at 1.
					String s = checkboxes.get(0).getElementos().get(0).getS();
					int isAllday = 1;
					if(s != null && !s.equals("")) {
						isAllday = 0;
					}
					bean.setIsAllDay(isAllday);
					
					// Each date string joins a day control and a time control with a single space,
					// for example "D" and "T" become "D T".
					startDate = dates.get(0).getText() + " " + dates.get(1).getText();
					endDate = dates.get(2).getText() + " " + dates.get(3).getText();
					remindDate = dates.get(4).getText();
					
					bean.setContent(textAreas.get(0).getText());
				}
				setData();
				
			}
				break;
			case Constant.DELETE_SCHEDULE_RESULT_SUCCESS: {
				Toast.makeText(ShowEventXQActivity.this, "删除成功", Toast.LENGTH_LONG).show();
				finish();
			}
				break;
			default:
				break;
			}
			
			// Runs after every message, including a failed form load, so the dialog shown in
			// onServiceConnected or on delete always closes.
			progressDialog.dismiss();
		};
	};
	
	/**
	 * Copies bean and the three date strings into the views. It requires bean to be set.
	 */
	private void setData() {
		event_title.setText(bean.getTitle());
		place.setText(bean.getAddress());
		start_time.setText(startDate);
		end_time.setText(endDate);
		remind.setText(remindDate);
		
		content.setText(bean.getContent());
	}
}
