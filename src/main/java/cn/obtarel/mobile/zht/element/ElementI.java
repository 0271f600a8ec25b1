/*
 * Holds one text value with a getter and setter; converView, getName and getAllViews all return
 * null, so it adds nothing to a form.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 图标：文本为图标编号。没有视图。
 */
public class ElementI implements Element {
	private static final long serialVersionUID = 4829163907534120417L;
	private String text;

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
		return null;
	}

	@Override
	public List<View> getAllViews() {
		return null;
	}
}
