/*
 * Runs as a bound Android service that sends HTTP requests to a server whose address comes from
 * HttpUtilsHelp.getServerAddress, parses the XML replies with one of several parsers, and reports
 * each outcome as a Message to a Handler. Clients bind, call ObtarelBinder.getService, register a
 * Handler through the setters or addHandlers, and then call a request method. The result arrives
 * later through the xUtils callback, not as a return value. All requests share one static
 * HttpUtils client; onCreate sets its timeouts, and the login methods attach the cookie store,
 * which then stays on the client for later calls. Each request method rebuilds its URL from the
 * current server address and turns the reply into a success or failure code in Message.what, with
 * the parsed object or an error text in Message.obj. Replies go to the activity, service or
 * schedule handler, or to a handler registered under a document or view id.
 */
package cn.obtarel.mobile.zht.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.parser.APPParser;
import cn.obtarel.mobile.zht.parser.FParser;
import cn.obtarel.mobile.zht.parser.FSUParser;
import cn.obtarel.mobile.zht.parser.HMParser;
import cn.obtarel.mobile.zht.parser.MParser;
import cn.obtarel.mobile.zht.parser.VParser;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Every request method returns at once and delivers its result only as a Message, so callers must
 * set the matching Handler before the reply comes back; where a branch checks for null, a missing
 * handler means the result is not delivered anywhere.
 */
public class ObtarelBaseService extends Service {
	/**
	 * java.util.logging logger; parse errors from the login, menu, form and save replies are
	 * written here at WARNING level, while the view parsers print stack traces instead.
	 */
	private static final Logger log = Logger.getLogger(ObtarelBaseService.class.getName());
	/**
	 * One binder object is returned for every bind, so all bound clients reach this same service
	 * instance and share its handler fields.
	 */
	private ObtarelBinder obtarelBinder = new ObtarelBinder();	
	/**
	 * Server address written at the start of most request methods; each method reads it afresh
	 * from HttpUtilsHelp before building its URL, so an address change takes effect on the next
	 * request.
	 */
	private String localAddress;
	/**
	 * Main reply target; most request methods send both success and failure messages here.
	 */
	private Handler activityHandler;
	/**
	 * Reply target for serviceLogin and serviceGetMyTodoView only.
	 */
	private Handler serviceHandler;
	/**
	 * Reply target for scheduleServiceLogin and serviceGetScheduleView only.
	 */
	private Handler scheduleServiceHandler;
	
	private String httpBaseUrl = "";
	

	/**
	 * 自定义handlers
	 */
	private Map<String, Handler> handlers = new HashMap<String, Handler>();

	/**
	 * Obtained in onCreate through ObtarelDBService.getInstance with this service as the context.
	 */
	private ObtarelDBService dbService;

	private static ObtarelBaseService elService;
	
	/**
	 * One client shared by every instance and every call. The 3000 passed to the constructor is
	 * the initial connection timeout, and onCreate replaces it with 20000 ms.
	 */
	private static HttpUtils httpUtils = new HttpUtils(3000);
	/**
	 * Static cookie store; onCreate creates it, and only the four login methods attach it to
	 * httpUtils.
	 */
	private static PreferencesCookieStore cookieUtils = null;

	@Override
	public void onCreate() {
		// Created before any login can run, because the login methods hand this store to the
		// shared client.
		cookieUtils = new PreferencesCookieStore(this);
		dbService = ObtarelDBService.getInstance(this);
		// The connection and socket timeouts of 20000 ms apply to every later request from any
		// caller, because httpUtils is static.
		httpUtils.configTimeout(20000);
		httpUtils.configSoTimeout(20000);
		super.onCreate();
	}

	/**
	 * Static accessor that returns whatever the static elService field holds; no binding is
	 * involved.
	 */
	public static ObtarelBaseService getElService() {
		return elService;
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same binder. Unbinding does not clear any of the handler fields.
		return obtarelBinder;
	}

	/**
	 * Lets a bound client reach the service object directly, so it can set handlers and call the
	 * request methods.
	 */
	public class ObtarelBinder extends Binder {
		public ObtarelBaseService getService() {
			return ObtarelBaseService.this;
		}
	}

	public Handler getActivityHandler() {
		return activityHandler;
	}

