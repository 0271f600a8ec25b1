/*
 * Groups four lists of ElementH, ElementR, ElementTA and ElementS, each starting empty and filled
 * through its add method. Getters return the live lists, not copies. All three Element methods
 * return null, so this type supplies neither a name nor a view.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ElementW implements Element{
    private static final long serialVersionUID = -5368906245819767930L;
    private List<ElementH> elemenths = new ArrayList<ElementH>();
    private List<ElementR> elementrs = new ArrayList<ElementR>();
    private List<ElementTA> elementtas = new ArrayList<ElementTA>();
    private List<ElementS> elementss = new ArrayList<ElementS>();


    public List<ElementH> getHs() {
        return elemenths;
    }

    public void addElemenths(ElementH elemenths) {
        this.elemenths.add(elemenths);
    }

    public List<ElementR> getRs() {
        return elementrs;
    }

    public void addElementrs(ElementR elementrs) {
        this.elementrs.add(elementrs);
    }

    public List<ElementTA> getTas() {
        return elementtas;
    }

    public void addElementtas(ElementTA elementtas) {
        this.elementtas.add(elementtas);
    }

    public List<ElementS> getSs() {
        return elementss;
    }

    public void addElementss(ElementS elementss) {
        this.elementss.add(elementss);
    }

    /**
     * Null name and null view mean callers that build screens from elements must check for this
     * type's results.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public View converView(Context context) {
        return null;
    }

    @Override
    public List<View> getAllViews() {
        return null;
    }
}
