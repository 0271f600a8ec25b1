/*
 * Holds two ordered lists, ElementA and ElementTD children, filled through addElementA and
 * addElementTD and returned live by the getters. It renders nothing: converView, getAllViews and
 * getName all return null, so any caller using them needs a null check.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementTH implements Element{
	private static final long serialVersionUID = 1L;
	private List<ElementA> elementsA = new ArrayList<ElementA>();
	// TD 
	private List<ElementTD> elementsTD = new ArrayList<ElementTD>();
	
	
	
	public List<ElementA> getElementsA() {
		return elementsA;
	}



	public List<ElementTD> getElementsTD() {
		return elementsTD;
	}



	public void addElementA(ElementA elementA) {
		this.elementsA.add(elementA);
	}


	
	public void addElementTD(ElementTD elementTD) {
		this.elementsTD.add(elementTD);
	}



	@Override
	public View converView(Context context) {
		
		return null;
	}

	@Override
	public List<View>  getAllViews() {
		
		return null;
	}



	@Override
	public String getName() {
		
		return null;
	}

}
