/*
 * Background service that logs in through the bound ObtarelBaseService on each start command, then
 * asks it for the to-do view and raises a notification and badge count when rows come back. The
 * first start only binds; login then runs from onServiceConnected, and later starts call login
 * directly on the held binder. Replies arrive as messages to handler. A login success picks the
 * application id from the HM tree and requests the view, and a message with what 4 carries the
 * ElementV whose TR rows are counted.
 */
package cn.obtarel.mobile.zht.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTH;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.NotifyMsgManger;

import elink.mobile.im.badger.BadgeUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *后台服务，轮训去拉待办,在前台定时间登录测试
 *
 */
public class PollingService extends Service
{
	public static final String ACTION = "cn.obtarel.mobile.service.PollingService";
	private ObtarelBaseServiceConnection conn = new ObtarelBaseServiceConnection();
	private ObtarelBaseService serviceBinder;
	/**
	 * The HM tree from the last successful login, passed to the notifier together with the to-do
	 * count.
	 */
	private Element result;
	private String application;//如果有多个前台，建议做成List列表
	/**
	 * Counts view requests: zero means the first request, which sends an empty time, and later
	 * requests send a 30-minute window.
	 */
	private int isOnece=0;
	/**
	 * Formats the look-back start as year-month-day hour:minute:second in the default time zone.
	 */
	private static final SimpleDateFormat hmFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("fffff", "=====pollingServiceOnStart======");
		// Once bound, login is triggered straight away; otherwise binding starts and login waits
		// for onServiceConnected.
		if(serviceBinder!=null){
			serviceBinder.setServiceHandler(handler);
			String username = SharedPreferenceDatas.readString(this, "username");
			String pwd = SharedPreferenceDatas.readString(this, "password");
			serviceBinder.serviceLogin(username, pwd,2);
		}else{
			Intent i = new Intent(this, ObtarelBaseService.class);
		    bindService(i, conn, Context.BIND_AUTO_CREATE);
		}
		return START_STICKY;//服务若被回收，重启服务
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	@Override
	public void onCreate()
	{

	}
	private class ObtarelBaseServiceConnection implements ServiceConnection
	{
		@SuppressLint("NewApi")
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast expects the local ObtarelBinder returned by ObtarelBaseService.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if (serviceBinder != null)
			{
				serviceBinder.setServiceHandler(handler);
				
				String username = SharedPreferenceDatas.readString(PollingService.this, "username");
				String pwd = SharedPreferenceDatas.readString(PollingService.this, "password");
				serviceBinder.serviceLogin(username, pwd,2);
			}

		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Clearing the binder makes the next start command bind again instead of calling a
			// disconnected service.
			serviceBinder = null;
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case Constant.LOGIN_RESULT_FAILURE:
			{
				break;
			}
			case -4:
			{
				String r = (String) msg.obj;
				break;
			}
			case Constant.LOGIN_RESULT_SUCCESS:// 拿到返回的用户信息
			{
				result = (Element) msg.obj;
				ElementHM col = (ElementHM) result;
                List<ElementAP> apli = col.getElementsAP();
                // Each AP whose s equals true overwrites application, so the last such entry wins.
                for (int i = 0; i < apli.size(); i++)
                {
                    ElementAP a = apli.get(i);
                    if(a.getS().equals("true")){
                    	application = a.getId();
                    }
                }
                if (application != null && !"".equals(application))
    			{
    				// Example: the first login sends an empty time, and a later login at 10:00
    				// sends 09:30, so only the last 30 minutes are requested.
    				if(isOnece==0){
    					serviceBinder.serviceGetMyTodoView(application,"");
    					isOnece++;
    				}else{
    					long currentTime = System.currentTimeMillis()-1800000;//最近30分钟
						Date date = new Date(currentTime);
						String datetime = hmFormatter.format(date);
    					
						serviceBinder.serviceGetMyTodoView(application,datetime );
    				}
    			}
				break;
			}
			case 4:
			{
				Log.i("polling", "==PollingService==获取view成功");
				ElementV ele = (ElementV) msg.obj;
				if (ele != null){
					List<ElementH> col = ele.getElementsH();
					Map<String,String> eles = new HashMap<String,String>();
					if (col != null && !col.isEmpty())
	                {
						 for (ElementH a:col)
						 {
							 eles.put(a.getN(), a.getValue());
						 }
	                }
					// Header texts keyed by column index, starting at 0 for the first TD.
					Map<Integer, String> ehles = new HashMap<Integer, String>();
					
					//如果选用表格形式，此处读取表头
					ElementTH tableHears = ele.getTh();
					if (tableHears != null)
					{
						List<ElementTD> tableHear = tableHears.getElementsTD();
						if (tableHear != null && !tableHear.isEmpty())
		                {
							int i =0;
							for (ElementTD a:tableHear)
							{
								ehles.put(i, a.getText());
								i++;
							}
		                }
					}
					
					
					List<ElementTR> todoItems = ele.getElementsTR();
					
					
					
					// The count passed to the notifier and the badge is the number of TR rows in
					// the view.
					int todoNum = todoItems.size();// 如果view没有待办，就不提示
					if(todoNum!=0){
						String islogined = SharedPreferenceDatas.readString(PollingService.this,"isLogined");
						// The last argument 0 sets this call apart from the one in
						// SchedulePollingService, which passes 1.
						NotifyMsgManger.getInstans(PollingService.this).notifyMsg(todoNum, islogined, result,0);
						Log.i("通知：----", todoNum+"："+todoItems.size());
						
						//给badge赋值
	        			BadgeUtil.sendBadgeNotification(null,NotifyMsgManger.NOTIFY_ID_ADDFEIEND,PollingService.this,todoNum,todoNum);
					}
				}
				break;
			}
			default:
				break;
			}

		}
	};
}
