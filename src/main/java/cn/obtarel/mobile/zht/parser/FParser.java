/*
 * Builds a form tree from XML whose root is an F tag. A recognized start tag creates the matching
 * Element subclass, copies selected attributes onto it and pushes it. A text event sets the text
 * or value of the element on top. An end tag pops an element and attaches it to the new top
 * according to the parent's type. Only an F that closes with an empty stack beneath it becomes the
 * result.
 */
package cn.obtarel.mobile.zht.parser;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementAU;
import cn.obtarel.mobile.zht.element.ElementAUTDB;
import cn.obtarel.mobile.zht.element.ElementB;
import cn.obtarel.mobile.zht.element.ElementC;
import cn.obtarel.mobile.zht.element.ElementD;
import cn.obtarel.mobile.zht.element.ElementDV;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementFM;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementHTMLEF;
import cn.obtarel.mobile.zht.element.ElementIMG;
import cn.obtarel.mobile.zht.element.ElementIUTDB;
import cn.obtarel.mobile.zht.element.ElementL;
import cn.obtarel.mobile.zht.element.ElementLI;
import cn.obtarel.mobile.zht.element.ElementMAP;
import cn.obtarel.mobile.zht.element.ElementO;
import cn.obtarel.mobile.zht.element.ElementOLTP;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementR;
import cn.obtarel.mobile.zht.element.ElementS;
import cn.obtarel.mobile.zht.element.ElementSA;
import cn.obtarel.mobile.zht.element.ElementSF;
import cn.obtarel.mobile.zht.element.ElementT;
import cn.obtarel.mobile.zht.element.ElementTA;
import cn.obtarel.mobile.zht.element.ElementTB;
import cn.obtarel.mobile.zht.element.ElementTDF;
import cn.obtarel.mobile.zht.element.ElementU;
import cn.obtarel.mobile.zht.element.ElementW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;

public class FParser extends AbstractParser {
	/** 返回结果(最顶层元素) */
	private Element result = null;
	/**
	 * Holds the direct children of the root F, of any kind, in document order; an F nested inside
	 * an A keeps its children in its own list. The list is handed to the root F when it opens and
	 * again when it closes, and nothing clears it between parses.
	 */
	private List<Element> childElement = new ArrayList<Element>();

