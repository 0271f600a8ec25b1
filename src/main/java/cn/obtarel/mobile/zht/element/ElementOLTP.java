/*
 * Builds a photo field for a form. The layout is a vertical LinearLayout with a blue label reading
 * l plus ":", and under it a RelativeLayout holding an add button tagged n+"img" and a hidden
 * delete button tagged n+"del". When r is "true" the add button is disabled. If src is set, the
 * existing image is downloaded and drawn on the add button in onSuccess. getName returns n, and
 * getAllViews returns null.
 */
package cn.obtarel.mobile.zht.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
 * 在线拍照域：点击 n+"img" 的按钮拍照上传，n+"del" 为删除按钮
 */
public class ElementOLTP implements Element {
	private static final long serialVersionUID = 8120673349851402276L;
	private String id;
	private String n;
	private String l;
	private String h;
	private String src;
	private String w;
	private String r;
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setN(String n) {
		this.n = n;
	}

	public void setL(String l) {
		this.l = l;
	}

	public void setH(String h) {
		this.h = h;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setW(String w) {
		this.w = w;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public View converView(final Context context) {
		// This one params object is given to both vg and rlt, so both share the same LayoutParams
		// instance.
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rp.gravity = Gravity.CENTER;
		LinearLayout vg = new LinearLayout(context);
		vg.setLayoutParams(rp);
		vg.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#2A91F0"));
		tv.setTextSize(16);
		// If l was never set, the label reads "null:".
		tv.setText(l + ":");
		tv.setTag("lable");
		tv.setPadding(3, 3, 3, 3);
		vg.addView(tv);
		RelativeLayout rlt = new RelativeLayout(context);
		rlt.setLayoutParams(rp);

		// Final so the download callback can set the bitmap on it later.
		final ImageView iv = new ImageView(context);
		iv.setTag(this.n + "img");
		iv.setBackgroundResource(R.drawable.hy_addbutton);
		if ("true".equals(r)) {
			iv.setEnabled(false);
		}
		ImageView iv2 = new ImageView(context);
		iv2.setTag(this.n + "del");
		// Hidden at first; this class never makes it visible.
		iv2.setVisibility(View.GONE);
		iv2.setBackgroundResource(R.drawable.hy_delbutton);
		// Neither button gets any RelativeLayout rules, so both sit at the top-left corner and the
		// delete button, added second, is drawn over the add button.
		rlt.addView(iv, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		rlt.addView(iv2, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		vg.addView(rlt);

		// 已有图片时下载后以缩小的采样显示在按钮上
		if (src != null && !"".equals(src)) {
			HttpUtilsHelp.downloadImg(src, context, new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 keeps every fourth pixel in each direction, so a
					// 2000x1600 photo decodes to 500x400 and uses about a sixteenth of the memory.
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(responseInfo.result.getPath(), options);
					// decodeFile returns null for a file it cannot decode; the button then keeps
					// only its background drawable.
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}

				// A failed download is ignored, and the add button stays as it was drawn.
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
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
