/*
 * Models a form action button and builds it as a styled Button. converView sizes the button to a
 * third of the width BaseApplication.getPix reports, picks a blue or green background from the
 * type code, hides it in several cases, and records it in viewList. getAllViews then returns those
 * buttons followed by the views of every child ElementP. The ElementF children are only stored and
 * returned.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.util.ButtonType;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮元素
 */
public class ElementA implements Element {

	private static final long serialVersionUID = -3053950106120537010L;
	private String id;
    private String n;
    private String v;
    private String h;
    private String tp;//按钮类型
    private List<ElementP> elementps = new ArrayList<ElementP>();
    private List<ElementF> elementfs = new ArrayList<ElementF>();
    /**
     * Grows by one button on each converView call; nothing here clears it.
     */
    private List<View> viewList = new ArrayList<View>();//视图集合

    public List<ElementF> getElementfs() {
        return elementfs;
    }

    public void addElementfs(ElementF elementf) {
        this.elementfs.add(elementf);
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public List<ElementP> getElementps() {
        return elementps;
    }

    public void addElementps(ElementP elementp) {
        this.elementps.add(elementp);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    @Override
    public View converView(Context context) {
        Button button = new Button(context);
        // The context must be an Activity, or the cast throws ClassCastException.
        int width = BaseApplication.getPix((Activity) context, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 5, 0);
        button.setLayoutParams(layoutParams);
        String type = tp;
        // The hiding rules only ever set GONE and none restores VISIBLE, so any one match hides
        // the button; a null type hides it and skips the colour rules.
        if (type != null) {
            if (ButtonType.DOCUMENT_BACK.getValue().equals(tp) || ButtonType.CLOSE_WINDOW.getValue().equals(tp)) {
                button.setVisibility(View.GONE);
            }
            if ("true".equals(h)) {//隐藏按钮
                button.setVisibility(View.GONE);
            }
            // For example, tp "4" with h null and name "提交" gives a visible blue button, while tp
            // "7" gets a green background.
            if (type.equals("34") || type.equals("4") || type.equals("11") || type.equals("12") || type.equals("17") || type.equals("19") || type.equals("21") || type.equals("9")
                    || type.equals("5") || type.equals("35") || type.equals("100")) {//这些类型使用蓝色背景
                button.setBackgroundResource(R.drawable.shapes_blue);
            } else {
                button.setBackgroundResource(R.drawable.shapes_green);
            }

            // Requires n to be non-null whenever tp is set, since trim is called on it.
            if(getN().trim().contains("增加报销明细")){//“增加报销明细”按钮使用蓝色背景
                button.setBackgroundResource(R.drawable.shapes_blue);
            }
        } else {//类型为空时不显示
            button.setVisibility(View.GONE);
        }
        if ("报销明细".equals(getN())) {
            button.setVisibility(View.GONE);
        }
        if ("加班明细".equals(getN())) {
            button.setVisibility(View.GONE);
        }
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setTextSize(16);
        button.setText(getN());
        // Every button gets the same id 1111, so the type code in the tag is what tells buttons
        // apart.
        button.setId(1111);
        button.setTag(getTp());
        viewList.add(button);

        return button;
    }

    @Override
    public List<View> getAllViews() {
        // Builds a new list on each call, so callers cannot change viewList through it; null child
        // lists are skipped.
        List<View> views = new ArrayList<>();
        views.addAll(viewList);
        for (Element p : elementps) {
            List<View> allViews = p.getAllViews();
            if (allViews != null) {
                views.addAll(allViews);
            }
        }
        return views;
    }
    @Override
    public String getName() {
        return n;
    }
}
