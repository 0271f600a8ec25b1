/*
 * Shows a month calendar of schedule events loaded from a bound service and mirrored into a local
 * database. onCreate prepares the calendar fragment and a date-tap listener, onStart binds
 * ObtarelBaseService, and on connection a handler is registered and the schedule view is requested
 * while a progress dialog shows. HttpReceiverHandler turns a successful result into ScheduleBeans,
 * replaces the stored events, marks their days, and only then puts the calendar into the layout. A
 * failure still shows the calendar, but without the listener. Date taps query the local events for
 * that day and open a list, a single event or the add form, using hidenValueMap and elementsA from
 * the last successful load.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.calendar.CaldroidFragment;
import cn.obtarel.mobile.zht.calendar.CaldroidListener;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" }) public class ScheduleActivity extends FragmentActivity implements View.OnClickListener{
	private View root; 
	@SuppressWarnings("unused")
	private FragmentTransaction fragmentTransaction;
	private ProgressDialog progressDialog;
	private TextView title;
	// Public and static, so it outlives any one instance; onCreate resets it, and when it is
	// non-null its day is painted back to white with a count of zero before the markers are drawn.
	public static Date removeDate;
	private CaldroidFragment caldroidFragment;
	private Button leftBtn;
	private Button rightBtn;
	private ObtarelBaseService serviceBinder;
	// Created on the thread that builds the activity, so service results are handled on that
	// thread's looper.
	private HttpReceiverHandler handler = new HttpReceiverHandler(this);
	private ScheduleActivityServiceConnection conn = new ScheduleActivityServiceConnection();
	// Parses the start and end cells of each row, which must match year-month-day
	// hour:minute:second, or they are skipped.
	private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Static and shared; it formats the request's end bound and also truncates event start times
	// to the start of their day.
	private static final SimpleDateFormat dayFormatter = new SimpleDateFormat(
			"yyyy-MM-dd");
	private SimpleDateFormat formatter;
	private CaldroidListener listener;
	private Button otherBtn;
	// The id of the first entry is sent as activityid to the add form.
	private List<ElementA> elementsA;
	private DateFormat remindFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Maps hidden element names to values from the last successful load; the add flows read
	// "parentid", "application", "_viewid" and "_currpage".
	private Map<String, String> hidenValueMap;
	private ObtarelDBService dbService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_fragment);
		
		// Shown when the service connects and dismissed after any handled message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		
		dbService = ObtarelDBService.getInstance(this);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("日程");
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		otherBtn = (Button) findViewById(R.id.rightBtn);
		// Clears any day left from an earlier instance before the first markers are drawn.
		removeDate = null;
		
		formatter = new SimpleDateFormat("dd MMM yyyy");

		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// If Activity is created after rotation
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else { // If activity is created from fresh
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from zero, so adding one gives 1 to 12; for example, index 0
			// is passed as month 1.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			
			// The fragment is only configured here; it enters the layout at R.id.calendar1 when
			// the handler gets a result.
			caldroidFragment.setArguments(args);
		}

		// Attached only on a successful load, so before that, or after a failure, date taps do
		// nothing.
		listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date selectedDate, View view) {

				@SuppressWarnings("unused")
				long start = 0, end = 0;
				start = selectedDate.getTime();
				// The window is 24 × 3600 × 1000 = 86,400,000 ms, one day from the tapped date's
				// time.
				end = start + (24 * 3600 * 1000);

				List<ScheduleBean> scheduleBeans = dbService.findCalendarEvents(start, end);
				
				// Two or more events open the list with the window, exactly one opens that event
				// by its id, and none (or a null result) opens the add form.
				if (scheduleBeans != null && scheduleBeans.size() > 1) {
					Intent intent = new Intent(ScheduleActivity.this,
							EventListActivity.class);
					intent.putExtra("startDate", start);
					intent.putExtra("endDate", end);
					intent.putExtra("viewid", hidenValueMap.get("_viewid"));
					intent.putExtra("application", hidenValueMap.get("application"));
					startActivity(intent);
				} else if (scheduleBeans != null && scheduleBeans.size() == 1) {
					Intent intent = new Intent(ScheduleActivity.this,
							ShowEventActivity.class);
					intent.putExtra("startDate", start);
					intent.putExtra("endDate", end);
					intent.putExtra("viewid", hidenValueMap.get("_viewid"));
					intent.putExtra("application", hidenValueMap.get("application"));
					intent.putExtra("eventid", scheduleBeans.get(0).getId());
					startActivity(intent);
				} else {
					// Same extras as the add button, except the date is the tapped day instead of
					// now.
					Date date = new Date(selectedDate.getTime());
					Bundle bundle = new Bundle();
					bundle.putString("parentid", hidenValueMap.get("parentid"));
					bundle.putString("application", hidenValueMap.get("application"));
					bundle.putString("viewid", hidenValueMap.get("_viewid"));
					bundle.putString("currpage", hidenValueMap.get("_currpage"));
					bundle.putString("activityid", elementsA.get(0).getId());
					bundle.putString("activityType", ButtonType.DOCUMENT_CREATE.getValue());
					bundle.putLong("date", date.getTime());
					Intent intent = new Intent(ScheduleActivity.this,
							AddEventActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
				String text = "month: " + month + " year: " + year;
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				Button leftButton = caldroidFragment
						.getLeftArrowButton();
			}

		};
		initview();
		
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onStart() {
		Intent intent = new Intent(this, ObtarelBaseService.class);
		// Paired with the unbind in onStop; each return to the foreground binds again, so the
		// schedule is requested and reloaded each time.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Uses the same key as the registration in onServiceConnected, so results stop arriving
		// once the activity is stopped.
		serviceBinder.removeHandler("11e8-2cd7-2d089d6a-b269-ebfd3d4abded");
		unbindService(conn);
		super.onStop();
	}
	
	private class ScheduleActivityServiceConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName className, IBinder iBinder) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) iBinder).getService();
			if (serviceBinder != null) {
				// Registered before the request so the result has a handler to reach.
				serviceBinder.addHandlers("11e8-2cd7-2d089d6a-b269-ebfd3d4abded",handler);
				// Events from 2013 up to a year from today.
				Calendar end = Calendar.getInstance();
				end.add(Calendar.YEAR, 1);
				// The application comes from shared preferences, and the range runs from the fixed
				// start to one year after today, formatted as yyyy-MM-dd.
				serviceBinder.getScheduleView(
						SharedPreferenceDatas.readString(ScheduleActivity.this,
								"application"), "2013-01-01", dayFormatter.format(end.getTime()));
				progressDialog.show();
			}
		}

		/**
		 * Called when the connection is lost unexpectedly, not on unbindService.
		 */
		public void onServiceDisconnected(ComponentName className) {
			serviceBinder = null;
		}
	};

	// 发送请求之后的结果处理
	private class HttpReceiverHandler extends Handler {

		WeakReference<ScheduleActivity> activityRef;

		public HttpReceiverHandler(ScheduleActivity activity) {
			activityRef = new WeakReference<ScheduleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ScheduleActivity activity = activityRef.get();
			switch (msg.what) {
			// 取数据失败
			case Constant.GET_VIEW_RESULT_FAILURE:
				@SuppressWarnings("unused")
				String errorInfo = (String) msg.obj;
				rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(ScheduleActivity.this,
								"获取系统数据错误，无法添加数据！", Toast.LENGTH_LONG).show();
					}
				});

				// The calendar is still shown so the screen is not left empty.
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction
						.replace(R.id.calendar1, caldroidFragment);
				fragmentTransaction.commit();

				break;
			// 取数据成功
			case Constant.GET_VIEW_RESULT_SUCCESS:
				caldroidFragment.setCaldroidListener(listener);
				ElementV elementV = (ElementV) msg.obj;
				if (elementV != null) {
					List<ScheduleBean> scheduleBeans = new ArrayList<ScheduleBean>();
					List<ElementH> elementsH = elementV.getElementsH();
					hidenValueMap = new HashMap<String, String>();
					// HashMap.put keeps the last value when a hidden name repeats.
					if(elementsH != null && ! elementsH.isEmpty()){
						for (ElementH elementH : elementsH) {
							hidenValueMap.put(elementH.getN(),
								elementH.getValue());
						}
					}
					elementsA = elementV.getElementsA();
					List<ElementTR> elementsTR = elementV.getElementsTR();
					// Each row has its own try, so a row that throws is logged and left out while
					// the rest are still stored.
					for (ElementTR elementTR : elementsTR) {
						try {
							ScheduleBean scheduleBean = new ScheduleBean();
							scheduleBean.setId(elementTR.getId());
							List<ElementTD> elementsTD = elementTR
									.getElementsTD();
							// Cells are read by position: 0 title, 1 address, 2 type, 3 start, 4
							// end, 7 content, 10 all-day flag. Rows with fewer than 8 cells are
							// stored with only their id.
							if (elementsTD != null && elementsTD.size() >= 8) {
								scheduleBean.setTitle(elementsTD.get(0)
										.getText());
								scheduleBean.setAddress(elementsTD.get(1)
										.getText());
								String startStr = elementsTD.get(3).getText();
								if (startStr != null && !"".equals(startStr)) {
									@SuppressWarnings("unused")
									ParsePosition pos = new ParsePosition(0);
	
									Date startDate;
									try {
										// A parse failure is swallowed and setStartDate is never
										// called for this row.
										startDate = dateFormatter
												.parse(startStr);
										scheduleBean.setStartDate(startDate
												.getTime());

									} catch (Exception e) {
									}
								}
								String endStr = elementsTD.get(4).getText();
								if (endStr != null && !"".equals(endStr)) {
									@SuppressWarnings("unused")
									ParsePosition pos1 = new ParsePosition(0);

									Date endDate;
									try {
										endDate = dateFormatter
												.parse(endStr);
										scheduleBean.setEndDate(endDate
												.getTime());

									} catch (Exception e) {
									}
								}
								scheduleBean.setType(elementsTD.get(2)
										.getText());
								scheduleBean.setContent(elementsTD.get(7)
										.getText());
								int isAllDay;
								// An empty or missing eleventh cell means all-day. For example, 9
								// cells gives 1, while 11 cells with text in cell 10 gives 0.
								if (elementsTD.size() < 11 || elementsTD.get(10).getText() == null
										|| elementsTD.get(10).getText()
												.equals("")) {
									isAllDay = 1;
								} else {
									isAllDay = 0;
								}
								scheduleBean.setIsAllDay(isAllDay);
							}
							scheduleBeans.add(scheduleBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 日程每次全部清空后重新保存
					dbService.clearCalendarEvents();
					dbService.saveCalendarEvents(scheduleBeans);

					// Markers are set before the fragment is placed, so the first display already
					// shows them.
					setCustomResourceForDates(scheduleBeans, removeDate);
					
					fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction
							.replace(R.id.calendar1, caldroidFragment);
					fragmentTransaction.commit();
				}
				break;
			}
			progressDialog.dismiss();
		}
	}

	private void initview() {
		// The same view is also bound as otherBtn in onCreate; here it becomes an icon-only add
		// button.
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.add);
		rightBtn.setOnClickListener(this);
		rightBtn.setText("");
	}

	@Override
	public void onClick(View v) {
		// The add form reads values that exist only after a successful load; before it a tap does nothing.
		if (v == rightBtn && hidenValueMap != null) {
			Date date = new Date(System.currentTimeMillis());
			Bundle bundle = new Bundle();
			bundle.putString("parentid", hidenValueMap.get("parentid"));
			bundle.putString("application", hidenValueMap.get("application"));
			bundle.putString("viewid", hidenValueMap.get("_viewid"));
			bundle.putString("currpage", hidenValueMap.get("_currpage"));
			// Relies on at least one action element from the load.
			bundle.putString("activityid", elementsA.get(0).getId());
			bundle.putString("activityType", ButtonType.DOCUMENT_CREATE.getValue());
			bundle.putLong("date", date.getTime());

			Intent intent = new Intent(this,
					AddEventActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == leftBtn) {
			// The back button only finishes this activity.
			finish();
		}
		
	}

	// Resets removeDate's day first, then marks the day of each event that has a start time,
	// setting green with white text and that day's event count from the database.
	private void setCustomResourceForDates(List<ScheduleBean> datas, Date removeDate) {
		if (caldroidFragment != null && datas != null) {
			if (removeDate != null) {
				caldroidFragment.setBackgroundResourceForDate(R.color.white,
						removeDate);
				caldroidFragment.setTextColorForDate(R.color.black,
						removeDate);
				caldroidFragment.setEventNumForDate(0, removeDate);
				caldroidFragment.refreshView();
			}
			
			for (ScheduleBean sc : datas) {
				if (sc.getStartDate() != 0) {
					long time = sc.getStartDate();
					Date date = new Date(time);
					// The pattern already yields 10 characters, so substring keeps the whole
					// string; parsing it back gives local midnight of the event's day, so an
					// afternoon start maps to 00:00 of the same date.
					String dateStr = dayFormatter.format(date).substring(0, 10);
					
					// 输入日期字符串的起始位置,因为上面已经格式化了待输入格式，故此处可以从0开始
					ParsePosition pos = new ParsePosition(0);
					// 将字符串解析为日期，时间赋予start Date
					long start = dayFormatter.parse(dateStr, pos).getTime();
					Date setDate = new Date(start);
					// 把需要标记的时间设定在日历上
					caldroidFragment.setBackgroundResourceForDate(R.color.green,
							setDate);
					caldroidFragment.setTextColorForDate(R.color.white,
							setDate);
					
					// 获取setDate 一天内事件个数
					long end = start + (24 * 3600 * 1000);
					// Counts stored events in the day from midnight to midnight plus 86,400,000
					// ms. Several events on one day repaint the same date with the same count.
					int countEvent = dbService.findEventCount(start, end);
					caldroidFragment.setEventNumForDate(countEvent, setDate);
					caldroidFragment.refreshView();
				}
			}
		}
	}
}
