/*
 * Contract for serializable form elements that build a view, report their views and give a name.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.List;

/**
 * 要素接口
 */
public interface Element extends Serializable {
    View converView(Context context);

    List<View> getAllViews();

    String getName();

}
