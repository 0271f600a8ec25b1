/*
 * Background service that logs in through the bound ObtarelBaseService and asks for schedule
 * entries in the next ten minutes, raising a notification when any exist. It mirrors
 * PollingService but registers its handler and login through the schedule-specific methods, so
 * replies reach this poller instead of the to-do one. A login success picks the application id
 * from the HM tree and requests the view from now to ten minutes ahead. A view success counts the
 * TR rows.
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
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.NotifyMsgManger;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *后台服务，轮训去拉日程
 *
 */
public class SchedulePollingService extends Service
{
	public static final String ACTION = "cn.obtarel.mobile.service.SchedulePollingService";
	private ObtarelBaseServiceConnection conn = new ObtarelBaseServiceConnection();
	private ObtarelBaseService serviceBinder;
	/**
	 * The HM tree from the last login, handed to the notifier.
	 */
	private Element result;
	private String application;//如果有多个前台，建议做成List列表
	private int isOnece=0;
	/**
	 * Formats both window bounds as year-month-day hour:minute:second in the default time zone.
	 */
	private static final SimpleDateFormat hmFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("fffff", "=====SchedulepollingServiceOnStart======");
		// Once bound, login runs at once; otherwise binding starts and login waits for
		// onServiceConnected.
		if(serviceBinder!=null){
			// Uses setScheduleServiceHandler and scheduleServiceLogin, not the handler and login
			// calls that PollingService uses.
			serviceBinder.setScheduleServiceHandler(handler);
			String username = SharedPreferenceDatas.readString(this, "username");
			String pwd = SharedPreferenceDatas.readString(this, "password");
			serviceBinder.scheduleServiceLogin(username, pwd,2);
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
			// The cast expects the local ObtarelBinder that ObtarelBaseService returns.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
			if (serviceBinder != null)
			{
				serviceBinder.setScheduleServiceHandler(handler);
				
				String username = SharedPreferenceDatas.readString(SchedulePollingService.this, "username");
				String pwd = SharedPreferenceDatas.readString(SchedulePollingService.this, "password");
				serviceBinder.scheduleServiceLogin(username, pwd,2);
			}

		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Nulling the binder makes the next start command bind again.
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
			case Constant.GET_SCHEDULE_VIEW_RESULT_FAILURE:
			{
				String r = (String) msg.obj;
				break;
			}
			case Constant.LOGIN_RESULT_SUCCESS:// 拿到返回的用户信息
			{
				result = (Element) msg.obj;
				ElementHM col = (ElementHM) result;
                List<ElementAP> apli = col.getElementsAP();
                // Each AP whose s equals true overwrites application, so the last such entry is
                // used.
                for (int i = 0; i < apli.size(); i++)
                {
                    ElementAP a = apli.get(i);
                    if(a.getS().equals("true")){
                    	application = a.getId();
                    }
                }
                if (application != null && !"".equals(application))
    			{
    				//开始时间  当前时间
    				long currentTime = System.currentTimeMillis();
					Date date = new Date(currentTime);
					//10分钟后
					long endTime = currentTime+600000;
					Date endDate = new Date(endTime);
					String datetime = hmFormatter.format(date);
					String endDatetime = hmFormatter.format(endDate);

					// Example: at 14:00:00 the request covers 14:00:00 to 14:10:00, since 600000
					// ms is ten minutes.
					serviceBinder.serviceGetScheduleView(application,datetime,endDatetime );
    				
    			}
				break;
			}
			case Constant.GET_SCHEDULE_VIEW_RESULT_SUCCESS:
			{
				//日程view返回的TR字段，表示的是当前最近10分钟的日程个数
				Log.i("polling", "==SchedulePollingService==获取view成功");
				ElementV ele = (ElementV) msg.obj;
				if (ele != null){
					List<ElementTR> todoItems = ele.getElementsTR();
					
					// Any TR row means at least one schedule entry in the window and triggers a
					// notification; unlike PollingService, no badge is set here.
					int todoNum = todoItems.size();// 大于0个日程
					if(todoNum!=0){
						String islogined = SharedPreferenceDatas.readString(SchedulePollingService.this,"isLogined");
						// Same notifier call as in PollingService, except that the last argument
						// is 1 instead of 0.
						NotifyMsgManger.getInstans(SchedulePollingService.this).notifyMsg(todoNum, islogined, result,1);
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
