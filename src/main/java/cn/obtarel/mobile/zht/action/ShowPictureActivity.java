/*
 * Full-screen pager that shows the images listed in the "urlist" extra. It opens at
 * "image_position" and keeps an "n/total" page label in step as the user changes pages. The
 * adapter inflates one zoom layout per page and loads that page's URL with Glide, adding the view
 * when the page is created and removing it when the page is destroyed. The delete image only
 * closes the screen.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;

import com.bumptech.glide.Glide;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class ShowPictureActivity extends Activity implements ViewPager.OnPageChangeListener {

	private TextView pageText;
	private ViewPager viewPager;
	private Bitmap bitmap;

	private ArrayList<String> urlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PushAgent.getInstance(this).onAppStart();
		// Window features and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must be called before the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		// The default of 0 opens the first image. The label shows position plus one, so position 2
		// of 5 reads "3/5".
		int i = getIntent().getIntExtra("image_position", 0);

		urlist = getIntent().getStringArrayListExtra("urlist");

		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		ImageView deleteView = (ImageView) findViewById(R.id.delete);

		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// The first page is selected before the listener is registered, so the initial label is
		// set directly a few lines below.
		viewPager.setCurrentItem(i);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		pageText.setText((i + 1) + "/" + urlist.size());
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText((position + 1) + "/" +urlist.size());
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates a new view. Glide shows the placeholder drawable until the image
			// loads.
			String imageUrl = urlist.get(position);
			View view = LayoutInflater.from(ShowPictureActivity.this).inflate(R.layout.zoom_image_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image_view);
			Glide.with(ShowPictureActivity.this).load(imageUrl).placeholder(R.drawable.ic_gf_default_photo).into(imageView);
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return urlist.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a page matches its key only when
			// they are the same object.
			return view == object;
		}

	}
	
}
