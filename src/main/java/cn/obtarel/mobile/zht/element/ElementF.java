/*
 * Collects the parsed children of one container element into typed lists, one per element class,
 * plus a free text value, one ElementW and a generic childElement list. Each list grows through
 * its add method or through the live list its getter returns, and is read back in insertion order.
 * This element draws nothing itself: converView, getName and getAllViews all return null. Whatever
 * builds a screen must walk these lists and convert each child on its own. childElement is the
 * only list that can be swapped wholesale, through setChildElement.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * id,name属性再此类中获取不到
 */
public class ElementF implements Element {
	private static final long serialVersionUID = -3400426476253326331L;
	private String text;
	private ElementW w;
	/**
	 * Every list from here down, except childElement, is created empty at construction and never
	 * replaced, so its getter never returns null. Adds keep insertion order and keep duplicates
	 * and null entries as given, as ArrayList does.
	 */
	private List<ElementH> hs = new ArrayList<ElementH>();
	private List<ElementAU> aus = new ArrayList<ElementAU>();
	private List<ElementB> bs = new ArrayList<ElementB>();
	private List<ElementD> ds = new ArrayList<ElementD>();
	private List<ElementA> as = new ArrayList<ElementA>();
	private List<ElementT> ts = new ArrayList<ElementT>();
	private List<ElementTA> tas = new ArrayList<ElementTA>();
	private List<ElementC> cs = new ArrayList<ElementC>();
	private List<ElementR> rs = new ArrayList<ElementR>();
	private List<ElementS> ss = new ArrayList<ElementS>();
	private List<ElementTDF> tdfs = new ArrayList<ElementTDF>();
	private List<ElementU> us = new ArrayList<ElementU>();
	private List<ElementSA> sas = new ArrayList<ElementSA>();
	private List<ElementSF> sfs = new ArrayList<ElementSF>();
	private List<ElementDV> dvs = new ArrayList<ElementDV>();
	private List<ElementTB> tbs = new ArrayList<ElementTB>();
	private List<ElementAUTDB> autdbs = new ArrayList<ElementAUTDB>();
	private List<ElementIMG> imgs = new ArrayList<ElementIMG>();
	private List<ElementIUTDB> iutdbs = new ArrayList<ElementIUTDB>();
	private List<ElementFM> fms = new ArrayList<ElementFM>();
	private List<ElementOLTP> oltps = new ArrayList<ElementOLTP>();
	private List<ElementMAP> maps = new ArrayList<ElementMAP>();
	private List<ElementLI> lis = new ArrayList<ElementLI>();
	/**
	 * Unlike the typed lists, this one has no add method. setChildElement swaps the reference, and
	 * passing null makes getChildElement return null and toString print null.
	 */
	private List<Element> childElement = new ArrayList<Element>();
	private List<ElementL> ls = new ArrayList<ElementL>();
	private List<ElementHTMLEF> htmls = new ArrayList<ElementHTMLEF>();
	
	/**
	 * Returns the live list, not a copy, so a caller's additions show up here, in later reads and
	 * in toString; the same holds for every list getter below.
	 */
	public List<ElementHTMLEF> getHtmls() {
		return htmls;
	}

	public void addHtmls(ElementHTMLEF e) {
		this.htmls.add(e);
	}

	@Override
	public View converView(Context context) {
		return null;
	}

	public List<ElementL> getLs() {
		return ls;
	}

