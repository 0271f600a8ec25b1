/*
 * Builds a multi-select field: a label line above a RelativeLayout with a disabled EditText.
 * Unless readOnly is "true", the layout also holds an add button that opens a multi-choice dialog
 * and a clear button. Option names come from the ElementO list in insertion order. Options whose
 * getS() is non-null start checked and are written into the field. The flag array is shared by the
 * dialog, its confirm button and the clear button, so choices carry over between openings of the
 * dialog for one built view. getAllViews returns null, so the chosen text is reachable only
 * through the view tree.
 */
package cn.obtarel.mobile.zht.element;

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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ElementTDF implements Element{
	private static final long serialVersionUID = -8055260852931688336L;
	private String id;
	private String label;
	/**
	 * Stored and returned only; converView never reads it.
	 */
	private String limit;
	private String elementName;
	//readonly
	private String readOnly;
	/**
	 * Options in insertion order; an index here matches the same index in names and flag.
	 */
	private List<ElementO> elementos = new ArrayList<ElementO>();
	public String getR() {
		return readOnly;
	}
	public void setR(String readOnly) {
		this.readOnly = readOnly;
	}
	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getN() {
		return elementName;
	}
	public void setN(String name) {
		this.elementName = name;
	}
	public String getL() {
		return label;
	}
	public void setL(String label) {
		this.label = label;
	}
	public List<ElementO> getElementos() {
		return elementos;
	}
	public void addElementos(ElementO elemento) {
		this.elementos.add(elemento);
	}
	@Override
	public View converView(final Context context) {
		// The same params object is set on both the outer layout and the RelativeLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setTextColor(Color.parseColor("#2A91F0"));
		textView.setTextSize(16);
		textView.setText(getL()+":");
		textView.setTag("lable");
		textView.setPadding(3, 3, 3, 3);
		linearLayout.addView(textView);
		
		LayoutParams param3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(layoutParams);
		Button buttonR = new Button(context);
		buttonR.setText("清空");
		// The layout rules refer to these fixed ids: the clear button sits at the right edge, the
		// add button left of it, and the field left of the add button.
		buttonR.setId(1001);
		param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonR.setLayoutParams(param3);
		
		LayoutParams param2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		Button button = new Button(context);
		button.setText("添加");
		button.setId(1000);
		param2.addRule(RelativeLayout.LEFT_OF, 1001);
		button.setLayoutParams(param2);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final EditText editText = new EditText(context);
		param.addRule(RelativeLayout.LEFT_OF, 1000);
		editText.setLayoutParams(param);
		// The field is never editable. Its text changes only through the pre-fill loop, the
		// dialog's confirm button or the clear button.
		editText.setEnabled(false);
		editText.setId(1002);
		
		//设置输入框不可操作
		String disableT = readOnly;
		// Only the exact value "true" leaves out both buttons; null and empty take the editable
		// path.
		if ((!"".equals(disableT)) && (null != disableT) && (disableT.equals("true"))) {
			relativeLayout.addView(editText);
			
		}else{
			relativeLayout.addView(buttonR);
			relativeLayout.addView(button);
			relativeLayout.addView(editText);
		}
		
		linearLayout.addView(relativeLayout);
		
		// Example: options A, B, C where only B has a non-null getS() give flag {false, true,
		// false} and field text " B".
		int size = elementos.size();
		// flag starts with the items pre-filled from getS() checked, so the dialog first opens
		// with them ticked.
		final boolean flag[]=new boolean[size];
		final String names[]=new String[size];
		String sName="";
		for(int i=0;i<size;i++){
			names[i]=elementos.get(i).getText();
			if(elementos.get(i).getS()!=null){
			// Each pre-selected name is added after a space, so this text starts with a space,
			// unlike the ";"-separated text the confirm button writes.
			sName = sName+" "+names[i] ;
			editText.setText(sName);
			flag[i]=true;
			}
		}
		buttonR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every flag makes the next dialog open with nothing checked.
				Arrays.fill(flag, false);
				editText.setText("");
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				AlertDialog.Builder builder =new AlertDialog.Builder(context);
				
				builder.setTitle("多选列表对话框");
				
				DialogInterface.OnMultiChoiceClickListener multiChoiceListener = 
						new DialogInterface.OnMultiChoiceClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					
						// which indexes names and flag in the same order.
						flag[which] = isChecked;
					}
				};
				// flag is both the initial checked state and the target of every toggle, so
				// toggles made in a dialog closed without confirming stay in flag, though the
				// field text does not change.
				builder.setMultiChoiceItems(names, flag, multiChoiceListener);
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Each checked name gets a leading ";"; for A and C checked the text is
						// ";A;C", and with none checked it is empty.
						String s = "";
						for(int i=0;i<flag.length;i++){
							if(flag[i]==true){
								s = s +";"+names[i];
							}
						}
						editText.setText(s);
					}
				});
				AlertDialog dialoga = builder.create();
				dialoga.show();
			
			}
		});
		
		return linearLayout;
	}
	@Override
	public List<View> getAllViews() {

		return null;
	}
	@Override
	public String getName() {
		
		return this.elementName;
	}
	
	

}
