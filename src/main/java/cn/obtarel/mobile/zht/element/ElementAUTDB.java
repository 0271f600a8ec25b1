/*
 * Builds an Android form field for an attached file and reports the field's name. converView
 * stacks a spaced label above a row holding an add icon and a framed text box, and tags both with
 * values derived from n. When r is "true" that row is hidden. If o also carries a file name, a
 * card is added instead, with a document icon, the file name, the size text and a download button
 * that starts DownFileActivity. getAllViews returns null, so this element hands no input views to
 * callers.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.action.DownFileActivity;

import java.util.List;

public class ElementAUTDB implements Element {
	private static final long serialVersionUID = -3068473423496798642L;
	private String n;
	private String id;
	private String l;
	private String dis;
	/**
	 * o supplies the attached file's display name (getText) and its path (getV) for read-only
	 * mode; it may be null, and then no card is built.
	 */
	private ElementO o;
	/**
	 * Only the exact, case-sensitive string "true" turns on read-only mode; null, empty or any
	 * other value leaves the editable row showing.
	 */
	private String r;

	private String text;
	/**
	 * Shown as-is under the file name in the read-only card; nothing here formats it.
	 */
	private String size;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getDis() {
		return dis;
	}

	public ElementO getO() {
		return o;
	}

	public void setO(ElementO o) {
		this.o = o;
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

	@Override
	public View converView(final Context context) {
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam.gravity = Gravity.CENTER;
		LayoutParams childParam;

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(layoutParam);
		layout.setId(10000);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView labelText = new TextView(context);
		labelText.setTextColor(Color.parseColor("#2A91F0"));
		labelText.setTextSize(16.0f);
		// l must be non-null, since length() is called on it. Two- and three-character labels are
		// padded to a common width: "AB" becomes "A" + eight spaces + "B:", and "ABC" becomes "A
		// B  C:". Any other length just gets a trailing colon.
		if (this.getL().length() == 2) {
			String lab = getL().substring(0, 1) + "        "
					+ this.getL().substring(1, 2);
			labelText.setText(lab + ":");
		} else if (this.getL().length() == 3) {
			String lab = getL().substring(0, 1) + "  "
					+ this.getL().substring(1, 2) + "  "
					+ getL().substring(2, 3);
			labelText.setText(lab + ":");
		} else
			labelText.setText(this.getL() + ":");
		labelText.setTag("lable");
		labelText.setPadding(3, 3, 3, 3);
		layout.addView(labelText);

		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 60);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(layoutParam);
		ImageView img = new ImageView(context);
		img.setBackgroundResource(R.drawable.add);
		// The icon is tagged with n and the text box with n + "file", so each element's views
		// carry distinct tags when names differ.
		img.setTag(this.n);
		img.setId(100001);
		childParam = new RelativeLayout.LayoutParams(50, 50);
		childParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 100001);
		// TRUE is the value used for rules that take no anchor.
		childParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		relativeLayout.addView(img, childParam);

		LayoutParams fileLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 60);
		fileLayoutParams.setMargins(5, 0, 10, 0);
		fileLayoutParams.addRule(RelativeLayout.LEFT_OF, 100001);
		fileLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.frame_input);
		textView.setTag(this.n + "file");
		relativeLayout.addView(textView, fileLayoutParams);

		String readOnly = this.r;
		// "".equals is null-safe, so this order of checks never throws even when r is null.
		if (!("".equals(readOnly)) && (null != readOnly)) {
			if (readOnly.equals("true")) {
				relativeLayout.setVisibility(LinearLayout.GONE);
				// When o is null or has no text, the editable row is hidden and nothing takes its
				// place, so only the label shows.
				if (o != null) {
					final String txt = this.getO().getText();
					final String filePath = this.getO().getV();
					if (txt != null) {
						RelativeLayout readfile_layout = new RelativeLayout(
								context);
						readfile_layout.setLayoutParams(layoutParam);

						readfile_layout
								.setBackgroundResource(R.drawable.frame_input);

						ImageView docType = new ImageView(context);
						docType.setImageResource(R.drawable.file_doc);
						// The small ids 1 to 5 serve only as RelativeLayout anchors inside
						// readfile_layout. The rules below resolve against them, so changing one
						// id means changing every rule that names it.
						docType.setId(1);
						childParam = new RelativeLayout.LayoutParams(60, 60);
						childParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

						readfile_layout.addView(docType, childParam);

						Button downbtn = new Button(context);
						downbtn.setBackgroundResource(R.drawable.frame_green);
						downbtn.setText("下载");
						downbtn.setTextColor(Color.parseColor("#45C01A"));
						downbtn.setId(2);

						childParam = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						childParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 2);
						childParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

						readfile_layout.addView(downbtn, childParam);

						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setLayoutParams(layoutParam);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						linearLayout2.setId(10000);

						childParam = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						childParam.setMargins(10, 0, 10, 0);
						// LEFT_OF 2 and RIGHT_OF 1 put the text column between the document icon
						// and the download button, with 10 px margins on each side.
						childParam.addRule(RelativeLayout.LEFT_OF, 2);
						childParam.addRule(RelativeLayout.RIGHT_OF, 1);
						childParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

						readfile_layout.addView(linearLayout2, childParam);

						TextView textState = new TextView(context);
						textState.setText(txt);
						textState.setId(3);
						linearLayout2.addView(textState);
						RelativeLayout rayout2 = new RelativeLayout(context);
						rayout2.setLayoutParams(layoutParam);

						TextView sizeTV = new TextView(context);
						sizeTV.setText(size);
						sizeTV.setId(4);
						rayout2.addView(sizeTV);

						TextView timeTV = new TextView(context);
						timeTV.setText("2014-4-4");
						timeTV.setId(5);

						childParam = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						childParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 5);

						rayout2.addView(timeTV, childParam);

						linearLayout2.addView(rayout2);

						layout.addView(readfile_layout);

						// txt and filePath are read once, when the view is built. A click sends
						// them as the "fileName" and "filePath" extras, so later changes to o are
						// not seen by an existing button.
						downbtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent downintent = new Intent(context,
										DownFileActivity.class);
								Bundle b = new Bundle();
								b.putString("fileName", txt);
								b.putString("filePath", filePath);
								downintent.putExtras(b);
								context.startActivity(downintent);
							}
						});

					}
				}

			}
		}
		// The input row is always added last, even when hidden, so in read-only mode the file card
		// sits directly under the label.
		layout.addView(relativeLayout);
		return layout;
	}

	@Override
	public String getName() {
		return this.n;
	}

	@Override
	public List<View> getAllViews() {
		// Returns null rather than an empty list; ElementB.getAllViews skips null results from its
		// children.
		return null;
	}
}
