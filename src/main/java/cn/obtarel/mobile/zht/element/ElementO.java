/*
 * Holds one option as flag s, value v and display text. It draws nothing itself and returns null
 * from getName and getAllViews as well, so its fields are read through the getters by whatever
 * element shows it.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 选项：s 存在即为选中，v 为值，文本为显示内容。选项由所在的下拉框、单选、复选、附件等要素显示，
 * 自身 converView 返回 null。
 */
public class ElementO implements Element {
	private static final long serialVersionUID = -8806155274379034147L;
	private String s;
	private String v;
	private String text;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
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
		return null;
	}

	@Override
	public List<View> getAllViews() {
		return null;
	}
}