	@Override
	protected void processStartElement(KXmlParser parser) {
		String tagName = parser.getName();
		// 当前元素所有属性
		Map<String, String> attr = new HashMap<String, String>();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			attr.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		if ("F".equals(tagName)) {
			ElementF f = new ElementF();
			f.setText(attr.get("t"));
			// peek is null only when no element is open, so only the outermost F shares the
			// childElement list.
			if (peek() == null)
				f.setChildElement(childElement);
			push(f);
		} else if ("H".equals(tagName)) {
			ElementH h = new ElementH();
			h.setN(attr.get("n"));
			push(h);
		} else if ("T".equals(tagName)) {
			ElementT t = new ElementT();
			t.setL(attr.get("l"));
			// For T, setR takes the textType attribute rather than r, which the other tags use.
			t.setR(attr.get("textType"));
			t.setN(attr.get("n"));
			t.setH(attr.get("h"));
			push(t);
		} else if ("AU".equals(tagName)) {
			ElementAU au = new ElementAU();
			au.setN(attr.get("n"));
			au.setDis(attr.get("dis"));
			au.setFileCatalog(attr.get("fileCatalog"));
			au.setFilePattern(attr.get("filePattern"));
			au.setId(attr.get("id"));
			au.setL(attr.get("l"));
			au.setSize(attr.get("size"));
			au.setR(attr.get("r"));
			push(au);
		} else if ("B".equals(tagName)) {// b
			ElementB b = new ElementB();
			b.setN(attr.get("n"));
			b.setV(attr.get("v"));
			b.setTp(attr.get("tp"));
			push(b);
		} else if ("A".equals(tagName)) {// a
			ElementA a = new ElementA();
			a.setTp(attr.get("tp"));
			a.setId(attr.get("id"));
			a.setN(attr.get("n"));
			a.setV(attr.get("v"));
			a.setH(attr.get("h"));
			push(a);
		} else if ("D".equals(tagName)) {// d
			ElementD d = new ElementD();
			d.setN(attr.get("n"));
			d.setL(attr.get("l"));
			d.setP(attr.get("p"));
			d.setTp(attr.get("tp"));
			d.setDd(attr.get("dd"));
			push(d);
		} else if ("TA".equals(tagName)) {// ta
			ElementTA TA = new ElementTA();
			TA.setN(attr.get("n"));
			TA.setL(attr.get("l"));
			TA.setDd(attr.get("dd"));
			push(TA);
		} else if ("C".equals(tagName)) {// c
			ElementC c = new ElementC();
			c.setN(attr.get("n"));
			c.setL(attr.get("l"));
			c.setR(attr.get("r"));
			push(c);
		} else if ("R".equals(tagName)) {// R
			ElementR r = new ElementR();
			r.setN(attr.get("n"));
			r.setL(attr.get("l"));
			r.setR(attr.get("r"));
			push(r);
		} else if ("O".equals(tagName)) {// o
			ElementO o = new ElementO();
			o.setS(attr.get("s"));
			o.setV(attr.get("v"));
			push(o);
		} else if ("S".equals(tagName)) {// s
			ElementS s = new ElementS();
			s.setId(attr.get("id"));
			s.setN(attr.get("n"));
			s.setL(attr.get("l"));
			s.setR(attr.get("r"));
			s.setH(attr.get("h"));
			push(s);
		} else if ("TDF".equals(tagName)) {// tdf
			ElementTDF tdf = new ElementTDF();
			tdf.setId(attr.get("id"));
			tdf.setN(attr.get("n"));
			tdf.setL(attr.get("l"));
			tdf.setLimit(attr.get("limit"));
			tdf.setR(attr.get("r"));
			push(tdf);
		} else if ("U".equals(tagName)) {// u
			ElementU u = new ElementU();
			u.setId(attr.get("id"));
			u.setN(attr.get("n"));
			u.setL(attr.get("l"));
			u.setR(attr.get("r"));
			u.setRh(attr.get("rh"));
			push(u);
		} else if ("SA".equals(tagName)) {// sa
			ElementSA sa = new ElementSA();
			sa.setId(attr.get("id"));
			sa.setN(attr.get("n"));
			sa.setL(attr.get("l"));
			sa.setR(attr.get("r"));
			push(sa);
		} else if ("SF".equals(tagName)) {// sf
			ElementSF sf = new ElementSF();
			sf.setId(attr.get("id"));
			sf.setN(attr.get("n"));
			sf.setL(attr.get("l"));
			sf.setV(attr.get("v"));
			push(sf);
		} else if ("DV".equals(tagName)) {// dv
			ElementDV dv = new ElementDV();
			dv.setMutilSelect(attr.get("mutilSelect"));
			dv.setN(attr.get("n"));
			dv.setSelectOne(attr.get("selectOne"));
			dv.setAllowViewDoc(attr.get("allowViewDoc"));
			dv.setV(attr.get("v"));
			push(dv);
		} else if ("TB".equals(tagName)) {// tb
			ElementTB tb = new ElementTB();
			tb.setN(attr.get("n"));
			push(tb);
		} else if ("AUTDB".equals(tagName)) {// autdb
			ElementAUTDB autdb = new ElementAUTDB();
			autdb.setId(attr.get("id"));
			autdb.setN(attr.get("n"));
			autdb.setL(attr.get("l"));
			autdb.setDis(attr.get("dis"));
			autdb.setSize(attr.get("size"));
			autdb.setR(attr.get("r"));
			push(autdb);
		} else if ("IMG".equals(tagName)) {// img
			ElementIMG img = new ElementIMG();
			img.setId(attr.get("id"));
			img.setN(attr.get("n"));
			img.setL(attr.get("l"));
			img.setSize(attr.get("size"));
			img.setFileCatalog(attr.get("fileCatalog"));
			img.setFilePattern(attr.get("filePattern"));
			img.setH(attr.get("h"));
			img.setSrc(attr.get("src"));
			img.setW(attr.get("w"));
			img.setR(attr.get("r"));
			push(img);
		} else if ("IUTDB".equals(tagName)) {// iutdb
			ElementIUTDB iutdb = new ElementIUTDB();
			iutdb.setId(attr.get("id"));
			iutdb.setN(attr.get("n"));
			iutdb.setL(attr.get("l"));
			iutdb.setSize(attr.get("size"));
			iutdb.setFieldid(attr.get("fieldid"));
			iutdb.setH(attr.get("h"));
			iutdb.setSrc(attr.get("src"));
			iutdb.setW(attr.get("w"));
			iutdb.setR(attr.get("r"));
			push(iutdb);
		} else if ("P".equals(tagName)) {// p
			ElementP p = new ElementP();
			// P takes its value from the v attribute. Text inside the tag later overwrites it
			// through processText.
			p.setValue(attr.get("v"));
			p.setN(attr.get("n"));
			push(p);
		} else if ("FM".equals(tagName)) {// fm
			ElementFM fm = new ElementFM();
			fm.setDis(attr.get("dis"));
			fm.setN(attr.get("n"));
			fm.setFileCatalog(attr.get("fileCatalog"));
			fm.setFilePattern(attr.get("filePattern"));
			fm.setId(attr.get("id"));
			fm.setL(attr.get("l"));
			fm.setSize(attr.get("size"));
			fm.setLimitType(attr.get("limitType"));
			fm.setR(attr.get("r"));
			push(fm);
		} else if ("OLTP".equals(tagName)) {// oltp
			ElementOLTP oltp = new ElementOLTP();
			oltp.setH(attr.get("h"));
			oltp.setN(attr.get("n"));
			oltp.setId(attr.get("id"));
			oltp.setL(attr.get("l"));
			oltp.setSrc(attr.get("src"));
			oltp.setW(attr.get("w"));
			oltp.setR(attr.get("r"));
			push(oltp);
		} else if ("MAP".equals(tagName)) {// map
			ElementMAP m = new ElementMAP();
			m.setId(attr.get("id"));
			m.setN(attr.get("n"));
			m.setL(attr.get("l"));
			push(m);
		} else if ("LI".equals(tagName)) {// li
			ElementLI li = new ElementLI();
			li.setN(attr.get("n"));
			li.setH(attr.get("h"));
			push(li);
		} else if ("W".equals(tagName)) {// w
			ElementW w = new ElementW();
			push(w);
		} else if ("L".equals(tagName)) {// l
			ElementL l = new ElementL();
			l.setN(attr.get("n"));
			push(l);
		} else if ("HTMLEF".equals(tagName) || "HF".equals(tagName)) {// htmlef
			ElementHTMLEF htmlef = new ElementHTMLEF();
			htmlef.setN(attr.get("n"));
			htmlef.setL(attr.get("l"));
			htmlef.setDd(attr.get("dd"));
			push(htmlef);
		}
	}

