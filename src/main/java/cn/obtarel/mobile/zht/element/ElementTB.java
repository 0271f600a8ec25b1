/*
 * Holds a named group of ElementLI children collected through addElementlis, in insertion order.
 * converView returns a new, empty TabHost that does not use those children. getAllViews returns
 * null, so callers reading views from it need a null check.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class ElementTB implements Element {
    private static final long serialVersionUID = 8122843595125150428L;

    private String elementName;

    private List<ElementLI> elementlis = new ArrayList<ElementLI>();

    public List<ElementLI> getElementlis() {
        return elementlis;
    }

    public void addElementlis(ElementLI elementli) {
        this.elementlis.add(elementli);
    }

    public String getN() {
        return elementName;
    }

    public void setN(String name) {
        this.elementName = name;
    }

    @Override
    public View converView(Context context) {
        return new TabHost(context);
    }

    @Override
    public String getName() {
        return elementName;
    }

    @Override
    public List<View> getAllViews() {
        return null;
    }
}
