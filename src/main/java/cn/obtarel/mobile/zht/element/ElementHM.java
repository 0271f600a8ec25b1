/*
 * Carries a session id string and an ordered list of ElementAP entries added one at a time.
 * converView, getName and getAllViews all return null, so it only holds data and never produces
 * views. getElementsAP returns the live list.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementHM implements Element {
	private static final long serialVersionUID = 2779961221672909065L;
	private String sessionid;// sessionID
	private List<ElementAP> elementsAP = new ArrayList<ElementAP>();

	public String getSessionId() {
		return sessionid;
	}

	public void setSessionId(String sessionid) {
		this.sessionid = sessionid;
	}

	public List<ElementAP> getElementsAP() {
		return elementsAP;
	}

	public void addElementAP(ElementAP e) {
		this.elementsAP.add(e);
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
