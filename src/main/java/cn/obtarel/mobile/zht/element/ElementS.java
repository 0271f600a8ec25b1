/*
 * Builds a labelled drop-down row from a list of ElementO options. An optional marker view and the
 * label come first. In the editable case, a Spinner follows inside a framed RelativeLayout with an
 * expand icon overlaid on its right edge. When required is "true", the spinner is kept out of the
 * layout and a plain TextView shows the selected option's text instead. The options are collected
 * into list for an ArrayAdapter, and the starting selection comes from the options' S values. The
 * spinner is always the single view returned by getAllViews.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ElementS implements Element {
	private static final long serialVersionUID = 6270065170872162036L;
	private String id;
	private String elementName;
	private String label;
	private String required;
	private String hidden;
	/**
	 * Each option supplies one entry of the drop-down, through its getText value.
	 */
	private List<ElementO> elementos = new ArrayList<ElementO>();
	private List<View> viewList=new ArrayList<View>();
	private ArrayAdapter<String> adapter;
	/**
	 * These are the adapter's backing strings; each converView call clears and refills them.
	 */
	private List<String> list=new ArrayList<String>();
	
	public String getH() {
		return hidden;
	}

	public void setH(String h) {
		this.hidden = h;
	}

	public String getR() {
		return required;
	}

	public void setR(String r) {
		this.required = r;
	}

	public ElementS() {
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

	public void setN(String n) {
		this.elementName = n;
	}

	public String getL() {
		return label;
	}

	public void setL(String l) {
		this.label = l;
	}

	public List<ElementO> getElementos() {
		return elementos;
	}

	public void addElementos(ElementO o) {
		this.elementos.add(o);
	}
	@Override
	public View converView(Context context) {		
		final LinearLayout layout = new LinearLayout(context);
		// The RelativeLayout lets the expand icon sit on top of the spinner's right edge.
		RelativeLayout layout1 = new RelativeLayout(context);
		LinearLayout.LayoutParams editP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		editP.setMargins(0,5,0,5);
		layout1.setLayoutParams(editP);  
	
		LinearLayout.LayoutParams padP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		padP.setMargins(20,5,10,5);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(padP);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// Three specific label texts get a 10x10 marker view placed before the label. padP is
		// shared by the row and, at first, by the spinner, so the margin change applies to both.
		if(getL().trim().equals("报销类别")||getL().trim().equals("所属部门")||getL().trim().equals("合同类型")){
			padP.setMargins(10,0,0,0);
			TextView tet = new TextView(context);
			LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			tet.setBackgroundResource((R.drawable.shapes_red));
			tet.setWidth(10);
			tet.setHeight(10);
			tet.setLayoutParams(pa);
			layout.addView(tet);
		}
		TextView te = new TextView(context);
		// This is an Activity cast; the label width is 28% of getPix's result, so 720 gives 201
		// pixels.
		int width = BaseApplication.getPix((Activity) context, 0);
		LinearLayout.LayoutParams editPP=new LinearLayout.LayoutParams((int)(width * 0.28),android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		te.setTextColor(Color.parseColor("#2A91F0"));
		te.setTextSize(16);
		// Two code-like label values are replaced by fixed display text. Every other label is
		// shown trimmed.
		if(getL().trim().equals("spjl")){
			te.setText("审批经理"+":");
		}else if(getL().trim().equals("dept")){
			te.setText("科室"+":");
		}else{
			te.setText(getL().trim()+":");
		}
		te.setTag("lable");
		te.setPadding(3, 3, 3, 3);
		te.setLayoutParams(editPP);
		// One label text appears in this list and in the earlier one, so its margins end up as
		// 10,0,10,0.
		if(getL().trim().equals("报销类别")||getL().trim().equals("付款方式")||getL().trim().equals("加班类型")||getL().trim().equals("支付方式")||getL().trim().equals("加班日期")||getL().trim().equals("回执结果")){
			padP.setMargins(10,0,10,0);
			layout.setLayoutParams(padP);
		
		}
		layout.addView(te);
		android.widget.LinearLayout.LayoutParams del=new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		del.setMargins(0, 0, 10, 0);
		Spinner spinner = new Spinner(context);
		final TextView tr = new TextView(context);
		tr.setTextSize(15);
		tr.setLayoutParams(del);
		// The spinner takes padP here, but the editable branch replaces it with editP.
		spinner.setLayoutParams(padP);
		LinearLayout.LayoutParams aB=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		aB.setMargins(0, 5, 10, 5);
		
		// In this branch the spinner is never added to the layout. The TextView tr carries the
		// selected text instead.
		if(required!=null&&!"".equals(required)&&required.equals("true")){
			spinner.setClickable(false);
			// The spinner takes no space.
			spinner.setVisibility(View.GONE);
			tr.setTextColor(Color.parseColor("#626262")); //设置字体颜色
			
		}else{
			spinner.setBackgroundResource((R.drawable.frame_input));
			spinner.setLayoutParams(editP);
			layout1.addView(spinner);
			layout1.setLayoutParams(aB);
			TextView img = new TextView(context);
			img.setBackgroundResource(R.drawable.ic_expand_small_holo_light);
			RelativeLayout.LayoutParams imgLay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The icon is pinned to the right and centred vertically, so it overlays the framed
			// spinner.
			imgLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgLay.addRule(RelativeLayout.CENTER_VERTICAL);
			imgLay.setMargins(20,5,20,5);
		    img.setLayoutParams(imgLay);
			layout1.addView(img);
		    layout.addView(layout1);
		  
		    // tr is hidden because the visible spinner already shows the choice.
		    tr.setVisibility(View.GONE);
            tr.setTextColor(Color.parseColor("#626262")); //设置字体颜色
		}
		// The selection starts at 0, and the last option with a non-null S wins. For example, with
		// options A, B(S) and C(S), select ends as 2 and tr shows C.
		int select=0;
		list.clear();
		for(int j=0;j<elementos.size();j++){			
			if(elementos.get(j).getS()!=null){
				tr.setText(elementos.get(j).getText());
				select=j;
			}
			list.add(elementos.get(j).getText());
		}
		
		
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(select, true);
		
		// Only the exact string "true" hides the whole row. A null value leaves the row visible.
		if("true".equals(hidden)){
			layout.setVisibility(View.GONE);
		}
		
		// tr is added last, so it follows the label, and in the editable case the framed spinner
		// as well.
		layout.addView(tr);
		
		// The spinner is stored even when required hid it. It still has its adapter and selection
		// set, so callers can read the choice.
		viewList.clear();
		viewList.add(spinner);
		return layout;
	}

	@Override
	public List<View> getAllViews() {
		
		return viewList;
	}

	@Override
	public String getName() {
		
		return elementName;
	}
	

}
