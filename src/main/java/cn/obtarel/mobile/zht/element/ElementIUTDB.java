/*
 * Builds an image-upload field: a blue caption from l above a RelativeLayout holding an add-button
 * image and a hidden delete image, then starts downloading the image at src. The download callback
 * decodes the file at reduced size and shows it on the add image when it arrives, after converView
 * has already returned. r set to "true" disables the add image. getName returns n, and getAllViews
 * returns null, so the two images can be reached only through their tags.
 */
package cn.obtarel.mobile.zht.element;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

/*
 * 上传图片
 */
public class ElementIUTDB implements Element {
	private static final long serialVersionUID = 3177527594391404659L;
	private String id;
	private String src;
	private String l;
	private String n;
	private String text;
	private String w;
	private String h;
	private String fieldid;
	private String size;
	private String r;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getW() {
		return w;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public View converView(final Context context) {
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rp.gravity = Gravity.CENTER;
		LinearLayout vg = new LinearLayout(context);
		vg.setLayoutParams(rp);
		vg.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#2A91F0"));
		tv.setTextSize(16);
		// l must be non-null. Caption spacing follows the same rule as in ElementHTMLEF; for
		// example "AB" becomes "A        B:".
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
		vg.addView(tv);
		RelativeLayout rlt = new RelativeLayout(context);
		rlt.setLayoutParams(rp);

		// w and h must be decimal integer strings. A null value or text such as "100px" makes
		// parseInt throw NumberFormatException, so converView fails before any image is built.
		int picWidth = Integer.parseInt(w);
		int picHeight = Integer.parseInt(h);
		new LinearLayout.LayoutParams(picWidth, picHeight);

		final ImageView iv = new ImageView(context);
		// Tags are built from n; for example n = "photo" gives "photoimg" here and "photodel" on
		// the delete image.
		iv.setTag(this.n + "img");
		iv.setBackgroundResource(R.drawable.hy_addbutton);
		if (r != null && !"".equals(r)) {
			if (r.equals("true")) {
				// A disabled view does not fire click listeners; only r exactly equal to "true"
				// disables it.
				iv.setEnabled(false);
			}
		}
		ImageView iv2 = new ImageView(context);
		iv2.setTag(this.n + "del");
		// Starts GONE, so only the add image shows and this one takes no space until made visible;
		// its id is fixed at 1.
		iv2.setVisibility(View.GONE);
		iv2.setId(1);
		iv2.setBackgroundResource(R.drawable.hy_delbutton);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Neither params object sets any positioning rule, so both images sit at the top-left
		// corner of the RelativeLayout and overlap once the delete image is shown.
		rlt.addView(iv, rlp);
		rlt.addView(iv2, rlp2);
		vg.addView(rlt);

		// 下载图片后以缩小的采样显示在按钮上
		RequestCallBack<File> callback = new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				if (responseInfo != null) {
					File result = responseInfo.result;
					ContentResolver contentResolver = context
							.getContentResolver();
					try {
						Uri uri = Uri.fromFile(result);
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 4 keeps every fourth pixel in each direction; for
						// example a 1600 by 1200 file decodes to 400 by 300, a sixteenth of the
						// pixels.
						options.inSampleSize = 4;
						Bitmap originalBitmap = BitmapFactory.decodeStream(
								contentResolver.openInputStream(uri),
								null, options);
						// decodeStream returns null for data it cannot decode, and then the
						// add-button background stays. An exception while opening or decoding is
						// caught and also leaves the view unchanged.
						if (originalBitmap != null) {
							iv.setImageBitmap(originalBitmap);
						}
					} catch (Exception e) {
					}
				}

			}

			// A failed download is ignored, and the image keeps its add-button background.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

		};
		// Starts the download and returns at once; the bitmap is applied later through the
		// callback, which keeps references to iv and context.
		HttpUtilsHelp.downloadImg(src, context, callback);
		return vg;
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
