/*
 * Builds a read-only label row for a form: a horizontal LinearLayout holding one blue 16sp
 * TextView that shows value. getName returns the name given to setN.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

/**
 * java文件描述 流程表单 标签：只显示文本，不提交
 */
public class ElementL implements Element {
	private static final long serialVersionUID = 7309288464150237316L;
	private String elementName;
	private String value;

	public void setN(String n) {
		this.elementName = n;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public View converView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 与其他表单行相同的左侧距离
		layoutParams.setMargins(20, 5, 0, 5);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#2A91F0"));
		textView.setTextSize(16);
		// A null value leaves the TextView empty.
		textView.setText(value);
		// The same "lable" tag is given to the label TextViews of ElementOLTP and ElementSF, so a
		// search by that tag finds this view along with theirs.
		textView.setTag("lable");
		textView.setPadding(3, 3, 3, 3);
		linearLayout.addView(textView);
		return linearLayout;
	}

	@Override
	public String getName() {
		return elementName;
	}

	/**
	 * A label has no input, so there is nothing to submit.
	 */
	@Override
	public List<View> getAllViews() {
		return null;
	}
}