	@Override
	protected void processEndElement(KXmlParser parser) {
		// Every end tag pops, including names that processStartElement does not handle. So the
		// stack stays aligned only when every tag in the document is one of the handled names.
		Element element = pop();
		Element parElement = peek();
		if (parElement == null) {
			if (element != null) {
				// A root element that is not F is discarded, and result keeps its previous value,
				// null on a fresh parser.
				if (element instanceof ElementF) {
					((ElementF) element).setChildElement(childElement);
					result = element;
				}
			}
		} else if (parElement instanceof ElementF) {
			// A direct child of F is filed in its typed list, then also appended to its child list.
			ElementF father = (ElementF) parElement;
			if (element instanceof ElementH) {
				father.addHs((ElementH) element);
			} else if (element instanceof ElementT) {
				father.addTs((ElementT) element);
			} else if (element instanceof ElementAU) {
				father.addAus((ElementAU) element);
			} else if (element instanceof ElementB) {
				father.addBs((ElementB) element);
			} else if (element instanceof ElementD) {
				father.addDs((ElementD) element);
			} else if (element instanceof ElementA) {
				father.addAs((ElementA) element);
			} else if (element instanceof ElementTA) {
				father.addTas((ElementTA) element);
			} else if (element instanceof ElementC) {
				father.addCs((ElementC) element);
			} else if (element instanceof ElementR) {
				father.addRs((ElementR) element);
			} else if (element instanceof ElementS) {
				father.addSs((ElementS) element);
			} else if (element instanceof ElementTDF) {
				father.addTdfs((ElementTDF) element);
			} else if (element instanceof ElementU) {
				father.addUs((ElementU) element);
			} else if (element instanceof ElementSA) {
				father.addSas((ElementSA) element);
			} else if (element instanceof ElementSF) {
				father.addSfs((ElementSF) element);
			} else if (element instanceof ElementDV) {
				father.addDvs((ElementDV) element);
			} else if (element instanceof ElementTB) {
				father.addTbs((ElementTB) element);
			} else if (element instanceof ElementAUTDB) {
				father.addAutdbs((ElementAUTDB) element);
			} else if (element instanceof ElementIMG) {
				father.addImgs((ElementIMG) element);
			} else if (element instanceof ElementIUTDB) {
				father.addIutdbs((ElementIUTDB) element);
			} else if (element instanceof ElementFM) {
				father.addFms((ElementFM) element);
			} else if (element instanceof ElementOLTP) {
				father.addOltps((ElementOLTP) element);
			} else if (element instanceof ElementMAP) {
				father.addMaps((ElementMAP) element);
			} else if (element instanceof ElementLI) {
				father.addLis((ElementLI) element);
			} else if (element instanceof ElementL) {
				father.addLs((ElementL) element);
			} else if (element instanceof ElementW) {
				// F keeps a single W, so a second W child replaces the first.
				father.setW((ElementW) element);
			} else if (element instanceof ElementHTMLEF) {
				father.addHtmls((ElementHTMLEF) element);
			}
			// Runs for every child, including kinds with no typed list above, so each F's child
			// list keeps one document-ordered sequence.
			father.getChildElement().add(element);
		} else if (parElement instanceof ElementB) {
			ElementB father = (ElementB) parElement;
			// Children of B are cast to ElementA. Any other kind throws ClassCastException and
			// ends the parse.
			father.addElementas((ElementA) element);
		} else if (parElement instanceof ElementC) {
			ElementC father = (ElementC) parElement;
			// Like the R, S, TDF, U, SA and AU branches below, this casts each child to ElementO,
			// so other child kinds throw ClassCastException.
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementR) {
			ElementR father = (ElementR) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementS) {
			ElementS father = (ElementS) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementTDF) {
			ElementTDF father = (ElementTDF) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementU) {
			ElementU father = (ElementU) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementSA) {
			ElementSA father = (ElementSA) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementSF) {
			((ElementSF) parElement).setO((ElementO) element);
		} else if (parElement instanceof ElementDV) {
			ElementDV father = (ElementDV) parElement;
			// DV children are cast to ElementP.
			father.addElementps((ElementP) element);
		} else if (parElement instanceof ElementA) {
			ElementA father = (ElementA) parElement;
			if (element instanceof ElementP) {
				father.addElementps((ElementP) element);
			} else if (element instanceof ElementF) {
				father.addElementfs((ElementF) element);
			}
		} else if (parElement instanceof ElementAU) {
			ElementAU father = (ElementAU) parElement;
			father.addElementos((ElementO) element);
		} else if (parElement instanceof ElementTB) {
			ElementTB father = (ElementTB) parElement;
			// TB children are cast to ElementLI.
			father.addElementlis((ElementLI) element);
		} else if (parElement instanceof ElementLI) {
			ElementLI father = (ElementLI) parElement;
			if (element instanceof ElementT) {
				father.addElementts((ElementT) element);
			} else if (element instanceof ElementR) {
				father.addElementrs((ElementR) element);
			} else if (element instanceof ElementD) {
				father.addElementds((ElementD) element);
			} else if (element instanceof ElementS) {
				father.addElementss((ElementS) element);
			} else if (element instanceof ElementTA) {
				father.addElementtas((ElementTA) element);
			} else if (element instanceof ElementP) {
				father.addElementps((ElementP) element);
			} else if (element instanceof ElementC) {
				father.addElementcs((ElementC) element);
			}
			// Each child is also appended to the LI's generic list in document order, including
			// kinds with no typed list.
			father.getLi_childelements().add(element);
		} else if (parElement instanceof ElementW) {
			ElementW father = (ElementW) parElement;
			// Under W, only H, R, TA and S are kept. Other children are popped and dropped.
			if (element instanceof ElementH) {
				father.addElemenths((ElementH) element);
			} else if (element instanceof ElementR) {
				father.addElementrs((ElementR) element);
			} else if (element instanceof ElementTA) {
				father.addElementtas((ElementTA) element);
			} else if (element instanceof ElementS) {
				father.addElementss((ElementS) element);
			}
		}
	}

