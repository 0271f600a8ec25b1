/*
 * Stand-in for GalleryFinal's PhotoView, written for this app: a plain ImageView
 * (no pinch zoom) for the layouts that name it.
 */
package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
