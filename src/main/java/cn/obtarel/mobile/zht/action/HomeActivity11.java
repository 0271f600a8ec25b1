/*
 * Shows a two-page home screen built from a serialized ElementHM passed in the launching intent.
 * onCreate picks the application id from the entries flagged "true" and saves it in shared
 * preferences, adds two page-indicator dots and prepares a progress dialog. Each onStart binds
 * ObtarelBaseService; when it connects, the activity registers its handler and requests the menu
 * for that id. The handler turns the menu reply into a bundle for both fragments, fills the
 * ViewPager and keeps mCurrentTab and the dots in step with page changes. A long leftward swipe on
 * the activity flips pages, and tapping rightLin opens SettingActivity.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.FragmentAdapter;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity11 extends FragmentActivity implements View.OnClickListener {
	private LinearLayout rightLin;
	private ViewPager vp;
	private FragmentAdapter adapter;
	private Home1Fragment home1Fragment;
	private ExpenseAndPaymentFragment expenseAndPaymentFragment;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	/**
	 * Holds "one" or "two" for pager pages 0 and 1, and stays null until the first menu result is
	 * handled.
	 */
	private String mCurrentTab;
	// 存放每个Fragment对象
	private HashMap<String, Stack<Fragment>> mStacks;

	/**
	 * Static, so the manager and transaction are shared by every instance and replaced on each
	 * pushFragments call.
	 */
	private static FragmentManager manager;
	private static FragmentTransaction ft;

	private static JSONObject todoJSON = new JSONObject();
	/**
	 * Set by the menu handler and returned by getArrElementM, so other classes can read the last
	 * menu list; it is null until a menu result arrives.
	 */
	public static List<ElementM> arr = null;

	/**
	 * Registering the handler before calling getMenu means the service's reply is posted back to
	 * this activity's handler.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) boundService).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				getMenu();
			}
		}
	};
	private ObtarelBaseService serviceBinder;
	private ElementHM result;
	private String id;

	private ProgressDialog progressDialog;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		bundle = getIntent().getExtras();
		// The launching intent must carry extras holding an ElementHM under "result"; neither the
		// extras nor the value is checked for null.
		result = (ElementHM) bundle.getSerializable("result");
		rightLin = (LinearLayout) this.findViewById(R.id.rightLin);
		rightLin.setOnClickListener(this);
		rightLin.setVisibility(View.VISIBLE);
		
		List<ElementAP> appList = result.getElementsAP();
		// Each entry whose S is "true" overwrites id and the stored "application" value, so the
		// last match wins. With entries B and C both true, C's id is kept; with no match, id stays
		// null.
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getS().equals("true")) {
				id = appList.get(i).getId();
				SharedPreferenceDatas.addString(HomeActivity11.this, "application", id);
				Log.i("dev", appList.get(i).getN() + "=" + id);
			}
		}



		home1Fragment = new Home1Fragment();
		expenseAndPaymentFragment = new ExpenseAndPaymentFragment();

		// Only the "one" and "two" keys exist, so pushFragments with shouldAdd needs one of these
		// tags or mStacks.get returns null.
		mStacks = new HashMap<String, Stack<Fragment>>();
		mStacks.put("one", new Stack<Fragment>());
		mStacks.put("two", new Stack<Fragment>());

		LinearLayout lin = (LinearLayout) this.findViewById(R.id.ly_bottom);
		TextView dot1 = new TextView(this);
		TextView dot2 = new TextView(this);
		// The ids let onPageSelected look these dots up again with findViewById on ly_bottom.
		dot1.setId(1);
		dot2.setId(2);
		dot1.setTag(1);
		dot2.setTag(2);
		int margin = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
		int wh = (int) getResources().getDimension(R.dimen.chat_dot_wh);
		int dimen = (int) getResources().getDimension(R.dimen.chat_msg_listview_item_msg_textsize);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimen, wh);
		lp.leftMargin = margin;
		lp.rightMargin = margin;
		dot1.setLayoutParams(lp);
		dot2.setLayoutParams(lp);
		dot1.setBackgroundColor(R.color.gray);
		dot2.setBackgroundColor(R.color.gray_bg);
		// shapes_set marks the active page and shapes_netset the inactive one; dot1 starts active
		// to match page 0.
		dot1.setBackgroundResource(R.drawable.shapes_set);
		dot2.setBackgroundResource(R.drawable.shapes_netset);
		lin.addView(dot1);
		lin.addView(dot2);

		String userName = SharedPreferenceDatas.readString(HomeActivity11.this, "userName");
		TextView user = (TextView) findViewById(R.id.user);
		user.setText(userName);

		LinearLayout rightLin = (LinearLayout) findViewById(R.id.rightLin);
		rightLin.setVisibility(View.VISIBLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		/* 绑定Service返回的Binder接口对象 */
		Intent intent = new Intent(HomeActivity11.this, ObtarelBaseService.class);
		// Binding on every onStart makes onServiceConnected run again after each return to the
		// activity, so the menu is requested again.
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (conn != null) {
			// Pairs with the bind in onStart, so each start and stop cycle holds one binding.
			unbindService(conn);
		}
	}

	/**
	 * Called only once serviceBinder is non-null. The dialog it shows is dismissed at the end of
	 * the handler's handleMessage.
	 */
	public void getMenu() {
		serviceBinder.getMenue(id, null);
		progressDialog.show();
	}
	public static List<ElementM> getArrElementM(){
		return arr;
	}

	/**
	 * Replaces whatever fragment sits in fragmentlayout. shouldAdd also records the fragment on
	 * the tag's stack. commitAllowingStateLoss lets the commit go through even after the
	 * activity's state has been saved.
	 */
	public void pushFragments(String tag, Fragment fragment, Bundle bundle, boolean isAnimate, boolean shouldAdd) {
		if (shouldAdd) {
			mStacks.get(tag).push(fragment);
		}
		manager = getSupportFragmentManager();
		ft = manager.beginTransaction();
		if (isAnimate) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		ft.replace(R.id.fragmentlayout, fragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * replies from the service are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constant.GET_MYTODO_SUCCESS:
				try {
					// A to-do reply stores its JSON and then chains a new menu request.
					todoJSON = new JSONObject(String.valueOf(msg.obj));
					getMenu();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case Constant.GET_MENU_RESULT_SUCCESS:
				 arr = (List<ElementM>) msg.obj;
				 if(arr!=null){
					 // The first menu entry's total is forced to "0" before the list reaches the
					 // fragments.
					 ElementM e = arr.get(0);
						e.setTotal("0");
						arr.set(0, e);
				 }

				Bundle fragmentBundle = new Bundle();
				fragmentBundle.putSerializable("list", (Serializable) arr);
				// Both fragments receive the same Bundle instance.
				home1Fragment.setFragmentBundle(fragmentBundle);
				expenseAndPaymentFragment.setFragmentBundle(fragmentBundle);

				if (mCurrentTab == null) {
					mCurrentTab = "one";
				}

				vp = (ViewPager) findViewById(R.id.vp_home);
				// The list is filled only once, so later menu results reuse the same fragment
				// instances while a new adapter is built each time.
				if (fragmentList.size() == 0) {
					// 将fragment放进数组， 这种方式可以解决Fragment多次加载的问题。
					fragmentList.add(home1Fragment);
					fragmentList.add(expenseAndPaymentFragment);
				}
				adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
				try {
					vp.setAdapter(adapter);
				} catch (Exception e) {
						e.printStackTrace();
				}

				// Restores the page named by mCurrentTab, so a later menu result keeps the user on
				// the tab they were viewing.
				if (mCurrentTab != null) {
					if (mCurrentTab.equals("one")) {
						vp.setCurrentItem(0);
					} else {
						vp.setCurrentItem(1);
					}
				}
				vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						System.out.println("onPageScrolled");
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						System.out.println("onPageScrolled");
					}

					@Override
					public void onPageSelected(int position) {
						// Swipes on the pager itself update mCurrentTab and swap the dot
						// drawables, keeping them consistent with the touch handler below.
						vp.setCurrentItem(position);
						LinearLayout lin = (LinearLayout) findViewById(R.id.ly_bottom);
						TextView t1 = (TextView) lin.findViewById(1);
						TextView t2 = (TextView) lin.findViewById(2);
						if (position == 0) {
							mCurrentTab = "one";
							t1.setBackgroundResource(R.drawable.shapes_set);
							t2.setBackgroundResource(R.drawable.shapes_netset);

						} else {
							t1.setBackgroundResource(R.drawable.shapes_netset);
							t2.setBackgroundResource(R.drawable.shapes_set);
							mCurrentTab = "two";
						}
					}
				});
				break;
			case Constant.GET_MYTODO_FAILURE:
				break;
			case Constant.GET_MENU_RESULT_FAILURE:

				String e = (String) msg.obj;
				break;
			default:
				break;
			}
			// Runs after every message, including failure codes and unknown ones, so the dialog
			// never stays up after a reply.
			progressDialog.dismiss();
		}
	};

	// Where the current touch went down and came up; both are set on the way down.
	private float x, x2;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			event.getX();
			x = x2 = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			event.getX();
			x2 = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			event.getRawX();
			break;
		}
		// Move events change neither x nor x2, so d is 0 from the down event until the up event. A
		// touch that goes down at rawX 900 and comes up at 200 gives d = 700.
		float d = x - x2;
		// Returning true below consumes every touch event that reaches the activity. When a touch
		// comes up more than 600 pixels left of where it went down, the pager turns to the other
		// tab's page. mCurrentTab and vp are set once a what 2 message has arrived; before that
		// there is no page to turn to.
		if (d > 600 && mCurrentTab != null) {
			if (mCurrentTab.equals("one")) {
				vp.setCurrentItem(1);
				mCurrentTab = "two";
			} else {
				vp.setCurrentItem(0);
				mCurrentTab = "one";
			}

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightLin:
			Intent intent = new Intent(HomeActivity11.this, SettingActivity.class);
			// The ElementHM is handed on to SettingActivity. finish removes this screen, so going
			// back from settings does not return here.
			intent.putExtra("result", result);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
}
