/*
 * Holds one cell as column name n and text; getName returns n, and it yields neither a view nor
 * input views.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 视图的单元格：列名 n 和文本。单元格由列表页显示，converView 返回 null。
 */
public class ElementTD implements Element {
	private static final long serialVersionUID = 6650937812204471859L;
	private String n;
	private String text;

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public View converView(Context context) {
		return null;
	}

	@Override
	public String getName() {
		return n;
	}

	@Override
	public List<View> getAllViews() {
		return null;
	}
}
