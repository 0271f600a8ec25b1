package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.os.Bundle;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;
import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;

import com.bumptech.glide.Glide;
import com.umeng.message.PushAgent;

import java.io.File;

public class PictureActivity extends Activity {
	private PhotoView mImageView;
	private int window_width;
	private int state_height;
	private int window_height;
	private File targetFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		PushAgent.getInstance(this).onAppStart();
		mImageView = (PhotoView) findViewById(R.id.imageview);
		// The url extra is a server path appended to the server base, so it should begin with "/". A
		// missing extra appends the literal text "null".
		String url = "http://" + HttpUtilsHelp.getServerAddress(this) + "/zht"
				+ getIntent().getStringExtra("url");
		Glide.with(this).load(url).dontAnimate().into(mImageView);
	}
}
