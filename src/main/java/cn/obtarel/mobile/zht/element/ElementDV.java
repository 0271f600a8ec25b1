/*
 * Holds a named document-view entry with selection flags and a list of ElementP children, and
 * renders it as a single table row. converView shows one button labelled with v that spans two
 * table columns. The flags and children are only stored and returned here, and getAllViews yields
 * no input views.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

public final class ElementDV implements Element {
	private static final long serialVersionUID = -6473289609640524177L;
	private String selectOne;
	private String mutilSelect;
	private String allowViewDoc;
	private String n;
	private String v;

	private List<ElementP> elementps = new ArrayList<ElementP>();

	public void addElementps(ElementP p) {
		this.elementps.add(p);
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getAllowViewDoc() {
		return allowViewDoc;
	}

	public void setAllowViewDoc(String allowViewDoc) {
		this.allowViewDoc = allowViewDoc;
	}

	public String getMutilSelect() {
		return mutilSelect;
	}

	public void setMutilSelect(String mutilSelect) {
		this.mutilSelect = mutilSelect;
	}

	public String getSelectOne() {
		return selectOne;
	}

	public void setSelectOne(String selectOne) {
		this.selectOne = selectOne;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public List<ElementP> getElementps() {
		return elementps;
	}

	@Override
	public View converView(Context context) {
		// The row's only child is the button, whose span of 2 lets it stretch across two columns
		// of the table it is added to.
		TableRow tableRow = new TableRow(context);
		Button button = new Button(context);
		tableRow = new TableRow(context);
		TableRow.LayoutParams param = new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.span = 2;
		button.setLayoutParams(param);
		button.setText(this.getV());
		tableRow.addView(button);
		return tableRow;
	}

	@Override
	public String getName() {
		return this.n;
	}

	@Override
	public List<View> getAllViews() {
		// Returns null like ElementAUTDB, so callers must check for null before iterating.
		return null;
	}
}