	@Override
	protected void processText(KXmlParser parser) {
		// Text goes to the element on top of the stack. Whitespace between tags inside container
		// types such as F, A, C or LI matches no branch and is ignored.
		Element element = peek();
		if (element instanceof ElementT) {
			((ElementT) element).setText(parser.getText());
		} else if (element instanceof ElementD) {
			((ElementD) element).setText(parser.getText());
		} else if (element instanceof ElementTA) {
			((ElementTA) element).setText(parser.getText());
		} else if (element instanceof ElementAUTDB) {
			((ElementAUTDB) element).setText(parser.getText());
		} else if (element instanceof ElementIUTDB) {
			((ElementIUTDB) element).setText(parser.getText());
		} else if (element instanceof ElementIMG) {
			((ElementIMG) element).setText(parser.getText());
		} else if (element instanceof ElementH) {
			((ElementH) element).setValue(parser.getText());
		} else if (element instanceof ElementOLTP) {
			((ElementOLTP) element).setText(parser.getText());
		} else if (element instanceof ElementO) {
			((ElementO) element).setText(parser.getText());
		} else if (element instanceof ElementL) {
			((ElementL) element).setValue(parser.getText());
		} else if (element instanceof ElementP) {
			((ElementP) element).setValue(parser.getText());
		} else if (element instanceof ElementHTMLEF) {
			((ElementHTMLEF) element).setText(parser.getText());
		}
	}

	@Override
	protected Object getResult() {
		return result;
	}

}
