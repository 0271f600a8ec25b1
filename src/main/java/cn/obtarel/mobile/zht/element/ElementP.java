/*
 * Holds a named parameter as n and a string value; getName returns n, but it adds no view and no
 * input views to a form.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 参数：名称 n 和值（v 属性或文本）。不显示，converView 和 getAllViews 返回 null。
 */
public class ElementP implements Element {
	private static final long serialVersionUID = 3085571944127730196L;
	private String n;
	private String value;

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
