/*
 * Shows a grouped contact directory. On start the fragment binds a background service; once
 * connected it shows a progress dialog and asks the service for a view. The service answers
 * through the handler with a table whose rows are grouped by their first cell. The handler
 * flattens the groups into the shared list, with one header entry per group followed by its
 * contacts and the "委领导" group first. It then builds the list view and replaces the stored address
 * book with that list. A search dialog runs keyword queries against the local database, and
 * picking a result or a contact row opens a person page.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.SearchAdapter;
import cn.obtarel.mobile.zht.base.BaseFragment;
import cn.obtarel.mobile.zht.bean.AddressBookBean;
import cn.obtarel.mobile.zht.bean.SearchItemBean;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.dialog.SearchDialog;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressBookFragment extends BaseFragment implements
		OnClickListener {

	private ProgressDialog progressDialog;
	private View root;
	private ListView listview;
	private ObtarelDBService dbService;

	/**
	 * 保存所有信息用的集合
	 */
	private List<AddressBookBean> list = new ArrayList<AddressBookBean>();
	/**
	 * 保存用来区分子类和父类的关键字的集合类型是组列表
	 */
	private List<String> groupkey = new ArrayList<String>();

	private LinearLayout ll_search;
	private SearchDialog searchDialogView;
	private Drawable mIconSearchClear;
	private RelativeLayout rl_dialog;
	private EditText etxt_search;
	private ListView lv_search_items;
	private SearchAdapter searchAdapter;
	/**
	 * 搜索内容的列表
	 */
	private List<SearchItemBean> searchItemList;
	private Button btn_cancel;
	private TextView tv_result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the list view itself is only looked up in initView, which
		// runs after the server data arrives.
		root = inflater.inflate(R.layout.addressbook_fragment, null);
		// Shared by the search task, which queries contacts, and by the handler, which rewrites
		// the stored address book.
		dbService = ObtarelDBService.getInstance(mActivity);
		mActivity.setTitle("通讯录");
		mActivity.setBackLis(false);
		mActivity.getOtherBtn(false);
		mActivity.getLeftLin(false);
		mActivity.getRightLin(false);

		// Shown when the service connects and dismissed by the handler after any reply, success or
		// failure.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		return root;
	}

	@Override
	public void onStart() {
		Intent intent = new Intent(mActivity, ObtarelBaseService.class);
		// Binding here and unbinding in onStop pairs the two calls per start; each bind delivers
		// onServiceConnected, which sends the directory request.
		mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	@Override
	public void onStop() {
		mActivity.unbindService(conn);

		super.onStop();
	}

	/**
	 * 组件初始化
	 */
	private void initView() {
		// Called from the handler after each successful load, so it needs list and groupkey
		// already filled and rebuilds the search dialog and adapter each time.
		mIconSearchClear = mActivity.getResources().getDrawable(
				R.drawable.delete);
		searchDialogView = new SearchDialog(mActivity,
				R.layout.organization_search_dialog);

		listview = (ListView) root.findViewById(R.id.listview);

		ll_search = (LinearLayout) root.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);

		// The adapter reads the fragment's list and groupkey fields directly, so it shows whatever
		// the handler last put there.
		MyAdapter li = new MyAdapter();
		listview.setAdapter(li);

	}

	/**
	 * 解析元素节点
	 * 
	 * @param trList
	 *            table的tr元素
	 */
	private Map<String, List<AddressBookBean>> parseNode(List<ElementTR> trList) {
		// Groups rows by the text of their first cell, and each row needs cells 0 to 4 (group,
		// name, email, phone, tel). Rows (A,x),(B,y),(A,z) give {A:[x,z], B:[y]}. The map is a
		// HashMap, so group order is unspecified.
		Map<String, List<AddressBookBean>> map = new HashMap<String, List<AddressBookBean>>();

		// A null or empty row list yields an empty map, so the handler builds an empty directory.
		if (trList != null && !trList.isEmpty()) {
			for (ElementTR tr : trList) {

				List<ElementTD> tds = tr.getElementsTD();
				String group = tds.get(0).getText();
				// Reusing an existing group's list keeps the rows of one group in input order.
				List<AddressBookBean> list = map.get(group);
				if(list == null){
					list = new ArrayList<AddressBookBean>();
				}
				AddressBookBean info = new AddressBookBean();
				info.setId(tr.getId());
				if(tds != null){
					info.setGroup(tds.get(0).getText());
					info.setName(tds.get(1).getText());
					info.setEmail(tds.get(2).getText());
					info.setPhone(tds.get(3).getText());
					info.setTel(tds.get(4).getText());
					
					list.add(info);
				}
				map.put(group, list);
			}

		}
		Set<String> keys = map.keySet();
		return map;
	}

	@Override
	public void onClick(View v) {
		// The search bar hides while the dialog is open; the cancel button and a picked result
		// make it visible again.
		switch (v.getId()) {
		case R.id.ll_search:
			ll_search.setVisibility(View.GONE);
			searchDialogView.show();
			// The dialog's views are looked up again after every show, and the listeners are set
			// up again each time the bar is tapped.
			rl_dialog = (RelativeLayout) searchDialogView
					.findViewById(R.id.rl_dialog);
			etxt_search = (EditText) searchDialogView
					.findViewById(R.id.etxt_search);
			lv_search_items = (ListView) searchDialogView
					.findViewById(R.id.lv_search_items);
			btn_cancel = (Button) searchDialogView
					.findViewById(R.id.btn_cancel);
			tv_result = (TextView) searchDialogView
					.findViewById(R.id.tv_result);
			btn_cancel.setOnClickListener(this);

			// 获取焦点
			etxt_search.setFocusable(true);
			// 增加焦点改变监听器
			etxt_search.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						etxt_search.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(etxt_search,
								InputMethodManager.SHOW_FORCED);
					}
				}
			});

			etxt_search.addTextChangedListener(etxt_search_textChanged);
			etxt_search.setOnTouchListener(etxt_search_onTouch);
			// The dialog background stays bg_gl until the first search result arrives, when
			// onPostExecute turns it white.
			rl_dialog.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_gl));
			
			// Each opening starts with an empty result list, so earlier results are not shown.
			searchItemList = new ArrayList<SearchItemBean>();
			searchAdapter = new SearchAdapter(mActivity, searchItemList);
			lv_search_items.setAdapter(searchAdapter);
			lv_search_items.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						Bundle bundle = new Bundle();
						// The position indexes searchItemList, which onPostExecute swaps for the
						// latest result and also hands to the adapter, so the clicked row and the
						// data agree.
						SearchItemBean itemBean = searchItemList.get(position);
						bundle.putString("name", itemBean.getName());
						bundle.putString("phone", itemBean.getPhone());
						bundle.putString("tel", itemBean.getTel());
						bundle.putString("email", itemBean.getEmail());
						
						mActivity.pushFragments(Constant.TAB_D,
								new PersonFragment(bundle), null, true,
								true);
						searchDialogView.dismiss();
						ll_search.setVisibility(View.VISIBLE);
				}

			});
			
			break;
		case R.id.btn_cancel:
			searchDialogView.dismiss();
			ll_search.setVisibility(View.VISIBLE);
			break;
		}
	}

	private ObtarelBaseService serviceBinder;
	/**
	 * service连接
	 */
	private ServiceConnection conn = new ServiceConnection() {
		// The binder is cast to ObtarelBinder to reach the service.
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 获得ElianService对象
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service)
					.getService();
			// 已经绑定service成功
			if (serviceBinder != null) {
				progressDialog.show();
				// The handler is registered before the request so that the reply is posted to this
				// fragment's handler.
				serviceBinder.setActivityHandler(handler);
				// Sends the application name stored under the "application" preference, a fixed
				// view identifier and Constant.REQUEST_FIRST_NUM.
				serviceBinder.getView(SharedPreferenceDatas.readString(
						mActivity, "application"),
						"11e3-fd0e-91f245dd-9e88-7fe9d3ca5084", Constant.REQUEST_FIRST_NUM);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Clears the reference once the service goes away.
			serviceBinder = null;
		}
	};

	/**
	 * 按关键字搜索通讯录的异步任务
	 */
	private class SearchDataTask extends AsyncTask<String, Integer, Object> {

		/**
		 * 在后台根据关键字查询联系人
		 */
		@Override
		protected Object doInBackground(String... strings) {
			// A list of its own: onPostExecute stores it in the field, which the item click handler
			// reads, only when it shows it, so a running search leaves the shown results alone.
			List<SearchItemBean> items = new ArrayList<SearchItemBean>();
			// A null, missing or empty keyword returns an empty list, which onPostExecute shows as
			// the no-result text.
			if (strings != null && strings.length > 0) {
				String keyword = strings[0];
				if (keyword != null && !"".equals(keyword)) {

					List<AddressBookBean> beans = dbService
							.findAddressBookEmployeeByKeyWord(keyword);
					if (beans != null && !beans.isEmpty()) {
						SearchItemBean item;
						for (AddressBookBean bean : beans) {
							item = new SearchItemBean();
							item.setId(bean.getId());
							item.setName(bean.getName());
							// The search item's department field is filled from the contact's job.
							item.setDepartment(bean.getJob());
							item.setPhone(bean.getPhone());
							item.setEmail(bean.getEmail());
							item.setTel(bean.getTel());
							items.add(item);
						}
					}
				}
			}

			return items;
		}

		/**
		 * 在doInBackground方法执行后才会执行
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Replaces the field the item click handler reads, then passes the same list to the
			// adapter.
			searchItemList = (List<SearchItemBean>) result;
			rl_dialog.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
			if (searchItemList == null || searchItemList.isEmpty()) {
				tv_result.setVisibility(View.VISIBLE);
			} else {
				tv_result.setVisibility(View.GONE);
			}

			searchAdapter.setDataSet(searchItemList);
			searchAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * 搜索框文本监听器
	 */
	private class TextWatcherImpl implements TextWatcher {
		/**
		 * True while the clear icon is hidden. It lets afterTextChanged swap drawables only when
		 * the text goes from empty to non-empty or back.
		 */
		private boolean isNull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change starts a new background search, including the one caused by the clear
			// icon's setText(""), which returns an empty result.
			new SearchDataTask().execute(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 通过TextUtils.isEmpty(text)来判断
			if (TextUtils.isEmpty(s)) {
				if (!isNull) {
					etxt_search.setCompoundDrawablesWithIntrinsicBounds(null,
							null, null, null);
					isNull = true;
				}
			} else {
				if (isNull) {
					etxt_search.setCompoundDrawablesWithIntrinsicBounds(null,
							null, mIconSearchClear, null);
					isNull = false;
				}
			}
		}
	}

	private TextWatcher etxt_search_textChanged = new TextWatcherImpl();

	/**
	 * 搜索框触摸监听器，点击右侧清除图标时清空内容
	 */
	private class OnTouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();

				// A touch within 38 pixels of the right edge counts as a tap on the clear icon;
				// with a width of 400, any x above 362 qualifies.
				int el_x = v.getWidth() - 38;
				if (x > el_x
						&& !TextUtils.isEmpty(etxt_search.getText().toString())) {
					// Clearing the text fires the watcher, which removes the icon and starts an
					// empty search.
					etxt_search.setText("");

					// The touch is passed to the EditText while its input type is TYPE_NULL, and
					// the saved type is restored right after.
					int inType = etxt_search.getInputType();
					etxt_search.setInputType(InputType.TYPE_NULL);
					etxt_search.onTouchEvent(event);
					etxt_search.setInputType(inType);
					// Consumes the tap; every other touch returns false so the EditText handles it
					// normally.
					return true;
				}
			}

			return false;
		}
	}

	private OnTouchListener etxt_search_onTouch = new OnTouchListenerImpl();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A success message carries an ElementV; a failure message carries a String.
			switch (msg.what) {
			// The body carries an ElementV. A failure carries a String instead.
			case Constant.GET_VIEW_RESULT_SUCCESS:
				// 服务器返回的通讯录视图
				ElementV bodyEV = (ElementV) msg.obj;
				// Cleared first so that a repeated reply rebuilds the directory instead of adding
				// to it.
				groupkey.clear();
				list.clear();
				if (bodyEV != null) {
					List<ElementTR> trs = bodyEV.getElementsTR();
					Map<String, List<AddressBookBean>> map = parseNode(trs);
					Set<String> set = map.keySet();
					boolean isInPPLevel = false;
					for(String str : set){
						if(str.equals("委领导")){
							isInPPLevel = true;
							break;
						}
					}
					//委领导分组排在最前面
					if(isInPPLevel){
						for (String str : set) {
							if(str.equals("委领导")){
								groupkey.add(str);
								List<AddressBookBean> subList = map.get(str);
								// A header entry has only its group set. getView and isEnabled
								// treat an entry as a header when its group is in groupkey, and
								// the contact copies never have a group set, so they never match.
								// {委领导:[a], X:[b,c]} gives list [委领导, a, X, b, c] and groupkey
								// [委领导, X].
								AddressBookBean b = new AddressBookBean();
								b.setGroup(str);
								list.add(b);
								//加入该部门下级的联系人信息
								for (int i = 0; i < subList.size(); i++) {
									AddressBookBean bea = new AddressBookBean();
									bea.setId(subList.get(i).getId());
									bea.setName(subList.get(i).getName());
									bea.setEmail(subList.get(i).getEmail());
									bea.setPhone(subList.get(i).getPhone());
									bea.setTel(subList.get(i).getTel());
									list.add(bea);
								}
							}
						}
					}
					// The other groups follow in the map's iteration order, which is unspecified
					// for a HashMap.
					for (String str : set) {
						if(!str.equals("委领导")){
							groupkey.add(str);
							List<AddressBookBean> subList = map.get(str);
							AddressBookBean b = new AddressBookBean();
							b.setGroup(str);
							list.add(b);
							//加入该部门下级的联系人信息
							for (int i = 0; i < subList.size(); i++) {
								AddressBookBean bea = new AddressBookBean();
								bea.setId(subList.get(i).getId());
								bea.setName(subList.get(i).getName());
								bea.setEmail(subList.get(i).getEmail());
								bea.setPhone(subList.get(i).getPhone());
								bea.setTel(subList.get(i).getTel());
								list.add(bea);
							}
						}
					}
					initView();
					// Replaces the stored address book with the flattened list, header entries
					// included.
					dbService.clearAddressBook();
					dbService.saveAddressBook(list);
				}

				
				break;
			case Constant.GET_VIEW_RESULT_FAILURE:
				String str = (String) msg.obj;
				break;
			}
			// Runs for every message, so the progress dialog closes whether the request succeeded
			// or failed.
			progressDialog.dismiss();
		}
	};

	/**
	 * 通讯录列表适配器
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * 获取条目总数
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * 根据位置获取AdressBean的信息
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * 为了保证条目无点击效果（类似于分类标题）
		 */
		@Override
		public boolean isEnabled(int position) {
			// Header rows are disabled, so tapping them does nothing.
			if (groupkey.contains(((AddressBookBean) getItem(position)).getGroup())) {
				return false;
			}
			return super.isEnabled(position);
		}

		/**
		 * 显示条目
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No convertView reuse: each call inflates a new header or contact layout.
			View view = null;
			//判断关键字中是否有当前条目的部位名称
			if (groupkey.contains(list.get(position).getGroup())) {//是的情况下，通过部门标签
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.group_list_item_tag, null);
				TextView txt = (TextView) view
						.findViewById(R.id.group_list_item_text);
				txt.setText(list.get(position).getGroup());
			} else {//否的情况下，获取联系人信息
				view = LayoutInflater.from(mActivity).inflate(
						R.layout.group_list_item, null);
				RelativeLayout items = (RelativeLayout) view
						.findViewById(R.id.items);
				
				final ImageView phone = (ImageView) view
						.findViewById(R.id.img_phone);
				ImageView mail = (ImageView) view.findViewById(R.id.img_mail);
				TextView name = (TextView) view.findViewById(R.id.name111);
				TextPaint tp = name.getPaint();
				tp.setFakeBoldText(true);
				TextView job = (TextView) view.findViewById(R.id.job);
				TextView tel = (TextView) view.findViewById(R.id.phone);
				name.setText(list.get(position).getName());
				// 设置职务
				job.setText(list.get(position).getJob());
				// 设置联系方式
				tel.setText(list.get(position).getPhone());
				final String mobile = list.get(position).getPhone();
				// One Intent is shared by the call and SMS buttons; each tap overwrites its action
				// and data before starting it.
				final Intent intent = new Intent();
				items.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						AddressBookBean itemBean = list.get(position);
						bundle.putString("name", itemBean.getName());
						bundle.putString("phone", itemBean.getPhone());
						bundle.putString("tel", itemBean.getTel());
						bundle.putString("email", itemBean.getEmail());
						
						mActivity.pushFragments(Constant.TAB_D,
								new PersonFragment(bundle), null, true,
								true);
					}
				});
				
				phone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拨打电话
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + mobile));
						try {
							// If no app handles the intent, a toast is shown instead of crashing.
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mActivity, "没有找到拨号程序！", Toast.LENGTH_SHORT).show();
						}
					}
				});
				mail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 短信发送界面
						intent.setAction(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("smsto:" + mobile));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(mActivity, "没有找到短信程序！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			return view;
		}

		/*
		 * 返回条目的数值
		 */
		@Override
		public long getItemId(int position) {
			// The id is the position, since entries have no stable ids in the adapter.
			return position;
		}
	}
}
