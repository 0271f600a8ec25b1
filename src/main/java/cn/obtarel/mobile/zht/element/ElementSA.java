/*
 * Builds a two-column multi-select for a set of ElementO options. Options with a non-null S start
 * in the right column and the rest start in the left; each column is a TextView listing its items.
 * Unless required is "true", tapping a column opens an AlertDialogView1 listing that column's
 * items. Picking an item moves it to the other column and redraws both texts. The listleft and
 * listright fields carry this state between converView and the click handlers. getAllViews returns
 * null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.dialog.AlertDialogView1;

import java.util.ArrayList;
import java.util.List;

public class ElementSA implements Element {
	private static final long serialVersionUID = -1654151506277227297L;
	private String id;
	private String required;
	public String getR() {
		return required;
	}

	public void setR(String r) {
		this.required = r;
	}

	private String elementName;
	private String label;
	/**
	 * A non-null S on an option marks it as selected, which places it in the right column.
	 */
	private List<ElementO> elementos = new ArrayList<ElementO>();
	/**
	 * Both dialogs reuse this single adapter field, and each click rebuilds it over the list being
	 * shown.
	 */
	private ArrayAdapter<String> adapterleft;
	/**
	 * Every move between the columns removes a text from one of these lists and adds it to the
	 * other.
	 */
	private List<String> listleft=new ArrayList<String>();
	private List<String> listright=new ArrayList<String>();
	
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
		LinearLayout.LayoutParams padP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		padP.gravity=Gravity.CENTER;
		final LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(padP);
		layout.setOrientation(LinearLayout.VERTICAL);
		
	
		TextView te = new TextView(context);
		te.setTextColor(Color.parseColor("#2A91F0"));
		te.setTextSize(16);
		// Two- and three-character labels are padded with spaces between characters. "AB" becomes
		// "A        B:" (eight spaces), and "ABC" becomes "A  B  C:". The label must be non-null,
		// since length() is called on it.
		if(getL().length()==2){
			String ts=getL().substring(0, 1)+"        "+getL().substring(1, 2);
			te.setText(ts+":");
		}else if(getL().length()==3){
			String ts=getL().substring(0, 1)+"  "+getL().substring(1, 2)+"  "+getL().substring(2, 3);
			te.setText(ts+":");
		}else{
			te.setText(getL()+":");
		}
		te.setTag("lable");
		te.setPadding(3, 3, 3, 3);
		layout.addView(te);
		LinearLayout editLay= new LinearLayout(context);
		editLay.setLayoutParams(padP);
		editLay.setOrientation(LinearLayout.HORIZONTAL);
		// The initial column texts are joined with no separator, while after a move each item is
		// followed by ";". So unselected A and B first show "AB", and after a move they show
		// "A;B;".
		StringBuffer left=new StringBuffer();
		StringBuffer right=new StringBuffer();
		// selected options start on the right, the others on the left
		for (int i = 0; i < elementos.size(); i++) {
			if(elementos.get(i).getS()!=null){
				right.append(elementos.get(i).getText());
				listright.add(elementos.get(i).getText());
			}else{
				listleft.add(elementos.get(i).getText());
				left.append(elementos.get(i).getText());
			}
		}
		
		final TextView leftT=new TextView(context);
		// A weight of 1.0 on both views makes the two columns share the row's spare width equally.
		leftT.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f));
		leftT.setBackgroundResource((R.drawable.select));
		leftT.setText(left.toString());
		final TextView rightT=new TextView(context);
		rightT.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f));
		rightT.setBackgroundResource((R.drawable.select));
		rightT.setText(right);

		
		// Only the exact value "true" skips the listeners. Both columns are then read-only.
		if(required!=null&&!"".equals(required)&&required.equals("true")){	
			leftT.setClickable(false);
			rightT.setClickable(false);
		}else{
			leftT.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {		
					// The dialog's list is looked up by the id leftList. The right-hand dialog
					// uses the same layout and id.
					final AlertDialogView1 leftdialog=new AlertDialogView1(context, R.layout.select_dialog);
					leftdialog.show();
					ListView list=(ListView) leftdialog.findViewById(R.id.leftList);
					// The adapter wraps listleft itself, so the dialog shows the column's current
					// items.
					adapterleft = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,listleft);
					list.setAdapter(adapterleft);
					list.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
							// The dialog closes first. Then the picked text is appended to
							// listright and removed from listleft by value, which removes the
							// first equal entry. For example, with left [A, B] and right [C],
							// picking B gives left [A] shown as "A;" and right [C, B] shown as
							// "C;B;".
							leftdialog.dismiss();
							listright.add(listleft.get(position1));
							listleft.remove(listleft.get(position1));
							StringBuffer left=new StringBuffer();
							for(int i=0;i<listleft.size();i++){
								left.append(listleft.get(i)+";");
							}
							leftT.setText(left.toString());
							StringBuffer right=new StringBuffer();
							for(int j=0;j<listright.size();j++){
								right.append(listright.get(j)+";");
							}
							rightT.setText(right.toString());
							
						}
					});
				}
			});
			rightT.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final AlertDialogView1 rightdialog=new AlertDialogView1(context, R.layout.select_dialog);
					rightdialog.show();
					ListView list=(ListView) rightdialog.findViewById(R.id.leftList);
					// This mirrors the left side, listing listright in the same dialog layout.
					adapterleft = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,listright);
					list.setAdapter(adapterleft);
					list.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
							rightdialog.dismiss();
							// This is the reverse move: the picked text goes to the end of
							// listleft and both columns are rebuilt with ";" separators.
							listleft.add(listright.get(position1));
							listright.remove(listright.get(position1));
							StringBuffer left=new StringBuffer();
							for(int i=0;i<listleft.size();i++){
								left.append(listleft.get(i)+";");
							}
							leftT.setText(left.toString());
							StringBuffer right=new StringBuffer();
							for(int j=0;j<listright.size();j++){
								right.append(listright.get(j)+";");
							}
							rightT.setText(right.toString());
							
						}
					});
				}
			});
		}
		editLay.addView(leftT);
		editLay.addView(rightT);
		layout.addView(editLay);

		return layout;
	}

	@Override
	public String getName() {
		return elementName;
	}

	@Override
	public List<View> getAllViews() {
		
		// Callers get null, not the two column views, and must check for null before iterating.
		return null;
	}
	
}