	/**
	 * Replaces any earlier target. Set it before starting a request whose reply goes here.
	 */
	public void setActivityHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}

	public Handler getServiceHandler() {
		return serviceHandler;
	}

	public void setServiceHandler(Handler serviceHandler) {
		this.serviceHandler = serviceHandler;
	}


	public Handler getScheduleServiceHandler() {
		return scheduleServiceHandler;
	}

	public void setScheduleServiceHandler(Handler scheduleServiceHandler) {
		this.scheduleServiceHandler = scheduleServiceHandler;
	}

	/**
	 * Registers a handler under a document or view id. getForm, getView, getBaoHanView and
	 * saveStartFlow look up the id they were called with. A second put with the same key replaces
	 * the earlier handler.
	 */
	public void addHandlers(String key, Handler handler){
		this.handlers.put(key, handler);
	}
	
	/**
	 * The handlers map being empty matters for DeleteStartFlow, getMyTodoView and getScheduleView,
	 * which divert their replies to the map whenever it holds any entry.
	 */
	public void removeHandler(String key){
		this.handlers.remove(key);
	}

	/**
	 * Posts the credentials, fixed domain, user type and subflag fields, the language code and the
	 * stored device token to a fixed login address rather than the configured server. The raw
	 * reply text is passed on without parsing.
	 */
	public void loginUC(final String name, final String pwd, int language){
		RequestParams params = new RequestParams();
		params.addBodyParameter("domainName", "示例单位");
		params.addBodyParameter("name", name);
		params.addBodyParameter("pwd", pwd);
		params.addBodyParameter("_userType", "99");
		params.addBodyParameter("subflag", "63");
		params.addBodyParameter("language", String.valueOf(language));
		// The device token is read from SharedPreferenceDatas under the key "deviceToken" at call
		// time, so a token saved later is picked up by the next login.
		params.addBodyParameter("deviceToken", SharedPreferenceDatas.readString(ObtarelBaseService.this, "deviceToken"));

		// Attaching the store before sending lets cookies the server sets in its reply be kept and
		// sent on later requests through the shared client.
		httpUtils.configCookieStore(cookieUtils);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://desk.example/adm_oa/portal/login/login.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Message msg = new Message();
						msg.what = Constant.LOGIN_UC_RESULT_SUCCESS;// 后台返回成功.
						msg.obj = result;
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						// Uses the literal code 21 rather than a Constant value, so a receiver has
						// to test for 21 to recognise this failure.
						m.what = 21;// 登录后台返回失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});

	}
	/**
	 * Posts the credentials to login2.action on the configured server, asking for 150 lines per
	 * page and including the stored device token. The outcome goes to activityHandler.
	 */
	public void login(final String name, final String pwd, int language){

		httpBaseUrl = "http://"+HttpUtilsHelp.getServerAddress(this)+"/zht"+"/mobile/";
		Log.i("fzh","httpBaseUrl="+httpBaseUrl);
		String url = httpBaseUrl+"login2.action";
		Log.i("fzh","url="+url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("domainname", "示例单位");
		params.addBodyParameter("username", name);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("_pagelines", String.valueOf(150));
		params.addBodyParameter("language", String.valueOf(language));
		params.addBodyParameter("deviceToken", SharedPreferenceDatas.readString(ObtarelBaseService.this, "deviceToken"));


		httpUtils.configCookieStore(cookieUtils);
		Log.i("fzh","HttpMethod.POST="+HttpRequest.HttpMethod.POST);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The reply counts as success only when HMParser returns a non-null
						// element; any parse exception leaves ret at the failure code.
						HMParser parser = new HMParser();
						ElementHM hm = null;

						Message msg = new Message();

						int ret = Constant.LOGIN_RESULT_FAILURE;
						try {
							hm = (ElementHM) parser.parseXml(responseInfo.result);
							if(hm!=null)
								ret = Constant.LOGIN_RESULT_SUCCESS;// 后台返回成功.
						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}catch(Exception e){
							log.log(Level.WARNING, "", e);
						}

						// On success obj is the parsed ElementHM; otherwise it is the raw reply
						// text. Receivers must check what before casting obj.
						msg.what = ret;
						msg.obj = hm;
						if(hm==null)
							msg.obj = responseInfo.result;
						activityHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.LOGIN_RESULT_FAILURE;//登录后台返回失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Same request as login but without deviceToken, and the outcome goes to serviceHandler
	 * instead of activityHandler.
	 */
	public void serviceLogin(final String name, final String pwd, int language){

		httpBaseUrl = "http://"+HttpUtilsHelp.getServerAddress(this)+"/zht"+"/mobile/";
		String url = httpBaseUrl+"login2.action";

		RequestParams params = new RequestParams();
		params.addBodyParameter("domainname", "示例单位");
		params.addBodyParameter("username", name);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("_pagelines", String.valueOf(150));
		params.addBodyParameter("language", String.valueOf(language));


		httpUtils.configCookieStore(cookieUtils);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Success again depends only on HMParser returning non-null. On failure
						// the raw reply replaces obj below.
						HMParser parser = new HMParser();
						ElementHM hm = null;
						Message msg = new Message();
						Log.e("fffff","====="+"serviceLogin====="+responseInfo.result);
						int ret = Constant.LOGIN_RESULT_FAILURE;
						try {
							hm = (ElementHM) parser.parseXml(responseInfo.result);
							if(hm!=null)
								ret = Constant.LOGIN_RESULT_SUCCESS;// 后台返回成功.

						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}


						msg.what = ret;
						msg.obj = hm;
						if(hm==null)
							msg.obj = responseInfo.result;
						serviceHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.LOGIN_RESULT_FAILURE;//登录后台返回失败.
						m.obj = msg;
						serviceHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Same request as serviceLogin, with every outcome going to scheduleServiceHandler.
	 */
	public void scheduleServiceLogin(final String name, final String pwd, int language){

		httpBaseUrl = "http://"+HttpUtilsHelp.getServerAddress(this)+"/zht"+"/mobile/";
		String url = httpBaseUrl+"login2.action";

		RequestParams params = new RequestParams();
		params.addBodyParameter("domainname", "示例单位");
		params.addBodyParameter("username", name);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("_pagelines", String.valueOf(150));
		params.addBodyParameter("language", String.valueOf(language));


		httpUtils.configCookieStore(cookieUtils);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						HMParser parser = new HMParser();
						ElementHM hm = null;
						Message msg = new Message();
						Log.e("fffff","====="+"serviceLogin1111"+"====="+responseInfo.result);
						int ret = Constant.LOGIN_RESULT_FAILURE;
						try {
							hm = (ElementHM) parser.parseXml(responseInfo.result);
							if(hm!=null)
								ret = Constant.LOGIN_RESULT_SUCCESS;// 后台返回成功.

						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}


						msg.what = ret;
						msg.obj = hm;
						if(hm==null)
							msg.obj = responseInfo.result;
						scheduleServiceHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.LOGIN_RESULT_FAILURE;//登录后台返回失败.
						m.obj = msg;
						scheduleServiceHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Fetches the menu for an application and resource from getmenu.action. No cookie store is
	 * attached here; the request uses whatever one a login already left on the shared client.
	 */
	public void getMenue(String applicationId, String resourceId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"getmenu.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_resourceId", resourceId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();

						MParser parser = new MParser();
						int ret = Constant.GET_MENU_RESULT_FAILURE;
						try {
							List list = (List)parser.parseXml(responseInfo.result);
							// Success needs a non-empty list. A reply that parses to a list of
							// size 0 keeps the failure code, and obj is overwritten with the error
							// text below.
							if(list!=null && list.size()>0){
								ret = Constant.GET_MENU_RESULT_SUCCESS;
								msg.obj = list;
							}
						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}

						msg.what = ret;
						// On failure obj is replaced with a fixed message, whether the cause was
						// an empty list or a parse exception.
						if(ret == Constant.GET_MENU_RESULT_FAILURE)
							msg.obj = "解析菜单失败";
						activityHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_MENU_RESULT_FAILURE;//解析菜单失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Requests a form by form id from service/action.action, with 10 lines per page and the given
	 * activity type, and parses the reply with FParser.
	 */
	public void getForm(String applicationId, String documentId, String activityid){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines", "10");
		params.addBodyParameter("activityType", activityid);
		params.addBodyParameter("_formid", documentId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();

						FParser parser = new FParser();
						int ret = Constant.GET_FORM_RESULT_FAILURE;
						try {
							ElementF f = (ElementF)parser.parseXml(responseInfo.result);
							if(f!=null){
								ret = Constant.GET_FORM_RESULT_SUCCESS;
								msg.obj = f;
							}
						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}

						msg.what = ret;
						if(ret == Constant.GET_FORM_RESULT_FAILURE)
							msg.obj = "解析菜单失败";
						// A handler registered under documentId takes priority. If the key is
						// present but mapped to null, the message is not sent at all; only a
						// missing key falls back to activityHandler.
						if(handlers!=null && handlers.containsKey(documentId)){
							Handler hd = handlers.get(documentId);
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_FORM_RESULT_FAILURE;
						m.obj = msg;
						// Transport failures skip the documentId lookup and go straight to
						// activityHandler.
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Like getForm but identifies the record by _docid, and every reply goes to activityHandler
	 * with no lookup in handlers.
	 */
	public void getFormByDocID(String applicationId,String docid, String activityid){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines", "10");
		params.addBodyParameter("activityType", activityid);
		params.addBodyParameter("_docid", docid);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg =  new Message();

						FParser parser = new FParser();
						int ret = Constant.GET_FORM_RESULT_FAILURE;
						try {
							ElementF f = (ElementF)parser.parseXml(responseInfo.result);
							if(f!=null){
								ret = Constant.GET_FORM_RESULT_SUCCESS;
								msg.obj = f;
								Log.i("fzh","点条目查详细=="+responseInfo.result);
							}
						} catch (UnsupportedEncodingException e) {
							log.log(Level.WARNING, "", e);
						} catch (IOException e) {
							log.log(Level.WARNING, "", e);
						} catch (XmlPullParserException e) {
							log.log(Level.WARNING, "", e);
						}catch(Exception e){
							log.log(Level.WARNING, "", e);
						}

						msg.what = ret;
						if(ret == Constant.GET_FORM_RESULT_FAILURE)
							msg.obj = "解析菜单失败";
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_FORM_RESULT_FAILURE;
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Loads one page of a view with 20 lines per page. The four-character string "null" is sent as
	 * activityid, and _currpage carries the page number, for example currentPage 2 becomes "2".
	 */
	public void getView(String applicationId, String viewId, int currentPage){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		Log.i("url------:", ""+url);
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines",  "20");
		params.addBodyParameter("activityid",  "null");
		params.addBodyParameter("_viewid", viewId);
		params.addBodyParameter("_currpage", String.valueOf(currentPage));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						Log.i("DEL","是否有删除"+responseInfo.result);
						int ret = Constant.GET_VIEW_RESULT_FAILURE;
						// A null body skips parsing and keeps the failure code. VParser's result
						// is passed on as an Object, so the receiver decides its type.
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = Constant.GET_VIEW_RESULT_SUCCESS;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}

						msg.what = ret;
						if(ret == Constant.GET_VIEW_RESULT_FAILURE)
							msg.obj = "解析View失败";
						// Routing works as in getForm but is keyed by viewId, so a screen
						// registered under its view id receives its own pages.
						if(handlers!=null && handlers.containsKey(viewId)){
							Handler hd = handlers.get(viewId);
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_VIEW_RESULT_FAILURE;//解析VIEW失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Same view request as getView plus parentid and isRelate, which are sent as given. Replies
	 * are routed by viewId in the same way.
	 */
	public void getBaoHanView(String applicationId,int currPage, String viewId, String parentId,String isRelate){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines", "20");
		params.addBodyParameter("activityid",  "null");
		params.addBodyParameter("_currpage", String.valueOf(currPage));
		params.addBodyParameter("_viewid", viewId);
		params.addBodyParameter("parentid", parentId);
		params.addBodyParameter("isRelate", isRelate);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();

						int ret = Constant.GET_VIEW_RESULT_FAILURE;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = Constant.GET_VIEW_RESULT_SUCCESS;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}

						msg.what = ret;
						if(ret == Constant.GET_VIEW_RESULT_FAILURE)
							msg.obj = "解析View失败";
						if(handlers!=null && handlers.containsKey(viewId)){
							Handler hd = handlers.get(viewId);
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_VIEW_RESULT_FAILURE;//解析VIEW失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Requests the flow history of a document and activity from showFlowHis.action and parses it
	 * with the same VParser used for views. Both callbacks check activityHandler for null.
	 */
	public void doShowFlowHis(String applicationid,String docId, String activityId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/showFlowHis.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationid);
		params.addBodyParameter("_docid", docId);
		params.addBodyParameter("_activityid",  activityId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();

						int ret = Constant.GET_FLOW_HIS_VIEW_RESULT_FAILURE;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = Constant.GET_FLOW_HIS_VIEW_RESULT_SUCCESS;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}

						msg.what = ret;
						if(ret == Constant.GET_FLOW_HIS_VIEW_RESULT_FAILURE)
							msg.obj = "解析View失败";
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_FLOW_HIS_VIEW_RESULT_FAILURE;
						m.obj = msg;
						if (activityHandler != null) {
							activityHandler.sendMessage(m);
						}
					}
				});
	}

	/**
	 * Downloads an image from the /e-lian/uploads/billflow/ path on the server into
	 * Constant.UPDATE_FILE_PATH. Progress and the result go through the caller's callback instead
	 * of a Handler.
	 */
	public void doShowFlowChat(String pictureCode,RequestCallBack<File> downloadCallBack)
	{
		localAddress = HttpUtilsHelp.getServerAddress(this);
		// Example: pictureCode "a1" becomes "a1.jpg", which is used for both the remote name and
		// the local file name.
		pictureCode=pictureCode+".jpg";
		String url = "http://"+localAddress+"/e-lian"+"/uploads/billflow/"+pictureCode;
		String path = Constant.UPDATE_FILE_PATH+pictureCode;
		File file = new File(path);
		// The old file is deleted first because the download starts with resume enabled, which
		// would otherwise continue from the existing file's length.
		if(file.exists()){
			file.delete();
		}
		// true enables resuming and false turns off renaming from the server's file name, so the
		// file is written exactly at path.
		httpUtils.download(url,path, true, false, downloadCallBack);
	}

	/**
	 * Posts every map entry as a body field to service/action.action; a null map sends an empty
	 * body. The documentId parameter is used only to choose the reply handler.
	 */
	public  void saveStartFlow(Map<String, String> map,final String documentId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.SAVE_START_FLOW_RESULT_FAILURE;
						// Any occurrence of "ERROR" in the reply means failure without parsing.
						// Otherwise FParser must return a non-null form for success.
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.SAVE_START_FLOW_RESULT_SUCCESS;
									msg.obj = f;
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}
						}
						msg.what = ret;
						// Example: the reply "[ERROR]Field required" gives obj "Field required".
						// With no ']' in the reply, indexOf returns -1, the substring starts at 0,
						// and obj is the whole reply.
						if(ret == Constant.SAVE_START_FLOW_RESULT_FAILURE){
							// 错误信息位于第一个 ']' 之后
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						// Routing works as in getForm: a handler registered under documentId
						// first, activityHandler only when that key is absent.
						if(handlers!=null && handlers.containsKey(documentId)){
							Handler hd = handlers.get(documentId);
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.SAVE_START_FLOW_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts the map like saveStartFlow, but any HTTP success counts as success. The reply body is
	 * not read, and no obj is set.
	 */
	public  void DeleteStartFlow(Map<String, String> map, final String documentId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						int ret = Constant.DELETE_START_FLOW_RESULT_SUCCESS;
						msg.what = ret;
						// This differs from getForm: a handlers map with any entry takes the
						// message. If the map holds entries but none under documentId, no message
						// is sent and activityHandler is not tried.
						if(handlers!=null && !handlers.isEmpty()){
							Handler hd = handlers.get(documentId);
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.DELETE_START_FLOW_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts the map and parses the reply with FParser like saveStartFlow, always replying to
	 * activityHandler. Each key and value is also written to the Android log.
	 */
	public  void updateDocument(Map<String, String> map){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
				Log.i("fzh","新建保存按钮参数==="+e.getKey()+"=="+e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.UPDATE_DOCUMENT_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.UPDATE_DOCUMENT_RESULT_SUCCESS;
									msg.obj = f;
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}
						}
						// A failure reply keeps only the text after the first ']', as in
						// saveStartFlow.
						msg.what = ret;
						if(ret == Constant.UPDATE_DOCUMENT_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						// A transport failure uses the literal code -6 instead of
						// UPDATE_DOCUMENT_RESULT_FAILURE, so receivers have to check both codes to
						// catch every failure.
						m.what = -6;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Same flow as updateDocument with the SAVE_WITHOUT_VALIDATE codes, using Constant codes both
	 * for parse results and for transport failure.
	 */
	public  void saveWithoutValidate(Map<String, String> map){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.SAVE_WITHOUT_VALIDATE_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS;
									msg.obj = f;
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}
						}
						msg.what = ret;
						if(ret == Constant.SAVE_WITHOUT_VALIDATE_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.SAVE_WITHOUT_VALIDATE_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts the map and decides only by the "ERROR" check. On success obj is the raw reply text,
	 * which is never parsed.
	 */
	public  void saveBack(Map<String, String> map){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.SAVE_BACK_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							ret = Constant.SAVE_BACK_RESULT_SUCCESS;
							msg.obj = info;
						}
						msg.what = ret;
						if(ret == Constant.SAVE_BACK_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.SAVE_BACK_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Like saveBack, but a success message carries only the code and no obj.
	 */
	public  void saveEvent(Map<String, String> map){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.SAVE_EVENT_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							ret = Constant.SAVE_EVENT_RESULT_SUCCESS;
						}
						msg.what = ret;
						if(ret == Constant.SAVE_EVENT_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.SAVE_EVENT_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Posts seven identifying fields as given, then treats the reply like saveStartFlow: "ERROR"
	 * anywhere means failure, otherwise FParser must return a form.
	 */
	public  void createExpenseApplicationDocument(String parentid, String application, String viewid, String _currpage, String _activityid, String _docid, String activityType){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentid", parentid);
		params.addBodyParameter("application", application);
		params.addBodyParameter("_viewid", viewid);
		params.addBodyParameter("_currpage", _currpage);
		params.addBodyParameter("_activityid", _activityid);
		params.addBodyParameter("_docid", _docid);
		params.addBodyParameter("activityType", activityType);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_SUCCESS;
									msg.obj = f;
									Log.i("fzh","进页面查子菜单"+responseInfo.result);
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}catch(Exception e){
								log.log(Level.WARNING, "", e);
							}
						}
						msg.what = ret;
						if(ret == Constant.CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						// The literal -8 is the transport-failure code shared by the three create
						// methods. It is separate from the Constant failure code used when the
						// reply is an error or cannot be parsed.
						m.what = -8;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Same request as createExpenseApplicationDocument without _docid and activityType, with an
	 * optional extra field.
	 */
	public  void createDocument(String parentid, String application, String viewid, final String _currpage, String _activityid, String jiekuanID){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentid", parentid);
		params.addBodyParameter("application", application);
		params.addBodyParameter("_viewid", viewid);
		params.addBodyParameter("_currpage", _currpage);
		params.addBodyParameter("_activityid", _activityid);
		// jiekuanID is optional: when it is null the field is left out entirely rather than sent
		// empty.
		if(jiekuanID!=null){
			params.addBodyParameter("jiekuanID", jiekuanID);
			Log.i("CZJK","jiekuanid=="+jiekuanID);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.CREATE_DOCUMENT_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.CREATE_DOCUMENT_RESULT_SUCCESS;
									msg.obj = f;
									Log.i("fzh：---------","创建视图返回结果"+responseInfo.result);
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}catch(Exception e){
								log.log(Level.WARNING, "", e);
							}
						}
						msg.what = ret;
						if(ret == Constant.CREATE_DOCUMENT_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = -8;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Adds book_id, which is always sent, to the createDocument request and logs each field. It
	 * reports with the CREATE_DOCUMENT codes, so its replies cannot be told apart from
	 * createDocument's by code alone.
	 */
	public  void createBookDocument(String parentid, String application, String viewid, final String _currpage, String _activityid, String jiekuanID,String bookId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentid", parentid);
		Log.i("fzh","parentId="+parentid);
		params.addBodyParameter("application", application);
		Log.i("fzh","application="+application);
		params.addBodyParameter("_viewid", viewid);
		Log.i("fzh","viewId="+viewid);
		params.addBodyParameter("_currpage", _currpage);
		Log.i("fzh","_currpage="+_currpage);
		params.addBodyParameter("_activityid", _activityid);
		Log.i("fzh","_activityid="+_activityid);
		params.addBodyParameter("book_id", bookId);
		Log.i("fzh","book_id="+bookId);
		if(jiekuanID!=null){
			params.addBodyParameter("jiekuanID", jiekuanID);
			Log.i("fzh","jiekuanid=="+jiekuanID);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.CREATE_DOCUMENT_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							FParser parser = new FParser();
							try {
								ElementF f = (ElementF)parser.parseXml(responseInfo.result);
								if(f!=null){
									ret = Constant.CREATE_DOCUMENT_RESULT_SUCCESS;
									msg.obj = f;
									Log.i("fzh","createbOOKDocument="+responseInfo.result);
								}
							} catch (UnsupportedEncodingException e) {
								log.log(Level.WARNING, "", e);
							} catch (IOException e) {
								log.log(Level.WARNING, "", e);
							} catch (XmlPullParserException e) {
								log.log(Level.WARNING, "", e);
							}catch(Exception e){
								log.log(Level.WARNING, "", e);
							}
						}
						msg.what = ret;
						if(ret == Constant.CREATE_DOCUMENT_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = -8;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Downloads a server file to Constant.UPDATE_FILE_PATH plus fileName. downLoadPath is appended
	 * directly after "/zht", so it must start with '/'; for example "/files/a.pdf" gives the path
	 * /zht/files/a.pdf after the address.
	 */
	public void doDownFiles(String downLoadPath, String fileName, RequestCallBack<File> callBack){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		String url="http://"+localAddress+"/zht"+downLoadPath;
		String path = Constant.UPDATE_FILE_PATH + fileName;
		File file = new File(path);
		// Deleted for the same reason as in doShowFlowChat: with resume enabled, a leftover file
		// would be continued instead of replaced.
		if(file.exists()){
			file.delete();
		}
		httpUtils.download(url, path, true,false, callBack);
	}

	/**
	 * Loads a fixed view id with an empty page size and no page number, using the literal codes 4
	 * for success and -4 for failure.
	 */
	public void getMyTodoView(String applicationId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines", "");
		params.addBodyParameter("activityid", "null");
		params.addBodyParameter("_viewid", "11e8-2e48-f0e8edfa-b127-69e17400b4dc");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						int ret = -4;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = 4;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
						msg.what = ret;
						if(ret == -4)
							msg.obj = "解析View失败";
						// When the handlers map holds any entry, only the handler stored under the
						// fixed view id receives the reply. A non-empty map without that key means
						// nothing is sent.
						if(handlers!=null && !handlers.isEmpty()){
							Handler hd = handlers.get("11e8-2e48-f0e8edfa-b127-69e17400b4dc");
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = -4;//解析VIEW失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Fetches a different fixed view filtered by sj_stime and always replies to serviceHandler,
	 * with the same literal 4 and -4 codes.
	 */
	public void serviceGetMyTodoView(String applicationId,String sj_stime){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("_pagelines", "");
		params.addBodyParameter("activityid", "null");
		params.addBodyParameter("_viewid", "11e8-2ce1-1a40d3e1-b269-ebfd3d4abded");
		params.addBodyParameter("sj_stime", sj_stime);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						int ret = -4;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = 4;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
						msg.what = ret;
						if(ret == -4)
							msg.obj = "解析View失败";
						// There is no null check here, so serviceHandler has to be set before this
						// request is started.
						serviceHandler.sendMessage(msg);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = -4;//解析VIEW失败.
						m.obj = msg;
						serviceHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Fetches a fixed schedule view for the range sj_stime to sj_etime without a page size. Unlike
	 * the other view calls, transport failures are routed through the handlers map too.
	 */
	public void getScheduleView(String applicationId, String sj_stime, String sj_etime){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("activityid", "null");
		params.addBodyParameter("_viewid", "11e8-2cd7-2d089d6a-b269-ebfd3d4abded");
		params.addBodyParameter("sj_stime", sj_stime);
		params.addBodyParameter("sj_etime", sj_etime);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						int ret = -4;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = 4;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
						msg.what = ret;
						if(ret == -4)
							msg.obj = "解析View失败";
						if(handlers!=null && !handlers.isEmpty()){
							Handler hd = handlers.get("11e8-2cd7-2d089d6a-b269-ebfd3d4abded");
							if(hd!=null)
								hd.sendMessage(msg);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = -4;//解析VIEW失败.
						m.obj = msg;
						// Failure routing repeats the success routing, so the screen registered
						// under this view id gets both outcomes.
						if(handlers!=null && !handlers.isEmpty()){
							Handler hd = handlers.get("11e8-2cd7-2d089d6a-b269-ebfd3d4abded");
							if(hd!=null)
								hd.sendMessage(m);
						}else if (activityHandler != null) {
							activityHandler.sendMessage(m);
						}
					}
				});
	}

	/**
	 * Service-side version of getScheduleView, with its own fixed view id and the Constant
	 * schedule codes, replying only to scheduleServiceHandler.
	 */
	public void serviceGetScheduleView(String applicationId, String sj_stime, String sj_etime){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/displayView.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("application", applicationId);
		params.addBodyParameter("activityid", "null");
		params.addBodyParameter("_viewid", "11e8-2cd2-c109cfb8-b269-ebfd3d4abded");
		params.addBodyParameter("sj_stime", sj_stime);
		params.addBodyParameter("sj_etime", sj_etime);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						int ret = Constant.GET_SCHEDULE_VIEW_RESULT_FAILURE;
						if(responseInfo.result!=null){
							VParser parser = new VParser();
							try {
								Object obj = parser.parseXml(responseInfo.result);
								if(obj!=null){
									ret = Constant.GET_SCHEDULE_VIEW_RESULT_SUCCESS;
									msg.obj = obj;
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							}
						}
						msg.what = ret;
						if(ret == Constant.GET_SCHEDULE_VIEW_RESULT_FAILURE)
							msg.obj = "解析View失败";
						// Only the success path checks for null; the failure path below sends
						// without checking.
						if (scheduleServiceHandler != null) {
							scheduleServiceHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_SCHEDULE_VIEW_RESULT_FAILURE;//解析VIEW失败.
						m.obj = msg;
						scheduleServiceHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts with no fields and passes on the URL-decoded reply as a string. Any HTTP success
	 * counts as success, whatever the body says.
	 */
	public void getUserInfo(){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/getUserInfo.action";
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String str = responseInfo.result;
						try {
							// URLDecoder turns '+' into a space and %XX escapes into UTF-8
							// characters, so "a%20b+c" becomes "a b c". If it throws the encoding
							// exception, the raw text is kept.
							str = URLDecoder.decode(str, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						msg.obj = str;
						msg.what = Constant.GET_USERINFO_RESULT_SUCCESS;//成功.
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_USERINFO_RESULT_FAILURE;
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Asks which users can be chosen for a flow node of a document, URL-decodes the reply and
	 * parses it with FSUParser.
	 */
	public void getSelectUserByFlow(String flowid,String docid,String nodeid){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/getSelectUserByFlow.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("flowid",  flowid);
		params.addBodyParameter("docid",  docid);
		params.addBodyParameter("nodeid",  nodeid);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String result = responseInfo.result;
						// The failure code is set first, so every path that does not reach a
						// non-null parse reports failure.
						msg.what = Constant.GET_SELECTUSER_RESULT_FAILURE;
						try {
							result = URLDecoder.decode(result, "UTF-8");
							// obj is first set to the text after the first ']', so a reply
							// FSUParser cannot handle still reaches the receiver as a message. For
							// example "[ERROR]no user" leaves "no user".
							msg.obj = result.substring(result.indexOf("]")+1);
							if(result!=null){
								FSUParser parser = new FSUParser();
								Object obj;
								obj = parser.parseXml(result);
								if(obj!=null){
									msg.what = Constant.GET_SELECTUSER_RESULT_SUCCESS;//成功.
									msg.obj = obj;
								}
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.GET_SELECTUSER_RESULT_FAILURE;
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts the old and new passwords to changePassword.action. Success only means the HTTP call
	 * completed, so the receiver has to read the decoded reply text to see what the server
	 * answered.
	 */
	public void changePwd(String oldPwd,String newPwd){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"changePassword.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("oldPwd", oldPwd);
		params.addBodyParameter("newPwd", newPwd);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String result = responseInfo.result;
						try {
							result = URLDecoder.decode(result, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						msg.obj = result;
						msg.what = Constant.CHANGE_PWD_RESULT_SUCCESS;//成功.
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.CHANGE_PWD_RESULT_FAILURE;
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Sends the given version to view/checkVersion.action and parses the decoded reply with
	 * APPParser.
	 */
	public void checkVersion(String version){
		httpBaseUrl = "http://"+HttpUtilsHelp.getServerAddress(this)+"/zht"+"/mobile/";
		String url = httpBaseUrl+"view/checkVersion.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version",  version);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						msg.what = Constant.CHECK_VERSION_RESULT_FAILURE;// 无法解析的回复按失败处理
						String result = responseInfo.result;
						try {
							result = URLDecoder.decode(result, "UTF-8");
							// Because the failure code is preset above, a null parse result or any
							// exception reports failure with no obj.
							if(result!=null){
								APPParser parser = new APPParser();
								Object obj;
								obj = parser.parseXml(result);
								if(obj!=null){
									msg.what = Constant.CHECK_VERSION_RESULT_SUCCESS;//成功.
									msg.obj = obj;
								}
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.CHECK_VERSION_RESULT_FAILURE;
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});

	}

	/**
	 * Posts the map and judges only by the "ERROR" check, like saveEvent, using the
	 * DELETE_SCHEDULE codes.
	 */
	public  void deleteSchedule(Map<String, String> map){
		httpBaseUrl = "http://"+HttpUtilsHelp.getServerAddress(this)+"/zht"+"/mobile/";
		String url = httpBaseUrl + "service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.DELETE_SCHEDULE_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							ret = Constant.DELETE_SCHEDULE_RESULT_SUCCESS;
							msg.obj = msg;
						}
						msg.what = ret;
						if(ret == Constant.DELETE_SCHEDULE_RESULT_FAILURE){
							// A failure reply keeps the text after the first ']', or the whole
							// reply when it has no ']'.
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.DELETE_SCHEDULE_RESULT_FAILURE;//提交失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}
	/**
	 * Posts the map like deleteSchedule and logs each field. On success obj is a fixed message
	 * text, on failure the text after the first ']'.
	 */
	public  void deleteItem(Map<String, String> map){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		httpBaseUrl = "http://"+localAddress+"/zht"+"/mobile/";
		String url = httpBaseUrl+"service/action.action";
		RequestParams params = new RequestParams();
		if(map!=null){
			Iterator iter = map.entrySet().iterator();
			while(iter.hasNext()){
				Entry<String, String> e = (Entry<String, String>)iter.next();
				Log.i("DELSPT","传参："+e.getKey()+"值==="+e.getValue());
				params.addBodyParameter(e.getKey(), e.getValue());
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("DEL","fdsfdsfdsdf===="+responseInfo.toString());
						Message msg = new Message();
						String info = responseInfo.result;

						int ret = Constant.DELETE_VIEW_ITEM_RESULT_FAILURE;
						if(info.lastIndexOf("ERROR")==-1){
							ret = Constant.DELETE_VIEW_ITEM_RESULT_SUCCESS;
							// Success carries a fixed text instead of the server reply, so the
							// receiver can display it directly.
							msg.obj = "删除成功";
						}
						msg.what = ret;
						if(ret == Constant.DELETE_VIEW_ITEM_RESULT_FAILURE){
							msg.obj = info.substring(info.indexOf("]")+1,info.length());
						}
						if (activityHandler != null) {
							activityHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message m = new Message();
						m.what = Constant.DELETE_VIEW_ITEM_RESULT_FAILURE;//删除失败.
						m.obj = msg;
						activityHandler.sendMessage(m);
					}
				});
	}

	/**
	 * Posts the user id to the portal path instead of the mobile path and passes the raw reply
	 * text on with the GET_MYTODO codes.
	 */
	public void getBadgeCount(String userId){
		localAddress = HttpUtilsHelp.getServerAddress(this);
		// This sets httpBaseUrl to only the scheme and address; the full path is appended below,
		// unlike the other methods.
		httpBaseUrl = "http://"+localAddress;
		String url = httpBaseUrl+"/zht/portal/service/getBadgerCount.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = new Message();
				msg.obj = responseInfo.result;
				msg.what = Constant.GET_MYTODO_SUCCESS;//成功.
				if (activityHandler != null) {
					activityHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message m = new Message();
				m.what = Constant.GET_MYTODO_FAILURE;
				m.obj = msg;
				activityHandler.sendMessage(m);
			}

		});
	}
}
