/*
 * Holds an id and an ordered list of ElementTD children added through addElementTD. converView,
 * getAllViews and getName each return null, so the row supplies no view or name of its own. The id
 * is only stored and returned.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementTR implements Element{
	private static final long serialVersionUID = 7435927473008406810L;
    private String id;
	private List<ElementTD> elementsTD = new ArrayList<ElementTD>();
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<ElementTD> getElementsTD() {
		return elementsTD;
	}
	public void addElementTD(ElementTD elementTD) {
		this.elementsTD.add(elementTD);
	}
	@Override
	public View converView(Context context) {
		
		return null;
	}
	@Override
	public List<View> getAllViews() {
		
		return null;
	}
	@Override
	public String getName() {
		
		return null;
	}

}
