/*
 * Builds a text input with one suggestion for a form: a horizontal row with a blue label, sized
 * from BaseApplication.getPix, and an AutoCompleteTextView. The suggestion, if any, is the text of
 * the ElementO given to setO, and the field starts with the value from setV. Each converView call
 * adds the new input to viewList, and getAllViews returns that list so the caller can read what
 * was typed. getName returns the name given to setN.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * java文件描述 流程表单 提示输入框：值为 v，选项 O 的文本作为输入提示
 */
public class ElementSF implements Element {
	private static final long serialVersionUID = -5126930870412693485L;
	private String id;
	private String elementName;
	private String label;
	private String value;
	private ElementO o;

	/**
	 * Filled only by converView, so getAllViews returns an empty list until the view is built, and
	 * each further build adds one more input.
	 */
	private List<View> viewList = new ArrayList<View>();

	public void setId(String id) {
		this.id = id;
	}

	public void setN(String n) {
		this.elementName = n;
	}

	public void setL(String l) {
		this.label = l;
	}

	public void setV(String v) {
		this.value = v;
	}

	public void setO(ElementO o) {
		this.o = o;
	}

	/**
	 * The context must be an Activity, as for ElementT.
	 */
	@Override
	public View converView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		// The row carries the element name as its tag, so findViewWithTag can find it by name.
		linearLayout.setTag(elementName);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 5, 0, 5);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);// 水平方向

		TextView textViewLable = new TextView(context);
		// The cast throws ClassCastException when the context is not an Activity.
		double pix = BaseApplication.getPix((Activity) context, 0);
		// For example, a getPix result of 1080 gives a label (int)(302.4) = 302 pixels wide; the
		// input, with MATCH_PARENT in a horizontal row, takes the width that is left.
		LayoutParams textLayoutParams = new LayoutParams((int) (pix * 0.28),
				LayoutParams.WRAP_CONTENT);
		textViewLable.setGravity(Gravity.CENTER_VERTICAL);
		textViewLable.setTextColor(Color.parseColor("#2A91F0"));
		textViewLable.setTextSize(16);
		textViewLable.setText(label + ":");
		textViewLable.setTag("lable");
		textViewLable.setPadding(3, 3, 3, 3);
		textViewLable.setLayoutParams(textLayoutParams);
		linearLayout.addView(textViewLable);

		AutoCompleteTextView autoEditText = new AutoCompleteTextView(context);
		LinearLayout.LayoutParams layoutEditP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutEditP.setMargins(0, 5, 20, 5);
		autoEditText.setBackgroundResource(R.drawable.frame_input);
		autoEditText.setGravity(Gravity.CENTER_VERTICAL);
		autoEditText.setPadding(40, 30, 30, 30);
		autoEditText.setTextSize(13);
		autoEditText.setTextColor(Color.BLACK);
		autoEditText.setLayoutParams(layoutEditP);
		// A threshold of 1 shows the suggestion after the first typed character instead of the
		// default two.
		autoEditText.setThreshold(1);
		// With no option, or an option without text, no adapter is set and the field offers no
		// suggestions.
		if (o != null && o.getText() != null) {
			List<String> res = new ArrayList<String>();
			res.add(o.getText());
			autoEditText.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, res));
		}
		// The field is left empty when setV was never called.
		if (value != null) {
			autoEditText.setText(value);
		}
		linearLayout.addView(autoEditText);
		viewList.add(autoEditText);

		return linearLayout;
	}

	@Override
	public List<View> getAllViews() {
		return viewList;
	}

	@Override
	public String getName() {
		return elementName;
	}
}
