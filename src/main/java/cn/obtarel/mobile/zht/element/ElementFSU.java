/*
 * Carries one candidate user for the next workflow step as an id and a names string; it is data
 * only, and converView, getName and getAllViews all return null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 流程下一节点可选的办理人：用户id和姓名。没有视图。
 */
public class ElementFSU implements Element {
	private static final long serialVersionUID = 5541208379216604723L;
	private String id;
	private String names;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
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
