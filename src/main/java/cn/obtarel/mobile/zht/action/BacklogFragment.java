/*
 * Shows the user's to-do list. onStart binds the background service. Once it connects, the
 * fragment registers its handler and asks for the to-do view keyed by the stored "application"
 * value. The service answers through that handler: a what of 4 carries an ElementV whose table
 * rows become BacklogBean entries in arr, which the adapter shares and redraws. Tapping a row
 * opens FormActivity with that entry's title, id and image, and the binding is released again in
 * onStop.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ListView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.BacklogAdapter;
import cn.obtarel.mobile.zht.base.BaseFragment;
import cn.obtarel.mobile.zht.bean.BacklogBean;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTH;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BacklogFragment extends BaseFragment {
	private View root;
	private ProgressDialog progressDialog;
	// 后台
	private ObtarelBaseService serviceBinder;
	private ListView backlog_list;
	private BacklogAdapter adapter; 
	/**
	 * Backing list shared with the adapter by reference and rebuilt in place by the handler; item
	 * clicks index into it by adapter position, so it has to match what the list shows.
	 */
	private List<BacklogBean> arr = new ArrayList<BacklogBean>();
	private HttpReceiverHandler handler = new HttpReceiverHandler(this);
	private BacklogFragmentServiceConnection conn = new BacklogFragmentServiceConnection();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 初始化
		root = inflater.inflate(R.layout.backlog_fragment, null);
		
		// Sets up the host activity's shared title bar for this screen: the title is set, and the
		// back button, extra button and both side areas are hidden.
		mActivity.setTitle("我的待办");
		mActivity.setBackLis(false);
		mActivity.getOtherBtn(false);
		mActivity.getLeftLin(false);
		mActivity.getRightLin(false);
		initview();
		return root; 
	}
	
	@Override
	public void onStart() {
		// Binding here and unbinding in onStop gives one binding per start/stop period; the data
		// request is made by the connection callback, not by this call.
		Intent intent = new Intent(mActivity, ObtarelBaseService.class);
		mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		mActivity.unbindService(conn);
		super.onStop();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		backlog_list = (ListView)root.findViewById(R.id.backlog_list);
		
		adapter = new BacklogAdapter(mActivity, arr);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("正在请求服务器， 请稍后...");
		
		backlog_list.setAdapter(adapter);
		backlog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("title", arr.get(position).getTitle());
				bundle.putString("id", arr.get(position).getId());
				// The image is an int resource id passed as its decimal string, so the receiving
				// screen gets text, not a number.
				bundle.putString("img", String.valueOf(arr.get(position).getImg()));
					mActivity.startActivity(new Intent(mActivity,
							FormActivity.class).putExtras(bundle));
			}
		});
	}
	
	/** 内部类用于接收数据 */
	private class HttpReceiverHandler extends Handler {
		WeakReference<BacklogFragment> fragment;
		
		HttpReceiverHandler(BacklogFragment fragment){
			this.fragment = new WeakReference<BacklogFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Used only to reach the progress dialog; arr and adapter are read from the enclosing
			// fragment.
			BacklogFragment fragm = fragment.get();
			
			switch(msg.what){
			case -4:// 业务错误
				String errorString = (String)msg.obj;
				break;
			case 4://获取待办列表成功时
				ElementV view = (ElementV)msg.obj;
				if(view != null){
					// Cleared before rebuilding so a second reply replaces the list instead of
					// appending to it.
					arr.clear();
					List<ElementH> eh = view.getElementsH();
					Map<String, String> ehMap = new HashMap<String, String>();
					if(eh != null &&!eh.isEmpty()){
						for(ElementH item:eh){
							ehMap.put(item.getN(), item.getValue());
						}
					}
					Map<Integer, String> headMap = new HashMap<Integer, String>();
					ElementTH tableHead = view.getTh();
					if(tableHead != null){
						List<ElementTD> headTD = tableHead.getElementsTD();
						if(headTD != null && !headTD.isEmpty()){
							int i = 0;
							for(ElementTD item:headTD){
								headMap.put(i, item.getText());
								i++;
							}
						}
					}
					List<ElementTR> trs = view.getElementsTR();
					// Each row becomes one bean even when it has fewer than three cells; such a
					// bean carries only the row id.
					for(ElementTR item:trs){
						BacklogBean bean = new BacklogBean();
						bean.setId(item.getId());
						List<ElementTD> tds = item.getElementsTD();
						if(tds != null && tds.size() >= 3){
							
							// Cells 0 and 2 form the content line and cell 1 is the title, e.g.
							// cells "Leave", "Trip request", "Dept A" give content "【Leave】Dept A"
							// and title "Trip request".
							bean.setContent("【"+ tds.get(0).getText() + "】" + tds.get(2).getText());
							bean.setTitle(tds.get(1).getText());
							// 第四列为时间，可能不存在
							if(tds.size() > 3){
								bean.setTime(tds.get(3).getText());
							}
							
							bean.setImg(R.drawable.view_img2);
						}
						arr.add(bean);
					}
					// Hands the same list back before notifying, so the adapter redraws from the
					// rebuilt entries.
					adapter.setDataSet(arr);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
			// Reached after every message type, including the error code and unknown codes, so the
			// dialog is closed whatever the service answers.
			fragm.progressDialog.dismiss();
		}
	}
	
	/** service connection */
		private class BacklogFragmentServiceConnection implements ServiceConnection {
		@SuppressLint("NewApi")
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casting to ObtarelBinder yields the service object itself, so its methods are called
			// directly.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder)service).getService();
			if (serviceBinder != null) {
				// The handler is registered before the request because the service delivers the
				// reply through it.
				serviceBinder.setActivityHandler(handler);
				serviceBinder.getMyTodoView(SharedPreferenceDatas.readString(mActivity, "application"));
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so no later call goes to a service that has disconnected.
			serviceBinder = null;
		}
	}
}
