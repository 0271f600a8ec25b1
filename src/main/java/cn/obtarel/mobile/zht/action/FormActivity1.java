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
import cn.obtarel.mobile.zht.util.HardwareUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class FormActivity1 extends Activity implements View.OnClickListener{

	private static final Element ElementS = null;
	
	private String docid;
	private Map<String, String> listMap;
	private FormActivity1ServiceConnection conn=new FormActivity1ServiceConnection();
	private ObtarelBaseService serviceBinder;
 	private String imgpath;
	private Button leftBtn;
	private Button rightBtn;
	private String application;
	
	private int elementCount;
	private TextView title;
 	private Bundle mBundle;
	private String flowId;
 	  	    
	private String nextIds="";
	
	private boolean isNull = false;
	
 	private String activityid;
	private String viewid;
	private String parentid;
	
	private String viewID;
	private String parentID;
	private String deleteBtnId;
	private String activityID;
	private String applicationid;
	
	private int count =1;
    
	private String fileid;
	private String filename;
 	
	private Uri uri;
	private String path;
 	private Bitmap bitmap3;
 	private String imgfileid;
	
	private Map<String,String> spinnerNameMap=new HashMap<String,String>(); 
	
  	private EditText edit;
    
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
	private Map<String,String> formMap = new HashMap<String,String>();  //提交的表单数据
	private LinearLayout form_lin;
	private LinearLayout btn_lin;
 	private LinearLayout bigexpense_Lin;
	private LinearLayout expense_Lin;
	private LinearLayout centerExpense_Lin;
	private LinearLayout smallExpense_Lin;
	private LinearLayout choid;
	private RelativeLayout expenseDetailTitleLy;
	private boolean isInitialed = false;	//判断是否从初始化进入
	/**
	 * Checked once when the activity is constructed. It is not re-read if the card state changes
	 * later.
	 */
	private boolean sdcardState = HardwareUtil.validateSDCardState();
	private String checkname;
	private int width;
	
	private LinearLayout.LayoutParams linearLayout;
	
  	private String checklist;
	private List<ElementR> elementRs = new ArrayList<ElementR>();
	private List<ElementS> elementSs = new ArrayList<ElementS>();

	private List<ElementO> elementOs = new ArrayList<ElementO>();
	private List<ElementO> elementOs1 = new ArrayList<ElementO>();

	private HashMap<String, LinearLayout> lin_list;
	
	private View deleteView;
	private View buttonView;
	private String uploadId;

	private String delId;
	private ArrayList<Map<String,List<View>>> submitList;
	private HashMap<String,List<View>> submitViewListMap;
	private ImageView imgDelete;
	
 	private String activityType;
	
	private ElementF formF;
	
	private  Map<String,ElementF> map = new HashMap<String, ElementF>();
	private  Map<String,List<Map<String,List<View>>>> formListMap = new HashMap<String, List<Map<String,List<View>>>>();
	
	private Map<String,Map<String,String>> attributesMap = new HashMap<String, Map<String,String>>();
  
    private Map<String,String> spinnerMap=new HashMap<String,String>(); 
   
    private  List<String> docidList=new ArrayList<String>();
	
	private int currNum =1;
 
	private String currpage;
	private String isRelate;
	private String isRead;
	
	private int submitCount=0;
	  
	private ProgressDialog progressDialog;
	
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and every case
	 * below runs on that thread. Service results arrive here as msg.what codes with the payload in
	 * msg.obj.
	 */
	private Handler handler = new Handler(){
		private ArrayList<String> deleteDocId;
		private HashMap<String, String> deletehashMap;
		private StringBuffer stringBuffer;
 		private String parentidV;
		private String viewidV;
		private String currpageV;
		private String activityidV;
		private String applicationV;
		private String deleteViewId;
		private String deletetag;
		
		public void handleMessage(Message msg) {
			   
			// Negative codes are failures. Except for -32, which has a fixed text, each one shows
			// msg.obj as a String toast.
			switch (msg.what) {
				case -3:		
					String msg2 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg2, Toast.LENGTH_LONG).show();	
					break;
				case -9:
					String msg3 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg3, Toast.LENGTH_LONG).show();
					break;
				case -20:		
					String msg7 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg7, Toast.LENGTH_LONG).show();
					break;
				case -16:		
					String msg8 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg8, Toast.LENGTH_LONG).show();
					break;
				case -19:		
					String msg9 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg9, Toast.LENGTH_LONG).show();
					break;
				case -32:	
					Toast.makeText(FormActivity1.this, "删除失败", Toast.LENGTH_LONG).show();
					break;
				case -4:		
					String msg1 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg1, Toast.LENGTH_LONG).show();
					break;
				case -6:			
					String msg4 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg4, Toast.LENGTH_LONG).show();
					break;
				case -7:		
					String msg5 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg5, Toast.LENGTH_LONG).show();
					break;
					
				case -8:		
					String msg6 = (String) msg.obj;
					Toast.makeText(FormActivity1.this, msg6, Toast.LENGTH_LONG).show();
					break;
				case 3:				
					ElementF res3 = (ElementF)msg.obj; 
					initForm(res3);
					break;
				case 4:				
					ElementV ev = (ElementV) msg.obj;
					if (ev != null) {
 						List<ElementA> elements = ev.getElementsA();
						List<ElementH> elementsH = ev.getElementsH();
						List<ElementTR> elementsTR=ev.getElementsTR();
 						
 						Map<String, String> map = new HashMap<String, String>();
						if (elementsH != null && !elementsH.isEmpty()) {
							for (ElementH v : elementsH) {
								map.put(v.getN(), v.getValue());
							}
						}
 						centerExpense_Lin = new LinearLayout(FormActivity1.this);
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
									View view = v.converView(FormActivity1.this);
									if (view != null) {
										String tp = v.getTp();
										if (tp != null) {
											String id = v.getId();
											 if (tp.equals(ButtonType.DOCUMENT_CREATE.getValue())) {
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
							// listeners wired in case 16 reuse them.
							parentidV = map.get("parentid");
							viewidV = map.get("_viewid");
							currpageV = map.get("_currpage");
							activityidV = map.get("activityid");
							applicationV = map.get("application");
							
							isRelate = map.get("isRelate");
							
 							// Each existing row opens its own document by id. With no rows, one
 							// new document is created from the view's hidden parameters.
 							if(elementsTR.size() > 0){
								for(int i=0;i<elementsTR.size();i++){
									String docid = elementsTR.get(i).getId();
									 serviceBinder.createExpenseApplicationDocument(null,application, null, null, null,
												docid,"");
								}
							}else{
								serviceBinder.createExpenseApplicationDocument(parentidV, applicationV, viewidV, currpageV, activityidV, null, null);
  							}
						}
						 
					}
			      break;
				case 6:		    //	保存form
					   // The form is cleared before initForm rebuilds it, so a save replaces the
					   // old fields instead of appending to them. Case 7 does not clear first.
					   if(docidList != null){
						   docidList.clear();
					   }
 						btn_lin.removeAllViews();
					    form_lin.removeAllViews();
 					    elementCount = 0;
 					    
						ElementF res6 = (ElementF)msg.obj; 
						initForm(res6);
						Toast.makeText(FormActivity1.this, "保存成功", Toast.LENGTH_LONG).show();
				  break;
				case 7:		    //	保存form
						ElementF res7 = (ElementF)msg.obj; 
						initForm(res7);
						Toast.makeText(FormActivity1.this, "保存成功", Toast.LENGTH_LONG).show();
				  break;
				case 8:		    //	提交成功
					Toast.makeText(FormActivity1.this, "提交成功", Toast.LENGTH_LONG).show();
					// Each sub-document save reports here. The flow starts only once every entry
					// in formListMap has answered. The counter is reset to 0 before the saves are
					// sent.
					submitCount++;
					if (submitCount == formListMap.size()) {
 						serviceBinder.addHandlers(viewid, handler);
						serviceBinder.saveStartFlow(formMap, viewid);
 					}
				break;
				case 9:
					ElementF res8 = (ElementF)msg.obj; 
					initForm(res8);
			    break;
				case 19:    //选择下一步处理人员
  					final ElementFSUS fs = (ElementFSUS) msg.obj;
 					
 					final List<ElementFSU> ens = fs.getFsus();
					int len = ens.size();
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
					    android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(FormActivity1.this);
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
								String selectedString1 = "";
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
 										selectedString1 += "," + encode;
									}
								}
 								 
								// Both strings start with a comma that is stripped here. For
								// example, picking ids a and b gives selectedString "'a','b'".
								if(selectedString1.length() > 0){
									selectedString1 = selectedString1.substring(1, selectedString1.length());
									if(selectedString != null && selectedString.length() > 0){
										selectedString = selectedString.substring(1, selectedString.length());
									}
									formMap.put("_nextids",nextIds);
									formMap.put("input_"+0,selectedString1);
									formMap.put("isToPerson_"+nextIds,"true");
 									
									formMap.put("isToPerson","true");
									formMap.put("_flowType","80");
										
									// With nextIds "n1" and ids a, b this gives
									// [{"nodeid":'n1',"isToPerson":'true',"userids":"['a','b']"}].
									String submitTo = "[{\"nodeid\":'"+nextIds+"',\"isToPerson\":'true',\"userids\":\"["+selectedString+"]\"}]";
									formMap.put("submitTo",submitTo);
									
									// The title decides the path. These two form types save every
									// sub-document through saveBack, and case 8 then starts the
									// flow. Other forms start the flow directly.
									if (title.getText().toString().equals("报销单") || title.getText().toString().equals("付款单")) {
										submitCount = 0;
										for(Map.Entry<String,List<Map<String,List<View>>>> submitE : formListMap.entrySet()){
											String docid = submitE.getKey();
											List<Map<String, List<View>>> submits = submitE.getValue();
											Map<String, String> attr = attributesMap.get(docid);
											
											Map<String,String> mbMap = new HashMap<String, String>();
											
											// attributesMap must hold an entry for every docid in
											// formListMap. Case 32 removes from both maps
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
 											serviceBinder.saveBack(mbMap);
 										}
 									} else {
										serviceBinder.saveStartFlow(formMap, viewID);
 									}
									
								}else {
									Toast.makeText(FormActivity1.this, "请至少选择一个人！",Toast.LENGTH_LONG).show();
 								}
								
							} 
 						});
						builder.create().show();
 					} else {
						formMap.put("_nextids",nextIds);
						serviceBinder.saveStartFlow(formMap,viewid);
 					}
					break;
				//开始流程提交
				case 20:		
					Toast.makeText(FormActivity1.this, "提交成功", Toast.LENGTH_LONG).show();
 					break;
				case 16:
					formF = (ElementF) msg.obj;
					// The expense detail form is cached under a fixed key.
					map.put("expense_detail", formF);
					initExpenseForm(formF);
 					if(buttonView != null){
						buttonView.setOnClickListener(new View.OnClickListener() {
							
							// Each click adds one more detail document, using the hidden
							// parameters saved in case 4.
							public void onClick(View v) {
								if(serviceBinder != null){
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
								progressDialog.show();
 								// The delete icon's tag is the docid of the row it belongs to.
 								deletetag = (String) v.getTag();
  								for (int i = 0; i < docidList.size(); i++) {
									String docid = docidList.get(i);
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
										
 										// The buffer and list live on the handler, so the
 										// selection grows across clicks. Deleting d1 and then d2
 										// sends "_selects" as "d1" and then "d1;d2".
 										if(deleteDocId.size() == 1){
											stringBuffer.append(docid);
 										}else{
											docid = ";"+docid;
											stringBuffer.append(docid);
 										}
  										deletehashMap.put("_viewid", viewidV);
										deletehashMap.put("application", applicationV);
										deletehashMap.put("parentid", parentidV);	
										deletehashMap.put("_activityid", deleteBtnId);
										deletehashMap.put("_selects", stringBuffer.toString());
										serviceBinder.setActivityHandler(handler);
										serviceBinder.DeleteStartFlow(deletehashMap, viewID);
									}  
 								}
							}
						});
					}
				break;
				case 32:
					Toast.makeText(FormActivity1.this, "删除成功", Toast.LENGTH_LONG).show();
					// deletetag is the most recently clicked row. That row is removed from the
					// layout and both maps, and the counters drop by one.
					centerExpense_Lin.removeView(lin_list.get(deletetag));
					formListMap.remove(deletetag);
					attributesMap.remove(deletetag);
 					
					currNum--;
					count--;
					break;
				}
			// This runs after every case, including unknown codes, so progressDialog must exist
			// before the first message arrives.
			progressDialog.dismiss();
		}
	};
}
