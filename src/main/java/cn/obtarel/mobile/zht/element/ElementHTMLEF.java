/*
 * Builds a vertical form block for a rich-text field: a right-aligned caption from l, then a
 * WebView that renders text as HTML, an empty multi-line EditText, or both. The stored text
 * encodes angle brackets as $START$ and $END$. When dd is "true", a WebView of text is added
 * first. An empty text, or the encoded empty div, then adds an EditText, and that EditText becomes
 * the only entry of viewList, which getAllViews hands to callers.
 */
package cn.obtarel.mobile.zht.element;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ElementHTMLEF implements Element {

	private static final long serialVersionUID = -8163822776806114573L;
	private List<View> viewList = new ArrayList<View>();
	private String n;
	private String l;
	/**
	 * Starts as "" so that converView can read its length before setText is ever called;
	 * setText(null) would make converView throw on that read.
	 */
	private String text = "";// 内容
	/**
	 * Only the exact string "true" counts as true; anything else, including null, takes the
	 * not-true path.
	 */
	private String dd;

	public List<View> getViewList() {
		return viewList;
	}

	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	@Override
	public View converView(Context context) {

		LinearLayout llt = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, 0, 0, 0);
		llt.setLayoutParams(lp);
		llt.setGravity(Gravity.CENTER_VERTICAL);
		llt.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		new EditText(context);
		// context must be an Activity because of this cast. The caption takes a fifth of what
		// getPix returns; for example 1080 gives 216.
		int width = BaseApplication.getPix((Activity) context, 0);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextColor(Color.parseColor("#2A91F0"));
		tv.setTextSize(16f);
		// l must be non-null. A two-character caption gets eight spaces between its characters and
		// a three-character one two spaces between each, so "AB" shows as "A        B:" and "ABC"
		// as "A  B  C:". Any other length is shown unchanged with a colon added.
		if (getL().length() == 2) {
			String newStr = getL().substring(0, 1) + "        "
					+ getL().substring(1, 2);
			tv.setText(newStr + ":");
		} else if (getL().length() == 3) {
			String newStr = getL().substring(0, 1) + "  "
					+ getL().substring(1, 2) + "  "
					+ getL().substring(2, 3);
			tv.setText(newStr + ":");
		} else {
			tv.setText(getL() + ":");
		}

		tv.setTag("lable");
		tv.setPadding(3, 3, 3, 3);
		tv.setLayoutParams(lp1);
		llt.addView(tv);
		if (dd != null && !"".equals(dd)) {
			if (dd.equals("true")) {
				WebView wv = new WebView(context);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp2.setMargins(20, 5, 20, 5);
				wv.setLayoutParams(lp2);
				WebSettings ws = wv.getSettings();
				ws.setJavaScriptEnabled(true);
				ws.setBuiltInZoomControls(true);
				ws.setDefaultFontSize(16);
				wv.setWebViewClient(new WebViewClient());
				// 将 $START$ / $END$ 标记还原为尖括号
				String html = this.text.replaceAll("\\$START\\$", "\\<")
						.replaceAll("\\$END\\$", "\\>");
				// The page loads with a null base URL and is read as UTF-8 HTML with JavaScript
				// enabled; for example "$START$b$END$hi$START$/b$END$" loads as "<b>hi</b>".
				wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				llt.addView(wv);
			}
		}
		// The editor branch runs when text is empty or equals the encoded empty div; with dd
		// "true" that adds both a blank WebView and an EditText. Otherwise a WebView is added here
		// only when dd is not "true", so the content is never rendered twice.
		if (!(this.text.length() > 0)
				|| this.text
						.equals("$START$div style='width:100%; height:80%;border: 0px solid black;'$END$$START$/div$END$")) {
			EditText edt = new EditText(context);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(10, 5, 20, 5);
			edt.setLayoutParams(lp2);
			edt.setMinLines(6);
			edt.setGravity(Gravity.TOP);
			llt.addView(edt);
			// Clearing first means repeated calls leave exactly one EditText in the list; the
			// WebView paths leave viewList untouched.
			viewList.clear();
			viewList.add(edt);
		} else if (!"true".equals(dd)) {
			WebView wv = new WebView(context);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(20, 5, 20, 5);
			wv.setLayoutParams(lp2);
			WebSettings ws = wv.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setBuiltInZoomControls(true);
			ws.setDefaultFontSize(16);
			wv.setWebViewClient(new WebViewClient());
			String html = this.text.replaceAll("\\$START\\$", "\\<")
					.replaceAll("\\$END\\$", "\\>");
			wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			llt.addView(wv);
		}
		return llt;
	}

	@Override
	public String getName() {
		return n;
	}

	@Override
	public List<View> getAllViews() {
		return viewList;
	}

}
