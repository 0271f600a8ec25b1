/*
 * Edits an existing schedule entry, starting with fields prefilled from the launching Intent's
 * extras. On each start the activity binds ObtarelBaseService, registers its handler and asks for
 * the entry's form by document id. The form reply fills formMap with hidden values and the user
 * id, and records the save button's id. On submit the edited fields are added to formMap and
 * copied into a ScheduleBean. If the end is not before the start, the map goes to saveEvent, and a
 * success reply writes the bean to the local database and closes the screen when exactly one row
 * changed.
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
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改日程界面
 *
 */
public class ModificationEventActivity extends Activity implements View.OnClickListener {

    private final static SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    private final static SimpleDateFormat hmsformatter = new SimpleDateFormat(
            "HH-mm-ss");
    /**
     * Writes the picked date and time into the three time fields and parses start and end back for
     * the order check, so the text in those fields must keep this "yyyy-MM-dd HH:mm:ss" shape.
     */
    private final static SimpleDateFormat hmFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");


    private Button cancel;
    private Button submit;
    private ImageView start_time, end_time, remind_time;
    private String time;
    private EditText event_title;
    private RadioGroup type;
    private RadioButton gongsi, waichu;
    private TextView end_time_text, start_time_text, remind_time_text;
    private EditText content;
    private Button leftBtn;
    private TextView title;

    /**
     * One connection object reused for every start: bound in onStart and unbound in onStop.
     */
    private ModificationEventActivityServiceConnection conn = new ModificationEventActivityServiceConnection();
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; submit calls saveEvent on
     * it.
     */
    private ObtarelBaseService serviceBinder;

    /**
     * Id of the form's SAVE_BACK button, taken from the form reply and sent as "_activityid" on
     * submit; it stays null until a form arrives.
     */
    private String activityid;
    private String application;
    private ObtarelDBService dbService;
    /**
     * Starts as "公司" to match the radio button checked first; the group listener keeps it in step
     * with whichever button is checked.
     */
    private String category = "公司";
    /**
     * Filled in two steps: the form reply puts the hidden values and the user id, then submit adds
     * the edited fields, so the hidden keys are present only after a form reply.
     */
    private Map<String, String> formMap = new HashMap<String, String>();
    /**
     * Rebuilt on each form reply, mapping each header element's name to its value.
     */
    private Map<String, String> hidenValueMap;
    private ProgressDialog progressDialog;
    /**
     * Same pattern as hmFormatter; formats the millisecond extras for display and parses the
     * edited text into the bean's times.
     */
    private DateFormat dateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private Bundle mBundle;
    private int allDay = 1;
    /**
     * One instance reused for each submit; the success reply writes whatever it last held to the
     * local database, so it is filled in onClick before saveEvent is called.
     */
    private ScheduleBean bean = new ScheduleBean();

