/*
 * Builds a form row for a multi-line text field: a blue label with the same width rule as the
 * single-line field, and an EditText of 4 to 20 lines filled from text. When disabled is "true",
 * the field is disabled and drawn with a transparent frame; otherwise it stays editable with a
 * framed background. A fixed set of labels is wrapped with a red dot in an inner horizontal
 * layout. Each build replaces viewList's contents with the new EditText, which getAllViews
 * returns.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * java文件描述 流程表单 多行文本编辑框
 */
public class ElementTA implements Element {

    private static final long serialVersionUID = -1534510354570574450L;
    private String label;
    private String text;
    private String elementName;
    /**
     * Only the exact string "true" disables the field; null, empty or other values leave it
     * editable.
     */
    private String disabled;

    /**
     * Holds just the EditText of the latest build.
     */
    private List<View> viewList = new ArrayList<View>();

    public String getL() {
        return label;
    }

    public void setL(String label) {
        this.label = label;
    }

    public String getN() {
        return elementName;
    }

    public void setN(String name) {
        this.elementName = name;
    }

    public String getDd() {
        return disabled;
    }

    public void setDd(String disabled) {
        this.disabled = disabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public View converView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);

        /*
         * 第一行标题
         */

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 设置distance左在左两边的距离
        layoutParams.setMargins(20, 5, 0, 5);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);// 水平方向

        TextView textViewLable = new TextView(context);
        EditText editText = new EditText(context);

        // The label is 28% of the width getPix returns; for 720 that gives (int) 201.6 = 201 px.
        double pix = BaseApplication.getPix((Activity) context, 0);
        LayoutParams textLayoutParams = new LayoutParams((int) (pix * 0.28),
                LayoutParams.WRAP_CONTENT);
        textViewLable.setGravity(Gravity.RIGHT);
        textViewLable.setGravity(Gravity.CENTER_VERTICAL);
        textViewLable.setTextColor(Color.parseColor("#2A91F0"));
        textViewLable.setTextSize(16);
        // getL() must be non-null, since trim is called on it.
        textViewLable.setText(getL().trim() + ":");
        textViewLable.setTag("lable");
        textViewLable.setPadding(3, 3, 3, 3);
        textViewLable.setLayoutParams(textLayoutParams);

        // 设置输入框不可操作
        String disableT = disabled;

        // The "text" tag lets the input be found by tag inside the row.
        editText.setTag("text");
        editText.setPadding(3, 3, 3, 3);
        // The field starts at four lines, grows to twenty, and its text begins at the top.
        editText.setMinLines(4);
        editText.setTextSize(15);
        editText.setMaxLines(20);
        editText.setGravity(Gravity.TOP);

        LinearLayout.LayoutParams layoutEditP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The empty-string test is null-safe and comes before the null check. Null, empty and any
        // value other than "true" all fall to the editable branch.
        if ((!"".equals(disableT)) && (null != disableT)
                && (disableT.equals("true"))) {
            editText.setEnabled(false);
            editText.setBackgroundResource(R.drawable.frame_input_tran);
            layoutEditP.setMargins(0, 5, 20, 5);
            editText.setTextColor(Color.parseColor("#626262"));
        } else {
            // Both branches use the same grey text and margins; they differ only in enabled state
            // and frame drawable.
            editText.setTextColor(Color.parseColor("#626262"));
            // 设置distance左右在左两边的距离
            layoutEditP.setMargins(0, 5, 20, 5);
            editText.setBackgroundResource(R.drawable.frame_input);

        }

        editText.setLayoutParams(layoutEditP);

        // Null or empty text leaves the field blank.
        if (null != this.text && !"".equals(this.text)) {
            editText.setText(this.text);
        }

        // 这些标签前加红色标识
        if (getL().trim().equals("付款明细")
                || getL().trim().equals("请假事由")
                || getL().trim().equals("加班事由")
                || getL().trim().equals("加班时间")
                || getL().trim().equals("借款理由")) {

            LinearLayout linearLayoutT = new LinearLayout(context);
            linearLayoutT.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutT.setGravity(Gravity.CENTER_VERTICAL);

            // 设置distance左右在左两边的距离
            layoutParams.setMargins(10, 0, 0, 0);

            TextView textView = new TextView(context);
            LayoutParams LParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // 设置distance左右在左两边的距离
            LParams.setMargins(5, 0, 0, 0);
            textView.setLayoutParams(LParams);
            textView.setBackgroundResource(R.drawable.shapes_red);

            textView.setWidth(10);
            textView.setHeight(10);
            linearLayoutT.addView(textView);

            textViewLable.setGravity(Gravity.LEFT);
            linearLayoutT.addView(textViewLable);
            linearLayout.addView(linearLayoutT);

        } else {
            linearLayout.addView(textViewLable);
        }

        linearLayout.addView(editText);

        // Only the EditText of the latest build is kept.
        viewList.clear();
        viewList.add(editText);

        return linearLayout;
    }

    @Override
    public List<View> getAllViews() {

        // Returns the live list, not a copy; the next converView call replaces its contents.
        return viewList;
    }

    @Override
    public String getName() {
        return elementName;
    }

    public ElementTA() {
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
