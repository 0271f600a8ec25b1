/*
 * Holds data only: the strings t and tp, a general child list, an optional ElementTH, and typed
 * lists of ElementH, ElementA and ElementTR filled through the add methods. Its Element methods
 * getName, converView and getAllViews each return null, so it yields no view or name itself.
 * Getters hand out the live lists, so changes a caller makes show up here.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementV implements Element {
    private static final long serialVersionUID = 264492674793148032L;
    private String t;
    private String tp;
    /**
     * Every list starts empty rather than null, so getters never return null even when nothing was
     * added.
     */
    private List<Element> childElement = new ArrayList<>();

    /*=====*/
    private ElementTH th;
    private List<ElementH> elementsH = new ArrayList<>();
    private List<ElementA> elementsA = new ArrayList<>();
    private List<ElementTR> elementsTR = new ArrayList<>();
    /*=====*/

    public ElementTH getTh() {
        return th;
    }

    public void setTh(ElementTH th) {
        this.th = th;
    }

    public List<Element> getChildElement() {
        return childElement;
    }

    public List<ElementH> getElementsH() {
        return elementsH;
    }

    public List<ElementA> getElementsA() {
        return elementsA;
    }

    public List<ElementTR> getElementsTR() {
        return elementsTR;
    }

    public void addChildElement(Element childElement) {
        this.childElement.add(childElement);
    }

    public void addElementsH(ElementH elementsH) {
        this.elementsH.add(elementsH);
    }

    public void addElementsA(ElementA elementsA) {
        this.elementsA.add(elementsA);
    }

    public void addElementsTR(ElementTR elementsTR) {
        this.elementsTR.add(elementsTR);
    }

    /**
     * Returns null, so any code that shows elements by name must skip this type.
     */
    public String getName() {
        return null;
    }

    public View converView(Context context) {
        return null;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    @Override
    public List<View> getAllViews() {
        return null;
    }

    @Override
    public String toString() {
        // Nested lists print through their elements' own toString, so the output can be long for
        // deep trees.
        return "ElementV{" +
                "t='" + t + '\'' +
                ", tp='" + tp + '\'' +
                ", childElement=" + childElement +
                ", elementsH=" + elementsH +
                ", elementsA=" + elementsA +
                ", elementsTR=" + elementsTR +
                ", th=" + th +
                '}';
    }
}
