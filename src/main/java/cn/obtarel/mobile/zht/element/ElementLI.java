/*
 * Groups the children of one list item: a string n, a string h, typed lists of ElementT, ElementD,
 * ElementR, ElementS, ElementTA, ElementP and ElementC entries, and a generic li_childelements
 * list. The typed lists start empty and grow through their add methods in insertion order, and
 * each getter returns the live list. It draws nothing itself: converView and getAllViews return
 * null, and getName returns n.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementLI implements Element {
	private static final long serialVersionUID = 5493834644729059039L;
	private String n;
	private String h;
	private List<ElementT> elementts = new ArrayList<ElementT>();
	private List<ElementD> elementds = new ArrayList<ElementD>();
	private List<ElementR> elementrs = new ArrayList<ElementR>();
	private List<ElementS> elementss = new ArrayList<ElementS>();
	private List<ElementTA> elementtas = new ArrayList<ElementTA>();
	private List<ElementP> elementps = new ArrayList<ElementP>();
	private List<ElementC> elementcs = new ArrayList<ElementC>();
	/**
	 * setLi_childelements replaces this reference outright, so a caller passing its own list
	 * shares it with this object, and passing null makes the getter return null.
	 */
	private List<Element> li_childelements = new ArrayList<Element>();

	public List<Element> getLi_childelements() {
		return li_childelements;
	}

	public void setLi_childelements(List<Element> li_childelements) {
		this.li_childelements = li_childelements;
	}

	public List<ElementD> getElementds() {
		return elementds;
	}

	public void addElementds(ElementD e) {
		this.elementds.add(e);
	}

	public List<ElementR> getElementrs() {
		return elementrs;
	}

	public void addElementrs(ElementR e) {
		this.elementrs.add(e);
	}

	public List<ElementS> getElementss() {
		return elementss;
	}

	public void addElementss(ElementS e) {
		this.elementss.add(e);
	}

	public List<ElementTA> getElementtas() {
		return elementtas;
	}

	public void addElementtas(ElementTA e) {
		this.elementtas.add(e);
	}

	public List<ElementP> getElementps() {
		return elementps;
	}

	public void addElementps(ElementP e) {
		this.elementps.add(e);
	}

	public List<ElementC> getElementcs() {
		return elementcs;
	}

	public void addElementcs(ElementC e) {
		this.elementcs.add(e);
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public List<ElementT> getElementts() {
		return elementts;
	}

	public void addElementts(ElementT e) {
		this.elementts.add(e);
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	@Override
	public View converView(Context context) {
		return null;
	}

	@Override
	public String getName() {
		return n;
	}

	@Override
	public List<View> getAllViews() {
		return null;
	}
}
