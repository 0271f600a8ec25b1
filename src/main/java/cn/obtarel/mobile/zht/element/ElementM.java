/*
 * Holds id, total, o and d as strings plus one each of ElementTX, ElementA and ElementI, all null
 * until their setters run. No method here reads or checks them. converView, getName and
 * getAllViews all return null, so the object only carries these values for other code.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

public class ElementM implements Element {
	private static final long serialVersionUID = -1239045398277662284L;
	private String id;
	/**
	 * Kept as a string; nothing here parses it as a number.
	 */
	private String total;
	private String o;
	private String d;
	private ElementTX tx;
	private ElementA a;
	private ElementI i;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getO() {
		return o;
	}

	public void setO(String o) {
		this.o = o;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public ElementTX getTx() {
		return tx;
	}

	public void setTx(ElementTX tx) {
		this.tx = tx;
	}

	public ElementA getA() {
		return a;
	}

	public void setA(ElementA a) {
		this.a = a;
	}

	public ElementI getI() {
		return i;
	}

	public void setI(ElementI i) {
		this.i = i;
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
