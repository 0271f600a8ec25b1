/*
 * Builds the on-screen row for a map-type form element. The row is a label followed by a button,
 * laid out horizontally across the full width. getAllViews returns null, so this element hands
 * callers no input views.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

public class ElementMAP implements Element{
	private static final long serialVersionUID = -2505741040548214610L;
	private String id;
	private String elementName;
	private String label;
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
	@Override
	public View converView(Context context) {
		// The row spans the parent's width and sits centred inside it.
		LinearLayout.LayoutParams padP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		padP.gravity=Gravity.CENTER;
		final LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(padP);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView te = new TextView(context);
		te.setTextColor(Color.parseColor("#2A91F0"));
		te.setTextSize(16);
		// The label gets a trailing colon. A null label is shown as "null:" because string
		// concatenation does not throw on null.
		te.setText(this.getL()+":");
		// The tag keeps the spelling "lable", and any lookup by tag has to use that same spelling.
		te.setTag("lable");
		te.setPadding(3, 3, 3, 3);
		layout.addView(te);
		final Button btn = new Button(context);
		btn.setText("显示地图");
		layout.addView(btn);
		
		return layout;
	}
	@Override
	public String getName() {
		return elementName;
	}
	@Override
	public List<View> getAllViews() {
		
		// Callers receive null here, not an empty list, so they must check for null before
		// iterating.
		return null;
	}
	
}
