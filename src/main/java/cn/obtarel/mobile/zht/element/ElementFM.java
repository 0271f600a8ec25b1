/*
 * Holds the parsed attributes of a file-management field as plain strings and builds its form row.
 * converView stacks a blue caption made from l above a horizontal row of buttons, and r decides
 * how many buttons appear. getName returns n, while getAllViews returns null, so the buttons are
 * not exposed through it; the "upload" tag on the manage button is the only handle set on it.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 文件管理
 * 
 */
public class ElementFM implements Element {
	private static final long serialVersionUID = 4161878746017185284L;
	/**
	 * Only the exact value "true" shrinks the button row; null, empty or any other text shows all
	 * three buttons.
	 */
	private String r;
	private String fileCatalog;
	private String filePattern;
	private String limitType;
	private String size;
	private String dis;
	private String id;
	private String l;
	private String n;

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getFileCatalog() {
		return fileCatalog;
	}

	public void setFileCatalog(String fileCatalog) {
		this.fileCatalog = fileCatalog;
	}

	public String getFilePattern() {
		return filePattern;
	}

	public void setFilePattern(String filePattern) {
		this.filePattern = filePattern;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	@Override
	public View converView(Context context) {
		// One MATCH_PARENT by WRAP_CONTENT params object is shared by the outer layout and the
		// button row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#2A91F0"));
		tv.setTextSize(16);
		// String concatenation prints "null:" when l is unset instead of failing.
		tv.setText(getL() + ":");
		tv.setTag("lable");
		tv.setPadding(3, 3, 3, 3);
		layout.addView(tv);

		LinearLayout ving = new LinearLayout(context);
		ving.setLayoutParams(lp);
		Button lb = new Button(context);
		// No click listeners are attached to any of the three buttons in this method.
		lb.setText("文件列表");
		Button au = new Button(context);
		au.setText("文件管理");
		au.setTag("upload");
		Button au1 = new Button(context);
		au1.setText("删除");
		// 只读时只显示文件列表
		if (r != null && !"".equals(r) && r.equals("true")) {
			ving.addView(lb);
		} else {
			ving.addView(lb);
			ving.addView(au);
			ving.addView(au1);
		}
		
		layout.addView(ving);
		return layout;
	}

	@Override
	public String getName() {
		return n;
	}

	@Override
	public List<View> getAllViews() {
		return null;
	}
}
