/*
 * Shows a home screen of six image buttons, each sized from the screen height and mostly carrying
 * a count badge, for the application marked active in the login result passed in the intent. Each
 * start binds to ObtarelBaseService; once connected, the service gets this activity's handler and
 * is asked for that application's menu. Replies arrive as handler messages, which rebuild homeList
 * and the badge counters. Clicks look entries up by name in homeList to open detail screens, so
 * every button except the settings link does nothing until one menu reply has succeeded.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity1 extends Activity implements View.OnClickListener {

	
	private static final String TAG = "HomeActivity";
	private ProgressDialog progressDialog;
	private ImageButton imgBtn1,imgBtn2,imgBtn3,imgBtn4,imgBtn5,imgBtn6;
	private RelativeLayout imgBtn_rel1,imgBtn_rel2,imgBtn_rel3,imgBtn_rel4,imgBtn_rel5,imgBtn_rel6;
	private TextView txt_random1,txt_random2,txt_random3,txt_random4,txt_random5,txt_random6;
	private LinearLayout rightLin,leftLin;
	private Bundle bundle;
	private ElementHM result;
	private String id;
	/**
	 * Caches each successful menu reply under the application id it was requested for.
	 */
	private Map<String,List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
	/**
	 * Stays null until the first successful menu reply; the click handler and the offline toast
	 * both test for null.
	 */
	private List<HomeBean> homeList;
	private String username = "";
	/**
	 * backTime counts back presses within the two-second exit window; displayHeight is the screen
	 * height in pixels, read in onCreate.
	 */
	private int backTime,num,displayHeight;
	private String num1,num2,num3,num4,num5;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Shows the size of the TR list on the first badge, or hides that badge when the list
			// is empty; a null payload leaves the badge unchanged.
			case 4://通知栏数量
				@SuppressWarnings("unchecked")
				ElementV homeV = (ElementV) msg.obj;
				if (homeV!=null) {
					List<ElementTR> list = homeV.getElementsTR();
					if (list.size()>0) {
						num=list.size();
						txt_random1.setText(num+"");
					}else{
						txt_random1.setVisibility(View.GONE);
					}
				}
				break;
			case Constant.GET_MENU_RESULT_SUCCESS:
				@SuppressWarnings("unchecked")
				List<ElementM> list = (List<ElementM>) msg.obj;
				// Stored under the field id, not the per-entry id declared inside the loop below.
				homeMap.put(id, list);
				// A new list is built on every success, so entries from an earlier reply are
				// dropped; null items in the reply are skipped.
				homeList = new ArrayList<HomeBean>();
				if (list != null && !list.isEmpty()) {
					for (ElementM mBean : list) {
						if (mBean == null) {
							continue;
						}
						String type = mBean.getA().getTp();
						HomeBean bean = new HomeBean();
						bean.setName(mBean.getTx().getText());
						bean.setType(type);
						String id = mBean.getId();
						bean.setTotal(mBean.getTotal());
						bean.setImg(mBean.getI().getText());
						bean.setId(id);
						homeList.add(bean);
					}
				}
				// Matches entries to the five badge counters by exact name; entries with other
				// names are ignored, and if two share a name the later one wins. A counter that
				// this reply does not set keeps its value from an earlier reply.
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("会议通知")) {
						num1 = homeList.get(i).getTotal();
					}else if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("通知公告")) {
						num2 = homeList.get(i).getTotal();						
					}else if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("请假申请")) {
						num3 = homeList.get(i).getTotal();						
					}else if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("请假审批")) {
						num4 = homeList.get(i).getTotal();						
					}else if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("加班审批")) {
						num5 = homeList.get(i).getTotal();						
					}
				}
				// A badge is shown only for a non-null total other than "0": total "3" shows "3",
				// total "0" or a missing entry hides it.
				if (num1!=null&&!num1.equals("0")) {
					txt_random1.setVisibility(View.VISIBLE);
					txt_random1.setText(num1);
				}else{
					txt_random1.setVisibility(View.GONE);
				}
				if (num2!=null&&!num2.equals("0")) {
					txt_random2.setVisibility(View.VISIBLE);
					txt_random2.setText(num2);
				}else{
					txt_random2.setVisibility(View.GONE);
				}
				if (num3!=null&&!num3.equals("0")) {
					txt_random3.setVisibility(View.VISIBLE);
					txt_random3.setText(num3);
				}else{
					txt_random3.setVisibility(View.GONE);
				}
				if (num4!=null&&!num4.equals("0")) {
					txt_random4.setVisibility(View.VISIBLE);
					txt_random4.setText(num4);
				}else{
					txt_random4.setVisibility(View.GONE);
				}
				if (num5!=null&&!num5.equals("0")) {
					txt_random5.setVisibility(View.VISIBLE);
					txt_random5.setText(num5);
				}else{
					txt_random5.setVisibility(View.GONE);
				}
				break;
			// Failure replies change nothing beyond the shared dialog dismissal below.
			case Constant.GET_MENU_RESULT_FAILURE:
				String listMsg = (String) msg.obj;
				break;
			case -4:
				String userMsg = (String) msg.obj;
				break;
			}
			progressDialog.dismiss();
			// homeList is still null only if no menu reply has succeeded since the activity was
			// created, so that case shows the offline message.
			if (homeList == null) {
				Toast.makeText(HomeActivity1.this, "已离线，请重新登录！", Toast.LENGTH_LONG).show();
			}
		};
	};
	private ObtarelBaseService serviceBinder;
	/**
	 * The first menu request normally starts here, because binding finishes after onStart has
	 * returned.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if (serviceBinder != null) {
				// The handler must be registered before getMenu so that the reply can reach this
				// activity.
				serviceBinder.setActivityHandler(handler);
				getMenu();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity1);
		DisplayMetrics dm = new DisplayMetrics();  //获取当前屏幕的大小
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		username = SharedPreferenceDatas.readString(this, "userName");
		rightLin = (LinearLayout) findViewById(R.id.rightLin);
		rightLin.setOnClickListener(this);
		leftLin = (LinearLayout) findViewById(R.id.leftLin);
		rightLin.setVisibility(View.VISIBLE);
		leftLin.setVisibility(View.VISIBLE);
		this.bundle = this.getIntent().getExtras();
		// Requires the intent extras to hold an ElementHM under "result"; without them this line
		// throws.
		result = (ElementHM) bundle.getSerializable("result");
		List<ElementAP> appList = result.getElementsAP();
		// Picks the application whose S flag is the string "true"; if several match, each is
		// written to preferences and the last one's id is kept.
		for (int i = 0; i < appList.size(); i++) {
			String sStr=appList.get(i).getS();
			if(sStr.equals("true")){
				this.id = appList.get(i).getId();
				SharedPreferenceDatas.addString(this, "application",this.id);
				appList.get(i).getN();
			}
		}
		((TextView) findViewById(R.id.user)).setText(username);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		initView();
		// Tells the push agent that the app has started.
		PushAgent mPushAgent = PushAgent.getInstance(this);
	    mPushAgent.onAppStart();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		// Button side is 18% of screen height, rounded to the nearest pixel: a 1280 px screen
		// gives 1280 * 0.18 + 0.5 = 230.9, cast to 230.
		int height = (int) (displayHeight*0.18F + 0.5F );
		// One params object is shared by all six buttons, centring each square inside its own
		// container.
		RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(height,height);
		btnLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		// Containers are 10 px larger than the button; the 40 px left and top margins space the
		// grid, with rel5 and rel6 reusing the same params as rel3 and rel4.
		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(height+10,height+10);
		LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(height+10,height+10);
		layout2.setMargins(40, 0, 0, 0);
		LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(height+10,height+10);
		layout3.setMargins(0, 40, 0, 0);
		LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(height+10,height+10);
		layout4.setMargins(40, 40, 0, 0);
		imgBtn1 = (ImageButton) findViewById(R.id.imgBtn1);
		imgBtn2 = (ImageButton) findViewById(R.id.imgBtn2);
		imgBtn3 = (ImageButton) findViewById(R.id.imgBtn3);
		imgBtn4 = (ImageButton) findViewById(R.id.imgBtn4);
		imgBtn5 = (ImageButton) findViewById(R.id.imgBtn5);
		imgBtn6 = (ImageButton) findViewById(R.id.imgBtn6);
		imgBtn_rel1 = (RelativeLayout) findViewById(R.id.imgBtn_rel1);
		imgBtn_rel2 = (RelativeLayout) findViewById(R.id.imgBtn_rel2);
		imgBtn_rel3 = (RelativeLayout) findViewById(R.id.imgBtn_rel3);
		imgBtn_rel4 = (RelativeLayout) findViewById(R.id.imgBtn_rel4);
		imgBtn_rel5 = (RelativeLayout) findViewById(R.id.imgBtn_rel5);
		imgBtn_rel6 = (RelativeLayout) findViewById(R.id.imgBtn_rel6);
		imgBtn1.setOnClickListener(this);
		imgBtn2.setOnClickListener(this);
		imgBtn3.setOnClickListener(this);
		imgBtn4.setOnClickListener(this);
		imgBtn5.setOnClickListener(this);
		imgBtn6.setOnClickListener(this);
		txt_random1 = (TextView) findViewById(R.id.txt_random1);
		txt_random2 = (TextView) findViewById(R.id.txt_random2);
		txt_random3 = (TextView) findViewById(R.id.txt_random3);
		txt_random4 = (TextView) findViewById(R.id.txt_random4);
		txt_random5 = (TextView) findViewById(R.id.txt_random5);
		txt_random6 = (TextView) findViewById(R.id.txt_random6);
		imgBtn1.setLayoutParams(btnLp);
		imgBtn2.setLayoutParams(btnLp);
		imgBtn3.setLayoutParams(btnLp);
		imgBtn4.setLayoutParams(btnLp);
		imgBtn5.setLayoutParams(btnLp);
		imgBtn6.setLayoutParams(btnLp);
		imgBtn_rel1.setLayoutParams(layout1);
		imgBtn_rel2.setLayoutParams(layout2);
		imgBtn_rel3.setLayoutParams(layout3);
		imgBtn_rel4.setLayoutParams(layout4);
		imgBtn_rel5.setLayoutParams(layout3);
		imgBtn_rel6.setLayoutParams(layout4);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		// Each of the first five buttons scans homeList for the entry with its name and opens
		// SecondFragment with that entry's title, id, image and index. No match opens nothing, and
		// several matches open one screen each.
		case R.id.imgBtn1://会议通知
			if (homeList!=null) {
				bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("会议通知")) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(HomeActivity1.this,SecondFragment.class).putExtras(bundle));
					}
				}
			}
			break;
		case R.id.imgBtn2://通知公告
			if (homeList!=null) {
				bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("通知公告")) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(HomeActivity1.this,SecondFragment.class).putExtras(bundle));
					}
				}
			}
			break;
		case R.id.imgBtn3://请假申请
			if (homeList!=null) {
				bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {
					if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("请假申请")) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(HomeActivity1.this,SecondFragment.class).putExtras(bundle));
					}
				}
			}
			break;
		case R.id.imgBtn4://请假审批
			if (homeList!=null) {
				bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {
					try {
						if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("请假审批")) {
							bundle.putString("title", homeList.get(i).getName());
							bundle.putString("id", homeList.get(i).getId());
							bundle.putString("img", homeList.get(i).getImg());
							bundle.putInt("pos", i);
							startActivity(new Intent(HomeActivity1.this,SecondFragment.class).putExtras(bundle));
						}
					} catch (Exception e) {
					}
				}
			}
			break;
		case R.id.imgBtn5://加班审批
			if (homeList!=null) {
				bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {
					try {
						if (homeList.get(i).getName()!=null&&homeList.get(i).getName().equals("加班审批")) {
							bundle.putString("title", homeList.get(i).getName());
							bundle.putString("id", homeList.get(i).getId());
							bundle.putString("img", homeList.get(i).getImg());
							bundle.putInt("pos", i);
							startActivity(new Intent(HomeActivity1.this,SecondFragment.class).putExtras(bundle));
						}
					} catch (Exception e) {
						Toast.makeText(HomeActivity1.this, "对不起。您没有访问权限！", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.imgBtn6://我的日程
			if (homeList!=null) {
				// Passes on this activity's own intent extras, not the local bundle, so the
				// schedule screen receives the same login result.
				startActivity(new Intent(HomeActivity1.this,ScheduleActivity.class).putExtras(this.bundle));
			}
			break;
		case R.id.rightLin://设置
			Intent intent = new Intent(HomeActivity1.this,SettingActivity.class);
			// Forwards the login result and closes this screen, so SettingActivity replaces it on
			// the back stack.
			intent.putExtra("result", result);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        super.onActivityResult(requestCode, resultCode, intent);  
    }
	
	@Override
	public void onStart() {
		// Binds on every start and unbinds on every stop. A binder kept from an earlier start is
		// reused at once, because unbinding does not call onServiceDisconnected.
		this.bindService(new Intent(HomeActivity1.this, ObtarelBaseService.class), conn,
				BIND_AUTO_CREATE);
		if (serviceBinder != null) {
			getMenu();
		}
		super.onStart();
	}
	
	/**
	 * Requires serviceBinder to be non-null; the dialog stays up until the handler receives the
	 * reply.
	 */
	public void getMenu() {
		serviceBinder.getMenue(id, null);
		progressDialog.show();
	}
	
	@Override
	public void onStop() {
		this.unbindService(conn);
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Within two seconds of a first back press, a second press clears the "isLogined" flag and
		// ends the process. Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show
		// the toast again, since the counter was reset in between.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backTime++;
			 if(backTime == 1) {
					Toast.makeText(HomeActivity1.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								backTime = 0;
							} catch (InterruptedException e) {}
						}
					}).start();
				} else {
					SharedPreferenceDatas.addString(this, "isLogined", "0");
					HomeActivity1.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid()); 
					System.exit(0);
				}
		}
		// Returns true for every key code, so no key reaches the default handling, including the
		// back button's usual finish.
		return true;
	}
	
}
