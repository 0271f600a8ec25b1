/*
 * Shows one server-defined view as a paged list with a button bar, backed by a bound service. Each
 * start binds the service; once it connects, the activity registers its handler and requests a
 * page. The handler turns each view response into bar buttons, hidden values and list rows.
 * Pull-down reloads the first page and pull-up asks for the next, and both deliver their results
 * through the same handler. The hidden values and the last long-pressed row feed the delete
 * request and the forms opened from buttons or rows.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.ViewActivityAdapter;
import cn.obtarel.mobile.zht.bean.ViewBean;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.view.PullToRefreshView;

import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视图展示形式
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ViewActivity extends Activity {
	private ViewActivityAdapter mViewAdapter = null;
	// Static, so every instance shares it; each start reassigns it.
	private static File cache;
	private PullToRefreshView mPullToRefreshView;
	// Null until the connection callback runs, and again after a disconnect. The refresh and
	// long-press listeners that call it are only set up after a response has arrived, and a
	// response needs a connection.
	private ObtarelBaseService serviceBinder;
	private ProgressDialog progressDialog;

	private HorizontalScrollView scrollview;
	private LinearLayout btn_lin;

	private Button leftBtn;
	private TextView title;
	private Bundle mBundle;

	private ListView viewList;
	private ArrayList<ViewBean> viewArr;

	private HttpReceiverHandler handler = new HttpReceiverHandler(this);
	private ViewActivityServiceConnection conn = new ViewActivityServiceConnection();
	// Page number for the next request: reset to the first page on start and on pull-down, and
	// raised by one on pull-up.
	private int currentNum = Constant.REQUEST_FIRST_NUM;
	// Hidden name/value pairs from view responses. A later response overwrites values of the same
	// name, and nothing here clears the map, so values persist across reloads.
	private Map<String, String> hidenValueMap = new HashMap<String, String>();
	// The id of the list's delete button and the row long-pressed last, for the delete request.
	private String delId = "";
	// Row index set by a long-press; both the delete request and the row removal after a
	// successful delete read it.
	private int currentPositon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_activity);
		PushAgent.getInstance(this).onAppStart();
		// Extras must be present, since title, id, parentid and isRelate are read from them
		// without a null check.
		mBundle = getIntent().getExtras();
		initUI();
		// Shown when the service connects and dismissed by the handler when a message arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
	}

	/* 初始化 */
	private void initUI() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(mBundle.getString("title"));

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		viewArr = new ArrayList<ViewBean>();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		btn_lin = (LinearLayout) findViewById(R.id.btn_lin);
		viewList = (ListView) findViewById(R.id.view_listview);
		mViewAdapter = new ViewActivityAdapter(this, viewArr, 0);
		viewList.setAdapter(mViewAdapter);
		// Delete flow: the hidden values plus the selected row id and the delete button's activity
		// id go to the service, and the answer returns to the handler as a delete success or
		// failure message.
		mViewAdapter.setListener(new BtnDelOnClickListener() {

			@Override
			public void onClick() {
				// Copied so that the request keys are not written into the shared hidden map.
				Map<String, String> map = new HashMap<String, String>(hidenValueMap);
				map.put("_selects", viewArr.get(currentPositon).getId());
				map.put("_activityid", delId);
				serviceBinder.setActivityHandler(handler);
				serviceBinder.deleteItem(map);
			}

			@Override
			public void onXiaoZhangClick(String xiaoZhang) {
			}
		});

		// Opens the tapped row as a form; isRelate comes from the latest response's hidden values,
		// not from this activity's extras.
		viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle myBundle = new Bundle();
				myBundle.putString("title", viewArr.get(position).getTitle());
				myBundle.putString("id", viewArr.get(position).getId());
				myBundle.putString("img", viewArr.get(position).getImg());
				myBundle.putString("parentid", mBundle.getString("parentid"));
				myBundle.putString("isRelate",
						hidenValueMap.get("isRelate"));

				startActivity(new Intent(ViewActivity.this, FormActivity.class)
						.putExtras(myBundle));
			}
		});
	}

	@Override
	public void onStart() {
		// The list is emptied and the service rebound on every start. The connection callback then
		// requests currentNum, so the list starts again at page 1.
		viewArr.clear();
		currentNum = Constant.REQUEST_FIRST_NUM;
		bindService(new Intent(this, ObtarelBaseService.class), conn,
				Context.BIND_AUTO_CREATE);
		// Created on external storage if absent.
		cache = new File(Environment.getExternalStorageDirectory(), "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		// Paired with bindService in onStart, so each start and stop cycle holds one binding. Not
		// yet connected (or disconnected), there is no handler to remove.
		if (serviceBinder != null)
			serviceBinder.removeHandler(mBundle.getString("id"));
		unbindService(conn);
		super.onStop();

	}

	/**
	 * 隐藏标记为“3”的按钮，并为列表项设置长按事件
	 */
	private void dispose() {
		// Runs after the bar has been rebuilt for a response, so the lookup sees the current
		// buttons. If a button tagged "3" exists, it is hidden and a row long-press listener is
		// attached.
		Button deleteBtn = (Button) btn_lin.findViewWithTag("3");
		if (deleteBtn != null) {
			deleteBtn.setVisibility(View.GONE);

			viewList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Kept for the delete callback and for the removal once the delete succeeds.
					currentPositon = position;
					mViewAdapter.setDataSet(viewArr, position, 1);
					mViewAdapter.notifyDataSetChanged();
					return true;
				}
			});
		}
	}

	/**
	 * 下拉刷新
	 */
	private void headerRefresh() {
		// The request only starts the load: the list is cleared at once, and the rows arrive later
		// in the handler, which refills the list and notifies the adapter.
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {

						currentNum = Constant.REQUEST_FIRST_NUM;
						viewArr.clear();
						serviceBinder.setActivityHandler(handler);
						serviceBinder
								.getBaoHanView(SharedPreferenceDatas
										.readString(ViewActivity.this,
												"application"), currentNum, mBundle
										.getString("id"),
										mBundle.getString("parentid"), mBundle.getString("isRelate"));
						mPullToRefreshView
								.onHeaderRefreshComplete("最近更新:"
										+ new Date().toLocaleString());
						mViewAdapter.notifyDataSetChanged();
						mPullToRefreshView.onHeaderRefreshComplete();
					}

				});
	}

	/**
	 * 上拉加载更多
	 */
	private void footerRefresh() {
		mPullToRefreshView.setOnFooterRefreshListener(
				new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Each pull-up asks for the page after the last one requested, and the
						// handler appends its rows below those already shown.
						currentNum++;
						serviceBinder.setActivityHandler(handler);
						serviceBinder
								.getBaoHanView(SharedPreferenceDatas
										.readString(ViewActivity.this,
												"application"), currentNum, mBundle
										.getString("id"),
										mBundle.getString("parentid"), mBundle.getString("isRelate"));
						mViewAdapter.notifyDataSetChanged();
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, true);
	}

	/**
	 * 处理http异步请求的结果
	 */
	private class HttpReceiverHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep a finished activity reachable.
		 */
		WeakReference<ViewActivity> activity;

		HttpReceiverHandler(ViewActivity activity) {
			this.activity = new WeakReference<ViewActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			ViewActivity outer = activity.get();
			// Dismissed before the switch, so every result, including failures and unknown codes,
			// ends the progress dialog.
			outer.progressDialog.dismiss();
			switch (msg.what) {
			case Constant.GET_VIEW_RESULT_SUCCESS:
				ElementV e = (ElementV) msg.obj;
				if (null != e) {
					ArrayList<ViewBean> tempList = new ArrayList<ViewBean>();
					List<ElementA> buttons = e.getElementsA();
					// The bar is rebuilt from scratch for each response, so buttons do not pile up
					// across pages.
					btn_lin.removeAllViews();
					List<ElementH> elementsH = e.getElementsH();
					if (elementsH != null && !elementsH.isEmpty()) {
						// Stores each hidden field by name; the create button and the delete
						// request read these later.
						for (ElementH elementH : elementsH) {
							hidenValueMap.put(elementH.getN(),
									elementH.getValue());
						}
					}

					if (buttons.size() > 0) {
						for (ElementA button : buttons) {
							View view = button.converView(ViewActivity.this);
							if (null != view) {
								final String activityid = button.getId();
								// A create button opens an empty form, built from the hidden
								// values at click time and this button's id.
								if (ButtonType.DOCUMENT_CREATE.getValue()
										.equals(button.getTp())) {
									((Button) view)
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													String parentid = hidenValueMap
															.get("parentid");
													String application = hidenValueMap
															.get("application");
													String viewid = hidenValueMap
															.get("_viewid");
													String currpage = hidenValueMap
															.get("_currpage");
													String isRelate = hidenValueMap
															.get("isRelate");
													Bundle myBundle = new Bundle();
													myBundle.putString(
															"parentid",
															parentid);
													myBundle.putString(
															"application",
															application);
													myBundle.putString(
															"viewid",
															viewid);
													myBundle.putString(
															"currpage",
															currpage);
													myBundle.putString(
															"activityid",
															activityid);

													myBundle.putString(
															"activityType",
															ButtonType.DOCUMENT_CREATE
																	.getValue());
													myBundle.putString(
															"isRelate",
															isRelate);

													startActivity(new Intent(
															ViewActivity.this,
															FormActivity.class)
															.putExtras(myBundle));
												}
											});
								} else if (button.getTp().equals(
										ButtonType.DOCUMENT_BACK.getValue())) {
									((Button) view).setVisibility(View.GONE);
								} else if (ButtonType.DOCUMENT_DELETE.getValue()
										.equals(button.getTp())) {
									// If several delete buttons arrive, the id of the last one is
									// kept.
									delId = activityid;
								}
								btn_lin.addView(view);
							}

						}

					}
					// Header cells are also placed in the button bar, after the action buttons.
					List<ElementA> elas = e.getTh().getElementsA();
					if (elas.size() > 0) {
						for (ElementA ela : elas) {

							View view = ela.converView(ViewActivity.this);
							if (null != view) {
								scrollview
										.setBackgroundResource(R.drawable.navlinebottom);
								btn_lin.addView(view);
							}
						}
					}

					dispose();

					if (elas.size() == 0 && buttons.size() == 0) {
						scrollview
								.setBackgroundResource(R.drawable.navlinebottom);
					}
					List<ElementTR> elementsTR = e.getElementsTR();
					// One bean per table row, keyed by the row id; a row without a cell list keeps
					// only its id.
					for (ElementTR trE : elementsTR) {

						ViewBean vBean = new ViewBean();
						vBean.setId(trE.getId());
						List<ElementTD> tdE = trE.getElementsTD();
						if (tdE != null) {
							StringBuffer td = new StringBuffer();
							for (ElementTD inner : tdE) {
								@SuppressWarnings("unused")
								String name = inner.getN();
								@SuppressWarnings("unused")
								String text = inner.getText();
								td.append(inner.getText() + "  ");
							}
							// Positions 0 to 3 are read as title, time, content and image, each
							// cell as it is (its own spaces kept); missing cells are empty.
							String[] allTd = new String[Math.max(4, tdE.size())];
							for (int i = 0; i < allTd.length; i++) {
								allTd[i] = i < tdE.size() ? String.valueOf(tdE.get(i).getText()) : "";
							}
							String title = allTd[0];
							String time = allTd[1];
							String content = allTd[2];
							String img = allTd[3];
							// String.valueOf turns a null text into "null"; only the image cell
							// has that case cleared.
							img = img.equals("null") ? "" : img;
							title.length();
							time.length();
							content = content + " " + img;
							vBean.setTitle(title);
							vBean.setTime(time);
							vBean.setContent(content);
						}
						tempList.add(vBean);
					}

					// Appended, not replaced: pull-up pages add to the list, while a reload relies
					// on the list having been cleared before its request.
					viewArr.addAll(tempList);
					mViewAdapter.setDataSet(activity.get().viewArr, 0, 0);
					mViewAdapter.notifyDataSetChanged();
					// The refresh listeners are first registered here, once a view has loaded, and
					// are registered again on each later load.
					headerRefresh();
					footerRefresh();
				}

				break;
			// On failure nothing else changes; the dialog is already dismissed.
			case Constant.GET_VIEW_RESULT_FAILURE:
				String error = (String) msg.obj;
				break;
			case Constant.DELETE_VIEW_ITEM_RESULT_SUCCESS:
				Toast.makeText(ViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				// Removes the row chosen by the last long-press, then hands the adapter position
				// -1 instead of that row.
				viewArr.remove(currentPositon);
				mViewAdapter.setDataSet(viewArr, -1, 0);
				mViewAdapter.notifyDataSetChanged();
				break;
			case Constant.DELETE_VIEW_ITEM_RESULT_FAILURE:
				Toast.makeText(ViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 绑定服务
	 */
	private class ViewActivityServiceConnection implements ServiceConnection {
		@Override
		@SuppressLint("NewApi")
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Gets the service object from the binder; from here on the refresh and delete
			// listeners can reach it.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				// Also under the view id, which the form that opened this list may have taken.
				serviceBinder.addHandlers(mBundle.getString("id"), handler);
				serviceBinder
						.getBaoHanView(SharedPreferenceDatas.readString(
								ViewActivity.this, "application"), currentNum,
								mBundle.getString("id"),
								mBundle.getString("parentid"), mBundle
										.getString("isRelate"));
				// Shown after the request is sent; the handler dismisses it when the result
				// arrives.
				progressDialog.show();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so that onStop skips the handler removal while no service is connected.
			serviceBinder = null;
		}

	}

}
