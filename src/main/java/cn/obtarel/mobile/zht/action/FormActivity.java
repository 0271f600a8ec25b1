/*
 * Builds and submits a server-described form: the form arrives as an ElementF tree, each element
 * turns itself into a view, and this activity places those views, wires the action buttons and
 * reads field values back into formMap when a button is pressed. onStart binds ObtarelBaseService,
 * and once it connects the service is asked to load, create or re-show the document. Every reply
 * comes back as a message to handler, which calls initForm or initExpenseForm or shows a toast.
 * Expense and overtime forms also load a view of detail rows, each drawn by initExpenseForm into
 * its own container and remembered by docid in formListMap and attributesMap so it can be saved or
 * deleted later. Attachment and picture fields start other activities for a result, and
 * onActivityResult uploads the chosen file and stores the server's answer in formMap.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementFSU;
import cn.obtarel.mobile.zht.element.ElementFSUS;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementO;
import cn.obtarel.mobile.zht.element.ElementR;
import cn.obtarel.mobile.zht.element.ElementS;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.HardwareUtil;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.application.BaseApplication.PopupBtnListener;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost.TabSpec;
import cn.obtarel.mobile.zht.bean.PopuBean;
import cn.obtarel.mobile.zht.dialog.AlertDialogView1;
import cn.obtarel.mobile.zht.element.ElementAU;
import cn.obtarel.mobile.zht.element.ElementAUTDB;
import cn.obtarel.mobile.zht.element.ElementB;
import cn.obtarel.mobile.zht.element.ElementC;
import cn.obtarel.mobile.zht.element.ElementD;
import cn.obtarel.mobile.zht.element.ElementHTMLEF;
import cn.obtarel.mobile.zht.element.ElementIMG;
import cn.obtarel.mobile.zht.element.ElementIUTDB;
import cn.obtarel.mobile.zht.element.ElementOLTP;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementT;
import cn.obtarel.mobile.zht.element.ElementTA;
import cn.obtarel.mobile.zht.element.ElementTB;
import cn.obtarel.mobile.zht.element.ElementU;
import cn.obtarel.mobile.zht.element.ElementW;
import java.util.Iterator;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

@SuppressLint("NewApi")
public class FormActivity extends Activity implements View.OnClickListener{

	/**
	 * Starts as the "id" extra and is replaced by the _docid hidden value each time initForm runs.
	 * The save, update, flow and popup listeners read this field at click time, so they send
	 * whatever document id the last initForm stored.
	 */
	private String docid;
	/**
	 * Rebuilt for every detail row in initExpenseForm. It holds isRelate, the row's hidden values
	 * and, if the row has a SAVE_BACK action, that action's id under _activityid. It is stored in
	 * attributesMap under the row's docid and forms the base of that row's saveBack request.
	 */
	private Map<String, String> listMap;
	/**
	 * The same instance is passed to bindService in onStart and to unbindService in onDestroy;
	 * unbinding needs the connection object that was bound.
	 */
	private FormActivityServiceConnection conn=new FormActivityServiceConnection();
	/**
	 * Null until onServiceConnected sets it, and set back to null on disconnect. Requests made
	 * through it report back as messages to handler.
	 */
	private ObtarelBaseService serviceBinder;
 	/**
 	 * Upload folder for pictures. It is set while picture fields are wired, so with several
 	 * picture fields the one wired last decides the folder used by every later picture upload.
 	 */
 	private String imgpath;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Read from stored preferences in onCreate and used by the uploads and the row requests in
	 * handler. initForm and initExpenseForm declare locals of the same name from the form's hidden
	 * values, so listeners built there send those values instead.
	 */
	private String application;
	
	/**
	 * Counts detail rows drawn by initExpenseForm since the save-and-restart reply last reset it
	 * to 0. A value above 1 is one of the two ways a row gets a delete icon.
	 */
	private int elementCount;
	private TextView title;
 	private Bundle mBundle;
	private String flowId;
 	  	    
	/**
	 * Comma-joined ids of the next flow steps, built while a WORKFLOW_PROCESS button is wired.
	 * Once a step is picked in a popup it is replaced by that one step's id, which is then sent as
	 * _nextids.
	 */
	private String nextIds="";
	
	/**
	 * Set by initForm from the form title and checked when a SAVE_STARTWORKFLOW button is clicked,
	 * to run the day, hour and reason checks.
	 */
	private boolean isLeaveForm = false;
	
 	/**
 	 * activityid, viewid, parentid and currpage are filled only for a DOCUMENT_CREATE launch and
 	 * are passed to createDocument when the service connects.
 	 */
 	private String activityid;
	private String viewid;
	private String parentid;
	
	/**
	 * Taken from the BAOHAN action's _viewid in initForm. It is the key under which handler is
	 * registered with the service and is passed with each saveStartFlow and DeleteStartFlow. Forms
	 * without that action leave it null.
	 */
	private String viewID;
	private String parentID;
	/**
	 * Id of the view's DOCUMENT_DELETE action, sent as _activityid when a detail row is deleted.
	 */
	private String deleteBtnId;
	private String activityID;
	private String applicationid;
	
	/**
	 * Starts at 1 and is raised just before a delete icon is made, giving that icon its view id; a
	 * successful delete lowers it by one.
	 */
	private int count =1;
    
	private String fileid;
	private String filename;
 	
	private Uri uri;
	/**
	 * Upload folder for attachments. Like imgpath, it is set at wiring time, so the attachment
	 * field wired last decides where every later attachment upload goes.
	 */
	private String path;
 	/**
 	 * Holds the picture just picked or taken, decoded in onActivityResult before it is placed in
 	 * the ImageView tagged uploadId.
 	 */
 	private Bitmap bitmap;
 	private String imgfileid;
	
	/**
	 * Maps option text to option value for spinners inside detail rows. initExpenseForm fills it
	 * and the row save paths read it, so when rows share an option text, the value seen last is
	 * the one sent.
	 */
	private Map<String,String> spinnerNameMap=new HashMap<String,String>(); 
	
  	/**
  	 * The receiver box of the person field built most recently. Request code 8 writes the picked
  	 * names into it, so with several person fields only the last one shows them.
  	 */
  	private EditText edit;
    
	/**
	 * Set up in initUI; tab blocks in both the main form and the rows add tabs to it only when it
	 * has fewer than the block's tab count.
	 */
	private TabHost tabHost;
	/**
	 * Container ids for the ten tab pages, in display order.
	 */
	private int[] layout = {R.id.tab001,R.id.tab002,R.id.tab003,
			R.id.tab004,R.id.tab005,R.id.tab006,
			R.id.tab007,R.id.tab008,R.id.tab009,R.id.tab100,};
	//缓存tab视图中的element
	private Map<String,Element> localMap = new HashMap<String, Element>();
	/**
	 * Keyed by field name. Each entry lists the views whose values are read on submit.
	 */
	private Map<String,List<View>> submitViewMap = new HashMap<String, List<View>>();
	/**
	 * Keys accumulate across clicks: each button overwrites only the keys it sets, and the back
	 * button treats a non-empty map as a sign that something was sent.
	 */
	private Map<String,String> formMap = new HashMap<String,String>();  //提交的表单数据
	/**
	 * form_lin holds the main form's fields and btn_lin its action buttons. Both are emptied
	 * before a form is drawn while currNum is 1, and again by the save-and-restart reply.
	 */
	private LinearLayout form_lin;
	private LinearLayout btn_lin;
 	/**
 	 * Created when the main form meets an action named 报销明细. Each view reply adds a new
 	 * centerExpense_Lin and the create button into it, and detail rows go into centerExpense_Lin.
 	 */
 	private LinearLayout bigexpense_Lin;
	private LinearLayout expense_Lin;
	private LinearLayout centerExpense_Lin;
	/**
	 * Outer container of one detail row. It is tagged with the row's docid and stored in lin_map
	 * under it, so a delete reply can find and remove it.
	 */
	private LinearLayout smallExpense_Lin;
	private LinearLayout tab_lin;
	private RelativeLayout expenseDetailTitleLy;
	/**
	 * It is set when the connection sends its first request, so returning to this screen does not
	 * bind again or reload the form.
	 */
	private boolean isInitialed = false;	//判断是否从初始化进入
	/**
	 * Checked once when the activity is constructed. It is not re-read if the card state changes
	 * later.
	 */
	private boolean sdcardState = HardwareUtil.validateSDCardState();
	private String checkname;
	/**
	 * Value from BaseApplication.getPix; the labels in the mobile layouts are sized to a fifth of
	 * it.
	 */
	private int width;
	
	private LinearLayout.LayoutParams expenseLayoutParams;
	
  	/**
  	 * Receiver ids returned by the address book for request code 8; they are stored in formMap
  	 * under jieshouren.
  	 */
  	private String checklist;
	/**
	 * Replaced, not appended, each time a WORKFLOW_PROCESS block is read, so these lists hold what
	 * the block read last. The send listeners read them at click time.
	 */
	private List<ElementR> elementRs = new ArrayList<ElementR>();
	private List<ElementS> elementSs = new ArrayList<ElementS>();

	/**
	 * Next-step options shown by the send popup. popuLis indexes this list with the tapped
	 * position, so the popup rows must be built from it in the same order.
	 */
	private List<ElementO> elementOs = new ArrayList<ElementO>();
	/**
	 * Return-step options, with empty values removed while wiring. backPopuLis indexes this list
	 * with the tapped position.
	 */
	private List<ElementO> backElementOs = new ArrayList<ElementO>();

	/**
	 * docid to row container, created on first use in initExpenseForm. The delete reply removes
	 * the container found here.
	 */
	private HashMap<String, LinearLayout> lin_map;
	
	private View deleteView;
	/**
	 * The view's create button. Each expense-document reply replaces its click listener with one
	 * that requests another detail row.
	 */
	private View buttonView;
	/**
	 * Tag of the view that should show the next upload result: the field name plus file for
	 * attachments, plus img for pictures. It is set just before a picker starts and read in
	 * onActivityResult.
	 */
	private String uploadId;

	/**
	 * Tag of the delete icon that pairs with the picture in uploadId, the field name plus del.
	 */
	private String delId;
	/**
	 * Built per detail row: one entry is added for each submittable field, and every entry is the
	 * same row map. A row with three fields therefore holds that map three times, and a row save
	 * writes each field three times with the same value.
	 */
	private ArrayList<Map<String,List<View>>> submitList;
	private HashMap<String,List<View>> submitViewListMap;
	/**
	 * Delete icon of the newest row that got one. Each expense-document reply sets the listener on
	 * whichever icon this holds at that moment.
	 */
	private ImageView imgDelete;
	
 	private String activityType;
	
	/**
	 * The latest detail-row tree from the service, also cached under expense_detail.
	 */
	private ElementF formF;
	
	/**
	 * Form trees kept by fixed keys: expense_form for the main expense or overtime form and
	 * expense_detail for the latest detail row.
	 */
	private  Map<String,ElementF> map = new HashMap<String, ElementF>();
	/**
	 * docid of each detail row on screen mapped to its list of field maps. Its size tells the
	 * SAVE_BACK reply how many answers to wait for before starting the flow.
	 */
	private  Map<String,List<Map<String,List<View>>>> formListMap = new HashMap<String, List<Map<String,List<View>>>>();
	
	/**
	 * docid mapped to the row's hidden values. Entries are added together with formListMap and
	 * removed together with it on delete, so both maps list the same rows.
	 */
	private Map<String,Map<String,String>> attributesMap = new HashMap<String, Map<String,String>>();
  
    /**
     * Option text to option value for spinners in the main form, read when main-form buttons
     * collect their spinner values.
     */
    private Map<String,String> spinnerMap=new HashMap<String,String>(); 
   
    /**
     * docids of detail rows drawn with a 报销明细 title bar. The delete listener acts only when the
     * clicked icon's tag is found here.
     */
    private  List<String> docidList=new ArrayList<String>();
	
	/**
	 * Starts at 1 and is raised before each extra row is requested and lowered after a delete.
	 * initForm clears the layouts only while it is 1 and passes it with getBaoHanView; a value
	 * above 1 also gives rows a close icon.
	 */
	private int currNum =1;
 
	private String currpage;
	private String isRelate;
	private String isRead;
	
	/**
	 * Counts SAVE_BACK replies for the current submit.
	 */
	private int submitCount=0;
	  
	/**
	 * Shown before requests go out and dismissed at the end of every handler message. It is
	 * created in onCreate, before onStart first shows it.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and every case
	 * below runs on that thread. Service results arrive here as msg.what codes with the payload in
	 * msg.obj.
	 */
	private Handler handler = new Handler(){
		// These live on the handler object, so the listeners it wires on one message can still
		// read them when later clicks and messages arrive.
		private ArrayList<String> deleteDocId;
		private HashMap<String, String> deletehashMap;
		private StringBuffer stringBuffer;
 		// parentidV, viewidV, currpageV, activityidV and applicationV are copies of the view
 		// reply's hidden values; the create-row and delete listeners send them.
 		private String parentidV;
		private String viewidV;
		private String currpageV;
		private String activityidV;
		private String applicationV;
		private String deleteViewId;
		// docid of the row whose delete icon was clicked last. The delete reply removes that row,
		// so it must still hold the same id when the reply arrives.
		private String deletetag;
		
		public void handleMessage(Message msg) {
			   
			// Negative codes are failures. Except for a failed delete, which has a fixed text, each one shows
			// msg.obj as a String toast.
			switch (msg.what) {
				case Constant.GET_FORM_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();	
					break;
				case Constant.CREATE_DOCUMENT_RESULT_FAILURE:
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.UPDATE_DOCUMENT_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.GET_SELECTUSER_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.DELETE_START_FLOW_RESULT_FAILURE:	
					Toast.makeText(FormActivity.this, "删除失败", Toast.LENGTH_LONG).show();
					break;
				case Constant.GET_VIEW_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.SAVE_START_FLOW_RESULT_FAILURE:			
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.SAVE_WITHOUT_VALIDATE_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
					
				case Constant.SAVE_BACK_RESULT_FAILURE:		
					Toast.makeText(FormActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case Constant.GET_FORM_RESULT_SUCCESS:				
					initForm((ElementF) msg.obj);
					break;
				case Constant.GET_VIEW_RESULT_SUCCESS:				
					// A view reply carries the view's actions (getElementsA), its hidden values
					// (getElementsH) and its existing rows (getElementsTR).
					ElementV ev = (ElementV) msg.obj;
					if (ev != null) {
 						List<ElementA> elements = ev.getElementsA();
						List<ElementH> elementsH = ev.getElementsH();
						List<ElementTR> elementsTR=ev.getElementsTR();
 						
 						// Collects the hidden values by name and, below, the create and back
 						// action ids, so one map supplies every value the row requests need.
 						Map<String, String> map = new HashMap<String, String>();
						if (elementsH != null && !elementsH.isEmpty()) {
							for (ElementH v : elementsH) {
								map.put(v.getN(), v.getValue());
							}
						}
 						// A fresh holder is added under bigexpense_Lin on each view reply; the
 						// rows produced by this reply's requests are drawn into it.
 						centerExpense_Lin = new LinearLayout(FormActivity.this);
						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						centerExpense_Lin.setOrientation(LinearLayout.VERTICAL);
						centerExpense_Lin.setLayoutParams(layoutParams1);
						bigexpense_Lin.addView(centerExpense_Lin);
					
						// elements must not be null. An empty list adds no buttons but still
						// creates documents below.
						if(elements.size()>0){
							for (ElementA v : elements) {
								// Pagination buttons are skipped, so only create, delete and back
								// actions are wired.
								if(!ButtonType.VIEW_PAGINATION.getValue().equals(v.getTp()) && !"Pagination".equals(v.getV())){
									// converView may return null; such an action gets no button
									// and none of its ids are recorded.
									View view = v.converView(FormActivity.this);
									if (view != null) {
										String tp = v.getTp();
										if (tp != null) {
											String id = v.getId();
											 if (tp.equals(ButtonType.DOCUMENT_CREATE.getValue())) {
												// The create action's id goes into map as
												// activityid, which becomes activityidV and is sent
												// as the action for each new row.
												map.put("activityid", id);
												buttonView = view;
 												bigexpense_Lin.addView(buttonView);
												// The create button's view id is the numeric value
												// of DOCUMENT_CREATE. A non-numeric value would
												// throw NumberFormatException.
												buttonView.setId(Integer
														.valueOf(ButtonType.DOCUMENT_CREATE.getValue()));
											}
											if (tp.equals(ButtonType.DOCUMENT_DELETE.getValue())) {
												// The delete button itself is not added to the
												// screen; only its id is kept for the per-row delete
												// requests.
												deleteView = view;
												deleteBtnId = v.getId();
											}
											if (tp.equals(ButtonType.DOCUMENT_BACK.getValue())) {
												map.put("activityid_back", id);
											}  
 										}
									}
								} 
							}
						}
 						
 						// Nothing is requested when the view has neither hidden fields nor a
 						// create button.
 						if(map.size() != 0){
							// These hidden values are kept in fields because the create and delete
							// listeners wired on the expense document reply reuse them.
							parentidV = map.get("parentid");
							viewidV = map.get("_viewid");
							currpageV = map.get("_currpage");
							activityidV = map.get("activityid");
							applicationV = map.get("application");
							
							isRelate = map.get("isRelate");
							
 							// Each existing row opens its own document by id. With no rows, one
 							// new document is created from the view's hidden parameters.
 							if(elementsTR.size() > 0){
								// With saved rows d1 and d2 two requests go out, each with only
								// application and that docid. Each answer comes back as its own
								// CREATE_EXPENSE_APPLICATION_DOCUMENT message and draws one row.
								for(int i=0;i<elementsTR.size();i++){
									String docid = elementsTR.get(i).getId();
									 serviceBinder.createExpenseApplicationDocument(null,application, null, null, null,
												docid,"");
								}
							}else{
								// The new row is requested with the view's own hidden values;
								// activityidV comes from the create action and is null when the
								// view had none.
								serviceBinder.createExpenseApplicationDocument(parentidV, applicationV, viewidV, currpageV, activityidV, null, null);
  							}
						}
						 
					}
			      break;
				case Constant.SAVE_START_FLOW_RESULT_SUCCESS:		    //	保存form
					   // The form is cleared before initForm rebuilds it, so a save replaces the
					   // old fields instead of appending to them. A save without validation does not clear first.
					   if(docidList != null){
						   // After this, delete icons of rows drawn before the save no longer
						   // match any docid until their rows are drawn again.
						   docidList.clear();
					   }
 						btn_lin.removeAllViews();
					    form_lin.removeAllViews();
 					    // elementCount restarts so rows drawn after this reply count from one
 					    // again.
 					    elementCount = 0;
 					    
						initForm((ElementF) msg.obj);
						Toast.makeText(FormActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				  break;
				case Constant.SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS:		    //	保存form
						// initForm clears form_lin and btn_lin itself only while currNum is 1, so
						// once rows have been added the old views stay and the new form is
						// appended.
						initForm((ElementF) msg.obj);
						Toast.makeText(FormActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				  break;
				case Constant.SAVE_BACK_RESULT_SUCCESS:		    //	提交成功
					Toast.makeText(FormActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					// Each sub-document save reports here. The flow starts only once every entry
					// in formListMap has answered. The counter is reset to 0 before the saves are
					// sent.
					submitCount++;
					if (submitCount == formListMap.size()) {
 						// The flow request sends the same formMap the person dialog filled, so
 						// _nextids, submitTo and the person keys go with it.
 						serviceBinder.addHandlers(viewID, handler);
						serviceBinder.saveStartFlow(formMap, viewID);
 					}
				break;
				case Constant.CREATE_DOCUMENT_RESULT_SUCCESS:
					initForm((ElementF) msg.obj);
			    break;
				case Constant.GET_SELECTUSER_RESULT_SUCCESS:    //选择下一步处理人员
  					// The reply holds the people who can handle the chosen next step: their names
  					// fill the dialog and their ids go into submitTo.
  					final ElementFSUS fs = (ElementFSUS) msg.obj;
 					
 					final List<ElementFSU> ens = fs.getFsus();
					int len = ens.size();
					// selected, list and arrayname share indexes with ens, so a tick at position i
					// refers to ens.get(i).
					final boolean[] selected = new boolean[len];
					final String[] list = new String[len];
					final String[] arrayname = new String[len];
					for (int i = 0; i < len; i++) {
						arrayname[i] = ens.get(i).getNames();
						list[i] = ens.get(i).getId();
					}
					// With no candidates, the flow is submitted at once with only _nextids and no
					// person selection.
					if (len > 0) {
					    android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(FormActivity.this);
						builder.setTitle("选择人员");
						builder.setMultiChoiceItems(arrayname, selected, new DialogInterface.OnMultiChoiceClickListener(){

 							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
 								selected[which] = isChecked;
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
 							public void onClick(DialogInterface dialog, int which) {
								String selectedString = "";
								String selectedNames = "";
								for (int i = 0; i < selected.length; i++) {
									if (selected[i]) {
										selectedString += ",'"+ens.get(i).getId() + "'";
 										// If UTF-8 is unsupported, this platform-default encoding
 										// is kept.
 										String encode = URLEncoder.encode(arrayname[i]);
										try {
											encode= URLEncoder.encode(arrayname[i],"UTF-8");
										} catch (UnsupportedEncodingException e) {
 											e.printStackTrace();
										}
 										selectedNames += "," + encode;
									}
								}
 								 
								// Both strings start with a comma that is stripped here. For
								// example, picking ids a and b gives selectedString "'a','b'".
								if(selectedNames.length() > 0){
									selectedNames = selectedNames.substring(1, selectedNames.length());
									if(selectedString != null && selectedString.length() > 0){
										selectedString = selectedString.substring(1, selectedString.length());
									}
									// nextIds here is the single step picked in the send popup,
									// stored by popuLis before the user list was requested.
									formMap.put("_nextids",nextIds);
									// The encoded names go under input_0, comma-joined; picking
									// Ann Lee and Bo gives "Ann+Lee,Bo", since URLEncoder turns a
									// space into a plus sign.
									formMap.put("input_"+0,selectedNames);
									// The key carries the step id, so step n1 gives isToPerson_n1.
									formMap.put("isToPerson_"+nextIds,"true");
 									
									formMap.put("isToPerson","true");
									// The send path uses flow type 80; the return path in
									// backPopuLis uses 81.
									formMap.put("_flowType","80");
										
									// With nextIds "n1" and ids a, b this gives
									// [{"nodeid":'n1',"isToPerson":'true',"userids":"['a','b']"}].
									String submitTo = "[{\"nodeid\":'"+nextIds+"',\"isToPerson\":'true',\"userids\":\"["+selectedString+"]\"}]";
									formMap.put("submitTo",submitTo);
									
									// The title decides the path. These two form types save every
									// sub-document through saveBack, and the saveBack reply then starts the
									// flow. Other forms start the flow directly.
									if (title.getText().toString().equals("报销单") || title.getText().toString().equals("付款单")) {
										// Reset before any row is saved, so the SAVE_BACK replies
										// count from zero and the flow starts on the last one.
										submitCount = 0;
										// One saveBack goes out per row in formListMap, each built
										// from that row's hidden values and its fields.
										for(Map.Entry<String,List<Map<String,List<View>>>> submitE : formListMap.entrySet()){
											String docid = submitE.getKey();
											List<Map<String, List<View>>> submits = submitE.getValue();
											Map<String, String> attr = attributesMap.get(docid);
											
											Map<String,String> mbMap = new HashMap<String, String>();
											
											// attributesMap must hold an entry for every docid in
											// formListMap. A delete reply removes from both maps
											// together.
											Set<Map.Entry<String, String>> entry = attr.entrySet();
											for(Map.Entry<String,String> ety : entry){
												String atstr = ety.getKey();
												String val = ety.getValue();
												mbMap.put(atstr, val);
											}
											
											for(int j=0;j<submits.size();j++){
												Set<Map.Entry<String, List<View>>> entrys = submits.get(j).entrySet();
												for(Map.Entry<String,List<View>> e: entrys){
													String str = e.getKey(); 
													List<View> ve = e.getValue();
													String subval = "";
													// Only fields backed by exactly one view are
													// submitted. Null or multi-view entries are left out
													// of mbMap.
													if(ve != null && ve.size()==1){
														View view = ve.get(0);
														if(view instanceof EditText){
															subval = ((EditText) view).getText().toString();	
 														}else if (view instanceof Spinner) {
 															Spinner sp =(Spinner) view;
															 Object item = sp.getSelectedItem();
 															if(item != null){
 																String string = item.toString();
 																// The spinner shows display text, which
 																// spinnerNameMap maps back to the stored value. Text
 																// missing from the map submits null.
 																subval = spinnerNameMap.get(string);
 															}
 														}else if(view instanceof RadioGroup){
															RadioGroup prb =(RadioGroup) view;
															 int childCount = prb.getChildCount();
															 // If several buttons were checked, the last checked
															 // one's text wins. A group with none checked submits
															 // "".
															 for(int k=0;k<childCount;k++){
																 RadioButton childAt = (RadioButton) prb.getChildAt(k);
																 if(childAt != null && childAt.isChecked()){
																	 subval = childAt.getText().toString();
																 }
															 }
 														}
 														mbMap.put(str, subval);
													}
 												}
											}
 											// mbMap holds the row's hidden values first and its
 											// field values after, so a field with the same name as
 											// a hidden value replaces it.
 											serviceBinder.saveBack(mbMap);
 										}
 									} else {
										// For other titles the flow is started at once and no row
										// is saved.
										serviceBinder.saveStartFlow(formMap, viewID);
 									}
									
								}else {
									Toast.makeText(FormActivity.this, "请至少选择一个人！",Toast.LENGTH_LONG).show();
 								}
								
							} 
 						});
						// Nothing is sent until 确定 is pressed; closing the dialog without it sends
						// nothing.
						builder.create().show();
 					} else {
						formMap.put("_nextids",nextIds);
						serviceBinder.saveStartFlow(formMap, viewID);
 					}
					break;
				//开始流程提交
				case Constant.UPDATE_DOCUMENT_RESULT_SUCCESS:		
					Toast.makeText(FormActivity.this, "提交成功", Toast.LENGTH_LONG).show();
 					break;
				case Constant.CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_SUCCESS:
					// Each reply is one detail row: it is drawn at once and replaces the cached
					// expense_detail tree.
					formF = (ElementF) msg.obj;
					// The expense detail form is cached under a fixed key.
					map.put("expense_detail", formF);
					initExpenseForm(formF);
 					if(buttonView != null){
						buttonView.setOnClickListener(new View.OnClickListener() {
							
							// Each click adds one more detail document, using the hidden
							// parameters saved on the view reply.
							public void onClick(View v) {
								if(serviceBinder != null){
 									// currNum rises before the request, so the row drawn from the
 									// reply counts as more than the first and gets a close icon.
 									++currNum;   
									serviceBinder.createExpenseApplicationDocument(parentidV,
											applicationV, viewidV, currpageV, activityidV, null, null);
								}
							}
						});
					}	
					if (imgDelete != null) {
						// 根据子view的tag来删除子View
						imgDelete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The progress dialog is dismissed when the delete reply, or any
								// other message, reaches handler.
								progressDialog.show();
 								// The delete icon's tag is the docid of the row it belongs to.
 								deletetag = (String) v.getTag();
  								for (int i = 0; i < docidList.size(); i++) {
									String docid = docidList.get(i);
									// The tag is compared with each known docid; a tag not in
									// docidList sends no request.
									if(deletetag.equals(docid)){
										if(deletehashMap == null){
											deletehashMap = new HashMap<String, String>();
										}
										if(stringBuffer == null){
											 stringBuffer = new StringBuffer();
										}
										if(deleteDocId == null){
											deleteDocId = new ArrayList<String>();
										}
										deleteDocId.add(docid);
										
 										// The buffer and list live on the handler and are emptied
 										// once the request is sent, so each click sends only its
 										// own row: deleting d1 and then d2 sends "d1", then "d2".
 										if(deleteDocId.size() == 1){
											stringBuffer.append(docid);
 										}else{
											docid = ";"+docid;
											stringBuffer.append(docid);
 										}
  										deletehashMap.put("_viewid", viewidV);
										deletehashMap.put("application", applicationV);
										deletehashMap.put("parentid", parentidV);	
										// _activityid is the view's delete action and _selects is
										// the row's docid; parentid, application and _viewid come
										// from the view reply.
										deletehashMap.put("_activityid", deleteBtnId);
										deletehashMap.put("_selects", stringBuffer.toString());
										serviceBinder.setActivityHandler(handler);
										// handler is set again before the request, and the success
										// reply removes the row using deletetag.
										serviceBinder.DeleteStartFlow(deletehashMap, viewID);
										stringBuffer.setLength(0);
										deleteDocId.clear();
									}  
 								}
							}
						});
					}
				break;
				case Constant.DELETE_START_FLOW_RESULT_SUCCESS:
					Toast.makeText(FormActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					// deletetag is the most recently clicked row. That row is removed from the
					// layout and both maps, and the counters drop by one.
					centerExpense_Lin.removeView(lin_map.get(deletetag));
					formListMap.remove(deletetag);
					attributesMap.remove(deletetag);
 					
					// Lowering currNum and count keeps the row counter and the icon id in step
					// with the rows still on screen.
					currNum--;
					count--;
					break;
				}
			// This runs after every case, including unknown codes, so progressDialog must exist
			// before the first message arrives.
			progressDialog.dismiss();
		}
	};

	/**
	 * Called by the popup opened from a send button. Picking step i stores its id and asks the
	 * service for that step's users; the GET_SELECTUSER reply then opens the person dialog.
	 */
	private PopupBtnListener popuLis = new PopupBtnListener() {
		@Override
		public void callBack(int position, View v, String message) {
			// position indexes elementOs, and its value is kept in nextIds before the users for
			// that step are requested.
			nextIds = elementOs.get(position).getV();
			// flowId and docid are the values the last initForm stored.
			serviceBinder.getSelectUserByFlow(flowId,docid,elementOs.get(position).getV());
		}
	};
	/**
	 * Called by the popup opened from a 退回 button. The return path skips the person dialog and
	 * starts the flow straight away.
	 */
	private PopupBtnListener backPopuLis = new PopupBtnListener() {
		@Override
		public void callBack(int position, View v, String message) {
			// All three entries must be in formMap before saveStartFlow is called with it.
			nextIds = backElementOs.get(position).getV();
			// Also stored in nextIds, so a later person dialog would send this step.
			formMap.put("_nextids", nextIds);
			formMap.put("isToPerson", "true");
			formMap.put("_flowType", "81");
			serviceBinder.saveStartFlow(formMap, viewID);
		}
	};
	

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.formactivity);
		mBundle = getIntent().getExtras();
		// Created before onStart runs, because onStart shows it and every handler message
		// dismisses it.
		progressDialog = new ProgressDialog(this); // 创建ProgressDialog对象
		progressDialog.setMessage("正在请求服务器， 请稍后..."); 
		// application comes from stored preferences, not from the intent; initForm later uses the
		// form's own value for its listeners.
		application = SharedPreferenceDatas.readString(this, "application");
		// The "id" extra is the document to open, or the id passed to createBookDocument for a
		// book launch.
		docid = mBundle.getString("id");
		activityType = mBundle.getString("activityType");
		// Only a DOCUMENT_CREATE activity reads parentid, viewid, currpage and activityid. For
		// other types they stay null.
		if(activityType!=null && !"".equals(activityType)){
			if(ButtonType.DOCUMENT_CREATE.getValue().equals(activityType)){
				this.parentid = mBundle.getString("parentid");
				this.viewid = mBundle.getString("viewid");
				this.currpage = mBundle.getString("currpage");
				this.activityid = mBundle.getString("activityid");
			}
		}
		// width must be known before initForm builds the mobile layouts that size labels to
		// width/5.
		width = BaseApplication.getPix(this,0);
		initUI();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		super.onCreate(savedInstanceState);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. Request codes are 4 for album, 5 for camera, 6
		// for file and 8 for the receiver list.
		if (resultCode == Activity.RESULT_OK) {
			/**
			 * 获取相册图片
			 */ 
			if(requestCode==4){
				ContentResolver resolver = getContentResolver();
				try {
					// For a gallery pick the result's data is a content Uri; it is decoded for
					// display and resolved to a file path for upload.
					uri = data.getData();
					Options options = new Options();
					// Decodes at a quarter of the width and height, a sixteenth of the pixels. A
					// 4000x3000 image becomes 1000x750.
					options.inSampleSize = 4;
					bitmap = null;
					bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
					// getPath asks the content provider for the file's path; the upload needs a
					// File, not a Uri.
					String path = FormActivity.getPath(FormActivity.this,uri);
					File file = new File(path); 
					if (!file.exists()) {
						Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
						return;
					}
					ImageView img = null;
					// uploadId is the tag of the ImageView that shows the picked picture. Without
					// it nothing is shown or uploaded.
					if(uploadId!=null){
						img = (ImageView)form_lin.findViewWithTag(uploadId);
					}else{
						return;
					}
					if(bitmap!=null && img!=null){
						img.setImageBitmap(bitmap);
						// Uploads to imgpath; on success the server's answer goes into formMap
						// under tpsc. The picture is shown before the upload finishes.
						uploadImg(imgpath, imgfileid, file, file.getName());
						final ImageView img1 = img;
						// A long press shows the delete icon tagged delId. Clicking that icon
						// hides itself and puts the add-button image back.
						img.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if(delId!=null){
									final ImageView img_del = (ImageView)form_lin.findViewWithTag(delId);
									img_del.setVisibility(View.VISIBLE);
									img_del.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											img_del.setVisibility(View.GONE);
											img1.setImageResource(R.drawable.hy_addbutton);
											Toast.makeText(FormActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
										}
									});
								}
								return true;
							}
						});
					}
				} catch (Exception e) {
				}
			}
			/**  
			 * 拍摄照片
			 */  
			else if(requestCode==5){
				if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					return;
				}
				DateFormat df = new DateFormat();
				// The name is the date as yyyyMMdd, an underscore, the time as hhmmss with hh the
				// 12-hour hour, then .jpg.
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Bundle bundle = data.getExtras();
				bitmap = null;
				// The "data" extra holds the bitmap returned by the camera. It is written to a
				// file because the upload takes a File.
				bitmap = (Bitmap)bundle.get("data");//获取相机返回的数据，并转换为Bitmap图片格式  
				// Pictures are written under /sdcard/myImage, which mkdirs creates if missing and
				// leaves alone if it exists.
				File f2 = new File("/sdcard/myImage/");
				f2.mkdirs();
				String strImgPath = "/sdcard/myImage/" + name;
				FileOutputStream fout = null;  
				try {  
			        fout = new FileOutputStream(strImgPath);  
			        // Quality 100 is the highest JPEG setting. The stream is flushed and closed in
			        // finally, even after a failed open.
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);  
			     
				} catch (FileNotFoundException e) {  
					e.printStackTrace();  
			    }finally{  
				   if (fout != null) {
					   try {  
						   fout.flush();  
						   fout.close();  
					   } catch (IOException e) {  
						   e.printStackTrace();  
					   }  
				   }
				}
				// If the write failed, the file is missing and the user is told before any upload.
				File file = new File(strImgPath); 

				if (!file.exists()) {
					Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
					return;
				}
				// Unlike the gallery branch, the upload here is started before the view lookup. It
				// therefore runs even when uploadId is null.
				uploadImg(imgpath, imgfileid, file, file.getName());
				ImageView img = null;
				if(uploadId!=null){
					img = (ImageView)form_lin.findViewWithTag(uploadId);
				}else{
					return;
				}
				if(bitmap!=null && img!=null){
					img.setImageBitmap(bitmap);
					final ImageView img1 = img;
					img.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if(delId!=null){
								final ImageView img_del = (ImageView)form_lin.findViewWithTag(delId);
								img_del.setVisibility(View.VISIBLE);
								img_del.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										img_del.setVisibility(View.GONE);
										img1.setImageResource(R.drawable.hy_addbutton);
										Toast.makeText(FormActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
									}
								});
							}
							return true;
						}
					});
				}
			}else if(requestCode==6){
				Uri newUri = data.getData();
				String sdCardFpath = newUri.toString();
				String newFpath = Uri.decode(sdCardFpath);
				int index = sdCardFpath.toString().lastIndexOf("file://");
				if (index != -1) {
					newFpath = newFpath.substring(index + "file://".length());
				}
				File f = new File(newFpath);
				if (!f.exists()) {
					Toast.makeText(this, "发送的文件不存在", Toast.LENGTH_LONG).show();
					return;
				}
				filename = f.getName();
				// Uploads to path; on success the server's answer goes into formMap under fjsc.
				uploadFile(path, fileid, f, filename);
				TextView textView = null;
				// uploadId names the text box tagged name plus file, which then shows the file
				// name.
				if(uploadId!=null){
					textView = (TextView)form_lin.findViewWithTag(uploadId);
				}else{
					return;
				}
				if(null!=filename && textView!=null){
					textView.setText(filename);
				}
			}else if(requestCode==8){
				// The address book returns checklist, the ids, and checkname, the names.
				checklist = data.getExtras().getString("checklist");
				checkname = data.getExtras().getString("checkname");
				// Drops the first and last character, so "[a, b]" becomes "a, b". The string needs
				// at least two characters.
				checkname = checkname.substring(1, checkname.length()-1);
				// edit is the receiver box of the person field built last.
				edit.setText(checkname);
				// The text box shows the names, but the form sends the checklist value under
				// "jieshouren".
				formMap.put("jieshouren", checklist);
			}
		}
	}

	// 上传到url目录，服务器返回的值随表单提交
	private void uploadFile(String url, String fileId, File f, String filename) {
		// Only an existing file is sent; for a null or missing file nothing happens and no toast
		// is shown.
		if (null != f && f.exists()) {
			RequestCallBack<String> callBack = new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(FormActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String str = responseInfo.result;
					Toast.makeText(FormActivity.this, "上传成功！", Toast.LENGTH_LONG).show();
					// Each success overwrites the previous "fjsc" value in formMap.
					formMap.put("fjsc", str);
				}
				
			};
			// The result of the upload arrives in callBack, which shows a toast and stores the
			// server's answer.
			HttpUtilsHelp.uploadFiles(null, url, null, application, f, filename, callBack);
		} 
	}

	// 上传到url目录，服务器返回的值随表单提交
	private void uploadImg(String url, String fileId, File f, String filename) {
		if (null != f && f.exists()) {
			RequestCallBack<String> callBack = new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(FormActivity.this, "上传失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
					 
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String str = responseInfo.result;
					Toast.makeText(FormActivity.this, "上传成功！", Toast.LENGTH_LONG).show();
					// Each success overwrites the previous "tpsc" value in formMap.
					formMap.put("tpsc", str);
				}
				
			};
			HttpUtilsHelp.uploadFiles(null, url, null, application, f, filename, callBack);
		} 
	}

	// 画面初始化
	private void initUI() {
		title=(TextView) findViewById(R.id.title);
		title.setText(mBundle.getString("title"));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		form_lin = (LinearLayout)findViewById(R.id.form_lin);
		btn_lin = (LinearLayout)findViewById(R.id.btn_lin);
		tab_lin = (LinearLayout) findViewById(R.id.tablayout);
		// setup must run before addTab is used; a TabHost found by id, not hosted by a
		// TabActivity, needs this call.
		tabHost = (TabHost) tab_lin.findViewById(android.R.id.tabhost);
		tabHost.setup();
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel for positive values. At density
	    // 1.5, 11dp gives 16.5 + 0.5, so 17px.
	    return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // At density 1.5, 17px gives 11.33 + 0.5, which truncates to 11dp.
	    return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns the DATA column of the query's first row, which for media Uris is the file path.
	 */
	public static String getPath(Context ctx, Uri uri) {
		Cursor cursor = ctx.getContentResolver().query(uri, null, null, null,
				null);
		cursor.moveToFirst();
		// Reads the file path column of the first row. The query must return at least one row.
		String imgNo = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		// The cursor is closed before returning, after the value has been read.
		cursor.close();
		return imgNo;
	}

	@Override
	public void onStart() {
		// The service is bound only while isInitialed is false. The progress dialog covers the
		// wait for the connection.
		if (!isInitialed) {
			// BIND_AUTO_CREATE starts the service if needed; onServiceConnected then sends the
			// first request.
			bindService(new Intent(this, ObtarelBaseService.class), conn,
					Context.BIND_AUTO_CREATE);
			progressDialog.show();
		} else if (serviceBinder != null) {
			// back from another screen: the service's replies come here again
			serviceBinder.setActivityHandler(handler);
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Unbinds the connection that onStart bound.
		form_lin.removeAllViews();
		tabHost.clearAllTabs();
		if (serviceBinder != null) {
			serviceBinder.removeHandler(viewID);
		}
		unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The SD card state is checked on every click, before the button is dispatched.
		HardwareUtil.validateSDCardState();
		switch(v.getId()){
			case R.id.leftBtn://返回
				// With onResult 1, RESULT_OK is returned only when formMap is still empty;
				// otherwise the caller gets the default result.
				if("1".equals(mBundle.getString("onResult")) && formMap.isEmpty()) setResult(RESULT_OK);
				finish();
				break;
			}
	}


	/**
	 * Draws one form tree and wires its buttons. Hidden H values give the ids sent with each
	 * action, and a T value named mobileFlag set to 1 switches several fields to a read-only
	 * mobile layout. Each child converts itself to a view, input-type children register their
	 * views in submitViewMap, and buttons are routed by their tp value. For 报销单 and 加班单 forms it
	 * also asks the service for the detail view, whose reply goes to handler.
	 */
	private void initForm(ElementF element) {
		if (element != null) {

			// 判断当前表单是否为请假单
			String docTitle = element.getText();
			// Only this exact title turns on the day, hour and reason checks before
			// SAVE_STARTWORKFLOW.
			if (docTitle != null && "中海投请假单".equals(docTitle)) {
				isLeaveForm = true;
			} else {
				isLeaveForm = false;
			}
			
			Map<String, String> headerMap = new HashMap<String, String>();
			List<ElementH> headers = element.getHs();
			if (headers != null && !headers.isEmpty()) {
				for (Iterator it = headers.iterator(); it.hasNext();) {
					ElementH h = (ElementH) it.next();
					headerMap.put(h.getN(), h.getValue());
				}
			}
			//获取移动标识，是否启用
			String mobileFlag = "";
			List<ElementT> ts = element.getTs();
			// The last T element named mobileFlag wins; with none, mobileFlag stays "" and the
			// normal views are used.
			for (int i = 0; i < ts.size(); i++) {
				if (ts != null && ts.get(i).getN().equals("mobileFlag")) {
					mobileFlag = ts.get(i).getText();
				}
			}

			String formid = headerMap.get("_formid");
			flowId = headerMap.get("_flowid");
			String stateid = headerMap.get("_stateid");
			String application = headerMap.get("application");
			applicationid = headerMap.get("application");
			// The field docid now follows the form's _docid, which every listener below sends.
			docid = headerMap.get("_docid");
			String parentId = headerMap.get("parentid");
			// Keeping the tree under "local" lets onServiceConnected re-show it through a
			// GET_FORM_RESULT_SUCCESS message instead of asking the server again.
			localMap.put("local", element);
			List<Element> mainelements = element.getChildElement();
			String text = element.getText();
			if (text != null) {
				title.setText(text);
			}
			// Only while currNum is 1 are the containers cleared; later calls append below what is
			// there.
			if(currNum == 1){
				btn_lin.removeAllViews();
				form_lin.removeAllViews();
			}
			if (text != null) {
				// For these two titles the BAOHAN action's P values name the detail view to load;
				// its reply arrives as GET_VIEW_RESULT_SUCCESS.
				if (text.equals("报销单") || text.equals("加班单") ) {
					map.put("expense_form", element);
					Map<String, String> baoxiaoMap = new HashMap<String, String>();
					for (Iterator d = mainelements.iterator(); d.hasNext();) {
						Element e = (Element) d.next();
						if (e instanceof ElementA) {
							ElementA ea = (ElementA) e;
							String ltp= ea.getTp();
							// getTp must not be null for any ElementA in these forms, since equals
							// is called on it.
							if(ltp.equals(ButtonType.BAOHAN.getValue())){
								List<ElementP> pList = ea.getElementps();
								if (pList != null && !pList.isEmpty()) {
									for (Iterator it = pList.iterator(); it.hasNext();) {
										ElementP p = (ElementP) it.next();
										baoxiaoMap.put(p.getN(), p.getValue());
									}
								}
							}
						}					
					}
					//通过获取报销单头数据，先获取viewid，然后在根据id获取相应的数据
					viewID = baoxiaoMap.get("_viewid");
					parentID = baoxiaoMap.get("parentid");
					isRelate = baoxiaoMap.get("isRelate");
					if(serviceBinder != null){
						// handler is registered under viewID, the same key onDestroy passes to
						// removeHandler.
						serviceBinder.addHandlers(viewID, handler);
						serviceBinder.getBaoHanView(SharedPreferenceDatas.readString(this, "application"),currNum,viewID, parentID, isRelate);
					}
				} else if (text.contains("报销明细-报销表单子表单")) {
					// 报销明细子表单的标题栏，从第二条起带关闭图标
					LinearLayout titleLayout = new LinearLayout(this);
					titleLayout.setBackgroundColor(Color.LTGRAY);
					titleLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT, 50);
					LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					TextView titleText = new TextView(this);
					TextView closeView = new TextView(this);
					// With currNum 2 the bar reads 报销明细(2) and shows a close icon; the first row
					// gets no icon.
					if (currNum > 1) {
						closeParams.setMargins(0, 0, 10, 0);
						closeView.setLayoutParams(closeParams);
						closeView.setBackgroundResource(R.drawable.close);
						titleLayout.addView(closeView);
					}
					titleText.setText("报销明细(" + currNum + ")");
					titleText.setTextSize(13);
					titleText.setTextColor(Color.BLACK);
					titleText.setGravity(Gravity.CENTER);
					titleText.setLayoutParams(titleParams);
					titleLayout.addView(titleText);
					titleLayout.setPadding(0, 0, 0, 0);
					form_lin.setPadding(0, 0, 0, 0);
					form_lin.addView(titleLayout);
				}
				for (Iterator e = mainelements.iterator(); e.hasNext();) {
					Element lastElement = (Element) e.next();
					if(lastElement instanceof ElementA){
						ElementA ea = (ElementA) lastElement;
						// An action named 报销明细 marks where the detail rows go: a new holder is
						// added to form_lin here, before the action's own button is handled.
						if("报销明细".equals(ea.getN())){
							bigexpense_Lin = new LinearLayout(this);
							LayoutParams param_lay = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
							bigexpense_Lin.setOrientation(LinearLayout.VERTICAL);
							bigexpense_Lin.setLayoutParams(param_lay);
							form_lin.addView(bigexpense_Lin);
						}
					}
					if(lastElement instanceof ElementS){
						ElementS s = (ElementS) lastElement;
						List<ElementO> options = s.getElementos();
						// Text to value, so a submit can send the value behind the text the
						// spinner shows.
						for(int l=0;l<options.size();l++){
							spinnerMap.put(options.get(l).getText(),options.get(l).getV());
						}
					}
					View printView = lastElement.converView(this);
					if (printView != null) {
						// Only these element types are read on submit. The key is the element's
						// name, and only entries backed by exactly one view are sent.
						if (lastElement instanceof ElementT
								|| lastElement instanceof ElementTA
								|| lastElement instanceof ElementS
								|| lastElement instanceof ElementD
								|| lastElement instanceof ElementC
								|| lastElement instanceof ElementR
								|| lastElement instanceof ElementHTMLEF) {
							String key = lastElement.getName();
							List<View> value = lastElement.getAllViews();
							submitViewMap.put(key, value);
						}
						// A tab block fills the fixed containers in layout, so it can hold at most
						// ten tabs; an eleventh would index past the array.
						if (printView instanceof TabHost) {
							tab_lin.setVisibility(View.VISIBLE);
							ElementTB tb = (ElementTB) lastElement;
							for(int i =0;i<tb.getElementlis().size();i++){
								View viewss = LayoutInflater.from(this).inflate(R.layout.tab_tag, null);
								TextView tabs = (TextView) viewss.findViewById(R.id.tab_label);
								tabs.setText(tb.getElementlis().get(i).getN());
								tabs.setTextSize(20);
								tabs.setPadding(0, 8, 0, 8);
								// Tab i shows the container layout[i], so tab 0 shows tab001.
								TabSpec t = tabHost.newTabSpec("tab"+i).setIndicator(viewss).setContent(layout[i]);
								// a form rebuilt by a save reply keeps the tabs it already has
								if (tabHost.getTabWidget().getTabCount() <= i)
									tabHost.addTab(t);
							LinearLayout l = (LinearLayout) tab_lin.findViewById(layout[i]);
								List<Element> list =  tb.getElementlis().get(i).getLi_childelements();
								// The container is emptied before its children are added, so a
								// rebuild does not duplicate them.
								l.removeAllViews();
								for(int j=0;j<list.size();j++){
									Element ea = list.get(j);
									View views = ea.converView(this);
									if(views != null){
										if(ea instanceof ElementAU || ea instanceof ElementAUTDB){
											// In the mobile layout only ElementAU gets the
											// attachment list; ElementAUTDB, and ElementAU without
											// the flag, fall to the upload-click branch.
											if(mobileFlag.equals("1") && ea instanceof ElementAU){
												views.setVisibility(View.GONE);
												ElementAU au=null;
												ElementAUTDB autdb = null;
												if(ea instanceof ElementAU){
													au = (ElementAU) ea;
												}else{
													autdb = (ElementAUTDB) ea;
												}
												LayoutParams pa4 = new LayoutParams(LayoutParams.FILL_PARENT, 20);
												LayoutParams pa = new LayoutParams(LayoutParams.FILL_PARENT, 60);
												TextView marginText1 = new TextView(this);
												marginText1.setLayoutParams(pa4);
												marginText1.setBackgroundResource(R.color.text_magin);
												
												LayoutParams pa5 = new LayoutParams(LayoutParams.FILL_PARENT, 80);
												pa5.setMargins(10, 0, 0, 0);
												LinearLayout pLinearLayout = new LinearLayout(this);
												pLinearLayout.setLayoutParams(pa5);
												pLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
												LayoutParams pa6 = new LayoutParams(width/5, 60);
												pLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
												TextView tvLableText = new TextView(this);
												tvLableText.setGravity(Gravity.RIGHT);
												tvLableText.setTextColor(Color.parseColor("#2A91F0"));
												tvLableText.setTextSize(16);
												tvLableText.setLayoutParams(pa6);
												// Two-character labels get eight spaces between the
												// characters and three-character labels two spaces
												// between each, so short labels line up; 日期 becomes
												// 日, eight spaces, 期 and a colon. The same spacing
												// is used for every label below.
												if(au.getL().length()==2){
													String str = au.getL().substring(0,1)+"        "+au.getL().substring(1,2);
													tvLableText.setText(str+":");
												}else if(au.getL().length()==3){
													String str = au.getL().substring(0,1)+"  "+au.getL().substring(1,2)+"  "+au.getL().substring(2,3);
													tvLableText.setText(str+":");
												}else{
													tvLableText.setText(au.getL()+":");
												}
												tvLableText.setTag("lable");
												tvLableText.setPadding(3, 3, 3, 3);
												pLinearLayout.addView(tvLableText);
												
												// 上传附件文本框的布局需要的，是上传按钮图片和上传的按钮文字
												LayoutParams talyout = new LayoutParams(LayoutParams.FILL_PARENT, 80);
												talyout.setMargins(20, 0, 0, 0);
										        RelativeLayout fileLayout = new RelativeLayout(this);
										        fileLayout.setLayoutParams(talyout);
										        ImageView addImage = new ImageView(this);
										        addImage.setBackgroundResource(R.drawable.add);
										        // The add icon is tagged with the field name and the
										        // text box with the name plus file, the tag uploadId
										        // uses.
										        addImage.setTag(au.getN());
										        // The RelativeLayout rules refer to 100001 to place
										        // the text box left of the icon.
										        addImage.setId(100001);
										        RelativeLayout.LayoutParams addparams = new RelativeLayout.LayoutParams(50,50);
										        addparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,100001);
												addparams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
										        fileLayout.addView(addImage,addparams);
										        
										        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1,70);
										        textParams.setMargins(5, 0, 10, 0);
										        textParams.addRule(RelativeLayout.LEFT_OF,100001);
										        textParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
										        TextView tvTextView = new TextView(this);
										        tvTextView.setBackgroundResource(R.drawable.frame_input);
										        tvTextView.setTag(au.getN()+"file");
										        fileLayout.addView(tvTextView,textParams);
										        
										        if(!"".equals("true")&&"true".equals("true")){
										        	fileLayout.setVisibility(View.GONE);
										        	if(au.getElementos()!=null&&au.getElementos().size()>0){
										        		for(int h=0;h<au.getElementos().size();h++){
										        			// Each option is one stored file: its text is shown
										        			// as the file name and its value is passed to
										        			// DownFileActivity as filePath.
										        			final String txt = au.getElementos().get(h).getText();
										        			final String filePath = au.getElementos().get(h).getV();
										        			if(txt!=null&&filePath!=null){
										        				//设置相对布局
												        		RelativeLayout report_relative1 = new RelativeLayout(this);
												        		report_relative1.setLayoutParams(pa5);
												        		report_relative1.setBackgroundResource(R.drawable.frame_input);
												        		
												        		//设置文档图片imageview
												        		ImageView doc_img = new ImageView(this);
												        		doc_img.setImageResource(R.drawable.file_doc);
												        		// Ids 1 to 5 need only be unique inside this row's
												        		// RelativeLayout, where the rules refer to them.
												        		doc_img.setId(1);
												        		RelativeLayout.LayoutParams doc_imgparams = new RelativeLayout.LayoutParams(60,60);
												        		doc_imgparams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
												        		report_relative1.addView(doc_img,doc_imgparams);
												        		
												        		//设置下载Button
												        		Button btn_down = new Button(this);
												        		btn_down.setBackgroundResource(R.drawable.frame_green);
												        		btn_down.setText("下载");
												        		btn_down.setTextColor(Color.parseColor("#45C01A"));
												        		btn_down.setId(2);
												        		RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
												        		btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,2);
												        		btn_params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
												        		report_relative1.addView(btn_down,btn_params);
												        		
												        		//设置线性布局
												        		LinearLayout name_linear = new LinearLayout(this);
												        		name_linear.setLayoutParams(pa5);
												        		name_linear.setOrientation(LinearLayout.VERTICAL);
												        		name_linear.setId(10000);
												        		RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
												        		name_params.setMargins(10, 0, 10, 0);
												        		name_params.addRule(RelativeLayout.LEFT_OF,2);
												        		name_params.addRule(RelativeLayout.RIGHT_OF,1);
												        		name_params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
												        		report_relative1.addView(name_linear,name_params);
												        		
												        		//文件名称TextView
												        		TextView fileName_txt = new TextView(this);
												        		fileName_txt.setText(txt);
												        		fileName_txt.setId(3);
												        		name_linear.addView(fileName_txt);
												        		
												        		//设置RelativeLayout
												        		RelativeLayout report_realative2 = new RelativeLayout(this);
												        		report_realative2.setLayoutParams(pa5);
												        		//设置文件大小TextView
												        		TextView tvFileSize = new TextView(this);
												        		// The size shown is the field's getSize value.
												        		tvFileSize.setText(au.getSize());
												        		tvFileSize.setId(4);
												        		report_realative2.addView(tvFileSize);
												        		
												        		TextView textView = new TextView(this);
												        		textView.setId(5);
												        		RelativeLayout.LayoutParams textParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
												        		textParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,5);
												        		report_realative2.addView(textView,textParams1);
												        		
												        		name_linear.addView(report_realative2);
												        		pLinearLayout.addView(report_relative1);
												        		
												        		// The download button hands the name and path to
												        		// DownFileActivity with state 0.
												        		btn_down.setOnClickListener(new OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		Intent intent = new Intent(FormActivity.this,DownFileActivity.class);
																		Bundle bundle = new Bundle();
																		bundle.putString("fileName",txt);
																		bundle.putString("filePath", filePath);
																		bundle.putString("state", "0");
																		intent.putExtras(bundle);
																		startActivity(intent);
																		
																	}
																});
										        			}
										        		}
										        	}
										        }
										        
										        //文档布局添加
										        pLinearLayout.addView(fileLayout);
										        l.addView(pLinearLayout);
										        
											}else{
												// 以下部分是通过设置元素的name值作为标签触发图片的上传和下载
												// 首先找到相应的ImageView
												View im = views.findViewWithTag(ea.getName());
												// The add icon is found by the field name. path and
												// fileid are set now, while wiring, so the
												// attachment field wired last decides where any
												// later upload goes.
												if (im != null && im instanceof ImageView) {
													// 设置其上传附件的点击事件
													if(ea instanceof ElementAU){
														ElementAU au = (ElementAU) ea;
														path = au.getFileCatalog();
														fileid = au.getId();
													}else if(ea instanceof ElementAUTDB){
														ElementAUTDB autdb = (ElementAUTDB) ea;
														fileid = autdb.getId();
													}
													((ImageView) im).setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (sdcardState) {
																Intent in1 = new Intent();
																in1.putExtra("explorer_title",getString(R.string.dialog_read_from_dir));
																in1.setDataAndType(Uri.fromFile(new File("/sdcard"))
																		, "*/*");
																// uploadId is set at click time, so the result of
																// request 6 lands in this field's text box.
																uploadId = ea.getName()+"file";
																in1.setClass(FormActivity.this,ExDialog.class);
																// ExDialog starts at /sdcard and returns the picked
																// file as a file Uri, handled by request code 6.
																startActivityForResult(in1,6);
															} else {
																Toast.makeText(FormActivity.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
															}

														}
													});
												}
											}
											l.addView(views);
										}else{
											l.addView(views);
										}
									}
								}
							}
						} else if (printView instanceof Button) {
							Button button = (Button) printView;
							// Button text decides visibility by menu: 发送 hides for the two message
							// menus, 保存 for 已审批 or the two read-only titles, 流程图表 in every case,
							// 提交 for 已审批 and 回执列表 for 已回执. A hidden button is skipped with
							// continue and not added.
							if ("发送".equals(button.getText().toString())) {
								String menuname = mBundle.getString("menuName");
								Log.e("menuName:-----------",menuname);
								// 处理内部消息按钮的显示或隐藏
								if ("内部消息".equals(menuname)|| "已办理的信息".equals(menuname)) {// 代表从内部消息点击过来，所以去掉发送按钮
									printView.setVisibility(View.GONE);
									continue;
								}
							} else if ("保存".equals(button.getText().toString())) {
								String menuname = mBundle.getString("menuName");
								if ("已审批".equals(menuname) ) {
									printView.setVisibility(View.GONE);
									continue;
								} else if ("工作动态".equals(text) || "公告阅览".equals(text)) {
									printView.setVisibility(View.GONE);
									continue;
								}
							} else if ("流程图表".equals(button.getText().toString())) {
								printView.setVisibility(View.GONE);
								continue;
							} else if ("提交".equals(button.getText().toString())) {
								String menuname = mBundle.getString("menuName");
								if ("已审批".equals(menuname) ) {
									printView.setVisibility(View.GONE);
									continue;
								} 
							}else if("回执列表".equals(button.getText().toString())){
								String menuname = mBundle.getString("menuName");
								if ("已回执".equals(menuname) ) {
									printView.setVisibility(View.GONE);
									continue;
								} 
							}
							if (lastElement instanceof ElementA) {
								final ElementA ea = (ElementA) lastElement;
								// These three action types share one listener, which fills formMap
								// from the form's hidden ids and fields and then branches on tp.
								if (ea.getTp().equals(
										ButtonType.SAVE_STARTWORKFLOW.getValue())
										|| ea.getTp().equals(
												ButtonType.SAVE_WITHOUT_VALIDATE.getValue())
										|| ea.getTp().equals(
												ButtonType.SAVE_BACK.getValue())) {
									// 启动流程、保存、保存并返回按钮共用一个点击事件
									final String actId = ea.getId();
									button.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
												    progressDialog.show();
													// Reset so the SAVE_BACK replies to the row saves
													// below count from zero.
													submitCount = 0;
													// The header ids come from this form's hidden
													// values, captured when the button was wired, not
													// read again at click time.
													formMap.put("application", application);
													formMap.put("_formid", formid);
													formMap.put("_docid", docid);
													formMap.put("_activityid", actId);
													formMap.put("_flowid", flowId);
													formMap.put("_stateid", stateid);
													// 获取需要提交的数据
													if (!submitViewMap.isEmpty()) {
														Iterator it = submitViewMap.entrySet().iterator();
														while (it.hasNext()) {
															// 获得元素节点map集合
															Map.Entry entryt = (Map.Entry) it.next();
															String keyt = (String) entryt.getKey();
															List<View> value = (List<View>) entryt.getValue();
															// 说明集合中有值
															if (value != null&& value.size() == 1) {
																View view = value.get(0);
																String finaltext = "";
																if (view instanceof EditText) {
																	finaltext = ((EditText) view).getText().toString();
																} else if (view instanceof Spinner) {
																	Object obj = ((Spinner) view).getSelectedItem();
																	if (obj != null) {
																		String sptext = obj.toString();
																		finaltext = spinnerMap.get(sptext);
																	}
																} else if (view instanceof RadioGroup) {
																	RadioGroup radioGroup = (RadioGroup) view;
																	int count = radioGroup.getChildCount();
																	// 遍历所有的RadioButton
																	for (int j = 0; j < count; j++) {
																		RadioButton radioButton = (RadioButton) radioGroup
																				.getChildAt(j);
																		if (radioButton != null && radioButton.isChecked()) {
																			// 取被选中的RadioButton的文本
																			finaltext = radioButton.getText().toString();
																		}
																	}
																}
																formMap.put(keyt, finaltext);
															}
	
														}
													}
													
													if (ea.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue())) {
														if (isLeaveForm) {
															// 请假单：校验天数、小时数和请假事由
															String totalday = formMap.get("totalday");
															String totalhour = formMap.get("totalhour");
															String reason = formMap.get("qjshiyou");
															// With totalday and totalhour both empty, or the
															// reason empty, nothing is sent. Both empty gives
															// the fill-one toast; one filled with no reason
															// gives the reason toast. Example: totalday "2",
															// totalhour "" and reason "" reach the reason toast.
															// A key missing from formMap reads as null, which
															// counts as filled.
															if ("".equals(totalhour) && "".equals(totalday) || "".equals(reason)) {
																progressDialog.dismiss();
																if (!"".equals(totalhour) || !"".equals(totalday)) {
																	if ((!"".equals(totalhour) || !"".equals(totalday)) && "".equals(reason)) {
																		Toast.makeText(FormActivity.this, "请假事由不能为空！", Toast.LENGTH_LONG).show();
																	}
																} else {
																	Toast.makeText(FormActivity.this, "总天数或者小时数请填写其中一项！", Toast.LENGTH_LONG).show();
																}
															} else {
																serviceBinder.saveStartFlow(formMap, viewID);
															}
														} else {
															// 逐个保存子表单的数据
															Iterator fit = formListMap.entrySet().iterator();
															// Each detail row is saved through saveBack with its
															// hidden values plus its fields; the SAVE_BACK
															// replies start the flow once every row has
															// answered.
															while (fit.hasNext()) {
																Map.Entry entryf = (Map.Entry) fit.next();
																String keyf = (String) entryf.getKey();
																List<Map<String, List<View>>> rows = (List<Map<String, List<View>>>) entryf.getValue();
																// attributesMap must hold an entry for every row
																// key, since its entries are read straight away.
																Map<String, String> attributes = attributesMap.get(keyf);
																HashMap<String, String> subMap = new HashMap<String, String>();
																Iterator ait = attributes.entrySet().iterator();
																while (ait.hasNext()) {
																	Map.Entry entrya = (Map.Entry) ait.next();
																	subMap.put((String) entrya.getKey(), (String) entrya.getValue());
																}
																for (int r = 0; r < rows.size(); r++) {
																	Iterator rit = rows.get(r).entrySet().iterator();
																	while (rit.hasNext()) {
																		Map.Entry entryr = (Map.Entry) rit.next();
																		String keyr = (String) entryr.getKey();
																		List<View> valuer = (List<View>) entryr.getValue();
																		if (valuer != null && valuer.size() == 1) {
																			View view = valuer.get(0);
																			String finaltext = "";
																			if (view instanceof EditText) {
																				finaltext = ((EditText) view).getText().toString();
																			} else if (view instanceof Spinner) {
																				Object obj = ((Spinner) view).getSelectedItem();
																				if (obj != null) {
																					String sptext = obj.toString();
																					finaltext = spinnerNameMap.get(sptext);
																				}
																			} else if (view instanceof RadioGroup) {
																				RadioGroup radioGroup = (RadioGroup) view;
																				int count = radioGroup.getChildCount();
																				// 遍历所有的RadioButton
																				for (int j = 0; j < count; j++) {
																					RadioButton radioButton = (RadioButton) radioGroup
																							.getChildAt(j);
																					if (radioButton != null && radioButton.isChecked()) {
																						// 取被选中的RadioButton的文本
																						finaltext = radioButton.getText().toString();
																					}
																				}
																			}
																			subMap.put(keyr, finaltext);
																		}
																	}
																}
																serviceBinder.saveBack(subMap);
															}
															// 没有明细时直接启动流程
															if (formListMap.isEmpty()) {
																// Without rows no SAVE_BACK reply would come, so the
																// flow starts here.
																serviceBinder.saveStartFlow(formMap, viewID);
															}
														}
													} else if (ea.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue())) {
														// Saves formMap without starting the flow; the reply
														// redraws the form.
														serviceBinder.saveWithoutValidate(formMap);
													} else if (ea.getTp().equals(ButtonType.SAVE_BACK.getValue())) {
														// On the main form SAVE_BACK sends formMap itself,
														// not the rows.
														serviceBinder.saveBack(formMap);
													}
													
												}
											});

									// 添加至页面布局中
									btn_lin.addView(printView);
								} else if (ea.getTp().equals(
										ButtonType.WORKFLOW_PROCESS.getValue())) {
									// 表示流程处理
									final String actId = ea.getId();
									// Collects the flow block's hidden values; _currid from it
									// goes with both the send and the return requests.
									Map<String, String> flowMap = new HashMap<String, String>();
									// Reset for each WORKFLOW_PROCESS button and rebuilt from
									// every step option: options n1 and n2 give "n1,n2," and the
									// trailing comma is cut below.
									nextIds = "";
									List<ElementF> fList = ea.getElementfs();
									if (fList != null && !fList.isEmpty()) {
										for (Iterator fi = fList.iterator(); fi.hasNext();) {
											ElementF ef = (ElementF) fi.next();
											ElementW w = ef.getW();
											if (w != null) {
												List<ElementH> hList = w.getHs();
												if (hList != null && !hList.isEmpty()) {
													for (Iterator hi = hList.iterator(); hi.hasNext();) {
														ElementH h = (ElementH) hi.next();
														flowMap.put(h.getN(), h.getValue());
													}
												}
												// 单选形式的下一步节点
												elementRs = w.getRs();
												if (elementRs != null && !elementRs.isEmpty()) {
													for (ElementR r : elementRs) {
														if ("_nextids".equals(r.getN())) {
															// The radio options for _nextids; their texts fill
															// the send popup in this order.
															elementOs = r.getElementos();
															if (elementOs != null && !elementOs.isEmpty()) {
																for (Iterator oi = elementOs.iterator(); oi.hasNext();) {
																	nextIds += ((ElementO) oi.next()).getV() + ",";
																}
															}
														}
													}
												}
												// 下拉形式的下一步节点，存在时添加退回按钮
												elementSs = w.getSs();
												if (elementSs != null && !elementSs.isEmpty()) {
													for (ElementS es : elementSs) {
														if ("_nextids".equals(es.getN())) {
															backElementOs = es.getElementos();
															final String currid = flowMap.get("_currid");
															if (backElementOs != null && !backElementOs.isEmpty()) {
																// 去掉值为空的选项
																for (int k = 0; k < backElementOs.size(); k++) {
																	// Removing while stepping k back keeps the index on
																	// the next item, so options "", n3, "" leave only
																	// n3.
																	if (backElementOs.get(k).getV() == null
																			|| backElementOs.get(k).getV().equals("")) {
																		backElementOs.remove(k);
																		k--;
																	}
																}
																// Return steps are appended to nextIds after the
																// next steps.
																for (Iterator oi = backElementOs.iterator(); oi.hasNext();) {
																	nextIds += ((ElementO) oi.next()).getV() + ",";
																}
																// A 退回 button is added only when the block has at
																// least one non-empty return option.
																final Button btn = new Button(this);
																LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
																btnParams.setMargins(10, 0, 5, 0);
																btn.setLayoutParams(btnParams);
																btn.setBackgroundResource(R.drawable.shapes_blue);
																btn.setTextColor(Color.parseColor("#ffffff"));
																btn.setTextSize(18);
																btn.setText("退回");
																// Fills formMap like the send button, adds _currid,
																// then opens the return popup; the pick is handled
																// by backPopuLis.
																btn.setOnClickListener(new OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		formMap.put("application", application);
																		formMap.put("_formid", formid);
																		formMap.put("_docid", docid);
																		formMap.put("_activityid", actId);
																		formMap.put("_flowid", flowId);
																		formMap.put("_stateid", stateid);
																		formMap.put("_currid", currid);
																		// 获取需要提交的数据
																		if (!submitViewMap.isEmpty()) {
																			Iterator it = submitViewMap.entrySet().iterator();
																			while (it.hasNext()) {
																				// 获得元素节点map集合
																				Map.Entry entryt = (Map.Entry) it.next();
																				String keyt = (String) entryt.getKey();
																				List<View> value = (List<View>) entryt.getValue();
																				// 说明集合中有值
																				if (value != null && value.size() == 1) {
																					View view = value.get(0);
																					String finaltext = "";
																					if (view instanceof EditText) {
																						finaltext = ((EditText) view).getText().toString();
																					} else if (view instanceof Spinner) {
																						Object obj = ((Spinner) view).getSelectedItem();
																						if (obj != null) {
																							String sptext = obj.toString();
																							finaltext = spinnerMap.get(sptext);
																						}
																					} else if (view instanceof RadioGroup) {
																						RadioGroup radioGroup = (RadioGroup) view;
																						int count = radioGroup.getChildCount();
																						// 遍历所有的RadioButton
																						for (int j = 0; j < count; j++) {
																							RadioButton radioButton = (RadioButton) radioGroup
																									.getChildAt(j);
																							if (radioButton != null && radioButton.isChecked()) {
																								// 取被选中的RadioButton的文本
																								finaltext = radioButton.getText().toString();
																							}
																						}
																					}
																					formMap.put(keyt, finaltext);
																				}
																			}
																		}
																		if (elementSs != null && backElementOs != null) {
																			BaseApplication.showPopuwindows(FormActivity.this, btn,
																					R.drawable.bg02, 0, 0, getPopupArr(), 10000,
																					backPopuLis, "attendance");
																		} else {
																			serviceBinder.saveStartFlow(formMap, viewID);
																		}
																	}

																	// 退回可选节点的名称列表
																	private ArrayList<PopuBean> getPopupArr() {
																		// Popup row j shows backElementOs.get(j)'s text, so
																		// the position given to backPopuLis indexes the same
																		// list.
																		ArrayList<PopuBean> popuList = new ArrayList<PopuBean>();
																		for (int j = 0; j < backElementOs.size(); j++) {
																			PopuBean popuBean1 = new PopuBean();
																			popuBean1.setName(backElementOs.get(j).getText());
																			popuList.add(popuBean1);
																		}
																		return popuList;
																	}
																});
																btn_lin.addView(btn);
															}
														}
													}
												}
											}
										}
									}
									// 去掉末尾的逗号
									if (nextIds != null && !"".equals(nextIds)) {
										nextIds = nextIds.substring(0, nextIds.length() - 1);
									}
									// _currid is captured now and sent with each send click.
									final String currid = flowMap.get("_currid");
									// Fills formMap, then shows the next-step popup, or starts the
									// flow directly when no options were read.
									button.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											progressDialog.show();
											formMap.put("application", application);
											formMap.put("_formid", formid);
											formMap.put("_docid", docid);
											formMap.put("_activityid", actId);
											formMap.put("_flowid", flowId);
											formMap.put("_stateid", stateid);
											formMap.put("_currid", currid);
											// 获取需要提交的数据
											if (!submitViewMap.isEmpty()) {
												Iterator it = submitViewMap.entrySet().iterator();
												while (it.hasNext()) {
													// 获得元素节点map集合
													Map.Entry entryt = (Map.Entry) it.next();
													String keyt = (String) entryt.getKey();
													List<View> value = (List<View>) entryt.getValue();
													// 说明集合中有值
													if (value != null && value.size() == 1) {
														View view = value.get(0);
														String finaltext = "";
														if (view instanceof EditText) {
															finaltext = ((EditText) view).getText().toString();
														} else if (view instanceof Spinner) {
															Object obj = ((Spinner) view).getSelectedItem();
															if (obj != null) {
																String sptext = obj.toString();
																finaltext = spinnerMap.get(sptext);
															}
														} else if (view instanceof RadioGroup) {
															RadioGroup radioGroup = (RadioGroup) view;
															int count = radioGroup.getChildCount();
															// 遍历所有的RadioButton
															for (int j = 0; j < count; j++) {
																RadioButton radioButton = (RadioButton) radioGroup
																		.getChildAt(j);
																if (radioButton != null && radioButton.isChecked()) {
																	// 取被选中的RadioButton的文本
																	finaltext = radioButton.getText().toString();
																}
															}
														}
														formMap.put(keyt, finaltext);
													}
												}
											}
											// elementRs and elementOs are read at click time, so
											// they hold what the last wiring left.
											if (elementRs != null && elementOs != null) {
												BaseApplication.showPopuwindows(FormActivity.this, button,
														R.drawable.bg02, 0, 0, getPopupArr(), 10000,
														popuLis, "attendance");
											} else {
												serviceBinder.saveStartFlow(formMap, viewID);
											}
										}

										// 下一步可选节点的名称列表
										private ArrayList<PopuBean> getPopupArr() {
											ArrayList<PopuBean> popuList = new ArrayList<PopuBean>();
											for (int j = 0; j < elementOs.size(); j++) {
												PopuBean popuBean1 = new PopuBean();
												popuBean1.setName(elementOs.get(j).getText());
												popuList.add(popuBean1);
											}
											return popuList;
										}
									});
									// With state extra 1 the send button is hidden and not added
									// to btn_lin.
									if (mBundle.getString("state") != null
											&& mBundle.getString("state").equals("1")) {
										button.setVisibility(View.GONE);
									} else {
										// 添加至页面布局中
										btn_lin.addView(printView);
									}
								} else if (ea.getTp().equals(
										ButtonType.DOCUMENT_UPDATE.getValue())) {
									// 表示文档更新
									final String actId = ea.getId();
									final String formid2 = formid;
									final String application2 = application;
									button.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													Bundle bd = new Bundle();
													bd.putString("application",application2);
													bd.putString("docid", docid);
													bd.putString("activityid", actId);
													
													// DOCUMENT_UPDATE sends isRelate and parentid from
													// the launching intent, not from the form.
													formMap.put("isRelate", mBundle.getString("isRelate"));
													formMap.put("parentid", mBundle.getString("parentid"));
													formMap.put("application", application2);
													formMap.put("_formid", formid2);
													formMap.put("_docid",docid);
													formMap.put("_activityid", actId);
													// 获取需要提交的数据
													if (!submitViewMap.isEmpty()) {
														Iterator it = submitViewMap.entrySet().iterator();
														while (it.hasNext()) {
															// 获得元素节点map集合
															Map.Entry entryt = (Map.Entry) it.next();
															String keyt = (String) entryt.getKey();
															List<View> value = (List<View>) entryt.getValue();
															// 说明集合中有值
															if (value != null && value.size() == 1) {
																View view = value.get(0);
																String finaltext = "";
																if (view instanceof EditText) {
																	finaltext = ((EditText) view).getText().toString();
																} else if (view instanceof Spinner) {
																	Object obj = ((Spinner) view).getSelectedItem();
																	if (obj != null) {
																		String sptext = obj.toString();
																		finaltext = spinnerMap.get(sptext);
																	}
																} else if (view instanceof RadioGroup) {
																	RadioGroup radioGroup = (RadioGroup) view;
																	int count = radioGroup.getChildCount();
																	// 遍历所有的RadioButton
																	for (int j = 0; j < count; j++) {
																		RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
																		if (radioButton != null && radioButton.isChecked()) {
																			// 取被选中的RadioButton的文本
																			finaltext = radioButton.getText().toString();
																		}
																	}
																}
																formMap.put(keyt, finaltext);
															}

														}
													}
													// handler is set again before the update request, as
													// in the delete path.
													serviceBinder.setActivityHandler(handler);
													serviceBinder.updateDocument(formMap);
												}
											});

									// 添加至页面布局中
									btn_lin.addView(printView);
								} else if (ea.getTp().equals(
										ButtonType.FLOW_HIS.getValue())) {
									// 表示流程历史
									final String actId = ea.getId();
									final String application3 = application;
									button.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													Bundle bd = new Bundle();
													bd.putString("application",application3);
													bd.putString("docid", docid);
													bd.putString("activityid", actId);
													// Opens FlowActivity with the application, docid,
													// this action's id and a fixed title.
													bd.putString("title", "流程历史");
													Intent intent = new Intent(
															FormActivity.this,
															FlowActivity.class);
													intent.putExtras(bd);
													startActivity(intent);
												}
											});

									// 添加至页面布局中
									btn_lin.addView(printView);
								} else if (ea.getTp().equals(
										ButtonType.FLOW_CHAT.getValue())) {
									// 表示流程图表
									final String stateId = stateid;
									button.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// The chart arrives as a File and is opened as
											// image/jpeg by any app that can view it. A failed
											// download shows nothing.
											RequestCallBack rq = new RequestCallBack<File>() {

												@Override
												public void onSuccess(
														ResponseInfo<File> responseInfo) {
													if (responseInfo != null) {
														File file = responseInfo.result;

														Intent it = new Intent();
														it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														it.setAction(android.content.Intent.ACTION_VIEW);

														it.setDataAndType(
																Uri.fromFile(file),
																"image/jpeg");
														startActivity(it);
													}
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {

												}
											};
											
											// stateId is the form's _stateid captured at wiring
											// time.
											serviceBinder.doShowFlowChat(stateId,rq);
										}
									});

									// 添加至页面布局中
									btn_lin.addView(printView);
								} else if (ea.getTp().equals(
										ButtonType.BAOHAN.getValue())) {
									List<ElementP> pList = ea.getElementps();
									Map<String, String> baoxiaoMap = new HashMap<String, String>();
									if (pList != null && !pList.isEmpty()) {
										for (Iterator it = pList.iterator(); it
												.hasNext();) {
											ElementP p = (ElementP) it.next();
											baoxiaoMap.put(p.getN(), p.getValue());
										}
									}
									// BAOHAN opens ViewActivity with its _viewid, parentid and
									// isRelate, and the action's name as title.
									final String viewid = baoxiaoMap.get("_viewid");
									final String parentid = baoxiaoMap.get("parentid");
									final String isRelate = baoxiaoMap.get("isRelate");
									button.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													FormActivity.this,
													ViewActivity.class);
											intent.putExtra("id", viewid);
											intent.putExtra("parentid", parentid);
											intent.putExtra("isRelate", isRelate);
											intent.putExtra("title", ea.getN());
											startActivity(intent);
										}
									});
									// 添加至页面布局中
									btn_lin.addView(printView);

								}
							} else if (lastElement instanceof ElementB) {
								// 如果是其他块元素
								form_lin.addView(printView);
							}
						} else if(lastElement instanceof ElementAU || lastElement instanceof ElementAUTDB){
							// Same mobile attachment layout as in the tab block, but added
							// straight to form_lin.
							if(mobileFlag.equals("1") && lastElement instanceof ElementAU){
								// 如果为移动端，则设置上传按钮不可视
								printView.setVisibility(View.GONE);
								ElementAU au=null;
								ElementAUTDB autdb = null;
								if(lastElement instanceof ElementAU){
									au = (ElementAU) lastElement;
								}else{
									autdb = (ElementAUTDB) lastElement;
								}
								LayoutParams pa4 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								LayoutParams pa = new LayoutParams(LayoutParams.FILL_PARENT, 60);
								TextView marginText1 = new TextView(this);
								marginText1.setLayoutParams(pa4);
								marginText1.setBackgroundResource(R.color.text_magin);
								
								LayoutParams pa5 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								pa5.gravity = Gravity.CENTER;//居中
								LinearLayout pLinearLayout = new LinearLayout(this);
								pLinearLayout.setLayoutParams(pa5);
								pLinearLayout.setId(10000);
								pLinearLayout.setOrientation(LinearLayout.VERTICAL);
								TextView tvLableText = new TextView(this);
								tvLableText.setTextColor(Color.parseColor("#818181"));
								tvLableText.setGravity(Gravity.CENTER);
								tvLableText.setTextSize(16);
								tvLableText.setLayoutParams(pa);
								tvLableText.setBackgroundResource(R.color.text_bj);
								// Same label spacing as in the tab block.
								if(au.getL().length()==2){
									String str = au.getL().substring(0,1)+"        "+au.getL().substring(1,2);
									tvLableText.setText(str+":");
								}else if(au.getL().length()==3){
									String str = au.getL().substring(0,1)+"  "+au.getL().substring(1,2)+"  "+au.getL().substring(2,3);
									tvLableText.setText(str+":");
								}else{
									tvLableText.setText(au.getL()+":");
								}
								tvLableText.setTag("lable");
								tvLableText.setPadding(3, 3, 3, 3);
								pLinearLayout.addView(marginText1);
								pLinearLayout.addView(tvLableText);
								
								// 上传附件文本框的布局需要的，是上传按钮图片和上传的按钮文字
								LayoutParams talyout = new LayoutParams(LayoutParams.FILL_PARENT, 80);
								talyout.setMargins(20, 0, 0, 0);
						        RelativeLayout fileLayout = new RelativeLayout(this);
						        fileLayout.setLayoutParams(talyout);
						        ImageView addImage = new ImageView(this);
						        addImage.setBackgroundResource(R.drawable.add);
						        addImage.setTag(au.getN());
						        addImage.setId(100001);
						        RelativeLayout.LayoutParams addparams = new RelativeLayout.LayoutParams(50,50);
						        addparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,100001);
								addparams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
						        fileLayout.addView(addImage,addparams);
						        
						        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1,-2);
						        textParams.setMargins(5, 0, 10, 0);
						        textParams.addRule(RelativeLayout.LEFT_OF,100001);
						        textParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
						        TextView tvTextView = new TextView(this);
						        tvTextView.setBackgroundResource(R.drawable.frame_input);
						        tvTextView.setTag(au.getN()+"file");
						        fileLayout.addView(tvTextView,textParams);
						        
						        if(!"".equals("true")&&"true".equals("true")){
						        	fileLayout.setVisibility(View.GONE);
						        	// Each stored file becomes one row with a name, a size and a
						        	// download button.
						        	if(au.getElementos()!=null){
						        		if(au.getElementos().size()>0){
						        			for(int h=0;h<au.getElementos().size();h++){
							        			final String txt = au.getElementos().get(h).getText();
							        			final String filePath = au.getElementos().get(h).getV();
							        			if(txt!=null&&filePath!=null){
							        				//设置相对布局
									        		RelativeLayout report_relative1 = new RelativeLayout(this);
									        		report_relative1.setLayoutParams(pa5);
									        		report_relative1.setBackgroundResource(R.drawable.frame_input);
									        		
									        		//设置文档图片imageview
									        		ImageView doc_img = new ImageView(this);
									        		doc_img.setImageResource(R.drawable.file_doc);
									        		doc_img.setId(1);
									        		RelativeLayout.LayoutParams doc_imgparams = new RelativeLayout.LayoutParams(60,60);
									        		doc_imgparams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
									        		report_relative1.addView(doc_img,doc_imgparams);
									        		
									        		//设置下载Button
									        		Button btn_down = new Button(this);
									        		btn_down.setBackgroundResource(R.drawable.frame_green);
									        		btn_down.setText("下载");
									        		btn_down.setTextColor(Color.parseColor("#45C01A"));
									        		btn_down.setId(2);
									        		RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
									        		btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,2);
									        		btn_params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
									        		report_relative1.addView(btn_down,btn_params);
									        		
									        		//设置线性布局
									        		LinearLayout name_linear = new LinearLayout(this);
									        		name_linear.setLayoutParams(pa5);
									        		name_linear.setOrientation(LinearLayout.VERTICAL);
									        		name_linear.setId(10000);
									        		RelativeLayout.LayoutParams name_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
									        		name_params.setMargins(10, 0, 10, 0);
									        		name_params.addRule(RelativeLayout.LEFT_OF,2);
									        		name_params.addRule(RelativeLayout.RIGHT_OF,1);
									        		name_params.addRule(RelativeLayout.CENTER_VERTICAL,-1);
									        		report_relative1.addView(name_linear,name_params);
									        		
									        		//文件名称TextView
									        		TextView fileName_txt = new TextView(this);
									        		fileName_txt.setText(txt);
									        		fileName_txt.setId(3);
									        		name_linear.addView(fileName_txt);
									        		
									        		//设置RelativeLayout
									        		RelativeLayout report_realative2 = new RelativeLayout(this);
									        		report_realative2.setLayoutParams(pa5);
									        		//设置文件大小TextView
									        		TextView tvFileSize = new TextView(this);
									        		tvFileSize.setText(au.getSize());
									        		tvFileSize.setId(4);
									        		report_realative2.addView(tvFileSize);
									        		
									        		TextView textView = new TextView(this);
									        		textView.setId(5);
									        		RelativeLayout.LayoutParams textParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
									        		textParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,5);
									        		report_realative2.addView(textView,textParams1);
									        		
									        		name_linear.addView(report_realative2);
									        		pLinearLayout.addView(report_relative1);
									        		
									        		btn_down.setOnClickListener(new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															Intent intent = new Intent(FormActivity.this,DownFileActivity.class);
															Bundle bundle = new Bundle();
															bundle.putString("fileName",txt);
															bundle.putString("filePath", filePath);
															bundle.putString("state", "0");
															intent.putExtras(bundle);
															startActivity(intent);
															
														}
													});
							        			}
							        		}
						        		}
						        	}
						        }
						        
						        //文档布局添加
						        pLinearLayout.addView(fileLayout);
						        form_lin.addView(pLinearLayout);
							}else{
								// 以下部分是通过设置元素的name值作为标签触发图片的上传和下载
								// 首先找到相应的ImageView
								View im = printView
										.findViewWithTag(lastElement.getName());
								// The add icon is found by the field name; as in the tab block,
								// path and fileid are set at wiring time.
								if (im != null && im instanceof ImageView) {
									// 设置其上传附件的点击事件
									if(lastElement instanceof ElementAU){
										ElementAU au = (ElementAU) lastElement;
										path = au.getFileCatalog();
										fileid = au.getId();
									}else {
										ElementAUTDB autdb = (ElementAUTDB) lastElement;
										fileid = autdb.getId();
									}
									((ImageView) im).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (sdcardState) {
												Intent in1 = new Intent();
												// 设置提示信息
												in1.putExtra("explorer_title",getString(R.string.dialog_read_from_dir));
												// 启动时初始的路径
												in1.setDataAndType(Uri.fromFile(new File("/sdcard"))
														, "*/*");
												in1.setClass(FormActivity.this,ExDialog.class);
												// uploadId is set at click time, so the file picked
												// for request 6 shows in this field's text box.
												uploadId = lastElement.getName()+"file";
												startActivityForResult(in1,6);

											} else {
												Toast.makeText(FormActivity.this,"无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
											}

										}
									});
								}
								form_lin.addView(printView);
							}
						}else if (lastElement instanceof ElementIMG || lastElement instanceof ElementIUTDB) {
							// 以下部分是通过设置元素的name值作为标签触发图片的上传和下载
							// 首先找到相应的ImageView
							View image = printView.findViewWithTag(lastElement.getName() + "img");
							if (image != null && image instanceof ImageView) {
								// 设置其上传图片的点击事件
								if(lastElement instanceof ElementIMG){
									ElementIMG ig = (ElementIMG) lastElement;
									// imgpath and imgfileid are set at wiring time, so the picture
									// field wired last decides the upload target.
									imgpath = ig.getFileCatalog();
									imgfileid = ig.getId();
								}else{
									ElementIUTDB iu = (ElementIUTDB) lastElement;
									imgfileid = iu.getId();
								}
								((ImageView) image).setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (sdcardState) {
											//弹出提示框选img_dialog
											final AlertDialogView1 alertDialog = new AlertDialogView1(
													FormActivity.this, R.layout.img_dialog);
											// The dialog offers the camera (photo, request 5) or
											// the gallery (album, request 4).
											alertDialog.show();
											TextView t1 = (TextView) alertDialog
													.findViewById(R.id.photo);
											TextView t2 = (TextView) alertDialog
													.findViewById(R.id.album);
											t1.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													uploadId = lastElement.getName()+"img";
													delId = lastElement.getName()+"del";
													Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
													startActivityForResult(intent,5);
													alertDialog.dismiss();
												}
											});
											t2.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													alertDialog.dismiss();
													uploadId = lastElement.getName()+"img";
													delId = lastElement.getName()+"del";
													Intent intent = new Intent();
													intent.setType("image/*");
													intent.setAction(Intent.ACTION_GET_CONTENT);
													startActivityForResult(intent,4);
													alertDialog.dismiss();
												}
											});
										} else {
											Toast.makeText(FormActivity.this,
													"无SD卡无法发送文件！", Toast.LENGTH_LONG)
													.show();
										}

									}
								});
							}
							form_lin.addView(printView);
						} else if(lastElement instanceof ElementOLTP){
							
								// This type offers only the camera.
								View image2 = printView.findViewWithTag(lastElement.getName() + "img");
								if (image2 != null && image2 instanceof ImageView) {
									
									((ImageView) image2).setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (sdcardState) {
												uploadId = lastElement.getName()+"img";
												delId = lastElement.getName()+"del";
												Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
												startActivityForResult(intent,5);
												
												
											} else {
												Toast.makeText(FormActivity.this,"无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
											}

										}
									});
								}
								form_lin.addView(printView);
						}
						else if(lastElement instanceof ElementHTMLEF){
							ElementHTMLEF htmlef = (ElementHTMLEF) lastElement;
							// In the mobile layout the element's own view is not added; a label
							// and a WebView take its place.
							if(mobileFlag.equals("1")){
								//定义一个WebView用来显示html文本
								LinearLayout linearLayout = new LinearLayout(this);
								LayoutParams layoutParams = new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(20, 0, 0, 0);
								linearLayout.setLayoutParams(layoutParams);
								linearLayout.setGravity(Gravity.CENTER_VERTICAL);
								LayoutParams ps1 = new LayoutParams(
										LayoutParams.FILL_PARENT, 60);
								linearLayout.setOrientation(LinearLayout.VERTICAL);
								TextView tView = new TextView(this);
								EditText eText = new EditText(this);
								tView.setTextColor(Color.parseColor("#2A91F0"));
								tView.setTextSize(16);
								if(htmlef.getL().length()==2){
									String str = htmlef.getL().substring(0,1)+"        "+htmlef.getL().substring(1,2);
									tView.setText(str+":");
								}else if(htmlef.getL().length()==3){
									String str = htmlef.getL().substring(0,1)+"  "+htmlef.getL().substring(1,2)+"  "+htmlef.getL().substring(2,3);
									tView.setText(str+":");
								}
								else if(htmlef.getL().trim().equals("dept")){
									// A label of dept is shown as 科室 with the same spacing as
									// other two-character labels.
									tView.setText("科        室:");
								}else{
									tView.setText(htmlef.getL()+":");
								}
								tView.setTag("lable");
								tView.setPadding(3, 3, 3, 3);
								tView.setLayoutParams(ps1);
								linearLayout.addView(tView);
								
								WebView webView = new WebView(this);
								
								
								LayoutParams ps2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								ps2.setMargins(20, 5, 20, 5);
								webView.setLayoutParams(ps2);
								// 通过WebView的getSettings方法来获取WEBVIEW的设置对象
								WebSettings settings = webView.getSettings();
								settings.setJavaScriptEnabled(true);// 启用JS
								settings.setBuiltInZoomControls(true);// 设置支持缩放
								settings.setDefaultFontSize(16);
								webView.setWebViewClient(new WebViewClient());
								// 显示网页源码
								webView.loadDataWithBaseURL(null, htmlef.getText().replaceAll("\\$START\\$", "\\<").replaceAll("\\$END\\$", "\\>") , "text/html", "utf-8",  null);
								
								linearLayout.addView(webView);
								form_lin.addView(linearLayout);
							}else{
								form_lin.addView(printView);
							}
						}
						else if(lastElement instanceof ElementT){
							ElementT et = (ElementT) lastElement;
							// The element's own view is hidden but was already registered in
							// submitViewMap, so its value is still sent; the box shown here is
							// disabled.
							if(mobileFlag.equals("1")){
								printView.setVisibility(View.GONE);
								LinearLayout linearLayout = new LinearLayout(this);
								LayoutParams layoutParams = new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(20, 0, 0, 0);
								linearLayout.setLayoutParams(layoutParams);
								linearLayout.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout.setOrientation(LinearLayout.HORIZONTAL);//水平放置子视图
								TextView tView = new TextView(this);
								EditText eText = new EditText(this);
								LayoutParams ps = new LayoutParams(width/5, 60);
								tView.setGravity(Gravity.LEFT);
								tView.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
								tView.setTextColor(Color.parseColor("#2A91F0"));
								tView.setTextSize(16);
								if(et.getL().length()==2){
									String str = et.getL().substring(0,1)+"        "+et.getL().substring(1,2);
									tView.setText(str+":");
								}else if(et.getL().length()==3){
									String str = et.getL().substring(0,1)+"  "+et.getL().substring(1,2)+"  "+et.getL().substring(2,3);
									tView.setText(str+":");
								}
								else if(et.getL().trim().equals("dept")){
									tView.setText("科        室:");
								}else{
									tView.setText(et.getL()+":");
								}
								tView.setTag("lable");
								tView.setPadding(3, 3, 3, 3);
								tView.setLayoutParams(ps);
								
								
								LayoutParams ps1 = new LayoutParams(
										LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								eText.setEnabled(false);
								eText.setBackgroundResource(R.drawable.frame_input_tran);
								ps1.setMargins(20, 5, 20, 5);
								eText.setMaxLines(2);
								eText.setGravity(Gravity.CENTER_VERTICAL);
								eText.setTextSize(15);
								eText.setTextColor(Color.parseColor("#626262"));
								eText.setLayoutParams(ps1);
								if (et.getText() != null
										&& !"".equals(et.getText())) {
									eText.setText(et.getText());
									
								}
								linearLayout.addView(tView);
								linearLayout.addView(eText);
								// An element whose H is "true" keeps its row hidden.
								if ("true".equals(et.getH())) {
									linearLayout.setVisibility(View.GONE);
								}
								form_lin.addView(linearLayout);
							}else{
								form_lin.addView(printView);
							}
						}else if(lastElement instanceof ElementU){//人员组件
							ElementU eu = (ElementU) lastElement;
							String rowhint = eu.getRh();
							// flag turns true when any option carries a non-empty S value.
							boolean flag = false;
							List<ElementO> list = eu.getElementos();
							for(ElementO ef:list){
								if(ef.getS()!=null&&!ef.getS().equals("")){
									flag = true;
								}
							}
							
							// A row hint ending in true with at least one marked option shows the
							// marked texts read-only; otherwise a picker row with 清空 and 添加 is
							// built.
							if(rowhint!=null&&!rowhint.equals("")&&rowhint.endsWith("true")&&flag){
								    printView.setVisibility(View.GONE);
								    LinearLayout linearLayout2 = new LinearLayout(this);
									LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									layoutParams2.setMargins(20, 0, 0, 0);
									linearLayout2.setLayoutParams(layoutParams2);
									linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
									linearLayout2.setOrientation(LinearLayout.HORIZONTAL);//水平放置子视图
									TextView tView2 = new TextView(this);
									LayoutParams ps2 = new LayoutParams(width/5, LayoutParams.WRAP_CONTENT);
									tView2.setGravity(Gravity.LEFT);
									tView2.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
									tView2.setTextColor(Color.parseColor("#2A91F0"));
									tView2.setTextSize(16);
									if(eu.getL().length()==2){
										String str = eu.getL().substring(0,1)+"        "+eu.getL().substring(1,2);
										tView2.setText(str+":");
									}else if(eu.getL().length()==3){
										String str = eu.getL().substring(0,1)+"  "+eu.getL().substring(1,2)+"  "+eu.getL().substring(2,3);
										tView2.setText(str+":");
									}
									else{
										tView2.setText(eu.getL()+":");
									}
									tView2.setTag("lable");
									tView2.setPadding(3, 3, 3, 3);
									tView2.setLayoutParams(ps2);
									linearLayout2.addView(tView2);
									
									TextView tv = new TextView(this);
									
									tv.setLayoutParams(layoutParams2);
									tv.setGravity(Gravity.CENTER_VERTICAL);
									tv.setTextColor(Color.parseColor("#626262"));
									linearLayout2.addView(tv);
									String str ="";
									for (Iterator d = list.iterator(); d.hasNext();) {
										ElementO o = (ElementO) d.next();
										if(o.getS()!=null&&!o.getS().equals("")){
											// Texts are prepended, so options A then B give
											// "B;A;".
											str = o.getText()+";"+str;
										}
									}
									tv.setText(str);
									form_lin.addView(linearLayout2);
							}else{
								printView.setVisibility(View.GONE);
								LinearLayout linearLayout2 = new LinearLayout(this);
								LayoutParams layoutParams2 = new LayoutParams(LayoutParams.FILL_PARENT, 80);
								layoutParams2.setMargins(20, 0, 10, 0);
								linearLayout2.setLayoutParams(layoutParams2);
								linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
								linearLayout2.setOrientation(LinearLayout.HORIZONTAL);//水平放置子视图
								TextView tView2 = new TextView(this);
								LayoutParams ps2 = new LayoutParams(width/5, 60);
								tView2.setGravity(Gravity.RIGHT);
								tView2.setTextColor(Color.parseColor("#2A91F0"));
								tView2.setTextSize(16);
								if(eu.getL().length()==2){
									String str = eu.getL().substring(0,1)+"        "+eu.getL().substring(1,2);
									tView2.setText(str+":");
								}else if(eu.getL().length()==3){
									String str = eu.getL().substring(0,1)+"  "+eu.getL().substring(1,2)+"  "+eu.getL().substring(2,3);
									tView2.setText(str+":");
								}
								else{
									tView2.setText(eu.getL()+":");
								}
								tView2.setTag("lable");
								tView2.setPadding(3, 3, 3, 3);
								tView2.setLayoutParams(ps2);
								linearLayout2.addView(tView2);
								
								RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								
								
								RelativeLayout relativeLayoutRow = new RelativeLayout(this);
								relativeLayoutRow
										.setLayoutParams(layoutParams2);
								String readonly =eu.getR();
								
									Button clearButton = new Button(this);
									clearButton.setText("清空");
									clearButton.setId(1003);
									paramss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									clearButton.setLayoutParams(paramss);
									
									RelativeLayout.LayoutParams paramss2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									
									Button addButton = new Button(this);
									addButton.setText("添加");
									addButton.setId(1004);
									paramss2.addRule(RelativeLayout.LEFT_OF,1003);
									addButton.setLayoutParams(paramss2);
									
									RelativeLayout.LayoutParams paramss3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									
									// edit is the field, so the address-book result for request 8
									// fills this box.
									edit = new EditText(this);
									paramss3.addRule(RelativeLayout.LEFT_OF,1004);
									edit.setLayoutParams(paramss3);
									edit.setTextSize(15);
									edit.setEnabled(false);
									edit.setId(1005);
								
								
								// readonly true shows only the box; otherwise the clear and add
								// buttons sit to its right.
								if(readonly!=null&&!"".equals(readonly)&&readonly.equals("true")){
									relativeLayoutRow.addView(edit);
									edit.setBackgroundResource(R.drawable.frame_input_tran1);
								}else{
									relativeLayoutRow.addView(clearButton);
									relativeLayoutRow.addView(addButton);
									relativeLayoutRow.addView(edit);
								}
								linearLayout2.addView(relativeLayoutRow);
								addButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent  intent = new Intent();
										intent.setClass(FormActivity.this,
												AddressBookActivity.class);
										startActivityForResult(intent,
												8);
									}
								});
								clearButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										edit.setText("");
										// Clearing also resets the jieshouren value that request 8
										// stored.
										formMap.put("jieshouren", "");
									}
								});
								form_lin.addView(linearLayout2);
							}
						}else{
							form_lin.addView(printView);
						}
					}
				}
			}
		}

	}

	/**
	 * 加载报销明细并且处理逻辑
	 * @param elementF
	 */
	private void initExpenseForm(ElementF elementF) {
		// Draws one detail row from elementF into a new container under centerExpense_Lin and
		// records it: formListMap gets the row's field maps and attributesMap its hidden values,
		// both under the row's _docid. centerExpense_Lin must exist, which the view reply ensures
		// before any row request goes out.
		if (elementF != null) {
			elementCount++;
			List<ElementH> elemenths = elementF.getHs();
			Map<String, String> map = new HashMap<String, String>();
			listMap = new HashMap<String, String>();
			// isRelate comes from the view reply and is sent back with the row.
			listMap.put("isRelate", isRelate);
			if (elemenths != null && !elemenths.isEmpty()) {
				for (ElementH hidden : elemenths) {
					map.put(hidden.getN(), hidden.getValue());
					listMap.put(hidden.getN(), hidden.getValue());
				}
			}
			List<ElementT> ts = elementF.getTs();
			String type = "";
			// The row's own mobileFlag decides its mobile layout, separate from the main form's.
			for(int i=0;i<ts.size();i++){
				if(ts!=null&&ts.get(i).getN().equals("mobileFlag")){
					type=ts.get(i).getText();
				}
			}
			// These locals shadow the fields of the same names, so the listeners built for this
			// row send this row's ids.
			String formid = map.get("_formid");
			String flowid = map.get("_flowid");
			String stateid = map.get("_stateid");
			String application = map.get("application");
			String docid = map.get("_docid");
			String parentid = map.get("parentid");

			// Replaces the tree kept under "local"; onServiceConnected re-shows whatever is stored
			// there.
			localMap.put("local",elementF);
			List<Element> tem = elementF.getChildElement();
			String title = elementF.getText();
			
			if (lin_map==null) {
				lin_map = new HashMap<String, LinearLayout>();
			}
			smallExpense_Lin = new LinearLayout(this);
			LayoutParams smallLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			smallExpense_Lin.setOrientation(LinearLayout.VERTICAL);
			smallExpense_Lin.setLayoutParams(smallLayoutParams);
			// The container, the delete icon and the map keys all use the same docid, which ties
			// them together for deletion.
			smallExpense_Lin.setTag(docid);
			lin_map.put(docid, smallExpense_Lin);
			
			expense_Lin = new LinearLayout(this);
			expenseLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			expense_Lin.setOrientation(LinearLayout.VERTICAL);
			expense_Lin.setLayoutParams(expenseLayoutParams);
			if (title != null) {
				if (title.contains("报销明细")) {
					expenseDetailTitleLy=new RelativeLayout(FormActivity.this);
					expenseDetailTitleLy.setBackgroundColor(Color.LTGRAY);
					RelativeLayout.LayoutParams layoutP=new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams layoutParamss=new RelativeLayout.LayoutParams(50,50);
					TextView expenseDetailTitleTx=new TextView(FormActivity.this);
					//可编辑状态下且不止一条报销明细时显示删除图标
				   if ((!"true".equals(isRead)||"".equals(isRead))&&(currNum>1||elementCount>1)) {
							// The icon appears when isRead is not "true" and this is not the only
							// row: the second row drawn gets one, the first does not. isRead is
							// the R value of the last spinner seen in earlier rows.
							imgDelete = new ImageView(FormActivity.this);
							count++;
							// count is raised first, so the first icon gets id 2.
							imgDelete.setId(count);
							imgDelete.setTag(docid);
							imgDelete.setImageResource(R.drawable.close);
							imgDelete.setLayoutParams(layoutParamss);
							layoutParamss.setMargins(0, 5, 30, 5);
							layoutParamss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParamss.addRule(RelativeLayout.CENTER_VERTICAL);
							expenseDetailTitleLy.addView(imgDelete);
					}
					
					// Only rows with this title bar are recorded, and only they can be deleted.
					docidList.add(docid);
					
					expenseDetailTitleTx.setText("报销明细");
					expenseDetailTitleTx.setTextSize(14);
					expenseDetailTitleTx.setTextColor(Color.BLACK);
					expenseDetailTitleTx.setLayoutParams(layoutP);
					layoutP.addRule(RelativeLayout.CENTER_IN_PARENT);
					expenseDetailTitleLy.setPadding(0, 5, 0, 5);
					expenseDetailTitleLy.addView(expenseDetailTitleTx);
					expense_Lin.addView(expenseDetailTitleLy);
				}
				
				submitList = new ArrayList<Map<String, List<View>>>();
				submitViewListMap = new HashMap<String, List<View>>();
				// The listeners below capture this row's map, so each row's buttons read their own
				// fields even after later rows replace submitViewListMap.
				final Map<String, List<View>> rowViewMap = submitViewListMap;
				for (Element tep : tem) {
					View view1 = tep.converView(FormActivity.this);
					if (view1 != null) {
						
						if (tep instanceof ElementT || tep instanceof ElementTA
								|| tep instanceof ElementS || tep instanceof ElementD
								|| tep instanceof ElementC || tep instanceof ElementR || tep instanceof ElementHTMLEF) {
							String key = tep.getName();
							List<View> viewRoot = tep.getAllViews();
							submitViewListMap.put(key, viewRoot);
							// The same map is added once per field, not a copy.
							submitList.add(submitViewListMap);
						}
						
						if (tep instanceof ElementS) {
							ElementS element = (ElementS) tep;
							List<ElementO> list = element.getElementos();
							for(int j=0;j<list.size();j++){
								spinnerNameMap.put(list.get(j).getText(), list.get(j).getV());
							}
							// The last spinner in the row decides isRead for the next row's icon.
							isRead = element.getR();
						}
						
						if (view1 instanceof TabHost) {
							tab_lin.setVisibility(View.VISIBLE);
							ElementTB elementTB = (ElementTB) tep;
							for (int i = 0; i < elementTB.getElementlis().size(); i++) {
								View view2 = LayoutInflater.from(this).inflate(
										R.layout.tab_tag, null);
								TextView tv = (TextView) view2
										.findViewById(R.id.tab_label);
								tv.setText(elementTB.getElementlis().get(i).getN());
								tv.setTextSize(20);
								tv.setPadding(0, 8, 0, 8);
								TabHost.TabSpec tab = tabHost.newTabSpec("tab" + i)
										.setIndicator(view2).setContent(layout[i]);
								// As in initForm, tabs are added only when the host has fewer than
								// i + 1.
								if (tabHost.getTabWidget().getTabCount() <= i)
									tabHost.addTab(tab);
								LinearLayout lin = (LinearLayout) tab_lin
										.findViewById(layout[i]);
								List<Element> elis = elementTB.getElementlis()
										.get(i).getLi_childelements();
								lin.removeAllViews();
								for (Element element : elis) {
									View view3 = element.converView(FormActivity.this);
									if (view3 != null) {
										if (element instanceof ElementAU|| element instanceof ElementAUTDB){
											// Same mobile attachment layout as the main form's tab
											// block.
											if(type.equals("1") && element instanceof ElementAU){
												view3.setVisibility(View.GONE);
												ElementAU elementAU = null;
												if (element instanceof ElementAU) {
													elementAU = (ElementAU) element;
												}
												else {
													ElementAUTDB elementAUTDB = (ElementAUTDB) element;
												}
												LayoutParams layoutParams2 = new LayoutParams(
														LayoutParams.FILL_PARENT, 20);
												LayoutParams layoutParams3 = new LayoutParams(
														LayoutParams.FILL_PARENT, 60);
												TextView textView = new TextView(this);
												textView.setLayoutParams(layoutParams2);
												textView.setBackgroundResource(R.color.text_magin);
												LayoutParams params = new LayoutParams(
														LayoutParams.FILL_PARENT, 80);
												params.setMargins(10, 0, 0, 0);
												LinearLayout lin_upload = new LinearLayout(
														FormActivity.this);
												lin_upload.setLayoutParams(params);
												lin_upload
														.setGravity(Gravity.CENTER_VERTICAL);
												LayoutParams params1 = new LayoutParams(width/5, 60);
												lin_upload.setOrientation(LinearLayout.HORIZONTAL);
												TextView saveLabel = new TextView(
														FormActivity.this);
												saveLabel.setGravity(Gravity.RIGHT);
												saveLabel
														.setTextColor(Color.parseColor("#2A91F0"));
												saveLabel.setTextSize(16);
												saveLabel.setLayoutParams(params1);
												
												if (elementAU.getL().length() == 2) {
													saveLabel
															.setText(elementAU
																	.getL()
																	.substring(0, 1)
																	+ "        "
																	+ elementAU
																			.getL()
																			.substring(
																					1,
																					2)
																	+ ":");
												} else if (elementAU.getL()
														.length() == 3) {
													saveLabel
															.setText(elementAU
																	.getL()
																	.substring(0, 1)
																	+ "  "
																	+ elementAU
																			.getL()
																			.substring(
																					1,
																					2)
																	+ "  "
																	+ elementAU
																			.getL()
																			.substring(
																					2,
																					3)
																	+ ":");
												} else {
													saveLabel.setText(elementAU
															.getL() + ":");
												}
												
												saveLabel.setTag("lable");
												saveLabel.setPadding(3, 3, 3, 3);
												lin_upload.addView(saveLabel);
												
												LayoutParams layout2 = new LayoutParams(
														LayoutParams.FILL_PARENT, 80);
												layout2.setMargins(20, 0, 0, 0);
												RelativeLayout wedmat_rly = new RelativeLayout(
														FormActivity.this);
												wedmat_rly.setLayoutParams(layout2);
			
												ImageView searchImg = new ImageView(
														FormActivity.this);
												searchImg
														.setBackgroundResource(R.drawable.add);
												searchImg.setTag(elementAU.getN());
												searchImg.setId(100001);
												RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
														50, 50);
												rLayoutParams.addRule(
														RelativeLayout.ALIGN_PARENT_RIGHT,
														searchImg.getId());
												rLayoutParams
														.addRule(RelativeLayout.CENTER_VERTICAL);
												wedmat_rly.addView(searchImg,
														rLayoutParams);
			
												RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
														LayoutParams.FILL_PARENT, 70);
												rlParams2.setMargins(5, 0, 10, 0);
												rlParams2.addRule(
														RelativeLayout.LEFT_OF,
														searchImg.getId());
												rlParams2
														.addRule(RelativeLayout.CENTER_VERTICAL);
			
												TextView textView0 = new TextView(
														FormActivity.this);
												textView0
														.setBackgroundResource(R.drawable.frame_input);
												textView0.setTag(elementAU.getN()
														+ "file");
												
												wedmat_rly.addView(textView0,
														rlParams2);
												
												if(!"".equals("true")&&"true".equals("true")){
													wedmat_rly.setVisibility(View.GONE);
													if (elementAU.getElementos() != null
																&& elementAU.getElementos().size() > 0) {
														for (int i0 = 0; i0 < elementAU
																.getElementos().size(); i0++) {
															String txt = elementAU
																	.getElementos().get(i0)
																	.getText();
															// Each option is one stored file, shown by name and
															// downloaded by path.
															final String filePath = elementAU
																	.getElementos().get(i0).getV();

															if (txt != null && filePath != null) {

																RelativeLayout relativeLayout = new RelativeLayout(
																		FormActivity.this);
																relativeLayout.setLayoutParams(params);
																relativeLayout
																		.setBackgroundResource(R.drawable.frame_input);

																ImageView imageView3 = new ImageView(
																		FormActivity.this);
																imageView3
																		.setImageResource(R.drawable.file_doc);
																imageView3.setId(1);
																RelativeLayout.LayoutParams layoutParams1_ = new RelativeLayout.LayoutParams(
																		60, 60);
																layoutParams1_
																		.addRule(RelativeLayout.CENTER_VERTICAL);
																relativeLayout.addView(
																		imageView3, layoutParams1_);

																Button button = new Button(
																		FormActivity.this);
																button.setBackgroundResource(R.drawable.frame_green);
																button.setText("下载");
																button.setTextColor(Color
																		.parseColor("#45C01A"));
																button.setId(2);
																RelativeLayout.LayoutParams layoutParams3_ = new RelativeLayout.LayoutParams(
																		LayoutParams.WRAP_CONTENT,
																		LayoutParams.WRAP_CONTENT);
																layoutParams3_
																		.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
																				2);
																layoutParams3_
																		.addRule(RelativeLayout.CENTER_VERTICAL);
																relativeLayout.addView(button,
																		layoutParams3_);

																LinearLayout linearLayout = new LinearLayout(
																		FormActivity.this);
																linearLayout.setLayoutParams(params);
																linearLayout
																		.setOrientation(LinearLayout.VERTICAL);
																linearLayout.setId(10000);
																RelativeLayout.LayoutParams layoutParams2_ = new RelativeLayout.LayoutParams(
																		LayoutParams.FILL_PARENT,
																		LayoutParams.WRAP_CONTENT);
																layoutParams2_.setMargins(10, 0, 10, 0);
																layoutParams2_
																		.addRule(RelativeLayout.LEFT_OF,
																				2);
																layoutParams2_
																		.addRule(RelativeLayout.RIGHT_OF,
																				1);
																layoutParams2_
																		.addRule(RelativeLayout.CENTER_VERTICAL);
																relativeLayout.addView(linearLayout,
																		layoutParams2_);

																TextView textView1 = new TextView(
																		FormActivity.this);
																textView1.setText(txt);
																textView1.setId(3);
																linearLayout.addView(textView1);

																RelativeLayout relativeLayout2 = new RelativeLayout(
																		FormActivity.this);
																relativeLayout2
																		.setLayoutParams(params);

																TextView textView2 = new TextView(
																		FormActivity.this);
																textView2.setText(elementAU
																		.getSize());
																textView2.setId(4);
																relativeLayout2
																		.addView(textView2);

																TextView textView3 = new TextView(
																		FormActivity.this);
																textView3.setId(5);
																RelativeLayout.LayoutParams param0_ = new RelativeLayout.LayoutParams(
																		LayoutParams.WRAP_CONTENT,
																		LayoutParams.WRAP_CONTENT);
																param0_.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
																		5);
																relativeLayout2.addView(textView3,
																		param0_);
																linearLayout.addView(relativeLayout2);
																lin_upload.addView(relativeLayout);
																
																button.setOnClickListener(new View.OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		Intent intent = new Intent(FormActivity.this,DownFileActivity.class);
																		Bundle bundle = new Bundle();
																		bundle.putString("fileName", txt);
																		bundle.putString("filePath", filePath);
																		bundle.putString("state","0");
																		intent.putExtras(bundle);
																		FormActivity.this.startActivity(intent);
																	}
																});
															}
														}
													}
													
												}
												
												lin_upload.addView(wedmat_rly);
												lin.addView(lin_upload);
												
											}else{
												// As in the main form, the add icon is found by the
												// field name and path and fileid are set at wiring
												// time.
												View imageView = view3
														.findViewWithTag(element.getName());
			
												if (imageView != null
														&& imageView instanceof ImageView) {
													if (element instanceof ElementAU) {
														ElementAU elementAU2 = (ElementAU) element;
														path = elementAU2
																.getFileCatalog();
														fileid = elementAU2.getId();
													}
													else if(element instanceof ElementAUTDB){
														ElementAUTDB elementAUTDB2 = (ElementAUTDB) element;
														fileid = elementAUTDB2.getId();
													}
													((ImageView) imageView)
															.setOnClickListener(new View.OnClickListener() {
			
																@Override
																public void onClick(View v) {
																	if (sdcardState) {
																		Intent intent = new Intent();
																		intent.putExtra( // 对话框的标题
																				"explorer_title",
																				getString(R.string.dialog_read_from_dir));
																		intent.setDataAndType(
																				Uri.fromFile(new File(
																						"/sdcard")), "*/*");
																		// uploadId is set at click time, so the picked file
																		// shows in this field's text box.
																		uploadId = element.getName()
																				+ "file";
																		intent.setClass(
																				FormActivity.this,
																				ExDialog.class);
																		startActivityForResult(intent, 6);
																	} else {
																		Toast.makeText(FormActivity.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
																	}
																}
															});
												}
											}
											
										}
										
										lin.addView(view3);
										
									}
								}
							}
						} else if (view1 instanceof Button) {
							Button button = (Button) view1;
							if("发送".equals(button.getText().toString())){
								String menuName = mBundle.getString("menuName");
								if ("内部消息".equals(menuName)||"已办理的信息".equals(menuName)) {
									view1.setVisibility(View.GONE);
									continue;
								}
							}else if("保存".equals(button.getText().toString())){
								if(mBundle.getString("menuName")!=null
										&&mBundle.getString("menuName").equals("已审批")){
									view1.setVisibility(View.GONE);
									continue;
								}
								// title is non-null here, so both comparisons are safe.
								if(title!=null&&title.equals("工作动态")||title.equals("公告阅览")){
									view1.setVisibility(View.GONE);
									continue;
								}
							}else if("流程图表".equals(button.getText().toString())){
								view1.setVisibility(View.GONE);
								continue;
							}else if("提交".equals(button.getText().toString())){
								if(mBundle.getString("menuName")!=null
										&&mBundle.getString("menuName").equals("已审批")){
									view1.setVisibility(View.GONE);
									continue;
								}
							}else if("回执列表".equals(button.getText().toString())){
								if(mBundle.getString("menuName")!=null&&mBundle.getString("menuName").equals("已回执")){
									view1.setVisibility(View.GONE);
									continue;
								}
							}
							if (tep instanceof ElementA) {
								final ElementA elementA = (ElementA) tep;
								// A SAVE_BACK action only lends its id to the row's hidden values;
								// no branch below adds its button.
								if (elementA.getTp().equals(ButtonType.SAVE_BACK.getValue())) {
									String activityid = elementA.getId();
									listMap.put("_activityid", activityid);
								}
								// In rows these two types share a listener that reads only this
								// row's fields. Spinners here send their shown text, not a mapped
								// value.
								if (elementA.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue()) || elementA.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue())) {
									final String id = elementA.getId();
									button.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											formMap.put("application", application);
											formMap.put("_formid", formid);
											formMap.put("_docid", docid);
											formMap.put("_activityid", id);
											formMap.put("_flowid", flowid);
											formMap.put("_stateid", stateid);
											if (!rowViewMap.isEmpty()) {
												Iterator<Map.Entry<String, List<View>>> it = rowViewMap.entrySet().iterator();
												while (it.hasNext()) {
													Map.Entry<String, List<View>> entry = it.next();
													String key = entry.getKey();
													List<View> vList = entry.getValue();
													if (vList != null && vList.size() == 1) {
														View view = vList.get(0);
														String value = "";
														if (view instanceof EditText) {
															EditText edit = (EditText) view;
															value = edit.getText().toString();
														} else if (view instanceof Spinner) {
															Spinner spinner = (Spinner) view;
															Object selectedItem = spinner.getSelectedItem();
															if (selectedItem != null) {
																value = selectedItem.toString();
															}
														} else if (view instanceof RadioGroup) {
															RadioGroup radioGroup = (RadioGroup) view;
															int childCount = radioGroup.getChildCount();
															for (int i = 0; i < childCount; i++) {
																RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
																if (childAt != null && childAt.isChecked()) {
																	value = childAt.getText().toString();
																}
															}
														}
														formMap.put(key, value);
													}
												}
											}
											// Same leave-form checks as on the main form, without
											// the progress dialog.
											if (elementA.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue())) {
												if(isLeaveForm){
													String totalday = formMap.get("totalday");
													String totalhour = formMap.get("totalhour");
													String exapend = formMap.get("qjshiyou");
													if(("".equals(totalhour)&&"".equals(totalday))||"".equals(exapend)){
														if(!"".equals(totalhour)||!"".equals(totalday)){
															if((!"".equals(totalhour)||!"".equals(totalday))&&"".equals(exapend)){
																Toast.makeText(FormActivity.this, "请假事由不能为空！", Toast.LENGTH_LONG).show();
															}
														}else{
															Toast.makeText(FormActivity.this, "总天数或者小时数请填写其中一项！", Toast.LENGTH_LONG).show();
														}
													}else{
														serviceBinder.saveStartFlow(formMap, viewID);
													}
												}else{
													serviceBinder.saveStartFlow(formMap, viewID);
												}
												
											} else if(elementA.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue())) {
												serviceBinder.saveWithoutValidate(formMap);
											}else if(elementA.getTp().equals(ButtonType.SAVE_BACK.getValue())){
												serviceBinder.saveBack(formMap);
											}
										}
									});
									btn_lin.addView(view1);
								}else if(elementA.getTp().equals(ButtonType.WORKFLOW_PROCESS.getValue())){
									// Row version of the flow block: it resets nextIds and fills
									// the same shared option lists, so the last block read decides
									// the popups.
									final String id = elementA.getId();
									Map<String,String> workflowMap = new HashMap<String, String>();
									nextIds = "";
									final List<ElementF> elementfs = elementA.getElementfs();
									if (elementfs != null && !elementfs.isEmpty()) {
										for (ElementF flowForm : elementfs) {
											final ElementW w = flowForm.getW();
											if (w != null) {
												// 读取 <W> 中的隐藏字段
												List<ElementH> hs = w.getHs();
												if (hs != null && !hs.isEmpty()) {
													for (ElementH h : hs) {
														workflowMap.put(h.getN(), h.getValue());
													}
												}
												
												// this refers to the activity, so these writes
												// replace the shared fields.
												this.elementRs = w.getRs();
												if (this.elementRs != null && !this.elementRs.isEmpty()) {
													for (ElementR elementr : this.elementRs) {
														if ("_nextids".equals(elementr.getN())) {
															this.elementOs = elementr.getElementos();
															if (this.elementOs != null && !this.elementOs.isEmpty()) {
																for (ElementO elemento : this.elementOs) {
																	this.nextIds += elemento.getV() + ",";
																}
															}
														}
													}
												}
												
												this.elementSs = w.getSs();
												if (this.elementSs != null && !this.elementSs.isEmpty()) {
													for (ElementS elements : this.elementSs) {
														// Spinners named 报销类别 or 加班单号 in the flow block get
														// the transparent frame background.
														if(elements.getN().equals("报销类别")||elements.getN().equals("加班单号")){
															List<View> allViewss =elements.getAllViews();
															for (int k = 0; k < allViewss.size(); k++) {
																Spinner spinner = (Spinner) allViewss.get(k);
																spinner.setBackgroundResource(R.drawable.frame_input_tran1);
															}
														}
														
														if ("_nextids".equals(elements.getN())) {
															this.backElementOs = elements.getElementos();
															final String currid = workflowMap.get("_currid");
															if (this.backElementOs != null && !this.backElementOs.isEmpty()) {
																// Empty return options are removed in place, as in
																// initForm.
																for (int k = 0; k < this.backElementOs.size(); k++) {
																	if (this.backElementOs.get(k).getV() == null || this.backElementOs.get(k).getV().equals("")) {
																		this.backElementOs.remove(k);
																		k--;
																	}
																}
																for (ElementO elemento : this.backElementOs) {
																	this.nextIds += elemento.getV() + ",";
																}
																
																final Button btn = new Button(FormActivity.this);
																LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
																params.setMargins(10, 0, 5, 0);
																btn.setLayoutParams(params);
																btn.setBackgroundResource(R.drawable.shapes_blue);
																btn.setTextColor(Color.parseColor("#ffffff"));
																btn.setTextSize(18);
																btn.setText("退回");
																btn.setOnClickListener(new View.OnClickListener() {
																	
																	@Override
																	public void onClick(View v) {
																		formMap.put("application", application);
																		formMap.put("_formid", formid);
																		formMap.put("_docid", docid);
																		formMap.put("_activityid", id);
																		formMap.put("_flowid", flowid);
																		formMap.put("_stateid", stateid);
																		formMap.put("_currid", currid);
																		if (!rowViewMap.isEmpty()) {
																			Iterator<Map.Entry<String, List<View>>> it = rowViewMap.entrySet().iterator();
																			while (it.hasNext()) {
																				Map.Entry<String, List<View>> entry = it.next();
																				String key = entry.getKey();
																				List<View> vList = entry.getValue();
																				if (vList != null && vList.size() == 1) {
																					View view = vList.get(0);
																					String value = "";
																					if (view instanceof EditText) {
																						EditText edit = (EditText) view;
																						value = edit.getText().toString();
																					} else if (view instanceof Spinner) {
																						Spinner spinner = (Spinner) view;
																						Object selectedItem = spinner.getSelectedItem();
																						if (selectedItem != null) {
																							value = selectedItem.toString();
																						}
																					} else if (view instanceof RadioGroup) {
																						RadioGroup radioGroup = (RadioGroup) view;
																						int childCount = radioGroup.getChildCount();
																						for (int i = 0; i < childCount; i++) {
																							RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
																							if (childAt != null && childAt.isChecked()) {
																								value = childAt.getText().toString();
																							}
																						}
																					}
																					formMap.put(key, value);
																				}
																			}
																		}
																		// The return popup is shown when both lists exist;
																		// the pick goes to backPopuLis.
																		if (elementSs != null && backElementOs != null) {
																			BaseApplication.showPopuwindows(FormActivity.this, btn, R.drawable.bg02, 0, 0, getPopupArr(), 10000, backPopuLis, "attendance");
																		} else {
																			serviceBinder.saveStartFlow(formMap, viewID);
																		}
																		
																	}
																	
																	private ArrayList<PopuBean> getPopupArr() {
																		ArrayList<PopuBean> al = new ArrayList<PopuBean>();
																		for (int i = 0; i < backElementOs.size(); i++) {
																			PopuBean popuBean = new PopuBean();
																			popuBean.setName(backElementOs.get(i).getText());
																			al.add(popuBean);
																		}
																		return al;
																	}
																});
																btn_lin.addView(btn);
															}
														}
													}
												}
											}
										}
									}

									// Cuts the trailing comma left by the loops, as in initForm.
									if (nextIds != null && !"".equals(nextIds)) {
										nextIds = nextIds.substring(0, nextIds.length() - 1);
									}

									final String currid = workflowMap.get("_currid");
									final String activityId = id;
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											formMap.put("application", application);
											formMap.put("_formid", formid);
											formMap.put("_docid", docid);
											formMap.put("_activityid", activityId);
											formMap.put("_flowid", flowid);
											formMap.put("_stateid", stateid);
											formMap.put("_currid", currid);
											if (!rowViewMap.isEmpty()) {
												Iterator<Map.Entry<String, List<View>>> it = rowViewMap.entrySet().iterator();
												while (it.hasNext()) {
													Map.Entry<String, List<View>> entry = it.next();
													String key = entry.getKey();
													List<View> vList = entry.getValue();
													if (vList != null && vList.size() == 1) {
														View view = vList.get(0);
														String value = "";
														if (view instanceof EditText) {
															EditText edit = (EditText) view;
															value = edit.getText().toString();
														} else if (view instanceof Spinner) {
															Spinner spinner = (Spinner) view;
															Object selectedItem = spinner.getSelectedItem();
															if (selectedItem != null) {
																value = selectedItem.toString();
															}
														} else if (view instanceof RadioGroup) {
															RadioGroup radioGroup = (RadioGroup) view;
															int childCount = radioGroup.getChildCount();
															for (int i = 0; i < childCount; i++) {
																RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
																if (childAt != null && childAt.isChecked()) {
																	value = childAt.getText().toString();
																}
															}
														}
														formMap.put(key, value);
													}
												}
											}
											// The send popup uses the clicked view as its anchor;
											// the pick goes to popuLis.
											if (elementRs != null && elementOs != null) {
												BaseApplication.showPopuwindows(FormActivity.this, (Button) v, R.drawable.bg02, 0, 0, getPopupArr(), 10000, popuLis, "attendance");
											} else {
												serviceBinder.saveStartFlow(formMap, viewID);
											}
										}

										private ArrayList<PopuBean> getPopupArr() {
											ArrayList<PopuBean> al = new ArrayList<PopuBean>();
											for (int i = 0; i < elementOs.size(); i++) {
												PopuBean popuBean = new PopuBean();
												popuBean.setName(elementOs.get(i).getText());
												al.add(popuBean);
											}
											return al;
										}
									});
									// With state extra 1 the row's send button is hidden and not
									// added.
									if(mBundle.getString("state")!=null&&mBundle.getString("state").equals("1")){
										button.setVisibility(View.GONE);
									}else{
										btn_lin.addView(view1);
									}
								}else if (elementA.getTp().equals(ButtonType.DOCUMENT_UPDATE.getValue())) {
									final String activityId = elementA.getId();
									button.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											bundle.putString("application", application);
											bundle.putString("docid", docid);
											bundle.putString("activityid", activityId);
											// The update sends the launching intent's isRelate and
											// parentid with this row's ids.
											formMap.put("isRelate", mBundle.getString("isRelate"));
											formMap.put("parentid", mBundle.getString("parentid"));
											formMap.put("application", application);
											formMap.put("_formid", formid);
											formMap.put("_docid", docid);
											formMap.put("_activityid", activityId);
											if(!rowViewMap.isEmpty()){
												Iterator<Map.Entry<String, List<View>>> it = rowViewMap.entrySet().iterator();
												while (it.hasNext()) {
													Map.Entry<String, List<View>> entry = it.next();
													String key = entry.getKey();
													List<View> vList = entry.getValue();
													if(vList!=null&&vList.size()==1){
														View view = vList.get(0);
														String value = "";
														if(view instanceof EditText){
															EditText edit = (EditText)view;
															value = edit.getText().toString();
														}else if(view instanceof Spinner){
															Spinner spinner = (Spinner)view;
															Object selectedItem = spinner.getSelectedItem();
															if(selectedItem!=null){
																value = selectedItem.toString();
															}
														}else if(view instanceof RadioGroup){
															RadioGroup radioGroup = (RadioGroup)view;
															int childCount = radioGroup.getChildCount();
															for(int i = 0 ;i < childCount ; i++){
																RadioButton childAt = (RadioButton) radioGroup.getChildAt(i);
																if(childAt!=null&&childAt.isChecked()){
																	value = childAt.getText().toString();
																}
															}
														}
														formMap.put(key, value);
													}
												}
											}
											// handler is set again before the update request, as
											// in the main form.
											serviceBinder.setActivityHandler(handler);
											serviceBinder.updateDocument(formMap);
										}
									});
									btn_lin.addView(view1);
								}else if (elementA.getTp().equals(ButtonType.FLOW_HIS.getValue())) {
									final String activityId = elementA.getId();
									button.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Bundle bundle = new Bundle();
											bundle.putString("application", application);
											bundle.putString("docid", docid);
											bundle.putString("activityid", activityId);
											bundle.putString("title", "流程历史");
											Intent intent = new Intent(FormActivity.this,FlowActivity.class);
											intent.putExtras(bundle);
											FormActivity.this.startActivity(intent);
										}
									});
									btn_lin.addView(view1);
								}else if (elementA.getTp().equals(ButtonType.FLOW_CHAT.getValue())) {
									button.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											RequestCallBack<File> flowChartCallBack = new RequestCallBack<File>() {

												@Override
												public void onSuccess(ResponseInfo<File> responseInfo) {
													if (responseInfo!=null) {
														File file = responseInfo.result;
														Intent intent = new Intent();
														intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														intent.setAction(Intent.ACTION_VIEW);
														intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
														startActivity(intent);
													}
												}

												@Override
												public void onFailure(HttpException error, String msg) {
													
												}
											};
											// stateid is this row's _stateid; a failed download
											// shows nothing.
											serviceBinder.doShowFlowChat(stateid, flowChartCallBack );
										}
									});
									btn_lin.addView(view1);
								}else if (elementA.getTp().equals(ButtonType.BAOHAN.getValue())) {
									List<ElementP> elementPs = elementA.getElementps();
									Map<String,String> map1 = new HashMap<String, String>();
									if (elementPs!=null&&!elementPs.isEmpty()) {
										for (ElementP elementP : elementPs) {
											map1.put(elementP.getN(), elementP.getValue());
										}
									}
									// BAOHAN in a row opens ViewActivity with its own P values.
									final String viewid = map1.get("_viewid");
									final String parentid1 = map1.get("parentid");
									final String isRelate = map1.get("isRelate");

									button.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(FormActivity.this, ViewActivity.class);
											intent.putExtra("id", viewid);
											intent.putExtra("parentid", parentid1);
											intent.putExtra("isRelate", isRelate);
											intent.putExtra("title", elementA.getN());
											startActivity(intent);
										}
									});
									btn_lin.addView(view1);
								}
							}else if (tep instanceof ElementB) {
								// Block elements are placed in the row container.
								expense_Lin.addView(view1);
							}
						} else if (tep instanceof ElementAU||tep instanceof ElementAUTDB) {
							// In the mobile layout only ElementAU gets the attachment list; others
							// fall to the upload-click branch.
							if(type.equals("1") && tep instanceof ElementAU){
								view1.setVisibility(View.GONE);
								ElementAU elementAU = null;
								if (tep instanceof ElementAU) {
									elementAU = (ElementAU) tep;
								}
								else {
									ElementAUTDB elementAUTDB = (ElementAUTDB) tep;
								}
								LayoutParams layoutParams2 = new LayoutParams(
										LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								LayoutParams layoutParams3 = new LayoutParams(
										LayoutParams.FILL_PARENT, 60);
								TextView textView = new TextView(this);
								textView.setLayoutParams(layoutParams2);
								textView.setBackgroundResource(R.color.text_magin);
								LayoutParams params = new LayoutParams(
										LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								params.gravity = Gravity.CENTER;
								LinearLayout lin_upload = new LinearLayout(
										FormActivity.this);
								lin_upload.setLayoutParams(params);
								lin_upload.setId(10000);
								lin_upload.setOrientation(LinearLayout.VERTICAL);
								TextView saveLabel = new TextView(
										FormActivity.this);
								saveLabel.setTextColor(Color.parseColor("#818181"));
								saveLabel.setGravity(Gravity.CENTER);
								saveLabel.setTextSize(16);
								saveLabel.setLayoutParams(layoutParams3);
								saveLabel.setBackgroundResource(R.color.text_bj);
								
								// Same label spacing as elsewhere in this class.
								if (elementAU.getL().length() == 2) {
									saveLabel
											.setText(elementAU
													.getL()
													.substring(0, 1)
													+ "        "
													+ elementAU
															.getL()
															.substring(
																	1,
																	2)
													+ ":");
								} else if (elementAU.getL()
										.length() == 3) {
									saveLabel
											.setText(elementAU
													.getL()
													.substring(0, 1)
													+ "  "
													+ elementAU
															.getL()
															.substring(
																	1,
																	2)
													+ "  "
													+ elementAU
															.getL()
															.substring(
																	2,
																	3)
													+ ":");
								} else {
									saveLabel.setText(elementAU
											.getL() + ":");
								}
								
								saveLabel.setTag("lable");
								saveLabel.setPadding(3, 3, 3, 3);
								lin_upload.addView(textView);
								lin_upload.addView(saveLabel);
								
								LayoutParams layout2 = new LayoutParams(
										LayoutParams.FILL_PARENT, 80);
								layout2.setMargins(20, 0, 0, 0);
								RelativeLayout wedmat_rly = new RelativeLayout(
										FormActivity.this);
								wedmat_rly.setLayoutParams(layout2);

								ImageView searchImg = new ImageView(
										FormActivity.this);
								searchImg
										.setBackgroundResource(R.drawable.add);
								searchImg.setTag(elementAU.getN());
								searchImg.setId(100001);
								RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
										50, 50);
								rLayoutParams.addRule(
										RelativeLayout.ALIGN_PARENT_RIGHT,
										searchImg.getId());
								rLayoutParams
										.addRule(RelativeLayout.CENTER_VERTICAL);
								wedmat_rly.addView(searchImg, rLayoutParams);

								RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
										LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								rlParams2.setMargins(5, 0, 10, 0);
								rlParams2.addRule(RelativeLayout.LEFT_OF,
										searchImg.getId());
								rlParams2
										.addRule(RelativeLayout.CENTER_VERTICAL);

								TextView textView0 = new TextView(
										FormActivity.this);
								textView0
										.setBackgroundResource(R.drawable.frame_input);
								textView0.setTag(elementAU.getN() + "file");
								wedmat_rly.addView(textView0, rlParams2);
								
								if(!"".equals("true")&&"true".equals("true")){
									wedmat_rly.setVisibility(View.GONE);
									if (elementAU.getElementos() != null
												&& elementAU.getElementos().size() > 0) {
										for (int i = 0; i < elementAU
												.getElementos().size(); i++) {
											String txt = elementAU
													.getElementos().get(i)
													.getText();
											final String filePath = elementAU
													.getElementos().get(i).getV();

											if (txt != null && filePath != null) {

												RelativeLayout relativeLayout = new RelativeLayout(
														FormActivity.this);
												relativeLayout.setLayoutParams(params);
												relativeLayout
														.setBackgroundResource(R.drawable.frame_input);

												ImageView imageView3 = new ImageView(
														FormActivity.this);
												imageView3
														.setImageResource(R.drawable.file_doc);
												imageView3.setId(1);
												RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
														60, 60);
												layoutParams1
														.addRule(RelativeLayout.CENTER_VERTICAL);
												relativeLayout.addView(
														imageView3, layoutParams1);

												Button button = new Button(
														FormActivity.this);
												button.setBackgroundResource(R.drawable.frame_green);
												button.setText("下载");
												button.setTextColor(Color
														.parseColor("#45C01A"));
												button.setId(2);
												RelativeLayout.LayoutParams layoutParams3_ = new RelativeLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);
												layoutParams3_
														.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
																2);
												layoutParams3_
														.addRule(RelativeLayout.CENTER_VERTICAL);
												relativeLayout.addView(button,
														layoutParams3_);

												LinearLayout linearLayout = new LinearLayout(
														FormActivity.this);
												linearLayout.setLayoutParams(params);
												linearLayout
														.setOrientation(LinearLayout.VERTICAL);
												linearLayout.setId(10000);
												RelativeLayout.LayoutParams layoutParams2_ = new RelativeLayout.LayoutParams(
														LayoutParams.FILL_PARENT,
														LayoutParams.WRAP_CONTENT);
												layoutParams2_.setMargins(10, 0, 10, 0);
												layoutParams2_
														.addRule(RelativeLayout.LEFT_OF,
																2);
												layoutParams2_
														.addRule(RelativeLayout.RIGHT_OF,
																1);
												layoutParams2_
														.addRule(RelativeLayout.CENTER_VERTICAL);
												relativeLayout.addView(linearLayout,
														layoutParams2_);

												TextView textView1 = new TextView(
														FormActivity.this);
												textView1.setText(txt);
												textView1.setId(3);
												linearLayout.addView(textView1);

												RelativeLayout relativeLayout2 = new RelativeLayout(
														FormActivity.this);
												relativeLayout2
														.setLayoutParams(params);

												TextView textView2 = new TextView(
														FormActivity.this);
												textView2.setText(elementAU
														.getSize());
												textView2.setId(4);
												relativeLayout2
														.addView(textView2);

												TextView textView3 = new TextView(
														FormActivity.this);
												textView3.setId(5);
												RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);
												param0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
														5);
												relativeLayout2.addView(textView3,
														param0);
												linearLayout.addView(relativeLayout2);
												lin_upload.addView(relativeLayout);
												
												button.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														Intent intent = new Intent(FormActivity.this,DownFileActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString("fileName", txt);
														bundle.putString("filePath", filePath);
														bundle.putString("state","0");
														intent.putExtras(bundle);
														FormActivity.this.startActivity(intent);
													}
												});
											}
										}
									}
									
								}
								
								lin_upload.addView(wedmat_rly);
								
								expense_Lin.addView(lin_upload);
							}else{
								// The add icon is found by the field name; path and fileid are set
								// at wiring time.
								View imageView = view1.findViewWithTag(tep.getName());
								if (imageView != null
										&& imageView instanceof ImageView) {
									if (tep instanceof ElementAU) {
										ElementAU elementAU = (ElementAU) tep;
										path = elementAU.getFileCatalog();
										fileid = elementAU.getId();
									}
									else {
										ElementAUTDB elementAUTDB = (ElementAUTDB) tep;
										fileid = elementAUTDB.getId();
									}
									
									((ImageView) imageView)
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (sdcardState) {
														Intent intent = new Intent();
														intent.putExtra( // 对话框的标题
																"explorer_title",
																getString(R.string.dialog_read_from_dir));
														intent.setDataAndType(
																Uri.fromFile(new File(
																		"/sdcard")), "*/*");
														intent.setClass(
																FormActivity.this,
																ExDialog.class);
														uploadId = tep.getName()
																+ "file";
														startActivityForResult(intent, 6);
													} else {
														Toast.makeText(FormActivity.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
												}
											});
								}
								expense_Lin.addView(view1);
							}
						} else {
							// Picture fields in rows use the same name plus img and name plus del
							// tags as the main form.
							if (tep instanceof ElementIMG || tep instanceof ElementIUTDB) {
								
								View imageView = view1.findViewWithTag(tep
										.getName() + "img");
								if (imageView != null
										&& imageView instanceof ImageView) {
									if (tep instanceof ElementIMG) {
										ElementIMG elementIMG = (ElementIMG) tep;
										imgpath = elementIMG.getFileCatalog();
										imgfileid = elementIMG.getId();
									}
									else{
										ElementIUTDB elementIUTDB = (ElementIUTDB) tep;
										imgfileid = elementIUTDB.getId();
									}
									
									((ImageView) imageView)
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The dialog offers the camera (request 5) or the
													// gallery (request 4).
													if (sdcardState) {
														final AlertDialogView1 alertMenu = new AlertDialogView1(FormActivity.this,R.layout.img_dialog);
														alertMenu.show();
														
														TextView photo = (TextView) alertMenu.findViewById(R.id.photo);
														TextView album = (TextView) alertMenu.findViewById(R.id.album);
														
														photo.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																uploadId = tep.getName()
																		+ "img";
																delId = tep.getName()
																		+ "del";
																Intent intent = new Intent(
																		MediaStore.ACTION_IMAGE_CAPTURE);
																startActivityForResult(intent, 5);
																alertMenu.dismiss();
															}
														});
														
														album.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																alertMenu.dismiss();
																// 允许用户上传照片
																uploadId = tep.getName()
																		+ "img";
																delId = tep.getName()
																		+ "del";
																Intent intent = new Intent();  //从相册选取
														        intent.setType("image/*");  
														        intent.setAction(Intent.ACTION_GET_CONTENT);  
														        startActivityForResult(intent, 4);
														        alertMenu.dismiss();
															}
														});
													} else {
														Toast.makeText(FormActivity.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
													
												}
											});

								}
								
								expense_Lin.addView(view1);
							} else if (tep instanceof ElementOLTP) {
								
								// This type offers only the camera.
								View imageView = view1.findViewWithTag(tep
										.getName() + "img");
								if (imageView != null
										&& imageView instanceof ImageView) {
									
									((ImageView) imageView)
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if (sdcardState) {
														uploadId = tep.getName()
																+ "img";
														delId = tep.getName()
																+ "del";
														Intent intent = new Intent(
																MediaStore.ACTION_IMAGE_CAPTURE);
														startActivityForResult(intent, 5);
													} else {
														Toast.makeText(FormActivity.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
													
												}
											});

								}
								
								expense_Lin.addView(view1);
							}else if(tep instanceof ElementHTMLEF){
								final ElementHTMLEF elementf = (ElementHTMLEF) tep;
								// In the mobile layout a label and a WebView replace the element's
								// own view.
								if(type.equals("1")){
									LinearLayout linearLayout = new LinearLayout(this);
									LayoutParams layoutParams = new LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									layoutParams.setMargins(20, 0, 0, 0);
									linearLayout.setLayoutParams(layoutParams);
									linearLayout
											.setGravity(Gravity.CENTER_VERTICAL);
									LayoutParams params1 = new LayoutParams(
											LayoutParams.FILL_PARENT, 60);
									linearLayout.setOrientation(LinearLayout.VERTICAL);
									TextView saveLabel = new TextView(
											FormActivity.this);
									EditText editText = new EditText(this);
									saveLabel.setTextColor(Color.parseColor("#2A91F0"));
									saveLabel.setTextSize(16);
									if (elementf.getL().length() == 2) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "        "
												+ elementf.getL().substring(1,
														2) + ":");
									} else if (elementf.getL().length() == 3) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "  "
												+ elementf.getL().substring(1,
														2)
												+ "  "
												+ elementf.getL().substring(2,
														3) + ":");
									}
									else if(elementf.getL().trim().equals("dept")){
										saveLabel.setText("科        室:");
									}
									else
									{
										saveLabel.setText(elementf.getL() + ":");
									}
									saveLabel.setTag("lable");
									saveLabel.setPadding(3, 3, 3, 3);
									saveLabel.setLayoutParams(params1);
									
									WebView webView = new WebView(this);
									LayoutParams param = new LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									param.setMargins(20, 5, 20, 5);
									webView.setLayoutParams(param);
									WebSettings settings = webView
											.getSettings();
									settings.setJavaScriptEnabled(true);
									settings.setBuiltInZoomControls(true);       //设置页面缩放功能
									settings.setDefaultFontSize(16);
									WebViewClient webViewClient = new WebViewClient();
									webView.setWebViewClient(webViewClient);
									// $START$ and $END$ markers become < and >, so $START$b$END$
									// turns into <b> before loading.
									String urlsString = elementf.getText().replaceAll("\\$START\\$", "\\<").replaceAll("\\$END\\$", "\\>");
									webView.loadDataWithBaseURL(null, urlsString
											, "text/html", "utf-8", null);
									linearLayout.addView(saveLabel);
									linearLayout.addView(webView);
									
									expense_Lin.addView(linearLayout);
								}else{
									expense_Lin.addView(view1);
								}
							}else if (tep instanceof ElementT) {
								ElementT elementf = (ElementT) tep;
								// The element's view is hidden but stays in the row map, so its
								// value is still sent.
								if(type.equals("1")){
									view1.setVisibility(View.GONE);
									LinearLayout linearLayout = new LinearLayout(this);
									LayoutParams layoutParams = new LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									layoutParams.setMargins(20, 0, 0, 0);
									linearLayout.setLayoutParams(layoutParams);
									linearLayout
											.setGravity(Gravity.CENTER_VERTICAL);
									linearLayout.setOrientation(LinearLayout.HORIZONTAL);
									TextView saveLabel = new TextView(
											FormActivity.this);
									EditText editText = new EditText(this);
									LayoutParams params1 = new LayoutParams(width/5, 60);
									saveLabel.setGravity(Gravity.LEFT);
									saveLabel.setGravity(Gravity.CENTER_VERTICAL);
									saveLabel.setTextColor(Color.parseColor("#2A91F0"));
									saveLabel.setTextSize(16);
									if (elementf.getL().length() == 2) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "        "
												+ elementf.getL().substring(1,
														2) + ":");
									} else if (elementf.getL().length() == 3) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "  "
												+ elementf.getL().substring(1,
														2)
												+ "  "
												+ elementf.getL().substring(2,
														3) + ":");
									}
									else if(elementf.getL().trim().equals("dept")){
										saveLabel.setText("科        室:");
									}
									else
									{
										saveLabel.setText(elementf.getL() + ":");
									}
									saveLabel.setTag("lable");
									saveLabel.setPadding(3, 3, 3, 3);
									saveLabel.setLayoutParams(params1);
									editText.setEnabled(false);
									editText.setBackgroundResource(R.drawable.frame_input_tran);
									LayoutParams param = new LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									param.setMargins(20, 5, 20, 5);
									editText.setMaxLines(2);
									editText.setGravity(Gravity.CENTER_VERTICAL);
									editText.setTextSize(15);
									editText.setTextColor(Color.parseColor("#626262"));
									editText.setLayoutParams(param);
									if(elementf.getText()!=null&&!"".equals(elementf.getText())){
										editText.setText(elementf.getText());
									}
									linearLayout.addView(saveLabel);
									linearLayout.addView(editText);
									
									// An element whose H is "true" keeps its row hidden.
									if("true".equals(elementf.getH())){
										linearLayout.setVisibility(View.GONE);
									}
									expense_Lin.addView(linearLayout);
								}else{
									expense_Lin.addView(view1);
								}
							} else if (tep instanceof ElementU) {
								ElementU elementf = (ElementU) tep;
								String rowHiddent = elementf.getRh();
								List<ElementO> elementOs = elementf.getElementos();
								// number becomes 1 when any option carries a non-empty S value.
								int number = 0;
								for(ElementO elementO : elementOs){
									if(elementO.getS()!=null&&!elementO.getS().equals("")){
										number = 1;
									}
								}
								if(rowHiddent!=null&&!rowHiddent.equals("")&&rowHiddent.endsWith("true")&&number==1){
									view1.setVisibility(View.GONE);
									LinearLayout linearLayout = new LinearLayout(this);
									LayoutParams layoutParams = new LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									layoutParams.setMargins(20, 0, 0, 0);
									linearLayout.setLayoutParams(layoutParams);
									linearLayout
											.setGravity(Gravity.CENTER_VERTICAL);
									linearLayout.setOrientation(LinearLayout.HORIZONTAL);
									TextView saveLabel = new TextView(
											FormActivity.this);
									LayoutParams params1 = new LayoutParams(width/5, LayoutParams.WRAP_CONTENT);
									saveLabel.setGravity(Gravity.LEFT);
									saveLabel.setGravity(Gravity.CENTER_VERTICAL);
									saveLabel.setTextColor(Color.parseColor("#2A91F0"));
									saveLabel.setTextSize(16);
									if (elementf.getL().length() == 2) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "        "
												+ elementf.getL().substring(1,
														2) + ":");
									} else if (elementf.getL().length() == 3) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "  "
												+ elementf.getL().substring(1,
														2)
												+ "  "
												+ elementf.getL().substring(2,
														3) + ":");
									}
									else
									{
										saveLabel.setText(elementf.getL() + ":");
									}
									saveLabel.setTag("lable");
									saveLabel.setPadding(3, 3, 3, 3);
									saveLabel.setLayoutParams(params1);
									linearLayout.addView(saveLabel);
									
									
									TextView editText = new TextView(this);
									editText.setLayoutParams(layoutParams);
									editText.setGravity(Gravity.CENTER_VERTICAL);
									editText.setTextColor(Color.parseColor("#626262"));
									
									linearLayout.addView(editText);
									String value = "";
									for(ElementO elementO : elementOs){
										if(elementO.getS()!=null&&!elementO.getS().equals("")){
											// Texts are prepended, so options A then B give
											// "B;A;".
											value = elementO.getText()+";"+value;
										}
									}
									editText.setText(value);
									
									expense_Lin.addView(linearLayout);
								
								}
								else{
									view1.setVisibility(View.GONE);
									LinearLayout linearLayout = new LinearLayout(this);
									LayoutParams layoutParams = new LayoutParams(
											LayoutParams.FILL_PARENT, 80);
									layoutParams.setMargins(20, 0, 10, 0);
									linearLayout.setLayoutParams(layoutParams);
									linearLayout
											.setGravity(Gravity.CENTER_VERTICAL);
									linearLayout.setOrientation(LinearLayout.HORIZONTAL);
									TextView saveLabel = new TextView(
											FormActivity.this);
									LayoutParams params1 = new LayoutParams(width/5, 60);
									saveLabel.setGravity(Gravity.RIGHT);
									saveLabel.setTextColor(Color.parseColor("#2A91F0"));
									saveLabel.setTextSize(16);
									if (elementf.getL().length() == 2) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "        "
												+ elementf.getL().substring(1,
														2) + ":");
									} else if (elementf.getL().length() == 3) {
										saveLabel.setText(elementf.getL()
												.substring(0, 1)
												+ "  "
												+ elementf.getL().substring(1,
														2)
												+ "  "
												+ elementf.getL().substring(2,
														3) + ":");
									}
									else
									{
										saveLabel.setText(elementf.getL() + ":");
									}
									saveLabel.setTag("lable");
									saveLabel.setPadding(3, 3, 3, 3);
									saveLabel.setLayoutParams(params1);
									linearLayout.addView(saveLabel);
									
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									RelativeLayout add_rly = new RelativeLayout(
											FormActivity.this);
									add_rly.setLayoutParams(layoutParams);
									
									Button clear_btn = new Button(FormActivity.this);
									clear_btn.setText("清空");
									clear_btn.setId(1003);
									params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									clear_btn.setLayoutParams(params);
									
									RelativeLayout.LayoutParams params1_ = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									
									Button add_btn = new Button(FormActivity.this);
									add_btn.setText("添加");
									add_btn.setId(1004);
									params1_.addRule(RelativeLayout.LEFT_OF,
											clear_btn.getId());
									add_btn.setLayoutParams(params1_);
									
									RelativeLayout.LayoutParams params0_ = new RelativeLayout.LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									// edit is the field, so the address-book result fills this
									// row's box.
									edit = new EditText(FormActivity.this);
									
									params0_.addRule(RelativeLayout.LEFT_OF,
											add_btn.getId());
									edit.setLayoutParams(params0_);
									edit.setTextSize(15);
									edit.setEnabled(false);
									edit.setId(1005);
									// isread true shows only the box; otherwise the clear and add
									// buttons are added too.
									String isread = elementf.getR();
									if(!"".equals(isread)&&isread!=null&&isread.equals("true")){
										add_rly.addView(edit);
										edit.setBackgroundResource(R.drawable.frame_input_tran1);
									}else{
										add_rly.addView(clear_btn);
										add_rly.addView(add_btn);
										add_rly.addView(edit);
									}
									
									
									linearLayout.addView(add_rly);
									
									add_btn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setClass(FormActivity.this, AddressBookActivity.class);
											startActivityForResult(intent, 8);
										}
									});
									
									clear_btn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											edit.setText("");
											formMap.put("jieshouren", "");
										}
									});
									
									expense_Lin.addView(linearLayout);
									
								
								}
							} else {
								expense_Lin.addView(view1);
							}
						}
					}
				}
				// The row's container goes into the holder created by the view reply.
				smallExpense_Lin.addView(expense_Lin);
				centerExpense_Lin.addView(smallExpense_Lin);
				// Recording under docid ties the row's fields and hidden values to the same key
				// the icon tag and lin_map use.
				formListMap.put(docid, submitList);
				attributesMap.put(docid, listMap);
			}
		}
	}

	/**
	 * Receives the bound service, routes its replies to handler and chooses the first request.
	 */
	private class FormActivityServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder comes from ObtarelBaseService's own process, so it can be cast to
			// ObtarelBinder.
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) binder).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				// A stored tree means the form was already loaded; it is re-shown locally through
				// handler.
				Element ele = localMap.get("local");
				if (ele!=null) {
					Message message = new Message();
					message.what = Constant.GET_FORM_RESULT_SUCCESS;
					message.obj = ele;
					handler.sendMessage(message);
				}
				else
				{
					//添加文档时 activityType 不为空
					if("true".equals(mBundle.getString("san")))
					{
						// With san true a book document is created from stored book_ settings,
						// with the id extra passed last.
						serviceBinder.createBookDocument(null, application, SharedPreferenceDatas.readString(FormActivity.this, "book_viewid"), SharedPreferenceDatas.readString(FormActivity.this, "book_currpage"), SharedPreferenceDatas.readString(FormActivity.this, "book_activityid"), null, mBundle.getString("id"));
					}
					else if(activityType == null || "".equals(activityType) || !ButtonType.DOCUMENT_CREATE.getValue().equals(activityType))
					{
						// Any launch that is not DOCUMENT_CREATE opens the existing document by
						// its id.
						serviceBinder.getFormByDocID(SharedPreferenceDatas.readString(FormActivity.this, "application"), mBundle.getString("id"), "");
					}
					else
					{
						// DOCUMENT_CREATE makes a new document from the parent, view, page and
						// action extras, plus jiekuanid.
						serviceBinder.createDocument(parentid, application, viewid, currpage, activityid, mBundle.getString("jiekuanid"));	
					}
					
					progressDialog.show();
					// Marking the activity initialised stops onStart from binding again when the
					// screen returns.
					isInitialed = true;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so onStart's else branch skips setActivityHandler.
			serviceBinder = null;
		}
	}

}