    /**
     * Receives results posted by ObtarelBaseService. Every message, including an empty form, ends by
     * dismissing the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.GET_FORM_RESULT_SUCCESS:
                    // The reply carries the parsed form; a null form skips all field setup.
                    ElementF vf = (ElementF) msg.obj;

                    if (vf == null) {
                        break;
                    }
                    List<ElementH> headers = vf.getHs();
                    // Header elements hold the form's hidden values; a form with none leaves the
                    // map empty, and every lookup below then returns null.
                    hidenValueMap = new HashMap<String, String>();
                    if (headers != null && !headers.isEmpty()) {
                        for (ElementH h : headers) {
                            hidenValueMap.put(h.getN(), h.getValue());
                        }
                    }

                    List<Element> elements = vf.getChildElement();
                    // Scans the top-level elements for buttons; if more than one is SAVE_BACK, the
                    // id of the last one wins.
                    for (Element element : elements) {
                        if (element instanceof ElementA) {
                            ElementA ela = (ElementA) element;
                            if (ela.getTp().equals(
                                    ButtonType.SAVE_BACK.getValue())) {
                                activityid = ela.getId();
                            }

                        }
                    }

                    // Copies five header values into formMap under the same key names; a header
                    // that is absent puts a null value.
                    String form_formId = hidenValueMap.get("_formid");
                    String form_application = hidenValueMap.get("application");
                    String form_rootDocid = hidenValueMap.get("_docid");
                    String actForm_viewId = hidenValueMap.get("_viewid");
                    String form_parentid = hidenValueMap.get("parentid");
                    formMap.put("_formid", form_formId);
                    formMap.put("application", form_application);
                    formMap.put("_docid", form_rootDocid);
                    formMap.put("_viewid", actForm_viewId);
                    formMap.put("parentid", form_parentid);
                    // The user id comes from shared preferences, not from the form.
                    String userid = SharedPreferenceDatas.readString(
                            ModificationEventActivity.this, "userid");
                    formMap.put("userid", userid);

                    break;
                case Constant.GET_FORM_RESULT_FAILURE:
                    // Without a form nothing can be saved, so the screen closes and shows the
                    // message carried by the reply.
                    String message = (String) msg.obj;
                    finish();
                    Toast.makeText(ModificationEventActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_EVENT_RESULT_FAILURE:
                    // The screen stays open after a failed save, so the edits are kept.
                    Toast.makeText(ModificationEventActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_EVENT_RESULT_SUCCESS:
                    ElementF elementF = (ElementF) msg.obj;
                    Toast.makeText(ModificationEventActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                    // Mirrors the submitted values into the local store by the bean's event id;
                    // the screen closes only when exactly one row changed, so a count of zero
                    // leaves it open after the success toast.
                    int updateCount = dbService.updateCalendarEventByEventID(bean);
                    if (updateCount == 1) finish();
                    break;
            }
            progressDialog.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout for adding events; initView replaces the title text.
        setContentView(R.layout.addevent_activity);
        mBundle = getIntent().getExtras();
        dbService = ObtarelDBService.getInstance(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在请求服务器， 请稍后...");
        PushAgent.getInstance(this).onAppStart();
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("修改日程");
        leftBtn = (Button) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        event_title = (EditText) findViewById(R.id.event_title);
        start_time_text = (TextView) findViewById(R.id.start_time_text);
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        remind_time_text = (TextView) findViewById(R.id.remind_time_text);
        start_time = (ImageView) findViewById(R.id.start_time);
        end_time = (ImageView) findViewById(R.id.end_time);
        remind_time = (ImageView) findViewById(R.id.remind_time);
        content = (EditText) findViewById(R.id.content);
        cancel = (Button) findViewById(R.id.cancel);
        submit = (Button) findViewById(R.id.submit);
        type = (RadioGroup) findViewById(R.id.type);
        gongsi = (RadioButton) findViewById(R.id.gongsi);
        waichu = (RadioButton) findViewById(R.id.waichu);
        // Checked before the listener is attached, so no callback runs; category already holds the
        // matching value.
        gongsi.setChecked(true);
        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

        // Without extras the fields stay blank and the default category stays selected.
        if (mBundle != null) {
            event_title.setText(mBundle.getString("event_title"));
            String place = mBundle.getString("place");
            // These run after the listener is attached, so checking waichu here also switches
            // category to "外出"; any other place value keeps the default.
            if (place != null && place.equals("公司")) {
                gongsi.setChecked(true);
            } else if (place != null && place.equals("外出")) {
                waichu.setChecked(true);
            }

            // Bundle.getLong gives 0 for a missing key, so 0 means no end time and leaves the
            // field empty; remind below follows the same rule.
            if (mBundle.getLong("end_time") != 0) {
                end_time_text.setText(dateFormatter.format(mBundle.getLong("end_time")));
            } else {
                end_time_text.setText("");
            }


            // The start time has no zero check, so whatever millisecond value arrives is formatted
            // and shown.
            start_time_text.setText(dateFormatter.format(mBundle.getLong("start_time")));
            if (mBundle.getLong("remind") != 0) {
                remind_time_text.setText(dateFormatter.format(mBundle.getLong("remind")));
            } else {
                remind_time_text.setText("");
            }

            content.setText(mBundle.getString("content"));

        }
    }

    @Override
    public void onStart() {
        Intent intent = new Intent(this, ObtarelBaseService.class);
        // Binding on every start makes onServiceConnected run again, which requests the form anew
        // and refreshes formMap.
        bindService(intent, conn, BIND_AUTO_CREATE);
        // Stays up until the first handler message dismisses it.
        progressDialog.show();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with the bind in onStart; a normal unbind does not call onServiceDisconnected, so
        // serviceBinder keeps its last value.
        unbindService(conn);
        super.onStop();
    }

    private class ModificationEventActivityServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is the service's local binder, so the service object is reached directly.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                // The handler is registered before the request so that the form reply reaches this
                // screen.
                serviceBinder.setActivityHandler(handler);
                String application = SharedPreferenceDatas.readString(ModificationEventActivity.this, "application");
                // The document id comes in the extra "id"; without extras none is sent.
                serviceBinder.getFormByDocID(application, getIntent().getStringExtra("id"), "");
                progressDialog.show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                // Each time icon opens a date picker and then a time picker, which write into the
                // matching text field.
                showTimePickerDialog(start_time_text, this);
                break;
            case R.id.end_time:
                showTimePickerDialog(end_time_text, this);
                break;
            case R.id.remind_time:
                showTimePickerDialog(remind_time_text, this);
                break;
            case R.id.cancel:
                // Cancel and the back button both leave without saving.
                finish();
                break;
            case R.id.leftBtn:
                finish();
                break;
            case R.id.submit:
                // The edited values are read as displayed text, and the times go into formMap as
                // strings.
                String subject = event_title.getText().toString();
                String startdate = start_time_text.getText().toString();
                String enddate = end_time_text.getText().toString();
                String remind = remind_time_text.getText().toString();
                String note = content.getText().toString();
                Date date = new Date(mBundle.getLong("date"));
                final long afterTime = date.getTime() + 60 * 24 * 60 * 1000;
                Date afterDate = new Date(afterTime);

                formMap.put("_activityid", activityid);
                formMap.put("subject", subject);
                formMap.put("category", category);
                formMap.put("startdate", startdate);
                formMap.put("enddate", enddate);
                formMap.put("remindtime", remind);
                formMap.put("comment", note);
                formMap.put("notice", String.valueOf(20));
                formMap.put("tags", "个人");

                // The event id from the extras ties the bean to the local row updated on success.
                bean.setId(mBundle.getString("eventid"));
                bean.setTitle(subject);
                bean.setAddress("");
                // An empty field leaves the bean's earlier value for that time unchanged, since
                // the bean is reused.
                if (startdate != null && !"".equals(startdate)) {
                    ParsePosition pos = new ParsePosition(0);
                    long startDate = dateFormatter.parse(startdate, pos).getTime();
                    bean.setStartDate(startDate);
                }
                if (enddate != null && !"".equals(enddate)) {
                    ParsePosition pos = new ParsePosition(0);
                    long endDate = dateFormatter.parse(enddate, pos).getTime();
                    bean.setEndDate(endDate);
                }

                bean.setType(category);
                if (remind != null && !"".equals(remind)) {
                    ParsePosition pos = new ParsePosition(0);
                    long remindDate = dateFormatter.parse(remind, pos).getTime();
                    bean.setRemind(remindDate);
                }
                bean.setContent(note);
                // Edited events are always stored as not all-day.
                bean.setIsAllDay(0);

                // Both stay 0 unless start and end are both filled, so a missing end passes the
                // check; a start at 10:00 and an end at 09:00 on the same day give start > end and
                // show the warning instead of saving.
                long newstarttime = 0;
                long newendtime = 0;
                if (startdate != null && enddate != null && !startdate.equals("") && !enddate.equals("")) {
                    ParsePosition pos2 = new ParsePosition(0);
                    newstarttime = hmFormatter.parse(startdate, pos2).getTime();
                    ParsePosition pos3 = new ParsePosition(0);
                    newendtime = hmFormatter.parse(enddate, pos3).getTime();
                }
                if (newstarttime > newendtime) {
                    Toast.makeText(this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
                } else {
                    // Only the map goes to the service here; the bean is written locally only
                    // after the success reply.
                    serviceBinder.saveEvent(formMap);
                }

                break;
        }
    }

    /**
     * Shows a time picker and then a date picker on top of it, both sharing the Calendar c. The
     * date chosen first is stored in c, and the time callback reuses c's year, month and day, so
     * the field gets the picked date with the picked time; hour 9 and minute 5 end in "09:05:ss".
     */
    private void showTimePickerDialog(final TextView v, Context context) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayofmonth = c.get(Calendar.DAY_OF_MONTH);
        // is24HourView is false, so the picker shows a 12-hour clock, but onTimeSet still reports
        // hourOfDay in the range 0 to 23.
        TimePickerDialog dialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                          int minute) {
                        // The five-field set leaves seconds untouched, so the text keeps the
                        // seconds of the moment the dialog was opened.
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                                .get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                        v.setText(hmFormatter.format(c.getTime()));
                    }
                }, hour, minute, false);
        dialog.show();

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the day changes here; the hour and minute are set afterwards by the
                        // time callback.
                        c.set(year, monthOfYear, dayOfMonth);
                        time = formatter.format(c.getTime());
                    }
                }, year, month, dayofmonth);
        datePickerDialog.show();
    }

}
