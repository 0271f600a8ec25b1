/*
 * Builds the on-screen row for a multi-select field: a colored label, then a relative layout
 * holding a read-only text field and, unless r is "true", clear and add buttons. Option texts come
 * from elementos in list order, and options whose getS() is non-null start checked and are written
 * into the field. The add button opens an AlertDialog whose checkboxes read and write the same
 * selected array that the clear button resets. Confirming the dialog rebuilds the field text from
 * every checked option, each preceded by one space.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * U 多选列表
 */
public class ElementU implements Element{
    private static final long serialVersionUID = 3278233840591898373L;
    private String id;
    private String n;
    private String l;
    /**
     * Order here fixes both the order of entries in the dialog and the order of texts in the
     * field; index i in this list is index i in the dialog's arrays.
     */
    private List<ElementO> elementos = new ArrayList<ElementO>();
    private String text ;
    /**
     * Only the exact string "true" turns on display-only mode in converView; null, empty or any
     * other value shows the buttons.
     */
    private String r;
    private String rh;

    public String getRh() {
        return rh;
    }

    public void setRh(String rh) {
        this.rh = rh;
    }

    public String getText() {
        return text;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public List<ElementO> getElementos() {
        return elementos;
    }

    public void addElementos(ElementO elementos) {
        this.elementos.add(elementos);
    }

    @Override
    public String getName() {
        return n;
    }

    /**
     * Preconditions: context must be an Activity because of the cast in the label width, and l
     * must be non-null because its length is read. Each call creates new views and new selection
     * arrays, so two views from one element do not share checked state.
     */
    @Override
    public View converView(Context context) {
         /*外框*/
        LinearLayout linearLayout_out = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_out = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_out.setMargins(20, 0, 0, 0);
        linearLayout_out.setLayoutParams(layoutParams_out);
        linearLayout_out.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_out.setOrientation(LinearLayout.HORIZONTAL);//水平

        //TextView
        final TextView textView_U = new TextView(context);
        EditText editText_ul = new EditText(context);
        // Label width is 0.28 times the value BaseApplication.getPix returns for index 0,
        // truncated; for example 1080 gives (int)302.4 = 302.
        LinearLayout.LayoutParams layoutParams_U = new LinearLayout.LayoutParams((int)(BaseApplication.getPix((Activity)context, 0)*0.28), LinearLayout.LayoutParams.WRAP_CONTENT);
        textView_U.setGravity(Gravity.LEFT);

        textView_U.setGravity(Gravity.CENTER_VERTICAL);
        textView_U.setTextColor(Color.parseColor("#2A91F0")); //color
        textView_U.setTextSize(16); //大小

        // Two- and three-character labels are spread with spaces before the colon, e.g. "AB"
        // becomes "A        B:" and "ABC" becomes "A  B  C:"; every other length is shown as is
        // plus ":".
        if(this.getL().length()==2){
            String lab = this.getL().substring(0,1)+"        "+this.getL().substring(1,2);
            textView_U.setText(lab+":");
        }else if(this.getL().length()==3){
            String lab = this.getL().substring(0,1)+"  "+this.getL().substring(1,2)+"  "+this.getL().substring(2,3);
            textView_U.setText(lab+":");
        }else{
            textView_U.setText(this.getL()+":");
        }
        textView_U.setTag("lable");
        textView_U.setPadding(3, 3, 3, 3);
        textView_U.setLayoutParams(layoutParams_U);
        linearLayout_out.addView(textView_U); //标签

        RelativeLayout.LayoutParams layoutParams_Relative1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The relative layout reuses the outer LayoutParams object, so it also gets MATCH_PARENT
        // width and a 20-pixel left margin.
        relativeLayout.setLayoutParams(layoutParams_out);

        Button button_qk = new Button(context); //清空
        button_qk.setText("清空");
        // The ids 1003, 1004 and 1005 are used by the addRule calls: add sits left of clear
        // (1003), and the field fills the space left of add (1004). Changing an id means changing
        // the matching rule.
        button_qk.setId(1003);
        layoutParams_Relative1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //     父容器的右侧
        button_qk.setLayoutParams(layoutParams_Relative1);

        RelativeLayout.LayoutParams layoutParams_Relative2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Button button_add = new Button(context); //添加
        button_add.setText("添加");
        button_add.setId(1004);
        layoutParams_Relative2.addRule(RelativeLayout.LEFT_OF,1003); //父容器的(根据id添加view)的左侧
        button_add.setLayoutParams(layoutParams_Relative2);

        RelativeLayout.LayoutParams layoutParams_Relative3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final EditText editText = new EditText(context); //总的输入框
        layoutParams_Relative3.addRule(RelativeLayout.LEFT_OF, 1004); //     父容器的(根据id添加view)的左侧
        editText.setLayoutParams(layoutParams_Relative3);
        editText.setTextSize(15);
        // The field cannot be typed into; its text comes only from preselected options and the
        // dialog, and the clear button empties it.
        editText.setEnabled(false);
        editText.setId(1005);


        // In display-only mode only the field is added, with its own background, and no dialog can
        // be opened because the buttons are never attached.
        if (!"".equals(r) && r != null && r.equals("true")) {
            relativeLayout.addView(editText);
            editText.setBackgroundResource(R.drawable.frame_input_tran1);
        } else {
            relativeLayout.addView(button_qk);
            relativeLayout.addView(button_add);
            relativeLayout.addView(editText);
        }

        linearLayout_out.addView(relativeLayout);  //总共布局

        /*-----------------------获取数据-------------------*/
        int size = elementos.size();
        String str = "";
        // Both arrays are indexed by position in elementos. They are created once per view, so
        // checked boxes persist between dialog openings. selected starts with the preselected
        // options checked.
        final boolean[] selected = new boolean[size];
        final String[] array = new String[size];

        for (int i = 0; i < size; i++) {
            array[i] = elementos.get(i).getText();
            // Example: options A, B, C with getS() non-null on B and C give field text " B C" and
            // selected {false, true, true}.
            if (elementos.get(i).getS() != null) {
                str += " " + array[i];
                editText.setText(str);
                selected[i] = true;
            }
        }
        button_qk.setOnClickListener(new View.OnClickListener() { //清空
            @Override
            public void onClick(View v) {
                // The array is filled in place rather than replaced, because both listeners hold
                // this same array; the next dialog then opens with nothing checked.
                Arrays.fill(selected, false);
                editText.setText("");
            }
        });
        /*--------------Builder--------------*/
        button_add.setOnClickListener(new View.OnClickListener() { //添加
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("多选列表对话框");
                DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the position of the tapped entry, matching indexes in array and
                        // elementos.
                        selected[which] = isChecked;
                    }
                };
                // selected supplies the starting checkmarks, and the listener above writes each
                // change back into it.
                builder.setMultiChoiceItems(array, selected, multiChoiceClickListener);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String str = "";
                        // The text is rebuilt from scratch from all checked entries, so the order
                        // follows elementos rather than the order of tapping.
                        for (int i = 0; i < selected.length; i++) {
                            if (selected[i]) {
                                str = str + " " + array[i];
                            }
                        }
                        editText.setText(str);
                    }
                };
                builder.setPositiveButton("确定", listener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        /*----------------------------------------*/
        return linearLayout_out;
    }

    /**
     * Returns null, so callers must not iterate the result without a null check.
     */
    public List<View> getAllViews(){
        return null;
    }
}
