/*
 * Shows one list page of a server view inside the SecondFragment host. On start it binds
 * ObtarelBaseService, registers HttpReceiverHandler under the page's "id" argument and requests
 * the first page, and on stop it removes the handler and unbinds. The handler turns each ElementV
 * reply into a strip of buttons, a map of hidden values and ViewBean rows for ViewAdapter.
 * Pull-down reloads from the first page and pull-up appends the next one. Row taps open a detail
 * or form screen, a long press marks a row for the adapter's delete callback, and a scan button
 * runs the QR flow through permission checks and CaptureActivity.
 */
package cn.obtarel.mobile.zht.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.ViewAdapter;
import cn.obtarel.mobile.zht.bean.HomeBean;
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

import com.google.zxing.activity.CaptureActivity;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ViewFragment extends Fragment implements BtnDelOnClickListener {
	/**
	 * Rows shown by the adapter; replies append to it, while onStart and pull-down empty it first.
	 */
	private ArrayList<ViewBean> viewArr;
	private SecondFragment mActivity;
	private View root;
	private Bundle mBundle;
	private LinearLayout btn_lin;
	private HorizontalScrollView scrollview;
	private ListView viewList;
	private ViewAdapter mViewAdapter = null;
	private HttpReceiverHandler handler = new HttpReceiverHandler(this);
	private ViewFragmentServiceConnection conn = new ViewFragmentServiceConnection();
	private ObtarelBaseService serviceBinder;
	/**
	 * Page number of the last request; pull-down and onServiceConnected reset it to
	 * REQUEST_FIRST_NUM and pull-up adds one.
	 */
	private int currentNum = Constant.REQUEST_FIRST_NUM;
	private String pagenum = "1";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Hidden name-value pairs of the latest successful reply, rebuilt on each one and null until
	 * the first; row taps, create buttons, delete and onXiaoZhangClick all read it.
	 */
	private Map<String, String> hidenValueMap;
	/**
	 * Activity id of the delete-type button in the latest reply, sent as "_activityid" by onClick.
	 */
	private String delId = "";
	/**
	 * The scan flow saves these to shared preferences as "book_viewid", "book_activityid" and
	 * "book_currpage".
	 */
	private String book_viewID;
	private String book_activityID;
	private String book_currpage;
	private HomeBean bean;
	private ProgressDialog progressDialog;
    /**
     * Set by onActivityResult when a form opened with request code 100 returns RESULT_OK; the next
     * onStart and onStop then return early once.
     */
    private boolean isNormalBack;
	/**
	 * mActivity and bean are plain fields, not arguments: a fragment the system recreates takes
	 * them back in onCreateView. The caller must still set arguments with "title", "pos", "id" and
	 * "img", because initUI reads getArguments() without a null check.
	 */
	public static ViewFragment newInstance(SecondFragment mActivity, HomeBean bean) {
		ViewFragment fragment = new ViewFragment();
		fragment.mActivity = mActivity;
		fragment.bean = bean;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mActivity == null){
			// Recreated by the system (after a rotation): the activity and the page's name and id
			// come back from its host and its arguments.
			mActivity = (SecondFragment) getActivity();
			bean = new HomeBean();
			bean.setName(getArguments().getString(SecondFragment.TITLE));
			bean.setId(getArguments().getString(SecondFragment.ID));
		}
		PushAgent.getInstance(mActivity).onAppStart(); //友盟推送：appStart
		root = inflater.inflate(R.layout.view_fragment, container, false);
		mBundle = getArguments();
		initUI();
		if(mActivity!=null){
			progressDialog= new ProgressDialog(mActivity);
		}
		if(progressDialog!=null)
			progressDialog.setMessage("正在请求服务器， 请稍后...");
		return root;
	}

	private void initUI() {
		viewArr = new ArrayList<ViewBean>();
		mPullToRefreshView = (PullToRefreshView) root.findViewById(R.id.main_pull_refresh_view);
		scrollview = (HorizontalScrollView) root.findViewById(R.id.scrollview);
		btn_lin = (LinearLayout) root.findViewById(R.id.btn_lin);
		int pos = mBundle.getInt("pos",0);
		viewList = (ListView) root.findViewById(R.id.view_listview);
		mViewAdapter = new ViewAdapter(mActivity, viewArr, pos, 0);
		viewList.setAdapter(mViewAdapter);
		mViewAdapter.setListener(this);
		viewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = bean.getName();
				Bundle bundle = new Bundle();
				bundle.putString("title", viewArr.get(position).getTitle());
				bundle.putString("id", viewArr.get(position).getId());
				bundle.putString("img", viewArr.get(position).getImg());
				bundle.putString("menuName", bean.getName());
				// The menu name picks the target: "个人日程" opens ShowEventXQActivity with the
				// reply's view id and application, "已办公文" opens FormActivity with state "1", and
				// any other name opens it with state "0" for request code 100.
				if(name !=null && name.equals("个人日程")) {
					bundle.putString("viewid", hidenValueMap.get("_viewid"));
					bundle.putString("application", hidenValueMap.get("application"));
					startActivity(new Intent(mActivity, ShowEventXQActivity.class).putExtras(bundle));
				} else if(name !=null && name.equals("已办公文")){
					bundle.putString("state", "1");
					// Clears the reply cached for this menu id in the host's localMap, which each
					// successful reply fills again.
					mActivity.localMap.put(bean.getId(), null);
					startActivity(new Intent(mActivity, FormActivity.class).putExtras(bundle));
				} else{
					bundle.putString("state", "0");
					mActivity.localMap.put(bean.getId(), null);
					bundle.putString("onResult", "1");
					startActivityForResult(new Intent(mActivity, FormActivity.class).putExtras(bundle),100);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("fffff","====onstart====");
		if(isNormalBack){
			return;
		}
		// Emptied before binding, so the reply to the first-page request sent in
		// onServiceConnected fills a fresh list; the dialog shown here is dismissed when that
		// reply or its failure arrives.
		viewArr.clear();
		if(mActivity !=null && conn != null) {
			Intent intent = new Intent(mActivity, ObtarelBaseService.class);
			mActivity.bindService(intent,conn, Service.BIND_AUTO_CREATE);
			progressDialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
        if(isNormalBack){
            // Not bound since that return; the next start binds and reloads again.
            isNormalBack = false;
            return;
        }
		if(mActivity !=null) {
			// Uses the same id key as addHandlers, so the service stops posting to this handler
			// while unbound. Not yet connected (or disconnected), there is no handler to remove.
			if(serviceBinder != null)
				serviceBinder.removeHandler(mBundle.getString("id", ""));
			mActivity.unbindService(conn);
		}
	}
	
	/**
	 * Called after each reply's buttons are added. If btn_lin holds a view tagged "3", that view
	 * is hidden, and a long press instead records the row in currentPositon and redraws the
	 * adapter in mode 1 for that row.
	 */
	private void dispose() {
		Button deleteBtn = (Button) btn_lin.findViewWithTag("3");
		if(deleteBtn != null) {
			deleteBtn.setVisibility(View.GONE);
			viewList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int pos, long id) {
					currentPositon = pos;
					mViewAdapter.setDataSet(viewArr, pos, 1);
					mViewAdapter.notifyDataSetChanged();
					return true;
				}
			});
		}
	}
	
	/**
	 * Installed again after each successful reply, replacing the previous listener; bean's state
	 * goes to 0 before each request and back to 1 when the handler processes any message.
	 */
	private void headerRefresh() {
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				currentNum = Constant.REQUEST_FIRST_NUM;
				viewArr.clear();
				bean.setState(0);
				serviceBinder.addHandlers(mBundle.getString("id", ""), handler);
				serviceBinder.getView(SharedPreferenceDatas.readString(mActivity, "application"), mBundle.getString("id", ""), currentNum);
				// Completion is reported right after the request is sent, not when the reply
				// arrives.
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
				mViewAdapter.notifyDataSetChanged();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	
	private void footerRefresh() {
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page without clearing, so its rows are appended: after the
				// first page, the first pull-up requests REQUEST_FIRST_NUM + 1.
				currentNum++;
				bean.setState(0);
				serviceBinder.addHandlers(mBundle.getString("id", ""), handler);
				serviceBinder.getView(SharedPreferenceDatas.readString(mActivity, "application"), mBundle.getString("id", ""), currentNum);
				mViewAdapter.notifyDataSetChanged();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, true);
	}

	private class ViewFragmentServiceConnection  implements ServiceConnection {
		@SuppressLint("NewApi")
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if(serviceBinder != null) {
				bean.setState(0);
				serviceBinder.addHandlers(mBundle.getString("id", ""), handler);
				// onStart emptied the list: it starts again at page 1, and the footer goes on from
				// there.
				currentNum = Constant.REQUEST_FIRST_NUM;
				serviceBinder.getView(SharedPreferenceDatas.readString(mActivity, "application"), mBundle.getString("id", ""), Constant.REQUEST_FIRST_NUM);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}

	/**
	 * Row picked by the last long press; onClick deletes it, and a successful delete removes it
	 * from viewArr.
	 */
	private int currentPositon;
	/**
	 * The marked row's id goes in as "_selects" and delId as "_activityid", and the whole hidden
	 * map is then sent; the result comes back to the handler as a DELETE_VIEW_ITEM_RESULT message.
	 */
	@Override
	public void onClick() {
		String clickListID = viewArr.get(currentPositon).getId();
		hidenValueMap.put("_selects", clickListID);
		hidenValueMap.put("_activityid", delId);
		serviceBinder.setActivityHandler(handler);
		serviceBinder.deleteItem(hidenValueMap);
	}

	/**
	 * Opens a create form tied to the given id, with parent, application and page taken from the
	 * latest reply's hidden values plus fixed view and activity ids.
	 */
	@Override
	public void onXiaoZhangClick(String jiekuanID) {
		String parentid = hidenValueMap.get("parentid");
		String application = hidenValueMap.get("application");
		String currpage = hidenValueMap.get("_currpage");
		Bundle bundle = new Bundle();
		bundle.putString("jiekuanid", jiekuanID);
		bundle.putString("parentid", parentid);
		bundle.putString("application", application);
		bundle.putString("viewid", "11e8-2ce4-4e9a2371-b269-ebfd3d4abded");
		bundle.putString("currpage", currpage);
		bundle.putString("activityid","11e8-2ce5-04565667-b269-ebfd3d4abded");
		bundle.putString("activityType", ButtonType.DOCUMENT_CREATE.getValue());
		startActivity(new Intent(mActivity, FormActivity.class).putExtras(bundle));
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, and handleMessage runs there;
	 * it reaches fragment state both through the weak reference and directly through the enclosing
	 * instance.
	 */
	private class HttpReceiverHandler extends Handler {
		@SuppressWarnings("unused")
		private String content;
		private String time;
		private String cellText;
		
		WeakReference<ViewFragment> fragment;
		HttpReceiverHandler(ViewFragment fragment){
			this.fragment = new WeakReference<ViewFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ViewFragment fragment = this.fragment.get();
			String content;
			switch (msg.what) {
			case Constant.DELETE_VIEW_ITEM_RESULT_FAILURE:
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case Constant.DELETE_VIEW_ITEM_RESULT_SUCCESS:
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
				// Drops the row marked by the long press and redraws with no row marked (-1).
				viewArr.remove(currentPositon);
				mViewAdapter.setDataSet(viewArr, -1 , 1);
				mViewAdapter.notifyDataSetChanged();
				break;
			case Constant.GET_VIEW_RESULT_SUCCESS:
				ElementV view = (ElementV) msg.obj;
				if(view != null) {
					// Cached under the menu id in the host; a row tap clears that entry again.
					fragment.mActivity.localMap.put(fragment.bean.getId(), view);
					ArrayList<ViewBean> rows = new ArrayList<ViewBean>();
					List<ElementA> buttons = view.getElementsA();
					// The strip is rebuilt from scratch on each reply, pull-up pages included.
					fragment.btn_lin.removeAllViews();
					List<ElementH> hidens = view.getElementsH();
					// A new map for each reply; a later hidden element with the same name
					// overwrites an earlier one.
					hidenValueMap = new HashMap<String, String>();
					if(hidens != null && !hidens.isEmpty()){
						for(ElementH h : hidens){
							hidenValueMap.put(h.getN(), h.getValue());
						}
					}
					if(buttons.size() > 0) {
						for (ElementA button : buttons) {
							View b = button.converView(fragment.mActivity);
							// The "借阅" button is hidden and its id saved; unless it is a
							// pagination button it is still added, so it stays in the strip but
							// invisible.
							if("借阅".equals(button.getN())){
								b.setVisibility(View.GONE);
								book_activityID = button.getId();
								Log.i("fzh","找到新建ID="+book_activityID);
								SharedPreferenceDatas.addString(mActivity,"book_activityid",book_activityID);
							}
							// Pagination buttons are never added, so pull-up is the only way this
							// fragment pages.
							if(ButtonType.VIEW_PAGINATION.getValue().equals(button.getTp())
									|| "Pagination".equals(button.getV())) {
								continue;
							}
							if(b != null) {
								final String activityid = button.getId();
								// Hidden values are read when the button is clicked, so the map
								// from whichever reply came last is used.
								if(ButtonType.DOCUMENT_CREATE.getValue().equals((button.getTp()))) {
									((Button)b).setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											String parentid = hidenValueMap.get("parentid");
											String application = hidenValueMap.get("application");
											String viewid = hidenValueMap.get("_viewid");
											String currpage = hidenValueMap.get("_currpage");
											Bundle bundle = new Bundle();
											bundle.putString("parentid", parentid);
											bundle.putString("application", application);
											bundle.putString("viewid", viewid);
											bundle.putString("currpage", currpage);
											bundle.putString("activityid", activityid);
											bundle.putString("activityType", ButtonType.DOCUMENT_CREATE.getValue());
											Log.i("CZ","新建传值"+bundle.toString());
											startActivity(new Intent(mActivity, FormActivity.class).putExtras(bundle));
										}
									});
								}
								if(ButtonType.DOCUMENT_DELETE.getValue().equals((button.getTp()))) {
									delId = activityid;
								}
								if("扫一扫".equals(button.getN())){
									((Button)b).setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Log.i("fzh","2222==book_activityID="+book_activityID);
											Log.i("fzh","我点击了 == 扫一扫");
											book_viewID = hidenValueMap.get("_viewid");
											SharedPreferenceDatas.addString(mActivity,"book_viewid",book_viewID);
											Log.i("fzh","book_viewID="+book_viewID);
											book_currpage = hidenValueMap.get("_currpage");
											Log.i("fzh","book_currpage="+book_currpage);
											SharedPreferenceDatas.addString(mActivity,"book_currpage",book_currpage);
											startQrCode();
											
										}
									});
								}
								fragment.btn_lin.addView(b);
							}
						}
					}
					// Table-header buttons go into the same strip after the reply's buttons;
					// query-type ones are skipped.
					List<ElementA>aList = view.getTh().getElementsA();
					if(aList.size()>0) {
						for(ElementA a: aList ) {
							if(ButtonType.VIEW_QUERY.getValue().equals(a.getTp())) {
								continue;
							}
							View b = a.converView(fragment.mActivity);
							if(b != null) {
								// 设置HorizontalScrollView的图片
								fragment.scrollview.setBackgroundResource(R.drawable.navlinebottom);
								fragment.btn_lin.addView(b);
							}
						}
					}
					dispose();
					// With no buttons at all, the strip still gets its bottom-line background.
					if(aList.size() == 0 && buttons.size() == 0) {
						fragment.scrollview.setBackgroundResource(R.drawable.navlinebottom);
					}
					List<ElementTR> elements = view.getElementsTR();
					// Each TR becomes one ViewBean; a row with no TD list keeps only its id.
					for(ElementTR e: elements) {
						ViewBean vBean = new ViewBean();
						vBean.setId(e.getId());
						List<ElementTD> d = e.getElementsTD();
						if(d != null) {
							StringBuffer buffer = new StringBuffer();
							List<String> cells = new ArrayList<String>();
							// Only the first cell has whitespace stripped. Empty and "null" cells
							// are dropped and the rest are joined with two spaces after each:
							// cells "A", "", "B", "C" give "A  B  C  ".
							for(int i = 0; i < d.size(); i++) {
								cellText = d.get(i).getText();
								if(i==0){
									cellText = replaceBlank(cellText);//去除如回车这类字样
								}
								if(TextUtils.isEmpty(cellText) || "null".equals(cellText)) {
									continue;
								}
								if(!TextUtils.isEmpty(cellText)) {
									buffer.append(cellText + "  ");
									cells.add(cellText);
								}
							}
							content = buffer.toString();
							// The non-empty cells as they are, so a cell's own spaces stay in it.
							String[] strings = cells.isEmpty() ? new String[] { "" } : cells.toArray(new String[cells.size()]);
							// The title is the first non-empty cell; with no such cell, title,
							// time and content all end up empty.
							String title = strings[0];
							// A row with a single non-empty cell has no time.
							time = strings.length > 1 ? strings[1] : "";
							if(title != null && title.indexOf("借款金额：")!= -1){
								String str = strings.length > 2 ? strings[2] : "";
								vBean.setSignShowXiaozhang(str);
								// The offset skips the title, the time and three of the four
								// separator spaces. For title "A", time "B" and third column "S",
								// content is "A  B  S  C  ", so the offset is 1+1+1+5 = 8 and the
								// result starts one space before "C". A row without those cells has
								// no content.
								content = content.substring(Math.min(title.length() + time.length() + str.length() + 5, content.length()), content.length());
							}else if(title != null && title.indexOf("总报销金额：")!= -1){
								// Same cut as in the loan case above.
								String str = strings.length > 2 ? strings[2] : "";
								vBean.setSignShowXiaozhang(str);
								content = content.substring(Math.min(title.length() + time.length() + str.length() + 5, content.length()), content.length());
							}else{
								// Skips the title, the time and three separator spaces: for "A  B
								// C  " the offset is 1+1+3 = 5, leaving " C  ". A title-only row
								// "A  " gives min(4, 3) = 3 and empty content.
								content = content.substring(Math.min(title.length() + time.length() + 3, content.length()), content.length());
							}
							vBean.setTitle(title);
							vBean.setTime(time);
							vBean.setContent(content);
							// Every row gets the page's "img" argument, or an empty string if it
							// is absent.
							vBean.setImg(mBundle.getString("img",""));
						}
						rows.add(vBean);
					}
					// Appended, not replaced, so a pull-up page adds to what is already shown.
					viewArr.addAll(rows);
					fragment.mViewAdapter.setDataSet(fragment.viewArr, 0, 0);
					fragment.mViewAdapter.notifyDataSetChanged();
					// The refresh listeners are set only here, after a successful reply.
					headerRefresh();
					footerRefresh();
					fragment.progressDialog.dismiss();
				}
				break;
			case Constant.GET_VIEW_RESULT_FAILURE:	
				// A failed load leaves the list and the strip as they were and only closes the
				// dialog.
				content = (String)msg.obj;
				fragment.progressDialog.dismiss();
				break;
			}
			// Runs after every message, delete results included.
			bean.setState(1);
		}
	}
	
	/**
	 * Removes all whitespace and line breaks from the given text.
	 */
	public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // The \s* branch matches each whitespace run (its empty matches remove nothing), so "a
            // b\n" becomes "ab"; null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }else{
        	dest = "";
        }
        return dest;
    }

	private static File cache;
	/**
	 * Rebuilds viewArr in the background with one new ViewBean per TR of the first ElementV, then
	 * hands that list to the adapter in mode 0 with position 0.
	 */
	private class LoadResultTask extends AsyncTask<ElementV, Integer, Integer> {
		@Override
		protected Integer doInBackground(ElementV... params) {
			viewArr = new ArrayList<ViewBean>();
			if(params != null && params.length > 0) {
				List<ElementTR> trList =  params[0].getElementsTR();
				for(ElementTR elementTR:trList){
					ViewBean viewBean = new ViewBean();
					List<ElementTD> tdList = elementTR.getElementsTD();
					if(tdList != null) {
						StringBuffer  sp = new StringBuffer(); 
						for(ElementTD tD:tdList){
							String key = tD.getN();
							String value = tD.getText();	
							sp.append(tD.getText()+", ");
						}
					}
					viewArr.add(viewBean);
				}
			}			
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result){
			if(result == 1) {
				mViewAdapter.setDataSet(viewArr, 0 , 0);
				mViewAdapter.notifyDataSetChanged();
			}
		}
	}
	private static final int REQUEST_QRCODE = Constant.REQ_QR_CODE;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 100){
			Log.e("fffff","====onActivityResult====");
            // The next onStop sets this back to false.
            isNormalBack = true;
		}
		Log.i("fzh","resultCode ="+resultCode);
		// A successful scan opens FormActivity with the scanned text as "id" and "san" set to
		// "true".
		if(requestCode==REQUEST_QRCODE&&resultCode==Activity.RESULT_OK){
			String scanResult=data.getExtras().getString("qr_scan_result");
			Bundle bundle = new Bundle();
			bundle.putString("id", scanResult);
			bundle.putString("san", "true");
			Log.i("fzh","scanResult="+scanResult);
			startActivity(new Intent(mActivity, FormActivity.class).putExtras(bundle));
		}
	}
		
	private static final int REQUEST_CAMERA = Constant.REQ_PERM_CAMERA;
    private static final int REQUEST_READ_STORAGE = Constant.REQ_PERM_EXTERNAL_STORAGE;
	/**启动二维码*/
    private void startQrCode() {
        // Check permission
		int res = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
		// Checks the camera first, then storage, and asks for only one missing permission at a
		// time. A grant passed to onRequestPermissionsResult calls this method again, so with
		// neither permission held the scanner opens after two grants: camera, then storage.
		if (res == PackageManager.PERMISSION_GRANTED) {
			res = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (res == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(new Intent(mActivity, CaptureActivity.class),REQUEST_QRCODE);
			} else { // 请求权限:READ_EXTERNAL_STORAGE:
				ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
			}
		} else { // 请求权限:CAMERA:
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Refusing either permission shows a toast saying where to enable it, and the scan is not
		// started.
		switch (requestCode) {
			case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode();
                } else {
					Toast.makeText(mActivity, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
				break;
            case REQUEST_READ_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrCode();
                } else {
					Toast.makeText(mActivity, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
				break;
			default:
				break;
		}
	}
}
