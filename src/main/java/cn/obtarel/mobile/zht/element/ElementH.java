/*
 * Holds a hidden field as name n and a value. It draws no view and returns no input views, but
 * getName returns n, unlike the view-less elements that return null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 隐藏域：名称 n 和值。表单里不显示，converView 返回 null。
 */
public class ElementH implements Element {
	private static final long serialVersionUID = -1974403317265628310L;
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
