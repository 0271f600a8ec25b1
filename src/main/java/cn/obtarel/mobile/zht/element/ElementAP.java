/*
 * Holds one application entry from a server response: name n, id, flag s, an icon ElementI and a
 * list of ElementM. It is data only, because converView, getName and getAllViews all return null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：登录返回的 HM 下的 AP，s="true" 的为当前应用，其 id 即 application。没有视图。
 */
public class ElementAP implements Element {
	private static final long serialVersionUID = -7120462983351078452L;
	private String n;
	private String id;
	private String s;
	private ElementI i;
	/**
	 * Starts empty and grows only through addElementM; getElementMs returns this same list object,
	 * so changes made through it show here.
	 */
	private List<ElementM> elementMs = new ArrayList<ElementM>();

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setI(ElementI i) {
		this.i = i;
	}

	public List<ElementM> getElementMs() {
		return elementMs;
	}

	public void addElementM(ElementM m) {
		this.elementMs.add(m);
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
