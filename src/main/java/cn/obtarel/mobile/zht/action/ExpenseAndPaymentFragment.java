/*
 * Builds an expense-and-payment screen from the login result and a list of menu items.
 * onCreateView reads the login result from the host activity's intent and takes the application
 * marked selected. It gets the menu from the bundle given to setFragmentBundle or from
 * HomeActivity11, turns it into HomeBean rows, and shows the rows after the eighth in a grid. Four
 * image buttons search those rows by fixed label and open SecondFragment. The Handler rebuilds the
 * rows when a menu-success message arrives and updates the four count badges. setFragmentBundle
 * only affects the initial menu when it is called before onCreateView.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.HomeAdapter;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseAndPaymentFragment extends Fragment implements View.OnClickListener{
	private FragmentActivity mActivity;
	private View root;
	private GridView mGridView;
	private TextView tvExpenseApplicationNum,tvExpenseApproveNum,tvPaymentApplicationNum,tvPaymentApproveNum;
	private RelativeLayout imgBtnRly1,imgBtnRly2,imgBtnRly3,imgBtnRly4;
	/**
	 * Counts shown on the four badges, taken from each matching row's total. They persist across
	 * handler messages, so a label missing from a later reply keeps its earlier count.
	 */
	private String expenseApplicationNum,expenseApproveNum,paymentApplicationNum,paymentApproveNum;
	/**
	 * Login result read from the intent extra "result"; its ElementAP entries decide the selected
	 * application.
	 */
	private ElementHM result;
	private Bundle bundle;
	/**
	 * Set to true once a button finds its menu row; the no-permission toast is shown only while it
	 * is still false.
	 */
	private boolean isSelect;
	private ImageButton imgBtnExpenseApplication,
	                    imgBtnExpenseApprove,
	                    imgBtnPaymentApplication,
	                    imgBtnPaymentApprove;
	private static final String TAG = ExpenseAndPaymentFragment.class.getClass().getName();
	/**
	 * Id of the ElementAP whose S flag is "true". It keys homeMap, is saved under "application" in
	 * shared preferences, and is passed to getMenue.
	 */
	private String id;
	private ProgressDialog progressDialog;
	private List<HomeBean> homeList;
	/**
	 * Menu items per application id; each load or reply replaces the entry for the current id.
	 */
	private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
	// 功能服务类实例
	private ObtarelBaseService serviceBinder;

	private int displayHeight;
	/**
	 * Set through setFragmentBundle; when non-null, its "list" entry supplies the initial menu
	 * instead of HomeActivity11.
	 */
	private Bundle fragmentBundle;
	private ArrayList<HomeBean> arrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated properly.
		root = inflater.inflate(R.layout.expense_payment_fragment, container, false);
		mActivity = getActivity();
		// 设置标题
		mActivity.setTitle("");
		
		// The host intent must carry extras with "result", or the cast and calls below throw a
		// NullPointerException.
		bundle = mActivity.getIntent().getExtras();
		// 获取登录页面的用户信息
		result = (ElementHM) bundle.getSerializable("result");
		List<ElementAP> als = result.getElementsAP();
		// All entries are scanned without a break, so if several are marked "true" the last one
		// sets id and the stored preference.
		for (int i = 0; i < als.size(); i++) {
			if (als.get(i).getS().equals("true")) {
				// 选中状态
				id = als.get(i).getId();
				SharedPreferenceDatas.addString(mActivity, "application", id);
				als.get(i).getN();
			}
		}
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		
		initView();
		
		List<ElementM> arr = null;
		// The menu comes from the fragment bundle when one was set, otherwise from
		// HomeActivity11's static list.
		if (fragmentBundle != null) {
			arr = (List<ElementM>) fragmentBundle.getSerializable("list");
		} else {
			arr = HomeActivity11.getArrElementM();
		}
		homeMap.put(id, arr);

		homeList = new ArrayList<HomeBean>();
		HomeBean homeBean = null;
		String menuId = "";
		String name = "";
		String type = "";
		String total = "";
		// A null or empty list leaves homeList empty. Null items are skipped, and each remaining
		// item becomes one HomeBean with its name, type, total, image and id.
		if (arr != null && !arr.isEmpty()) {
			for (ElementM obj : arr) {
				if (obj == null) {
					continue;
				}
				type = obj.getA().getTp();

				homeBean = new HomeBean();

				name = obj.getTx().getText();
				homeBean.setName(name);
				homeBean.setType(type);
				menuId = obj.getId();
				total = obj.getTotal();

				homeBean.setTotal(total);
				homeBean.setImg(obj.getI().getText());
				homeBean.setId(menuId);

				homeList.add(homeBean);
			}
		}
		
		// 去掉前8项
		arrayList = new ArrayList<HomeBean>();
		// Only rows from index 8 onward go to the grid. For example, 11 rows give indices 8, 9 and
		// 10, which is three cells; 8 or fewer rows give an empty grid.
		if(homeList.size() > 8) {
			for(int i=8;i<homeList.size();i++) {
				HomeBean bean = homeList.get(i);
				arrayList.add(bean);
			}
		}
		
		HomeAdapter adapter = new HomeAdapter(getActivity(), arrayList);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Bundle goBundle = new Bundle();
				if ("日程安排".equals(arrayList.get(position).getName()) ){
					startActivity(new Intent(mActivity, ScheduleActivity.class).putExtras(goBundle));
				} else {
					goBundle.putString("title", arrayList.get(position).getName());
					goBundle.putString("id", arrayList.get(position).getId());
					goBundle.putString("img", arrayList.get(position).getImg());
					goBundle.putInt("pos", position);
					
					startActivity(new Intent(mActivity, SecondFragment.class).putExtras(goBundle));
				}
			}
		});

		return root;
		
	}

	/**
	 * Posts a bundle's "list" to the handler as a menu-success message, which feeds it through the
	 * same path as a service reply.
	 */
	private void initData(Bundle bundle) {
		if (bundle != null) {
			List<ElementM> arr = (List<ElementM>) bundle.getSerializable("list");

			Message msg = new Message();
			msg.what = Constant.GET_MENU_RESULT_SUCCESS;
			msg.obj = arr;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Needs root to be inflated first. It routes the four image buttons to this fragment's onClick
	 * and clears the grid's click highlight.
	 */
	private void initView() {
		mGridView = (GridView) root.findViewById(R.id.gridview);
		// 去掉GridView单击时的背景
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imgBtnExpenseApplication = (ImageButton) root.findViewById(R.id.imgBtn_expense_application);
		imgBtnExpenseApprove = (ImageButton) root.findViewById(R.id.imgBtn_expense_approve);
		imgBtnPaymentApplication = (ImageButton) root.findViewById(R.id.imgBtn_payment_application);
		imgBtnPaymentApprove = (ImageButton) root.findViewById(R.id.imgBtn_payment_approve);
		tvExpenseApplicationNum = (TextView) root.findViewById(R.id.tv_expense_application_num);
		tvExpenseApproveNum = (TextView) root.findViewById(R.id.tv_expense_approve_num);
		tvPaymentApplicationNum = (TextView) root.findViewById(R.id.tv_payment_application_num);
		tvPaymentApproveNum = (TextView) root.findViewById(R.id.tv_payment_approve_num);
		imgBtnExpenseApplication.setOnClickListener(this);
		imgBtnExpenseApprove.setOnClickListener(this);
		imgBtnPaymentApplication.setOnClickListener(this);
		imgBtnPaymentApprove.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	/**
	 * Requires serviceBinder to be connected. The progress dialog shown here is dismissed in
	 * handleMessage.
	 */
	public void getMenu() {
		serviceBinder.getMenue(id, null);
		// 启动进度条 禁止点击事件
		progressDialog.show();
	}

	// 功能服务连接类
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the binder is ObtarelBaseService's own ObtarelBinder. The handler is
			// registered before the request so the reply reaches this fragment.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			// The handler is registered before getMenu, so the service's reply is delivered to
			// this fragment.
			if (serviceBinder != null) {
				// 设置当前的Activity 为Handler
				serviceBinder.setActivityHandler(handler);

				getMenu();
			}

		}
	};


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A failure message reads the error text but changes no views. For every message code,
			// the dialog is dismissed at the end.
			switch (msg.what) {

			case Constant.GET_MENU_RESULT_FAILURE:
				String serverError = (String) msg.obj;
				break;
			case Constant.GET_MENU_RESULT_SUCCESS:

				List<ElementM> arr = (List<ElementM>) msg.obj;
				// Replaces the stored menu for the current application with the reply's list.
				homeMap.put(id, arr);
				
				homeList = new ArrayList<HomeBean>();
				HomeBean homeBean = null;
				String menuId = "";
				String name = "";
				String type = "";
				String total = "";
				if (arr != null && !arr.isEmpty()) {
					// 循环遍历所有菜单项
					for (ElementM obj : arr) {

						if (obj == null) {
							continue;
						}
						type = obj.getA().getTp();

						homeBean = new HomeBean();

						name = obj.getTx().getText();
						homeBean.setName(name);
						homeBean.setType(type);
						menuId = obj.getId();
						total = obj.getTotal();

						homeBean.setTotal(total);
						homeBean.setImg(obj.getI().getText());
						homeBean.setId(menuId);

						homeList.add(homeBean);
					}
				}

				if(homeList!=null){		
					// When the reply yields exactly two rows, both approve buttons and their
					// counters are hidden first. The counts are then filled the same way as in the
					// other branch.
					if (homeList.size() == 2) {
						imgBtnExpenseApprove.setVisibility(View.GONE);
						imgBtnPaymentApprove.setVisibility(View.GONE);
						tvExpenseApproveNum.setVisibility(View.GONE);
						tvPaymentApproveNum.setVisibility(View.GONE);

						for (HomeBean h : homeList) {
							String strName = h.getName();
							String strTotal = h.getTotal();

							if (strName != null) {
								// Only the four exact labels set a count. Other names are ignored,
								// and if a label repeats, the last row with it wins.
								if (h.getName().equals("报销申请")) {
									expenseApplicationNum = strTotal;
								} else if (h.getName().equals("报销审批")) {
									expenseApproveNum = strTotal;
								} else if (h.getName().equals("付款申请")) {
									paymentApplicationNum = strTotal;
								} else if (h.getName().equals("付款审批")) {
									paymentApproveNum = strTotal;
								}
							}
						}
					} else {
						for (HomeBean h : homeList) {
							String strName = h.getName();
							String strTotal = h.getTotal();

							if (strName != null) {
								if (h.getName().equals("报销申请")) {
									expenseApplicationNum = strTotal;
								} else if (h.getName().equals("报销审批")) {
									expenseApproveNum = strTotal;
								} else if (h.getName().equals("付款申请")) {
									paymentApplicationNum = strTotal;
								} else if (h.getName().equals("付款审批")) {
									paymentApproveNum = strTotal;
								}
							}
						}
					}
				}

				// A badge is shown only when its count is non-null and not the string "0". For
				// example, "3" shows "3", while "0" or null hides the badge.
				if (expenseApplicationNum != null && !expenseApplicationNum.equals("0")) {
					tvExpenseApplicationNum.setVisibility(View.VISIBLE);
					tvExpenseApplicationNum.setText(expenseApplicationNum);
				} else {
					tvExpenseApplicationNum.setVisibility(View.GONE);
				}

				if (expenseApproveNum != null && !expenseApproveNum.equals("0")) {
					tvExpenseApproveNum.setVisibility(View.VISIBLE);
					tvExpenseApproveNum.setText(expenseApproveNum);
				} else {
					tvExpenseApproveNum.setVisibility(View.GONE);
				}

				if (paymentApplicationNum != null && !paymentApplicationNum.equals("0")) {
					tvPaymentApplicationNum.setVisibility(View.VISIBLE);
					tvPaymentApplicationNum.setText(paymentApplicationNum);
				} else {
					tvPaymentApplicationNum.setVisibility(View.GONE);
				}

				if (paymentApproveNum != null && !paymentApproveNum.equals("0")) {
					tvPaymentApproveNum.setVisibility(View.VISIBLE);
					tvPaymentApproveNum.setText(paymentApproveNum);
				} else {
					tvPaymentApproveNum.setVisibility(View.GONE);
				}
			}
			progressDialog.dismiss();

			// 没有请求到菜单 或者获取到service异常
			if (homeList == null) {
				Toast.makeText(mActivity, "已离线，请重新登录！", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		// Each button searches homeList for its exact label and starts SecondFragment with "pos"
		// as the row index in homeList. Every matching row starts its own activity.
		switch (i) {
		case R.id.imgBtn_expense_application:
			if (homeList != null) {
				Bundle goBundle = new Bundle();
				for (int i1 = 0; i1 < homeList.size(); i1++) {
					if (homeList.get(i1).getName() != null) {
						if (homeList.get(i1).getName().equals("报销申请")) {
							goBundle.putString("title", homeList.get(i1).getName());
							goBundle.putString("id", homeList.get(i1).getId());
							goBundle.putString("img", homeList.get(i1).getImg());
							goBundle.putInt("pos", i1);
							startActivity(new Intent(mActivity, SecondFragment.class).putExtras(goBundle));
							isSelect = true;
						}
					}
				}

				// The toast appears when no row matched, provided no earlier click has set
				// isSelect.
				if (isSelect == false) {
					Toast.makeText(mActivity, "对不起。您没有访问权限！", Toast.LENGTH_LONG).show();
					isSelect = false;
				}
			}
			break;
		case R.id.imgBtn_expense_approve:
			if (homeList != null) {
				Bundle goBundle = new Bundle();
				for (int i1 = 0; i1 < homeList.size(); i1++) {
					if (homeList.get(i1).getName() != null) {
						if (homeList.get(i1).getName().equals("报销审批")) {
							goBundle.putString("title", homeList.get(i1).getName());
							goBundle.putString("id", homeList.get(i1).getId());
							goBundle.putString("img", homeList.get(i1).getImg());
							goBundle.putInt("pos", i1);
							startActivity(new Intent(mActivity, SecondFragment.class).putExtras(goBundle));
							isSelect = true;
						}
					}
				}

				if (isSelect == false) {
					Toast.makeText(mActivity, "对不起。您没有访问权限！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.imgBtn_payment_application:
			if (homeList != null) {
				Bundle goBundle = new Bundle();
				for (int i1 = 0; i1 < homeList.size(); i1++) {
					if (homeList.get(i1).getName() != null) {
						if (homeList.get(i1).getName().equals("付款申请")) {
							goBundle.putString("title", homeList.get(i1).getName());
							goBundle.putString("id", homeList.get(i1).getId());
							goBundle.putString("img", homeList.get(i1).getImg());
							goBundle.putInt("pos", i1);
							startActivity(new Intent(mActivity, SecondFragment.class).putExtras(goBundle));
							isSelect = true;
						}
					}
				}

				if (isSelect == false) {
					Toast.makeText(mActivity, "对不起。您没有访问权限！", Toast.LENGTH_LONG).show();
					isSelect = false;
				}
			}
			break;
		case R.id.imgBtn_payment_approve:
			if (homeList != null) {
				Bundle goBundle = new Bundle();
				for (int i1 = 0; i1 < homeList.size(); i1++) {
					if (homeList.get(i1).getName() != null) {
						if (homeList.get(i1).getName().equals("付款审批")) {
							goBundle.putString("title", homeList.get(i1).getName());
							goBundle.putString("id", homeList.get(i1).getId());
							goBundle.putString("img", homeList.get(i1).getImg());
							goBundle.putInt("pos", i1);
							startActivity(new Intent(mActivity, SecondFragment.class).putExtras(goBundle));
							isSelect = true;
						}
					}
				}

				if (isSelect == false) {
					Toast.makeText(mActivity, "对不起。您没有访问权限！", Toast.LENGTH_LONG).show();
					isSelect = false;
				}
			}
			break;
		default:
			break;
		}
		
	}


	/**
	 * 设置Fragment的bundle
	 * @param extras
	 */
	public void setFragmentBundle(Bundle extras) {
		// Stored only. onCreateView reads it, so it must be set before the view is created to take
		// effect.
		fragmentBundle = extras;
		
	}

}
