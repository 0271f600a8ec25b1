/*
 * Shows a grid of nine tiles, each of which opens SecondFragment with one entry of the menu
 * returned for the selected application. onCreateView reads the ElementHM from the host activity's
 * intent extras, records the id of the last entry flagged "true" and wires the tiles. Each onStart
 * binds ObtarelBaseService. On connection the handler is handed to the service, getMenu serves the
 * menu from homeMap or requests it, and a to-do request is sent whose reply sets the message
 * badge. handleMessage turns a menu reply into homeList, which onClick reads by fixed index;
 * clicks do nothing until that list exists, and onStop unbinds.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.BaseFragment;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.MenuType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教育云办公主页面
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private View root;
	private Bundle bundle;
	private ElementHM result;
	private String id;
	private ObtarelBaseService serviceBinder;
	private ProgressDialog progressDialog;
	/**
	 * Nine tiles; onClick maps each one to a fixed homeList index from 0 to 8.
	 */
	private RelativeLayout gwbl, wdhy, rcap, ggyl, gzdt, qjgl, qshb, gzrz, ldjb;
	/**
	 * Null until the first menu reply, and rebuilt from scratch on each reply.
	 */
	private List<HomeBean> homeList;
	private TextView leftTitle;
	/**
	 * Menu cache keyed by application id. It lives as long as this fragment instance, so a rebind
	 * reuses the list instead of asking the service.
	 */
	private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container supplies layout params for the root of
		// home_fragment.
		root = inflater.inflate(R.layout.home_fragment, null);
		mActivity.setTitle("");
		mActivity.setBackLis(false);
		mActivity.getOtherBtn(false);
		mActivity.getLeftLin(true);
		mActivity.getRightLin(true);
		leftTitle = (TextView) mActivity.findViewById(R.id.leftTitle);
		// Reads the host activity's intent, not fragment arguments, and needs an ElementHM under
		// "result".
		bundle = mActivity.getIntent().getExtras();
		result = (ElementHM) bundle.getSerializable("result");
		List<ElementAP> list = result.getElementsAP();
		// As in the host, the last entry flagged "true" wins, and the left title is set to the
		// same fixed text for each match.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getS().equals("true")) {
				id = list.get(i).getId();
				// 保存业务模块id
				SharedPreferenceDatas.addString(mActivity,
						"application", id);
				String title = list.get(i).getN();
				leftTitle.setText("\u6559\u80b2\u4e91\u529e\u516c");
			}
		}
		initView();
		// Shown only by getMenu on a cache miss, and dismissed after every handled message.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\uff0c \u8bf7\u7a0d\u540e...");
		return root;
	}

	private void initView() {
		gwbl = (RelativeLayout) root.findViewById(R.id.gwbl);
		wdhy = (RelativeLayout) root.findViewById(R.id.wdhy);
		rcap = (RelativeLayout) root.findViewById(R.id.rcap);
		ggyl = (RelativeLayout) root.findViewById(R.id.ggyl);
		gzdt = (RelativeLayout) root.findViewById(R.id.gzdt);
		qjgl = (RelativeLayout) root.findViewById(R.id.qjgl);
		qshb = (RelativeLayout) root.findViewById(R.id.qshb);
		gzrz = (RelativeLayout) root.findViewById(R.id.gzrz);
		ldjb = (RelativeLayout) root.findViewById(R.id.ldjb);

		gwbl.setOnClickListener(this);
		wdhy.setOnClickListener(this);
		rcap.setOnClickListener(this);
		ggyl.setOnClickListener(this);
		gzdt.setOnClickListener(this);
		qjgl.setOnClickListener(this);
		qshb.setOnClickListener(this);
		gzrz.setOnClickListener(this);
		ldjb.setOnClickListener(this);
	}

	/**
	 * 初始化一个Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -4:
				@SuppressWarnings("unused")
				String str = (String) msg.obj;
				break;
			case Constant.GET_MENU_RESULT_FAILURE:
				@SuppressWarnings("unused")
				String expresult = (String) msg.obj;
				break;
			case Constant.GET_MENU_RESULT_SUCCESS: // 获取菜单或功能
				List<ElementM> menulist = (List<ElementM>) msg.obj;
				// Caches the reply before any check, so a null or empty list is stored too;
				// getMenu treats those as a miss and asks the service again.
				homeMap.put(id, menulist);
				homeList = new ArrayList<HomeBean>();
				if (null != menulist && !menulist.isEmpty()) {
					for (ElementM e : menulist) {
						// Null entries are skipped, so homeList can be shorter than menulist; each
						// skipped entry shifts later indices down by one.
						if (e == null) {
							continue;
						}
						String type = e.getA().getTp();
						HomeBean bean = new HomeBean();
						bean.setName(e.getTx().getText());
						bean.setType(type);
						String tid = e.getId();
						// An entry that is not of MENU type takes its id from the value of the
						// first parameter of its action and needs at least one parameter. For
						// example, parameters [p0, p1] give p0's value, while MENU entries keep
						// their own id.
						if (!type.equals(MenuType.MENU.valueOf())) {
							List<ElementP> plist = e.getA().getElementps();
							tid = plist.get(0).getValue();
						}
						bean.setImg(e.getI().getText());
						bean.setId(tid);
						homeList.add(bean);
					}
				}

				break;
			case 4: // 推送消息
				ElementV elementV = (ElementV) msg.obj;
				if (elementV != null) {
					List<?> tr = elementV.getElementsTR();
					if (tr.size() > 0) {
						// Shows the badge with the count, so three to-do items set its text to
						// "3"; an empty list hides the badge.
						mActivity.mesnum.setVisibility(View.VISIBLE);
						mActivity.mesnum.setText(tr.size() + "");
					} else {
						mActivity.mesnum.setVisibility(View.GONE);
					}
				}
				break;
			}
			// Dismissed after every message, including the to-do reply and codes that no case
			// matches.
			progressDialog.dismiss();
		}
	};

	/**
	 * 初始化一个ServiceConnection
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		/**
		 * 服务被绑定成功之后执行
		 */
		public void onServiceConnected(ComponentName name, IBinder service) {
			ObtarelBaseService.ObtarelBinder binder = (ObtarelBaseService.ObtarelBinder) service;
			serviceBinder = binder.getService();
			if (serviceBinder != null) {
				// Hands this fragment's handler to the service so replies to both requests below
				// arrive in handleMessage.
				serviceBinder.setActivityHandler(handler);
				getMenu();
				// Uses the id saved under "application" in onCreateView, read back from
				// preferences rather than from the id field.
				serviceBinder.getMyTodoView(SharedPreferenceDatas.readString(
						mActivity, "application"));
			}
		}

		@Override
		/**
		 * 服务崩溃或者被杀掉执行
		 */
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gwbl:
			// Clicks before the first menu reply are ignored; after it, this tile needs at least
			// nine entries because it reads index 8.
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			// Title, id and image of the chosen entry, plus its index as "pos", travel as extras;
			// each tile below repeats this with its own index.
			bundle.putString("title", homeList.get(8).getName());
			bundle.putString("id", homeList.get(8).getId());
			bundle.putString("img", homeList.get(8).getImg());
			bundle.putInt("pos", 8);
			// The target is started through an Intent with startActivity, so SecondFragment has to
			// be an activity class declared to the system.
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.gzrz:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			// The tiles from gzrz through wdhy take indices 1 to 7 in turn, while gwbl takes 8 and
			// ldjb takes 0.
			bundle.putString("title", homeList.get(1).getName());
			bundle.putString("id", homeList.get(1).getId());
			bundle.putString("img", homeList.get(1).getImg());
			bundle.putInt("pos", 1);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.qshb:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(2).getName());
			bundle.putString("id", homeList.get(2).getId());
			bundle.putString("img", homeList.get(2).getImg());
			bundle.putInt("pos", 2);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.qjgl:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(3).getName());
			bundle.putString("id", homeList.get(3).getId());
			bundle.putString("img", homeList.get(3).getImg());
			bundle.putInt("pos", 3);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.gzdt:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(4).getName());
			bundle.putString("id", homeList.get(4).getId());
			bundle.putString("img", homeList.get(4).getImg());
			bundle.putInt("pos", 4);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.ggyl:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(5).getName());
			bundle.putString("id", homeList.get(5).getId());
			bundle.putString("img", homeList.get(5).getImg());
			bundle.putInt("pos", 5);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.rcap:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(6).getName());
			bundle.putString("id", homeList.get(6).getId());
			bundle.putString("img", homeList.get(6).getImg());
			bundle.putInt("pos", 6);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.wdhy:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(7).getName());
			bundle.putString("id", homeList.get(7).getId());
			bundle.putString("img", homeList.get(7).getImg());
			bundle.putInt("pos", 7);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		case R.id.ldjb:
			if (null == homeList) {
				break;
			}
			bundle = new Bundle();
			bundle.putString("title", homeList.get(0).getName());
			bundle.putString("id", homeList.get(0).getId());
			bundle.putString("img", homeList.get(0).getImg());
			bundle.putInt("pos", 0);
			mActivity.startActivity(new Intent(mActivity, SecondFragment.class)
					.putExtras(bundle));
			break;
		}
	}

	@Override
	public void onStart() {
		// 创建一个Intent用于绑定服务
		Intent intent = new Intent(mActivity, ObtarelBaseService.class);
		// Binding here and unbinding in onStop gives every visible period a fresh connection, and
		// with it a fresh menu and to-do request.
		mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Unbinds unconditionally, pairing with the bind made in each onStart.
		mActivity.unbindService(conn);
		super.onStop();
	}

	public void getMenu() {
		// A hit needs a non-null, non-empty list for the current id. For example, a cached list of
		// nine entries is reposted as GET_MENU_RESULT_SUCCESS without showing the dialog.
		List<ElementM> menulist = homeMap.get(id);
		if (null != menulist && menulist.size() > 0) {
			// 已缓存的菜单直接交给handler处理
			Message msg = new Message();
			msg.what = Constant.GET_MENU_RESULT_SUCCESS;
			msg.obj = menulist;
			// Sent through the same handler, so a cached menu takes the same path as a fresh reply
			// and rebuilds homeList.
			handler.sendMessage(msg);
		} else {
			// On a cache miss this needs a connected serviceBinder, which holds because getMenu
			// runs only from onServiceConnected after its null check.
			serviceBinder.getMenue(id, null);
			progressDialog.show();
		}
	}
}
