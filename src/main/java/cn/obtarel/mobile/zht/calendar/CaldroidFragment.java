/*
 * Builds a month calendar entirely in code: a title row with arrows, a weekday header and a 6x7
 * grid of day cells. refreshView redraws the grid from the current month and year and from three
 * per-date maps keyed by yyyy-MM-dd. onCreate takes month and year from the arguments or from
 * today, and onCreateView builds the views and then calls refreshView. changeMonth, reached from
 * the arrows or a horizontal fling, steps the month, redraws and tells the listener. The per-date
 * setters only write into the maps, so a caller has to call refreshView afterwards to see the
 * change.
 */
package cn.obtarel.mobile.zht.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历: 上方为月份和左右箭头, 下方为6周x7天的日期格(周日开始). 每一天可设置背景、文字颜色和事件个数.
 * Arguments: "month" (1-12), "year", "enableSwipe" (左右滑动切换月份), "sixWeeksInCalendar" (总是显示6周).
 */
public class CaldroidFragment extends Fragment {
	/**
	 * Makes the map keys; because only the day is kept, two Dates on the same local day give the
	 * same key whatever their time of day.
	 */
	private static final SimpleDateFormat keyFormatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts on Sunday to match refreshView, which puts a Sunday in the first cell of each row.
	 */
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * -1 means not given; onCreate replaces it with the current month, from 1 to 12.
	 */
	private int month = -1;
	private int year = -1;
	private boolean enableSwipe = true;
	/**
	 * When false, refreshView hides rows that lie wholly in the next month.
	 */
	private boolean sixWeeksInCalendar = true;
	private CaldroidListener caldroidListener;

	// 按日期(yyyy-MM-dd)保存的背景资源、文字颜色资源和事件个数
	private Map<String, Integer> backgroundForDateMap = new HashMap<String, Integer>();
	/**
	 * Holds color resource ids, not color values; refreshView resolves them with
	 * getResources().getColor.
	 */
	private Map<String, Integer> textColorForDateMap = new HashMap<String, Integer>();
	private Map<String, Integer> eventNumForDateMap = new HashMap<String, Integer>();

	private Button leftArrowButton;
	private Button rightArrowButton;
	private TextView monthTitleTextView;
	private LinearLayout[] weekRows;
	private View[] cells;
	private TextView[] dayTextViews;
	private TextView[] numTextViews;
	/**
	 * Filled by each refreshView, so every cell's click listener reads the date it shows right
	 * now.
	 */
	private Date[] cellDates = new Date[42];
	private GestureDetector gestureDetector;

