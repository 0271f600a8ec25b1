/*
 * Shows a panel of six image buttons for the host's selected application, with count badges over
 * four of them. onCreateView reads the application id from the activity's ElementHM extras, sizes
 * the buttons from the screen height, then posts the menu list from the fragment arguments to the
 * handler as a success message. The handler, which can also be handed to a bound
 * ObtarelBaseService, turns the list into HomeBean entries, fills the badges from their totals and
 * dismisses the progress dialog. Button clicks search those entries by name and open the matching
 * screen; until a success message has been handled homeList is null and clicks do nothing.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home2Fragment extends Fragment implements View.OnClickListener {

	private static final String TAG = Home2Fragment.class.getClass().getName();
	private ImageButton imgBtn1;
	private ImageButton imgBtn2;
	private ImageButton imgBtn3;
	private ImageButton imgBtn4;
	private ImageButton imgBtn5;
	private ImageButton imgBtn6;

	private RelativeLayout imgBtn_rel1;
	private RelativeLayout imgBtn_rel2;
	private RelativeLayout imgBtn_rel3;
	private RelativeLayout imgBtn_rel4;
	private RelativeLayout imgBtn_rel5;
	private RelativeLayout imgBtn_rel6;

	private LinearLayout leftLin;
	private LinearLayout rightLin;

	private TextView txt_random1;
	private TextView txt_random2;
	private TextView txt_random3;
	private TextView txt_random4;
	private TextView txt_random5;
	private TextView txt_random6;

	private String num1;
	private String num2;
	private String num3;
	private String num4;
	private String num5;
	private View root;

	private int num;

	private Bundle bundle;

	private ElementHM result;

	private int displayHeight;

	private List<HomeBean> homeList;
	private String username = "";

	private String id;

	/**
	 * Menu lists keyed by application id, written on each success message and replacing the
	 * earlier list for that id.
	 */
	private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
	private HomeActivity22 mActivity;
	private ProgressDialog progressDialog;
	private int backTime;
	private ObtarelBaseService serviceBinder;

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment,
	 * normally the main thread, which lets it update views directly. Every message ends by
	 * dismissing the progress dialog, whatever its kind.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String content = null;
			ElementV ev = null;
			List<ElementM> mainFeature = null;
			switch (msg.what) {
			// Message -4 and failure messages only carry text; badges and homeList keep their
			// previous state.
			case -4:
				content = (String) msg.obj;
				break;
			case Constant.GET_MENU_RESULT_FAILURE:
				content = (String) msg.obj;
				break;
			case Constant.GET_MENU_RESULT_SUCCESS:
				mainFeature = (List<ElementM>) msg.obj;
				homeMap.put(id, mainFeature);
				// homeList is replaced, not cleared, and null elements are skipped; an element
				// whose getA(), getTx() or getI() returns null throws here, as nothing catches it.
				homeList = new ArrayList<HomeBean>();
				if (mainFeature != null && !mainFeature.isEmpty()) {
					for (ElementM modelElement : mainFeature) {
						if (modelElement == null) {
							continue;
						}
						String type = modelElement.getA().getTp();
						HomeBean homeModel = new HomeBean();
						homeModel.setName(modelElement.getTx().getText());
						homeModel.setType(type);
						String menuId = modelElement.getId();
						homeModel.setTotal(modelElement.getTotal());
						homeModel.setImg(modelElement.getI().getText());
						homeModel.setId(menuId);
						homeList.add(homeModel);
					}
				}
				// Each of four fixed names fills one of num1, num2, num3 and num5; a name absent
				// from this list leaves its field at the value from an earlier message.
				for (int i = 0; i < homeList.size(); i++) {
					homeList.get(i).getName();
					if (homeList.get(i).getName() != null
							&& homeList.get(i).getName().equals("会议通知")) {
						num1 = homeList.get(i).getTotal();
					} else if (homeList.get(i).getName() != null
							&& homeList.get(i).getName().equals("通知公告")) {
						num2 = homeList.get(i).getTotal();
					} else if (homeList.get(i).getName() != null
							&& homeList.get(i).getName().equals("请假申请")) {
						num3 = homeList.get(i).getTotal();
					} else if (homeList.get(i).getName() != null
							&& homeList.get(i).getName().equals("加班申请")) {
						num5 = homeList.get(i).getTotal();
					}

				}

				// A badge shows only when its total is non-null and not exactly "0": a total of
				// "3" shows 3, while null or "0" hides it.
				if (num1 != null && !num1.equals("0")) {
					txt_random1.setVisibility(View.VISIBLE);
					txt_random1.setText(num1);
				} else {
					txt_random1.setVisibility(View.GONE);
				}
				if (num2 != null && !num2.equals("0")) {
					txt_random2.setVisibility(View.VISIBLE);
					txt_random2.setText(num2);
				} else {
					txt_random2.setVisibility(View.GONE);
				}
				if (num3 != null && !num3.equals("0")) {
					txt_random3.setVisibility(View.VISIBLE);
					txt_random3.setText(num3);
				} else {
					txt_random3.setVisibility(View.GONE);
				}
				if (num5 != null && !num5.equals("0")) {
					txt_random5.setVisibility(View.VISIBLE);
					txt_random5.setText(num5);
				} else {
					txt_random5.setVisibility(View.GONE);
				}

				break;
			// Message 4 sets the first badge to the number of TR rows of an ElementV, e.g. five
			// rows gives 5; an empty list hides it and a null ElementV leaves it unchanged.
			case 4:
				ev = (ElementV) msg.obj;
				if (ev != null) {
					List<ElementTR> elementsTR = ev.getElementsTR();
					if (elementsTR.size() > 0) {
						num = elementsTR.size();
						txt_random1.setText(num + "");
					} else {
						txt_random1.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
			progressDialog.dismiss();
			// homeList is null only while no success message has been handled, so the offline
			// toast appears when the first message to arrive is not a success.
			if (homeList == null) {
				Toast.makeText(mActivity, "已离线，请重新登录！", Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	/**
	 * On connection the handler is passed to the service and the menu is requested; getMenu is
	 * called only after the null check because it dereferences serviceBinder.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) binder).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				getMenu();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.home_activity2,
				container, false);
		mActivity = (HomeActivity22) getActivity();
		mActivity.setTitle("");
		Bundle arguments = this.getArguments();

		// Screen height is read before initView, which sizes every button from it.
		DisplayMetrics dMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		displayHeight = dMetrics.heightPixels;
		bundle = mActivity.getIntent().getExtras();
		result = (ElementHM) bundle.getSerializable("result");
		List<ElementAP> elementsAP = result.getElementsAP();
		for (int i = 0; i < elementsAP.size(); i++) {
			if (elementsAP.get(i).getS().equals("true")) {
				id = elementsAP.get(i).getId();
				SharedPreferenceDatas.addString(mActivity, "application", id);
				elementsAP.get(i).getN();

			}
		}
		// The dialog must exist before initData posts its message, because the handler dismisses
		// it without checking; only getMenu shows it.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		initView();
		// initView must run first: the message posted here is handled after onCreateView returns,
		// and the handler writes to the badge views that initView looks up.
		initData(arguments);
		return root;
	}

	private void initView() {

		// Buttons are squares of 18% of the screen height, rounded to the nearest pixel: a
		// 1920-pixel display gives 345.6 + 0.5 = 346.1, so 346 px buttons in 356 px containers.
		int btnWidth = (int) (displayHeight * 0.18f + 0.5f);
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
				btnWidth, btnWidth);
		// Each button is centred in its container.
		btnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Each container is 10 px larger than its button; containers 2, 4 and 6 get a 40 px left
		// margin and containers 3 to 6 a 40 px top margin, spacing the six cells apart.
		LinearLayout.LayoutParams btnLayoutParams1 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		LinearLayout.LayoutParams btnLayoutParams2 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		btnLayoutParams2.setMargins(40, 0, 0, 0);
		LinearLayout.LayoutParams btnLayoutParams3 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		btnLayoutParams3.setMargins(0, 40, 0, 0);
		LinearLayout.LayoutParams btnLayoutParams4 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		btnLayoutParams4.setMargins(40, 40, 0, 0);
		LinearLayout.LayoutParams btnLayoutParams5 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		btnLayoutParams5.setMargins(0, 40, 0, 0);
		LinearLayout.LayoutParams btnLayoutParams6 = new LinearLayout.LayoutParams(
				btnWidth + 10, btnWidth + 10);
		btnLayoutParams6.setMargins(40, 40, 0, 0);
		imgBtn1 = (ImageButton) root.findViewById(R.id.imgBtn1);
		imgBtn2 = (ImageButton) root.findViewById(R.id.imgBtn2);
		imgBtn3 = (ImageButton) root.findViewById(R.id.imgBtn3);
		imgBtn4 = (ImageButton) root.findViewById(R.id.imgBtn4);
		imgBtn5 = (ImageButton) root.findViewById(R.id.imgBtn5);
		imgBtn6 = (ImageButton) root.findViewById(R.id.imgBtn6);
		imgBtn_rel1 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel1);
		imgBtn_rel2 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel2);
		imgBtn_rel3 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel3);
		imgBtn_rel4 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel4);
		imgBtn_rel5 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel5);
		imgBtn_rel6 = (RelativeLayout) root.findViewById(R.id.imgBtn_rel6);
		// Only buttons 1 to 5 get this fragment as their click listener; imgBtn6 and the
		// containers get none here.
		imgBtn1.setOnClickListener(this);
		imgBtn2.setOnClickListener(this);
		imgBtn3.setOnClickListener(this);
		imgBtn4.setOnClickListener(this);
		imgBtn5.setOnClickListener(this);
		txt_random1 = (TextView) root.findViewById(R.id.txt_random1);
		txt_random2 = (TextView) root.findViewById(R.id.txt_random2);
		txt_random3 = (TextView) root.findViewById(R.id.txt_random3);
		txt_random4 = (TextView) root.findViewById(R.id.txt_random4);
		txt_random5 = (TextView) root.findViewById(R.id.txt_random5);
		txt_random6 = (TextView) root.findViewById(R.id.txt_random6);

		// One LayoutParams instance is shared by all six buttons, so a later change to it would
		// affect every button.
		imgBtn1.setLayoutParams(btnLayoutParams);
		imgBtn2.setLayoutParams(btnLayoutParams);
		imgBtn3.setLayoutParams(btnLayoutParams);
		imgBtn4.setLayoutParams(btnLayoutParams);
		imgBtn5.setLayoutParams(btnLayoutParams);
		imgBtn6.setLayoutParams(btnLayoutParams);

		imgBtn_rel1.setLayoutParams(btnLayoutParams1);
		imgBtn_rel2.setLayoutParams(btnLayoutParams2);
		imgBtn_rel3.setLayoutParams(btnLayoutParams3);
		imgBtn_rel4.setLayoutParams(btnLayoutParams4);
		imgBtn_rel5.setLayoutParams(btnLayoutParams5);
		imgBtn_rel6.setLayoutParams(btnLayoutParams6);

	}

	/**
	 * The creator of the fragment must set a "list" argument; if getArguments() returns null this
	 * throws. The list goes through the same success path as data from the service, so both are
	 * processed the same way.
	 */
	private void initData(Bundle arguments) {
		List<ElementM> mainFeature = (List<ElementM>) arguments
				.getSerializable("list");
		Message msg = new Message();
		msg.what = Constant.GET_MENU_RESULT_SUCCESS;
		msg.obj = mainFeature;
		handler.sendMessage(msg);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Requests the menu for the current id and shows the progress dialog, which the next handled
	 * message dismisses.
	 */
	public void getMenu() {
		this.serviceBinder.getMenue(id, null);
		this.progressDialog.show();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each name-based button scans all of homeList and starts SecondFragment with the matching
	 * entry's title, id, image and list index; several entries with the same name start one screen
	 * each, and no match starts nothing. The local bundles shadow the field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens SettingActivity with the same ElementHM and finishes the host activity.
		case R.id.rightLin:
			Intent intent = new Intent(mActivity, SettingActivity.class);
			intent.putExtra("result", result);
			startActivity(intent);
			mActivity.finish();
			break;
		case R.id.imgBtn1:
			if (homeList != null) {
				Bundle bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {

					if (homeList.get(i).getName() != null
							&& "会议通知".equals(homeList.get(i).getName())) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(mActivity, SecondFragment.class)
								.putExtras(bundle));
					}
				}
			}
			break;
		case R.id.imgBtn2:
			if (homeList != null) {
				Bundle bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {

					if (homeList.get(i).getName() != null
							&& "通知公告".equals(homeList.get(i).getName())) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(mActivity, SecondFragment.class)
								.putExtras(bundle));
					}
				}
			}
			break;
		case R.id.imgBtn3:
			if (homeList != null) {
				Bundle bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {

					if (homeList.get(i).getName() != null
							&& "请假申请".equals(homeList.get(i).getName())) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(mActivity, SecondFragment.class)
								.putExtras(bundle));
					}
				}
			}

			break;
		// Button 4 does not search homeList; it forwards the activity's own intent extras, held in
		// the field bundle, to ScheduleActivity.
		case R.id.imgBtn4:
			if (homeList != null) {
				startActivity(new Intent(mActivity, ScheduleActivity.class)
						.putExtras(this.bundle));
			}
			break;
		case R.id.imgBtn5:
			if (homeList != null) {
				Bundle bundle = new Bundle();
				for (int i = 0; i < homeList.size(); i++) {

					if (homeList.get(i).getName() != null
							&& "加班申请".equals(homeList.get(i).getName())) {
						bundle.putString("title", homeList.get(i).getName());
						bundle.putString("id", homeList.get(i).getId());
						bundle.putString("img", homeList.get(i).getImg());
						bundle.putInt("pos", i);
						startActivity(new Intent(mActivity, SecondFragment.class)
								.putExtras(bundle));
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
