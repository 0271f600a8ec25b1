/*
 * Builds one horizontal form row for a single-line text field from string attributes set through
 * the short-named setters. converView creates a LinearLayout tagged with the element name. It adds
 * a fixed-width blue label and one input view, chosen by the trimmed label and the readOnly value.
 * For one label the input is an AutoCompleteTextView with a fixed suggestion list. Otherwise it is
 * an EditText, or a grey TextView when readOnly is "readonly". Each build clears viewList and adds
 * exactly that one input view, which getAllViews returns. For an unmarked label with the name
 * "PayObject", a hidden button forwards clicks to the listener given to setOnElementTClick.
 */
package cn.obtarel.mobile.zht.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.action.onBtnElementOnClickListener;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * java文件描述 流程表单 文本编辑框
 */
public class ElementT implements Element {

    private static final long serialVersionUID = -2750925223181974680L;
    private String label;
    private String text;
    /**
     * Only the exact value "readonly" makes the field read-only; null, empty or any other value
     * leaves it editable.
     */
    private String readOnly;
    private String elementName;
    /**
     * Only the exact string "true" hides the row; any other value leaves it visible.
     */
    private String hidden;
    /**
     * Stored and returned through getPd and setPd only; converView never reads it.
     */
    private String pdValue;
    private String textType;

    /**
     * Input views of the latest converView call; each call clears the list first, so repeated
     * builds do not pile up views.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Assigned only when a build takes the PayObject branch, and converView never resets it to
     * null, so it keeps the last button created.
     */
    private Button button;

    public String getPd() {
        return pdValue;
    }

