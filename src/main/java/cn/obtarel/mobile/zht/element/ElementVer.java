/*
 * Holds one text value with a getter and setter and returns null from converView, getName and
 * getAllViews, so it adds nothing to a form.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 版本检查返回的服务器版本号。没有视图。
 */
public class ElementVer implements Element {
	private static final long serialVersionUID = -3370529816412750864L;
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
