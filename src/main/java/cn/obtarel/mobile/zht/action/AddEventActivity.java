/*
 * Screen for creating a calendar event. On start it binds to ObtarelBaseService, registers its
 * handler there, then asks the service either to create a document or to load a form by id,
 * depending on the activityType extra. Results return as messages to the handler, which copies a
 * created document's hidden header values into formMap and toasts successes or errors. Picker
 * icons fill the start, end and remind fields through a date dialog and a time dialog. Submit adds
 * the typed fields to formMap, checks that start is not after end, and passes the map to
 * saveEvent.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddEventActivity extends Activity implements View.OnClickListener {

	private TextView title, start_time_text, end_time_text, remind_time_text;
	private EditText event_title, content;
	private ImageView start_time, end_time, remind_time;
	private Button leftBtn, cancel, submit;
	private AddEventActivityServiceConnection conn = new AddEventActivityServiceConnection();
	private ObtarelBaseService serviceBinder;
	
	private ProgressDialog progressDialog;
	
	private Map<String, String> hidenValueMap;
	
	/**
	 * Category sent with the event; it starts as the label matching the gongsi button, which
	 * initView checks, and the radio listener swaps it.
	 */
	private String category = "公司";
	
	private RadioGroup type;
	
	private RadioButton gongsi, waichu;
	
	/**
	 * Request fields are filled in two stages: first the hidden ids from a created document in the
	 * handler, then the user's input on submit. Both stages land in this one map passed to
	 * saveEvent.
	 */
	private Map<String, String> formMap = new HashMap<String, String>();
	
	private Bundle mBundle;
	
	private String activityid;
	
	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat hmsformatter = new SimpleDateFormat("HH-mm-ss");
	private static final SimpleDateFormat hmFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String time;
	
	private String date;
	
	private String docid;
	
	private int allDay = 1;
	
	private String parentid, viewid, application, currpage;

	private String activityType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addevent_activity);
		// The extras carry activityType, the creation ids, the id of a form to load, and the
		// millisecond date read on submit.
		mBundle = getIntent().getExtras();
		
		progressDialog = new ProgressDialog(this); 
		progressDialog.setMessage("正在请求服务器， 请稍后..."); 
		
		application = SharedPreferenceDatas.readString(this, "application");
		
		activityType = mBundle.getString("activityType");
		
		// Only DOCUMENT_CREATE reads the creation ids; any other or absent type leaves them null,
		// and the connection callback loads an existing form instead.
		if (activityType != null && !"".equals(activityType)) {
			if (ButtonType.DOCUMENT_CREATE.getValue().equals(activityType)) {
				parentid = mBundle.getString("parentid");
				viewid = mBundle.getString("viewid");
				currpage = mBundle.getString("currpage");
				activityid = mBundle.getString("activityid");
			} 
		}
		
		initView();
				
        PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		title = (TextView) this.findViewById(R.id.title);
		title.setText("新建日程");
		leftBtn = (Button) this.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		event_title = (EditText) this.findViewById(R.id.event_title);
		start_time_text = (TextView) this.findViewById(R.id.start_time_text);
		end_time_text = (TextView) this.findViewById(R.id.end_time_text);
		remind_time_text = (TextView) this.findViewById(R.id.remind_time_text);
		start_time = (ImageView) this.findViewById(R.id.start_time);
		end_time = (ImageView) this.findViewById(R.id.end_time);
		remind_time = (ImageView) this.findViewById(R.id.remind_time);
		content = (EditText) this.findViewById(R.id.content);
		cancel = (Button) this.findViewById(R.id.cancel);
		submit = (Button) this.findViewById(R.id.submit);
		type = (RadioGroup) this.findViewById(R.id.type);
		gongsi = (RadioButton) this.findViewById(R.id.gongsi);
		waichu = (RadioButton) this.findViewById(R.id.waichu);
		gongsi.setChecked(true);
		type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup type, int checkedId) {
				if (checkedId == gongsi.getId()) {
					category = "公司";
				} else {
					category = "外出";
				}
			}
		});
		
		leftBtn.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		remind_time.setOnClickListener(this);
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		// Binding happens on every start and unbinding on every stop, so each return to the screen
		// reconnects and re-runs the create or load request in onServiceConnected.
		bindService(new Intent(this, ObtarelBaseService.class), conn,
				Context.BIND_AUTO_CREATE);
		// The dialog stays up until the handler dismisses it after a result arrives.
		progressDialog.show();
		super.onStart();
	}

	@Override
	public void onStop() {
		unbindService(conn);
		super.onStop();
	}

    /**
     * Receives the service's results; every branch, including unknown message codes, ends by
     * dismissing the progress dialog shown in onStart and onServiceConnected.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ElementF form;
			switch (msg.what) {
			case Constant.SAVE_EVENT_RESULT_SUCCESS: { // event saved
				ElementF formF = (ElementF) msg.obj;
				Toast.makeText(AddEventActivity.this, "保存成功", Toast.LENGTH_LONG).show();
       			finish();
				break;
			}
			case Constant.GET_FORM_RESULT_SUCCESS: { // form loaded
				form = (ElementF) msg.obj;
				break;
			}
			case Constant.CREATE_DOCUMENT_RESULT_SUCCESS: { // document created: collect its hidden values
				form = (ElementF) msg.obj;
				if (form != null) {
					List<ElementH> headers = form.getHs();
					// Header names become keys; a later duplicate name overwrites the earlier
					// value, and a name absent from the headers puts a null value into formMap
					// below.
					hidenValueMap = new HashMap<String, String>();
					if (headers != null && !headers.isEmpty()) {
						for (ElementH header : headers) {
							hidenValueMap.put(header.getN(), header.getValue());
						}
					}
					
					final String _formId = hidenValueMap.get("_formid");
					
					final String application = hidenValueMap.get("application");
					
					final String _docId = hidenValueMap.get("_docid");
					
					final String _viewId = hidenValueMap.get("_viewid");
					
					final String _parentid = hidenValueMap.get("parentid");
					
					
					formMap.put("_formid", _formId);
					formMap.put("application", application);
					formMap.put("_docid", _docId);
					formMap.put("_viewid", _viewId);
					formMap.put("parentid", _parentid);
					
					// The logged-in user id comes from shared preferences rather than from the
					// document headers.
					String userid = SharedPreferenceDatas.readString(AddEventActivity.this, "userid");
					formMap.put("userid", userid);
				}
				break;
			}
			case Constant.SAVE_EVENT_RESULT_FAILURE: { // exception reported by the service
				String errorMsg = (String) msg.obj;
				if (errorMsg != null) {
					// A message with exactly one colon shows only the text after it; no colon, or
					// several colons, shows the whole message. For example, "E01:bad date" splits
					// into two parts and shows "bad date".
					String[] errorMsgs = errorMsg.split(":");
					if (errorMsgs.length == 2) {
						Toast.makeText(AddEventActivity.this, errorMsgs[1], Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AddEventActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AddEventActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				
				break;
			}
			// With no document or form there is nothing to edit, so the screen closes and the
			// error is toasted.
			case Constant.CREATE_DOCUMENT_RESULT_FAILURE: {
				finish();
				Toast.makeText(AddEventActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			case Constant.GET_FORM_RESULT_FAILURE: {
				String errorMsg = (String) msg.obj;
				finish();
				Toast.makeText(AddEventActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				break;
			}
			default:
				break;
			}
			progressDialog.dismiss();
		}

	};

	private class AddEventActivityServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder)service).getService();
			if (serviceBinder != null) {
				// The handler is registered before the request is sent so that the result message
				// reaches this screen.
				serviceBinder.setActivityHandler(handler);
				
				if (activityType != null && !"".equals(activityType)
						&& ButtonType.DOCUMENT_CREATE.getValue().equals(activityType)) {
	 				serviceBinder.createDocument(parentid, application, viewid, currpage, activityid, null);
				} else {
					String applicationId = SharedPreferenceDatas.readString(AddEventActivity.this, "application");
					// Loads the existing form for the id extra within the stored application; an
					// empty string goes as the third argument.
					serviceBinder.getFormByDocID(applicationId, mBundle.getString("id"), "");
				}
				progressDialog.show();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftBtn: {
			finish();
			break;
		}
		case R.id.start_time: {
			showTimePickerDialog(start_time_text, this);
			break;
		}
		case R.id.end_time: {
			showTimePickerDialog(end_time_text, this);
			break;
		}
		case R.id.remind_time: {
			showTimePickerDialog(remind_time_text, this);
			break;
		}
		case R.id.cancel: {
			this.finish();
			break;
		}
		case R.id.submit: {
			
			String subject = event_title.getText().toString(); //	主题
			String startTime = start_time_text.getText().toString();	//开始时间
			String endTime = end_time_text.getText().toString();	//	结束时间
			String remindTime = remind_time_text.getText().toString();	//	提醒时间
			String comment = content.getText().toString();	//	内容
			
			// The date extra gives the start day, and adding 24 * 3600000 ms gives the next day.
			// For example, midnight of the 5th formats as the 5th and the 6th.
			Date start = new Date(mBundle.getLong("date"));
			
			Date end = new Date(mBundle.getLong("date") + 24 * 3600000L);
			
			String startdate = formatter.format(start); //	开始日期
			String enddate = formatter.format(end); //	结束日期
			
			// A fixed activity id is sent with every save, whatever activityid came in the extras.
			formMap.put("_activityid", "11e8-2cd1-dadc7cbc-b269-ebfd3d4abded");	//	activityid
			formMap.put("subject", subject);
			formMap.put("category", category);
			// startdate and enddate carry the full picked text in yyyy-MM-dd HH:mm:ss form, not
			// the day-only strings formatted above.
			formMap.put("startdate", startTime);
			formMap.put("enddate", endTime);
			formMap.put("remindtime", remindTime);
			formMap.put("comment", comment);
			formMap.put("notice", String.valueOf(20));
			formMap.put("tags", "个人");
			long start1 = 0, end1 = 0;
			// Both times are parsed only when both fields hold text. If either is empty, both stay
			// 0, the check below passes, and the save goes ahead.
			if ((startTime != null && endTime != null) && (!"".equals(startTime) && !"".equals(endTime))) {
				ParsePosition pos = new ParsePosition(0); 
				Date dt = hmFormatter.parse(startTime, pos); 
				start1 = dt.getTime();
				
				ParsePosition pos1 = new ParsePosition(0); 
				Date dt1 = hmFormatter.parse(endTime, pos1); 
				end1 = dt1.getTime();
			}
			
			// A start later than the end blocks the save, while equal times are allowed. For
			// example, a 10:00 start with a 09:30 end shows the warning and keeps the screen open.
			if (start1 > end1) {
				Toast.makeText(AddEventActivity.this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
				break;
			}
			// The save result comes back through the handler, which closes the screen on success
			// and toasts the error text on failure.
			serviceBinder.saveEvent(formMap);
			break;
		}
		default: {
			break;
		}
		}
	}
	
	/**
	 * Opens a time dialog and then a date dialog that share one Calendar, both starting at the
	 * current moment. The date listener sets the calendar's day and stores that day in time. The
	 * time listener keeps whatever day the calendar holds, sets the hour and minute, and writes
	 * the yyyy-MM-dd HH:mm:ss text into v, which must be a TextView.
	 */
	private void showTimePickerDialog(final View v, Context context) {
		
        final Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		
        // The false argument shows the clock in 12-hour mode; the chosen hour still arrives as 0
        // to 23.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Seconds are not set, so they keep the value from when the calendar was created.
				now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
				((TextView) v).setText((hmFormatter.format(now.getTime())));
			}
		}, hour, minute, false);
        dialog.show(); 
        
        // This dialog is shown after the time dialog and sits on top of it. Picking the date
        // before the time puts the chosen date into the text written by onTimeSet.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Only the date fields change, so the hour and minute already in the calendar are
				// kept.
				now.set(year, month, day);
				time = formatter.format(now.getTime());
			}
		}, year, month, day);
        datePickerDialog.show();
    }
}