    public void setPd(String pdValue) {
        this.pdValue = pdValue;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getL() {
        return label;
    }

    public void setL(String label) {
        this.label = label;
    }

    public String getR() {
        return readOnly;
    }

    public void setR(String readOnly) {
        this.readOnly = readOnly;
    }

    public String getN() {
        return elementName;
    }

    public void setN(String name) {
        this.elementName = name;
    }

    public String getH() {
        return hidden;
    }

    public void setH(String hidden) {
        this.hidden = hidden;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View converView(final Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        // Clearing first keeps getAllViews tied to this build's views only.
        viewList.clear();

        /*
         * 第一行标题
         */
        linearLayout.setTag(elementName);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 设置distanceLeft在左两边的距离，表单里面每行的左侧距离
        layoutParams.setMargins(20, 5, 0, 5);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);// 水平方向

        TextView textViewLable = new TextView(context);
        // The label is 28% of the width getPix returns; for a pix of 1080 that gives (int) 302.4 =
        // 302 px.
        double pix = BaseApplication.getPix((Activity) context, 0);
        LayoutParams textLayoutParams = new LayoutParams((int) (pix * 0.28),
                LayoutParams.WRAP_CONTENT);
        textViewLable.setGravity(Gravity.CENTER_VERTICAL);
        textViewLable.setTextColor(Color.parseColor("#2A91F0"));
        textViewLable.setTextSize(16);

        // getL() must be non-null here because trim is called on it; the label "dept" is shown as
        // a fixed caption instead of its own text.
        if (getL().trim().equals("dept")) {
            textViewLable.setText("科室:");
        } else {
            textViewLable.setText(getL().trim() + ":");
        }
        textViewLable.setTag("lable");
        textViewLable.setPadding(3, 3, 3, 3);
        textViewLable.setLayoutParams(textLayoutParams);

        AutoCompleteTextView autoEditText = new AutoCompleteTextView(context);

        // Chosen by an exact match on the trimmed label. This branch adds the label, then an
        // auto-complete field filling the rest of the row. It skips the red dot, PayObject and
        // background checks of the other branch.
        if (getL().trim().equals("银行账号")) {
            Log.i("ElementT", "==银行账号==Auto");
            linearLayout.addView(textViewLable);
            // Widens the row's margins to 20 px on every side, because layoutParams is the object
            // already attached to the row.
            layoutParams.setMargins(20, 20, 20, 20);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            autoEditText.setBackgroundResource(R.drawable.frame_input);
            autoEditText.setGravity(Gravity.CENTER_VERTICAL);
            autoEditText.setPadding(40, 30, 30, 30);
            autoEditText.setTextSize(13);
            autoEditText.setDropDownHeight(LayoutParams.WRAP_CONTENT);
            autoEditText.setDropDownVerticalOffset(5);
            autoEditText.setClickable(true);
            autoEditText.setLayoutParams(layoutParams1);
            // In this branch read-only only disables the field; the text is still shown in it.
            if (!TextUtils.isEmpty(readOnly) && readOnly.equals("readonly"))
                autoEditText.setEnabled(false);
            linearLayout.addView(autoEditText);
            viewList.add(autoEditText);
            // The suggestions are a fixed array; the adapter offers the entries that match what
            // the user types.
            String res[] = { "1111111", "11222222", "1234", "12306", "1222349",
                    "00000", "222222", "12000", "12488", "123333", "124444",
                    "125555", "88888888" };
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    context, android.R.layout.simple_dropdown_item_1line, res);
            autoEditText.setAdapter(arrayAdapter);

            if (!TextUtils.isEmpty(getText())) {
                autoEditText.setText(text);
            }

        } else {

            // The EditText is built even when read-only, but then it is never added to the row; a
            // TextView takes its place.
            EditText editText = new EditText(context);

            // 设置输入框不可操作
            String readonly = readOnly;
            if (!TextUtils.isEmpty(readonly) && readonly.equals("readonly")) {
                editText.setEnabled(false);
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setTextColor(Color.parseColor("#626262"));
            } else {
                editText.setTextColor(Color.BLACK);
            }

            LinearLayout.LayoutParams layoutEditP = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (!TextUtils.isEmpty(this.text)) {
                editText.setText(this.text);
            }

            // The framed style and layout params are applied only to editable fields. The margins
            // set just below still change layoutEditP, which is attached in that case.
            if (TextUtils.isEmpty(readonly) || !(readonly.equals("readonly"))) {
                editText.setBackgroundResource(R.drawable.frame_input);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setMaxLines(2);
                editText.setTextSize(13);
                editText.setPadding(40, 30, 30, 30);
                editText.setLayoutParams(layoutEditP);
            }
            // 设置distance右在右两边的距离
            layoutEditP.setMargins(0, 5, 20, 5);

            // Labels in this list get a 10 by 10 red dot before the label. The equals tests need
            // the exact trimmed label, while the contains tests match any label that holds the
            // text.
            if (getL().trim().equals("报销金额")
                    || getL().trim().contains("总报销金额")
                    || getL().trim().equals("付款金额")
                    || getL().trim().equals("付款明细")
                    || getL().trim().equals("加班天数")
                    || getL().trim().contains("借款金额")
                    || getL().trim().equals("加班小时")
                    || getL().trim().equals("合同名称")
                    || getL().trim().equals("申请人")
                    || getL().trim().equals("合同金额(元)")) {

                // Cuts the row's left margin from 20 to 10 px.
                layoutParams.setMargins(10, 0, 0, 0);
                TextView textView = new TextView(context);
                LayoutParams dotParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textView.setBackgroundResource(R.drawable.shapes_red);
                textView.setWidth(10);
                textView.setHeight(10);
                textView.setLayoutParams(dotParams);
                linearLayout.addView(textView);

                // Only labels containing this text also get the tinted row background.
                if (getL().trim().contains("总报销金额")) {
                    linearLayout
                            .setBackgroundResource(R.color.expense_application_create_bg);
                }

            } else if (getN().equals("PayObject")) {

                LinearLayout.LayoutParams layoutParamsB = new LinearLayout.LayoutParams(
                        DensityUtil.dp2px(60), LayoutParams.MATCH_PARENT);

                button = new Button(context);
                button.setText("选择");
                button.setBackgroundResource(R.drawable.shapes_blue);
                button.setTextColor(Color.WHITE);
                button.setLayoutParams(layoutParamsB);
                // Created GONE, so it takes no space in the row unless its visibility is changed.
                button.setVisibility(View.GONE);

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 如果监听器不为空的话，则执行
                        if (null != clickListener) {
                            // clickListener is read at click time, so a listener set after
                            // converView still gets the clicks.
                            clickListener.onElementClick();
                        }

                    }
                });

            }

            // Checked apart from the branches above, so any label containing this text tints the
            // row, whether or not it was marked.
            if (getL().trim().contains("借款审批编号")) {

                linearLayout
                        .setBackgroundResource(R.color.expense_application_create_bg);

            }

            // Added after the optional red dot, so the dot sits to the left of the label.
            linearLayout.addView(textViewLable);

            // 只读的话用TextView显示
            if (!TextUtils.isEmpty(readonly) && readonly.equals("readonly")) {
                TextView textView = new TextView(context);

                if (!TextUtils.isEmpty(this.text)) {
                    textView.setText(this.text);

                }

                textView.setTextColor(Color.parseColor("#626262"));
                linearLayout.addView(textView);
                // viewList holds only the views of the latest build.
                viewList.add(textView);

            } else {

                linearLayout.addView(editText);
                viewList.add(editText);

            }

            // The button is added last, to the right of the input.
            if (null != button) {

                linearLayout.addView(button);
            }

        }

        // The row is still fully built and returned, only marked GONE.
        if ("true".equals(hidden)) {
            linearLayout.setVisibility(View.GONE);
        }

        return linearLayout;
    }

    @Override
    public List<View> getAllViews() {

        // Returns the live list, not a copy; the next converView call clears it.
        return viewList;
    }

    @Override
    public String getName() {
        return elementName;
    }

    /**
     * Null until setOnElementTClick is called; a button click then does nothing.
     */
    private onBtnElementOnClickListener clickListener;

    public void setOnElementTClick(
            onBtnElementOnClickListener clickListener) {

        this.clickListener = clickListener;

    }
}
