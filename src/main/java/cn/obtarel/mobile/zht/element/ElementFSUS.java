/*
 * Wraps a list of ElementFSU items that starts empty and grows through addfsus in insertion order;
 * converView, getName and getAllViews each return null, so it never produces views.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementFSUS implements Element {
	private static final long serialVersionUID = -2129496174753712117L;
	private List<ElementFSU> fsus = new ArrayList<ElementFSU>();

	public List<ElementFSU> getFsus() {
		return fsus;
	}

	public void addfsus(ElementFSU e) {
		this.fsus.add(e);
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
