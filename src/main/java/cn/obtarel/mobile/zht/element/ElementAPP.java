/*
 * Holds a version element and a file element as a plain data holder. Its view-building,
 * view-listing and naming methods all return null, so any caller treating it as an Element must
 * check for null results.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.util.List;

public class ElementAPP implements Element {
	private static final long serialVersionUID = -4174671396962839447L;
	private ElementVer elementVer;
    private ElementFile elementFile;

    public ElementVer getElementVer() {
        return elementVer;
    }

    public void setElementVer(ElementVer elementVer) {
        this.elementVer = elementVer;
    }

    public ElementFile getElementFile() {
        return elementFile;
    }

    public void setElementFile(ElementFile elementFile) {
        this.elementFile = elementFile;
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
