package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.application.BaseApplication.PopupBtnListener;
import cn.obtarel.mobile.zht.element.ElementO;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.HardwareUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class FormActivity1 extends Activity implements OnClickListener {

	private String docid, flowId,uploadId,delId,viewid,fileid,imgpath,imgfileid,parentid,currpage,application,checklist;
	private String filename,path,activityType,activityid,checkname;
	private TextView title;
	private LinearLayout form_lin,btn_lin,choid;
	private Uri uri;
	private Bitmap bitmap3;
	private Bundle mBundle;
	private ObtarelBaseService serviceBinder;
	private FormActivity1ServiceConnection conn = new FormActivity1ServiceConnection();
	private Map<String, String> formMap = new HashMap<String, String>();
	private ProgressDialog progressDialog;
	private Button leftBtn;
	private boolean isInitialed = false;
	private TabHost tabHost;
	private int width;
	private EditText edit;
	private List<ElementO> elementOs = new ArrayList<ElementO>();
	private List<ElementO> elementOs1 = new ArrayList<ElementO>();
	private String nextIds = "";
	private PopupBtnListener popuLis = new PopupBtnListener() {
		@Override
		public void callBack(int position, View v, String message) {
			// position indexes elementOs, and its value is kept in nextIds before the users for
			// that step are requested.
			nextIds = elementOs.get(position).getV();
			serviceBinder.getSelectUserByFlow(flowId,docid,elementOs.get(position).getV());
		}
	};
	private PopupBtnListener popuLis1 = new PopupBtnListener() {
		@Override
		public void callBack(int position, View v, String message) {
			// All three entries must be in formMap before saveStartFlow is called with it.
			nextIds = elementOs1.get(position).getV();
			formMap.put("_nextids", nextIds);
			formMap.put("isToPerson", "true");
			formMap.put("_flowType", "81");
			serviceBinder.saveStartFlow(formMap, viewid);
		}
	};
	

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.formactivity);
		mBundle = getIntent().getExtras();
		progressDialog = new ProgressDialog(this); // 创建ProgressDialog对象
		progressDialog.setMessage("正在请求服务器， 请稍后..."); 
		application = SharedPreferenceDatas.readString(this, "application");
		docid = mBundle.getString("id");
		activityType = mBundle.getString("activityType");
		// Only a DOCUMENT_CREATE activity reads parentid, viewid, currpage and activityid. For
		// other types they stay null.
		if(activityType!=null && !"".equals(activityType)){
			if(ButtonType.DOCUMENT_CREATE.getValue().equals(activityType)){
				this.parentid = mBundle.getString("parentid");
				this.viewid = mBundle.getString("viewid");
				this.currpage = mBundle.getString("currpage");
				this.activityid = mBundle.getString("activityid");
			}
		}
		width = BaseApplication.getPix(this,0);
		initUI();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		super.onCreate(savedInstanceState);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Request codes are 4 for album, 5 for camera, 6
		// for file and 8 for the receiver list.
		if (resultCode == Activity.RESULT_OK) {
			/**
			 * 获取相册图片
			 */ 
			if(requestCode==4){
				ContentResolver resolver = getContentResolver();
				try {
					uri = data.getData();
					Options options = new Options();
					// Decodes at a quarter of the width and height, a sixteenth of the pixels. A
					// 4000x3000 image becomes 1000x750.
					options.inSampleSize = 4;
					bitmap3 = null;
					bitmap3 = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
					String path = FormActivity1.getPath(FormActivity1.this,uri);
					File file = new File(path); 
					if (!file.exists()) {
						Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
						return;
					}
					ImageView img = null;
					// uploadId is the tag of the ImageView that shows the picked picture. Without
					// it nothing is shown or uploaded.
					if(uploadId!=null){
						img = (ImageView)form_lin.findViewWithTag(uploadId);
					}else{
						return;
					}
					if(bitmap3!=null && img!=null){
						img.setImageBitmap(bitmap3);
						uploadImg(imgpath, imgfileid, file, file.getName());
						final ImageView img1 = img;
						// A long press shows the delete icon tagged delId. Clicking that icon
						// hides itself and puts the add-button image back.
						img.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								if(delId!=null){
									final ImageView img_del = (ImageView)form_lin.findViewWithTag(delId);
									img_del.setVisibility(View.VISIBLE);
									img_del.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											img_del.setVisibility(View.GONE);
											img1.setImageResource(R.drawable.hy_addbutton);
											Toast.makeText(FormActivity1.this, "删除成功！", Toast.LENGTH_LONG).show();
										}
									});
								}
								return true;
							}
						});
					}
				} catch (Exception e) {
				}
			}
			/**  
			 * 拍摄照片
			 */  
			else if(requestCode==5){
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					return;
				}
				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bundle bundle = data.getExtras();
				bitmap3 = null;
				// The "data" extra holds the bitmap returned by the camera. It is written to a
				// file because the upload takes a File.
				bitmap3 = (Bitmap)bundle.get("data");//获取相机返回的数据，并转换为Bitmap图片格式  
				File f2 = new File("/sdcard/myImage/");
				f2.mkdirs();
				String strImgPath = "/sdcard/myImage/" + name;
				FileOutputStream fout = null;  
				try {  
			        fout = new FileOutputStream(strImgPath);  
			        // Quality 100 is the highest JPEG setting. The stream is flushed and closed in
			        // finally, even after a failed open.
			        bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, fout);  
			     
				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
			    }finally{  
				   if (fout != null) {
					   try {  
						   fout.flush();  
						   fout.close();  
					   } catch (IOException e) {  
						   e.printStackTrace();  
					   }  
				   }
				}
				// If the write failed, the file is missing and the user is told before any upload.
				File file = new File(strImgPath); 

				if (!file.exists()) {
					Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
					return;
				}
				// Unlike the gallery branch, the upload here is started before the view lookup. It
				// therefore runs even when uploadId is null.
				uploadImg(imgpath, imgfileid, file, file.getName());
				ImageView img = null;
				if(uploadId!=null){
					img = (ImageView)form_lin.findViewWithTag(uploadId);
				}else{
					return;
				}
				if(bitmap3!=null && img!=null){
					img.setImageBitmap(bitmap3);
					final ImageView img1 = img;
					img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							if(delId!=null){
								final ImageView img_del = (ImageView)form_lin.findViewWithTag(delId);
								img_del.setVisibility(View.VISIBLE);
								img_del.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										img_del.setVisibility(View.GONE);
										img1.setImageResource(R.drawable.hy_addbutton);
										Toast.makeText(FormActivity1.this, "删除成功！", Toast.LENGTH_LONG).show();
									}
								});
							}
							return true;
						}
					});
				}
			}else if(requestCode==6){
				Uri newUri = data.getData();
				String sdCardFpath = newUri.toString();
				String newFpath = Uri.decode(sdCardFpath);
				int index = sdCardFpath.toString().lastIndexOf("file://");
				if (index != -1) {
					sdCardFpath = newFpath.substring(index + "file://".length());
					newFpath = "/mnt" + sdCardFpath;
				}
				File f = new File(newFpath);
				if (!f.exists()) {
					Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
					return;
				}
				filename = f.getName();
				uploadFile(path, fileid, f, filename);
				TextView textView = null;
				if(uploadId!=null){
					textView = (TextView)form_lin.findViewWithTag(uploadId);
				}else{
					return;
				}
				if(null!=filename && textView!=null){
					textView.setText(filename);
				}
			}else if(requestCode==8){
				checklist = data.getExtras().getString("checklist");
				checkname = data.getExtras().getString("checkname");
				// Drops the first and last character, so "[a, b]" becomes "a, b". The string needs
				// at least two characters.
				checkname = checkname.substring(1, checkname.length()-1);
				edit.setText(checkname);
				// The text box shows the names, but the form sends the checklist value under
				// "jieshouren".
				formMap.put("jieshouren", checklist);
			}
		}
	}

	// 仅创建回调，不发送请求
	private void uploadFile(String url, String fileId, File f, String filename) {
		if (null != f && f.exists()) {
			RequestCallBack<String> callBack = new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(FormActivity1.this, "上传失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String str = arg0.result;
					Toast.makeText(FormActivity1.this, "上传成功！", Toast.LENGTH_LONG).show();
					// Each success overwrites the previous "fjsc" value in formMap.
					formMap.put("fjsc", str);
				}
				
			};
		} 
	}

	// 仅创建回调，不发送请求
	private void uploadImg(String url, String fileId, File f, String filename) {
		if (null != f && f.exists()) {
			RequestCallBack<String> callBack = new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(FormActivity1.this, "上传失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					 
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String str = arg0.result;
					Toast.makeText(FormActivity1.this, "上传成功！", Toast.LENGTH_LONG).show();
					// Each success overwrites the previous "tpsc" value in formMap.
					formMap.put("tpsc", str);
				}
				
			};
		} 
	}

	// 画面初始化
	private void initUI() {
		title=(TextView) findViewById(R.id.title);
		title.setText(mBundle.getString("title"));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		form_lin = (LinearLayout)findViewById(R.id.form_lin);
		btn_lin = (LinearLayout)findViewById(R.id.btn_lin);
		choid = (LinearLayout) findViewById(R.id.tablayout);
		tabHost = (TabHost) choid.findViewById(android.R.id.tabhost);
		tabHost.setup();
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel for positive values. At density
	    // 1.5, 11dp gives 16.5 + 0.5, so 17px.
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // At density 1.5, 17px gives 11.33 + 0.5, which truncates to 11dp.
	    return (int) (pxValue / scale + 0.5f);
	}

	public static String getPath(Context ctx, Uri uri) {
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null,
				null);
		cursor.moveToFirst();
		// Reads column index 1 of the first row. The query must return at least one row.
		String imgNo = cursor.getString(1);
		cursor.close();
		return imgNo;
	}

	@Override
	public void onStart() {
		// The service is bound only while isInitialed is false. The progress dialog covers the
		// wait for the connection.
		if (!isInitialed) {
			bindService(new Intent(this, ObtarelBaseService.class), conn,
					Context.BIND_AUTO_CREATE);
			progressDialog.show();
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Unbinds the connection that onStart bound.
		form_lin.removeAllViews();
		tabHost.clearAllTabs();
		unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The SD card state is checked on every click, before the button is dispatched.
		HardwareUtil.validateSDCardState();
		switch(v.getId()){
			case R.id.leftBtn://返回
				finish();
				break;
			}
	}

}
