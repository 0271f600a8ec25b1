/*
 * Renders a labelled group of checkboxes, one per ElementO option, laid out in a horizontal scroll
 * row under the label. converView rebuilds the boxes and records them in viewList. getAllViews
 * returns that same list, so it is empty until converView has run. When r is "true" the boxes are
 * shown but cannot be clicked.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ElementC implements Element {
	private static final long serialVersionUID = -8759287543223670935L;
	private String n;
	private String l;
	private String r;
	private List<ElementO> elementos = new ArrayList<ElementO>();

	private List<View> viewList = new ArrayList<View>();

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public List<ElementO> getElementos() {
		return elementos;
	}

	public void addElementos(ElementO o) {
		this.elementos.add(o);
	}

	@Override
	public View converView(Context context) {
		int count = elementos.size();

		LinearLayout.LayoutParams layoutParams;

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView labelText = new TextView(context);
		labelText.setTextColor(Color.parseColor("#2A91F0"));
		labelText.setTextSize(16.0f);
		// The label is spaced as in ElementAUTDB: "AB" becomes "A" + eight spaces + "B:". l must
		// be non-null.
		if (this.getL().length() == 2) {
			String lab = getL().substring(0, 1) + "        "
					+ this.getL().substring(1, 2);
			labelText.setText(lab + ":");
		} else if (this.getL().length() == 3) {
			String lab = getL().substring(0, 1) + "  "
					+ this.getL().substring(1, 2) + "  "
					+ getL().substring(2, 3);
			labelText.setText(lab + ":");
		} else
			labelText.setText(this.getL() + ":");
		labelText.setTag("lable");
		labelText.setPadding(3, 3, 3, 3);
		linearLayout.addView(labelText);

		HorizontalScrollView mhScrollView = new HorizontalScrollView(context);
		mhScrollView.setLayoutParams(layoutParams);
		LinearLayout linearLayout1 = new LinearLayout(context);
		linearLayout1.setLayoutParams(layoutParams);

		String readOnly = this.r;
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		// With an empty elementos, count is 0, so the view holds only the label and an empty
		// scroll row.
		CheckBox[] ch = new CheckBox[count];
		viewList.clear();

		for (int i = 0; i < count; i++) {
			CheckBox tempBox = new CheckBox(context);
			ch[i] = tempBox;
			tempBox.setTextSize(15.0f);
			tempBox.setTextColor(Color.parseColor("#626262"));
			ch[i].setText(elementos.get(i).getText());
			linearLayout1.addView(ch[i]);
			elementos.get(i).getS();
			// Only the exact string "true" makes the boxes unclickable; null or empty r leaves
			// them clickable.
			if (!("".equals(readOnly)) && (null != readOnly))
				if (readOnly.equals("true"))
					ch[i].setClickable(false);
			// viewList keeps the boxes in elementos order, and getAllViews hands this list out.
			// Each call to converView replaces the earlier set.
			viewList.add(tempBox);
		}
		mhScrollView.addView(linearLayout1);
		linearLayout.addView(mhScrollView);
		return linearLayout;
	}

	@Override
	public List<View> getAllViews() {
		// Returns the live list rather than a copy, so a later converView call changes what an
		// earlier caller holds.
		return viewList;
	}

	@Override
	public String getName() {
		return this.n;
	}
}
