/*
 * Turns a list of ElementO options into a labelled single-choice block. A vertical container holds
 * the label row, then a horizontally scrollable row containing a RadioGroup. Options must be added
 * through addElementos before converView, because the button count is fixed when the method
 * starts. Each option that carries a non-null S value is checked. A required value of exactly
 * "true" makes every button unclickable, which leaves the block display-only.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Form element shown as a radio group with one button per option. Each converView call puts the
 * group it builds in viewList, in place of an earlier one.
 */
public class ElementR implements Element {
	private static final long serialVersionUID = -6652583889732110905L;
	private String label;
	private String required;
	private String elementName;
	/**
	 * The options are kept in insertion order, and an option's index becomes its radio button's
	 * id.
	 */
	private List<ElementO> elementos = new ArrayList<ElementO>();
	/**
	 * This list holds at most one view, the latest RadioGroup, and stays empty until converView
	 * runs.
	 */
	private List<View> viewList=new ArrayList<View>();
	
	public String getR() {
		return required;
	}

	public void setR(String r) {
		this.required = r;
	}

	public String getL() {
		return label;
	}

	public void setL(String l) {
		this.label = l;
	}

	public String getN() {
		return elementName;
	}

	public void setN(String n) {
		this.elementName = n;
	}

	public List<ElementO> getElementos() {
		return elementos;
	}

	public void addElementos(ElementO o) {
		this.elementos.add(o);
	}

	@Override
	public View converView(Context context) {
		int count=elementos.size();
		LinearLayout lineView = new LinearLayout(context);
		LinearLayout.LayoutParams editP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		editP.setMargins(20,0,0,0);
		lineView.setLayoutParams(editP);
		lineView.setGravity(Gravity.CENTER_VERTICAL);
		// The context is cast to Activity, so converView must be given an Activity or the cast
		// throws. The label takes 28% of the width returned by getPix; for example, a width of
		// 1080 gives (int)302.4 = 302 pixels.
		int width = BaseApplication.getPix((Activity) context, 0);
		LinearLayout.LayoutParams editPP=new LinearLayout.LayoutParams((int)(width * 0.28),android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		lineView.setOrientation(LinearLayout.VERTICAL);
		TextView te = new TextView(context);
		te.setTextColor(Color.parseColor("#2A91F0"));
		te.setTextSize(16);
		// The label must be non-null here, because trim() is called on it.
		te.setText(getL().trim()+":");
		te.setTag("lable");
		te.setPadding(3, 3, 3, 3);
		te.setLayoutParams(editPP);
		// For one specific label text, the label moves into a horizontal row after a 10x10 view
		// that uses the shapes_red background. editP is the same object already given to lineView
		// and later to the scroll view and the inner row. So changing its left margin from 20 to
		// 10 affects all three.
		if(getL().trim().equals("请假类型")){
			LinearLayout layout=new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			editP.setMargins(10,0,0,0);
			TextView tet = new TextView(context);
			LinearLayout.LayoutParams pa=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pa.setMargins(0,0,0,0);
			tet.setLayoutParams(pa);
			tet.setBackgroundResource((R.drawable.shapes_red));
			tet.setWidth(10);
			tet.setHeight(10);
			layout.addView(tet);
			te.setGravity(Gravity.LEFT);
			layout.addView(te);
			lineView.addView(layout);
			
		}else{
			lineView.addView(te);
		}
		
		
		// The scroll view lets a long row of options extend past the screen width.
		HorizontalScrollView view = new HorizontalScrollView(context);
		view.setLayoutParams(editP);
		LinearLayout lineView1=new LinearLayout(context);
		lineView1.setLayoutParams(editP);
		lineView1.setOrientation(LinearLayout.HORIZONTAL);
		RadioGroup rg= new RadioGroup(context); //创建RadioGroup对象
		rg.setOrientation(LinearLayout.HORIZONTAL);
		lineView1.addView(rg);
		RadioButton[] radioButton = new RadioButton[count];    //创建组件
		for (int i = 0; i < count; i++) {
			radioButton[i] = new RadioButton(context);			
			// The ids run from 0 to count-1, and rg.check below selects a button by that id.
			radioButton[i].setId(i);
	        radioButton[i].setTextSize(15);
	        radioButton[i].setText(elementos.get(i).getText());
	        rg.addView(radioButton[i]);
	        // A RadioGroup keeps only one button checked. If several options carry a non-null S,
	        // each check call moves the selection, and the last such option wins.
	        if(elementos.get(i).getS()!=null){
	        	rg.check(radioButton[i].getId());
	        }
	        // Only the exact value "true" disables clicking. Both branches give the buttons the
	        // same text colour.
	        if(required!=null&&!"".equals(required)&&required.equals("true")){
	        	radioButton[i].setClickable(false);
	        	radioButton[i].setTextColor(Color.parseColor("#626262")); //设置字体颜色 
	        }else{
	        	radioButton[i].setTextColor(Color.parseColor("#626262")); //设置字体颜色 	        	
	        }
		}
		view.addView(lineView1);
		lineView.addView(view);
		// Clearing first keeps getAllViews pointing only at the group from the most recent
		// converView call.
		viewList.clear();
		viewList.add(rg);
		return lineView;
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