	public void addLs(ElementL e) {
		this.ls.add(e);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<ElementH> getHs() {
		return hs;
	}

	public void addHs(ElementH e) {
		this.hs.add(e);
	}

	public List<ElementAU> getAus() {
		return aus;
	}

	public void addAus(ElementAU e) {
		this.aus.add(e);
	}

	public List<ElementB> getBs() {
		return bs;
	}

	public void addBs(ElementB e) {
		this.bs.add(e);
	}

	public List<ElementD> getDs() {
		return ds;
	}

	public void addDs(ElementD e) {
		this.ds.add(e);
	}

	public List<ElementA> getAs() {
		return as;
	}

	public void addAs(ElementA e) {
		this.as.add(e);
	}

	public List<ElementT> getTs() {
		return ts;
	}

	public void addTs(ElementT e) {
		this.ts.add(e);
	}

	public List<ElementTA> getTas() {
		return tas;
	}

	public void addTas(ElementTA e) {
		this.tas.add(e);
	}

	public List<ElementC> getCs() {
		return cs;
	}

	public void addCs(ElementC e) {
		this.cs.add(e);
	}

	public List<ElementR> getRs() {
		return rs;
	}

	public void addRs(ElementR e) {
		this.rs.add(e);
	}

	public List<ElementS> getSs() {
		return ss;
	}

	public void addSs(ElementS e) {
		this.ss.add(e);
	}

	public List<ElementTDF> getTdfs() {
		return tdfs;
	}

	public void addTdfs(ElementTDF e) {
		this.tdfs.add(e);
	}

	public List<ElementU> getUs() {
		return us;
	}

	public void addUs(ElementU e) {
		this.us.add(e);
	}

	public List<ElementSA> getSas() {
		return sas;
	}

	public void addSas(ElementSA e) {
		this.sas.add(e);
	}

	public List<ElementSF> getSfs() {
		return sfs;
	}

	public void addSfs(ElementSF e) {
		this.sfs.add(e);
	}

	public List<ElementDV> getDvs() {
		return dvs;
	}

	public void addDvs(ElementDV e) {
		this.dvs.add(e);
	}

	public List<ElementTB> getTbs() {
		return tbs;
	}

	public void addTbs(ElementTB e) {
		this.tbs.add(e);
	}

	public List<ElementAUTDB> getAutdbs() {
		return autdbs;
	}

	public void addAutdbs(ElementAUTDB e) {
		this.autdbs.add(e);
	}

	public List<ElementIMG> getImgs() {
		return imgs;
	}

	public void addImgs(ElementIMG e) {
		this.imgs.add(e);
	}

	public List<ElementIUTDB> getIutdbs() {
		return iutdbs;
	}

	public void addIutdbs(ElementIUTDB e) {
		this.iutdbs.add(e);
	}

	public List<ElementFM> getFms() {
		return fms;
	}

	public void addFms(ElementFM e) {
		this.fms.add(e);
	}

	public List<ElementOLTP> getOltps() {
		return oltps;
	}

	public void addOltps(ElementOLTP e) {
		this.oltps.add(e);
	}

	public List<ElementMAP> getMaps() {
		return maps;
	}

	public void addMaps(ElementMAP e) {
		this.maps.add(e);
	}

	public List<ElementLI> getLis() {
		return lis;
	}

	public void addLis(ElementLI e) {
		this.lis.add(e);
	}

	@Override
	public String getName() {
		return null;
	}

	public List<Element> getChildElement() {
		return childElement;
	}

	public void setChildElement(List<Element> childElement) {
		this.childElement = childElement;
	}

	/**
	 * Returns null rather than an empty list, so code that gathers input views must check for null
	 * before iterating.
	 */
	@Override
	public List<View> getAllViews() {
		return null;
	}

	/**
	 * A single ElementW rather than a list; null until setW is called.
	 */
	public ElementW getW() {
		return w;
	}

	public void setW(ElementW w) {
		this.w = w;
	}

	@Override
	public String toString() {
		// Builds the text by concatenating every field. Each list prints through its own toString,
		// which calls toString on each child, so a deep tree gives a long string. An empty list
		// prints as [] and an unset text or w prints as null.
		return "ElementF{text='" + text + "', w=" + w + ", hs=" + hs + ", aus="
				+ aus + ", bs=" + bs + ", ds=" + ds + ", as="
				+ as + ", ts=" + ts + ", tas=" + tas
				+ ", cs=" + cs + ", rs=" + rs + ", ss=" + ss
				+ ", tdfs=" + tdfs + ", us=" + us + ", sas="
				+ sas + ", sfs=" + sfs + ", dvs=" + dvs
				+ ", tbs=" + tbs + ", autdbs=" + autdbs + ", imgs=" + imgs
				+ ", iutdbs=" + iutdbs + ", fms=" + fms
				+ ", oltps=" + oltps + ", maps=" + maps + ", lis=" + lis
				+ ", childElement=" + childElement + ", ls=" + ls
				+ ", htmls=" + htmls + "}";
	}

}
