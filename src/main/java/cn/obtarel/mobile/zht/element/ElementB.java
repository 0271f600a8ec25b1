/*
 * Turns a named action into a white-text button and gathers the input views of the ElementA
 * children it holds. converView sets only the button's look and text from n and tp. getAllViews
 * flattens viewList followed by every child's views.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.obtarel.mobile.zht.R;

import java.util.ArrayList;
import java.util.List;

public class ElementB implements Element {
	private static final long serialVersionUID = 2010861350553312026L;
	private String n;
	private String v;
	private String tp;
	private List<ElementA> elementas = new ArrayList<ElementA>();
	private List<View> viewList = new ArrayList<View>();

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public List<ElementA> getElementas() {
		return elementas;
	}

	public void addElementas(ElementA a) {
		this.elementas.add(a);
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	@Override
	public View converView(Context context) {
		Button btn = new Button(context);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLayoutParams.setMargins(10, 0, 5, 0);
		btn.setLayoutParams(btnLayoutParams);
		// With tp null no background is set at all. With a tp in the listed set the background is
		// blue, and with any other tp it is green.
		if (tp != null) {
			if ("34".equals(tp) || "4".equals(tp) || "11".equals(tp)
					|| "12".equals(tp) || "17".equals(tp)
					|| "19".equals(tp) || "21".equals(tp)
					|| "9".equals(tp) || "5".equals(tp)
					|| "35".equals(tp))
				btn.setBackgroundResource(R.drawable.shapes_blue);
			else
				btn.setBackgroundResource(R.drawable.shapes_green);
		}
		btn.setTextColor(Color.parseColor("#ffffff"));
		btn.setTextSize(18.0f);
		btn.setText(this.getN());
		btn.setId(1111);
		return btn;
	}

	@Override
	public List<View> getAllViews() {
		// A new list is built on each call: viewList entries come first, then each child's views
		// in elementas order, and children that return null add nothing.
		List<View> views = new ArrayList<View>();
		views.addAll(viewList);
		for (Element ae : elementas) {
			List<View> vs = ae.getAllViews();
			if (vs != null)
				views.addAll(vs);
		}
		return views;
	}

	@Override
	public String getName() {
		return this.n;
	}
}
