/*
 * Holds one path string and is data only: converView, getName and getAllViews return null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 版本检查返回的 filepath：新版本安装包的路径，没有新版本时为空。没有视图。
 */
public class ElementFile implements Element {
	private static final long serialVersionUID = 2093847165520913877L;
	/**
	 * Starts as "" so getText returns a string rather than null before setText runs.
	 */
	private String text = "";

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