	/**
	 * 恢复保存在savedInstanceState中key下的参数
	 */
	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		// onCreate reads the arguments only once, so this has to run before onCreate to affect the
		// month shown.
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			setArguments(savedInstanceState.getBundle(key));
		}
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	public void setBackgroundResourceForDate(int backgroundRes, Date date) {
		backgroundForDateMap.put(keyFormatter.format(date), backgroundRes);
	}

	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDateMap.put(keyFormatter.format(date), textColorRes);
	}

	/**
	 * 设置某一天的事件个数, 0不显示
	 */
	public void setEventNumForDate(int num, Date date) {
		// A count of 0 or less hides the label, because refreshView shows only counts above 0.
		eventNumForDateMap.put(keyFormatter.format(date), num);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar now = Calendar.getInstance();
		Bundle args = getArguments();
		if (args != null) {
			month = args.getInt("month", -1);
			year = args.getInt("year", -1);
			enableSwipe = args.getBoolean("enableSwipe", true);
			sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", true);
		}
		// If either value is missing, both are replaced: a month of 5 with no year shows the
		// current month, not month 5.
		if (month == -1 || year == -1) {
			// Calendar.MONTH counts from 0, so 1 is added to keep the field in the range 1 to 12.
			month = now.get(Calendar.MONTH) + 1;
			year = now.get(Calendar.YEAR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		// 月份和左右箭头
		LinearLayout titleLin = new LinearLayout(getActivity());
		titleLin.setGravity(Gravity.CENTER_VERTICAL);
		leftArrowButton = new Button(getActivity());
		leftArrowButton.setText("<");
		rightArrowButton = new Button(getActivity());
		rightArrowButton.setText(">");
		monthTitleTextView = new TextView(getActivity());
		monthTitleTextView.setGravity(Gravity.CENTER);
		monthTitleTextView.setTextColor(Color.BLACK);
		monthTitleTextView.setTextSize(18);
		titleLin.addView(leftArrowButton);
		titleLin.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		titleLin.addView(rightArrowButton);
		root.addView(titleLin);
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(-1);
			}
		});
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeMonth(1);
			}
		});

		// 星期
		LinearLayout weekLin = new LinearLayout(getActivity());
		for (String weekday : WEEKDAYS) {
			TextView tv = new TextView(getActivity());
			tv.setText(weekday);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			weekLin.addView(tv, new LinearLayout.LayoutParams(0, (int) (30 * density), 1));
		}
		root.addView(weekLin);

		gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null. A fling counts only if it is more horizontal than vertical and
				// travels more than 50 pixels; a negative velocityX, a fling to the left, goes to
				// the next month.
				if (enableSwipe && e1 != null && Math.abs(velocityX) > Math.abs(velocityY)
						&& Math.abs(e2.getX() - e1.getX()) > 50) {
					changeMonth(velocityX < 0 ? 1 : -1);
					return true;
				}
				return false;
			}
		});
		View.OnTouchListener swipeListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returns false so that the cells still receive their own click and long-click
				// events.
				return false;
			}
		};

		// 6周x7天
		weekRows = new LinearLayout[6];
		cells = new View[42];
		dayTextViews = new TextView[42];
		numTextViews = new TextView[42];
		for (int r = 0; r < 6; r++) {
			weekRows[r] = new LinearLayout(getActivity());
			for (int c = 0; c < 7; c++) {
				// Row-major index: row 2, column 3 is cell 17, which is also the slot in
				// cellDates.
				final int index = r * 7 + c;
				LinearLayout cell = new LinearLayout(getActivity());
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER);
				dayTextViews[index] = new TextView(getActivity());
				dayTextViews[index].setGravity(Gravity.CENTER);
				numTextViews[index] = new TextView(getActivity());
				numTextViews[index].setGravity(Gravity.CENTER);
				numTextViews[index].setTextSize(10);
				cell.addView(dayTextViews[index]);
				cell.addView(numTextViews[index]);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (caldroidListener != null) {
							caldroidListener.onSelectDate(cellDates[index], v);
						}
					}
				});
				cell.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (caldroidListener != null) {
							caldroidListener.onLongClickDate(cellDates[index], v);
						}
						// Returning true consumes the long press, so a normal click does not fire
						// as well.
						return true;
					}
				});
				cell.setOnTouchListener(swipeListener);
				cells[index] = cell;
				weekRows[r].addView(cell, new LinearLayout.LayoutParams(0, (int) (50 * density), 1));
			}
			root.addView(weekRows[r]);
		}

		// The grid is filled before onCaldroidViewCreated, so the listener sees real dates and can
		// set per-date values and refresh again.
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
		return root;
	}

	/**
	 * Wraps across years: month 1 with step -1 becomes month 12 of the year before, and month 12
	 * with step 1 becomes month 1 of the next year.
	 */
	private void changeMonth(int step) {
		month += step;
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/**
	 * 按当前月份和设置的背景、颜色、事件个数重画日期格; 视图未创建时不做任何事
	 */
	public void refreshView() {
		// cells is null before onCreateView and getActivity is null once detached; in both cases
		// the setters' values simply wait in the maps.
		if (cells == null || getActivity() == null) {
			return;
		}
		monthTitleTextView.setText(year + "年" + month + "月");
		String today = keyFormatter.format(new Date());
		Calendar cal = Calendar.getInstance();
		// Clears the time fields, so every cell's Date is at midnight local time.
		cal.clear();
		cal.set(year, month - 1, 1);
		// 第一格为本月1日所在周的周日
		cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < 42; i++) {
			Date date = cal.getTime();
			cellDates[i] = date;
			boolean inMonth = cal.get(Calendar.MONTH) == month - 1;
			if (i % 7 == 0) {
				// 不固定6周时, 隐藏全在下个月的行
				weekRows[i / 7].setVisibility(sixWeeksInCalendar || i < 28 || inMonth ? View.VISIBLE : View.GONE);
			}
			String key = keyFormatter.format(date);
			int textColor;
			if (textColorForDateMap.containsKey(key)) {
				// A color set for the date wins over the light gray for other months and the red
				// for today.
				textColor = getResources().getColor(textColorForDateMap.get(key));
			} else if (!inMonth) {
				textColor = Color.LTGRAY;
			} else if (key.equals(today)) {
				textColor = Color.RED;
			} else {
				textColor = Color.BLACK;
			}
			dayTextViews[i].setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			dayTextViews[i].setTextColor(textColor);
			Integer num = eventNumForDateMap.get(key);
			if (num != null && num > 0) {
				numTextViews[i].setText(num + "项");
				numTextViews[i].setTextColor(textColor);
				numTextViews[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space for the label, so the day numbers
				// line up in every cell.
				numTextViews[i].setVisibility(View.INVISIBLE);
			}
			if (backgroundForDateMap.containsKey(key)) {
				cells[i].setBackgroundResource(backgroundForDateMap.get(key));
			} else {
				// Resets to white so that a background set for another date does not stay on a
				// reused cell after a month change.
				cells[i].setBackgroundColor(Color.WHITE);
			}
			// Calendar rolls the month and year itself, so the last cells carry on into the next
			// month.
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
