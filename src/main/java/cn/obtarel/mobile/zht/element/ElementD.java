/*
 * Builds a labelled date/time entry row and opens pickers when its calendar icon is tapped.
 * converView lays out an optional red marker, the label, an EditText and the icon. The chosen
 * value is written back into that EditText by showTimePickerDialog, which formats it with
 * getFormater according to p. dd set to "true" makes the field read-only by hiding the icon and
 * disabling the text. getAllViews exposes the EditText once converView has run.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ElementD implements Element {
	private static final long serialVersionUID = -4757703803204440255L;
	private String p;
	private String n;
	private String l;
	private String tp;
	private String time;
	private String dd;
	private String text;
	private List<View> viewList = new ArrayList<View>();

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	@Override
	public View converView(final Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 0, 20, 0);
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// context must be an Activity or this cast throws ClassCastException. The label width is
		// 28% of getPix's result, truncated: 1000 gives 280 px.
		LinearLayout.LayoutParams labWidth = new LinearLayout.LayoutParams(
				(int) (BaseApplication.getPix((Activity) context, 0) * 0.28),
				LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView labelText = new TextView(context);

		labelText.setGravity(Gravity.LEFT);
		labelText.setTextColor(Color.parseColor("#2A91F0"));
		labelText.setTextSize(16f);
		labelText.setLayoutParams(labWidth);
		// Only these four exact labels, after trimming, get the red marker view in front of the
		// label.
		if (getL().trim().equals("申请时间")
				|| getL().trim().equals("开始时间")
				|| getL().trim().equals("结束时间")
				|| getL().trim().equals("加班日期")) {
			// This changes the same params object already set on linearLayout, so the row's
			// margins become 10 on the left and 0 on the right instead of 20 and 20.
			layoutParams.setMargins(10, 0, 0, 0);
			TextView tx = new TextView(context);
			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tx.setBackgroundResource(R.drawable.shapes_red);
			tx.setWidth(10);
			tx.setHeight(10);
			tx.setLayoutParams(btnLayoutParams);
			// The last label keeps an invisible marker, so it still takes up space and stays
			// aligned with the other marked rows.
			if (getL().trim().equals("加班日期"))
				tx.setVisibility(View.INVISIBLE);
			linearLayout.addView(tx);
		}
		labelText.setText(this.getL().trim() + ":");
		labelText.setTag("lable");
		labelText.setPadding(3, 3, 3, 3);
		linearLayout.addView(labelText);
		LinearLayout.LayoutParams ondFileLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 120);
		RelativeLayout ondFileLayout = new RelativeLayout(context);
		ondFileLayout.setLayoutParams(ondFileLayoutParams);
		ImageView iconImage = new ImageView(context);
		iconImage.setImageResource(R.drawable.calendar);
		iconImage.setId(55555);

		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 55555);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ondFileLayout.addView(iconImage, iconLayoutParams);

		final String readOnly = this.dd;
		// In read-only mode the icon is gone, so no picker can be opened, and the EditText below
		// is disabled as well.
		if (!("".equals(readOnly)) && (null != readOnly) && readOnly.equals("true")) {
			iconImage.setVisibility(View.GONE);
		} else {
			iconImage.setVisibility(View.VISIBLE);
		}

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final EditText textView = new EditText(context);
		textView.setLayoutParams(textParams);
		if (!("".equals(readOnly)) && (null != readOnly) && readOnly.equals("true")) {
			textView.setEnabled(false);
			textView.setCursorVisible(false);
			textView.setFocusable(false);
			textView.setFocusableInTouchMode(false);
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(15.0f);
			textView.setTextColor(Color.parseColor("#626262"));
			textView.setBackgroundResource(R.drawable.shapesread);
		} else {
			textView.setTextSize(15.0f);
			textView.setTextColor(Color.parseColor("#626262"));
			textView.setBackgroundResource(R.drawable.shapes);
		}

		RelativeLayout.LayoutParams childLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		childLayoutParams.addRule(RelativeLayout.LEFT_OF, 55555);
		childLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ondFileLayout.addView(textView, childLayoutParams);

		String text = this.text;
		// Null or empty text leaves the box empty, and so do the exact values "0" and "0.0". Any
		// other value is shown unchanged.
		if ((null != text) && (!"".equals(text))) {
			if (("0".equals(this.text)) || ("0.0".equals(this.text)))
				textView.setText("");
			else
				textView.setText(text);
		}

		// The click handler writes into this EditText instance, so each converView call wires its
		// own box.
		iconImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ElementD.this.showTimePickerDialog(textView, context);
			}

		});
		linearLayout.addView(ondFileLayout);

		// viewList holds only the EditText from the latest converView call.
		viewList.clear();
		viewList.add(textView);
		// A "hidden" row is still returned and its EditText still goes into viewList; it is only
		// not displayed.
		if ("hidden".equals(tp))
			linearLayout.setVisibility(View.GONE);

		return linearLayout;
	}

	/**
	 * Both dialogs share c, and the date dialog is shown last. Picking a date stores it in c and
	 * time; the time picker then writes date plus time into v. For p "YMD" only the date is
	 * written and the time picker is hidden; a p starting with "H" (time only) shows no date
	 * dialog.
	 */
	private void showTimePickerDialog(final View v, Context context) {
		final Calendar c = Calendar.getInstance();
		final int mHour = c.get(Calendar.HOUR_OF_DAY);
		final int mMinute = c.get(Calendar.MINUTE);
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		// The final false asks for a 12-hour picker view; the hour it reports is still 0 to 23.
		final TimePickerDialog timePicker = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker dp, int hour, int minute) {
						// The date stays whatever c already holds, which is the picked date if the
						// date dialog ran first, and only the hour and minute are replaced.
						// Seconds are kept from the moment c was created.
						c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH), hour, minute);
						((TextView) v).setText(getFormater().format(c.getTime()));
					}
				}, mHour, mMinute, false);

		DatePickerDialog dateDl = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker dp, int y, int m, int d) {
						// Calendar months and DatePicker months both count from 0, so m passes
						// straight through.
						c.set(y, m, d);
						time = getFormater().format(c.getTime());
						if ("YMD".equals(ElementD.this.getP())) {
							((TextView) v).setText(time);
							timePicker.hide();
						}
					}
				}, mYear, mMonth, mDay);

		timePicker.show();
		// "HM" starts with "H", so it opens only the time picker. "YMD" or a null p opens both
		// dialogs.
		if (this.getP() == null || this.getP().indexOf("H") != 0)
			dateDl.show();
	}

	@Override
	public List<View> getAllViews() {
		return viewList;
	}

	@Override
	public String getName() {
		return this.n;
	}

	/**
	 * A new formatter is built on each call, using the default locale. kk is the 1-24 hour, so a
	 * time just after midnight prints as "24:05", not "00:05". With "YMD" only the date is
	 * printed, with "HM" only hour and minute, and any other p gives the full date and time.
	 */
	private SimpleDateFormat getFormater() {
		String pattern = "yyyy-MM-dd kk:mm:ss";
		if (this.getP() != null) {
			if ("YMD".equals(this.getP())) {
				pattern = "yyyy-MM-dd";
			} else if ("HM".equals(this.getP())) {
				pattern = "kk:mm";
			}
		}
		return new SimpleDateFormat(pattern);
	}
}
