package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.application.BaseApplication;
import cn.obtarel.mobile.zht.bean.PopuBean;
import cn.obtarel.mobile.zht.dialog.AlertDialogView1;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementAU;
import cn.obtarel.mobile.zht.element.ElementAUTDB;
import cn.obtarel.mobile.zht.element.ElementB;
import cn.obtarel.mobile.zht.element.ElementC;
import cn.obtarel.mobile.zht.element.ElementD;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementHTMLEF;
import cn.obtarel.mobile.zht.element.ElementIMG;
import cn.obtarel.mobile.zht.element.ElementIUTDB;
import cn.obtarel.mobile.zht.element.ElementLI;
import cn.obtarel.mobile.zht.element.ElementO;
import cn.obtarel.mobile.zht.element.ElementOLTP;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementR;
import cn.obtarel.mobile.zht.element.ElementS;
import cn.obtarel.mobile.zht.element.ElementT;
import cn.obtarel.mobile.zht.element.ElementTA;
import cn.obtarel.mobile.zht.element.ElementTB;
import cn.obtarel.mobile.zht.element.ElementU;
import cn.obtarel.mobile.zht.element.ElementW;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.HardwareUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi") 
public class FormActivity1 extends Activity implements View.OnClickListener{
	
	private static final Element ElementS = null;
	
	private int count=1;	
	private int currNum = 1;//报销明细数
	private String flowId;
	private int elementCount;
	private EditText edit;//收件人
	private String docid;
	private String fileid;
	private String imgfileid;
	private Bundle mBundle;
	private ProgressDialog progressDialog;
	private Map<String, Element> localMap = new HashMap<String, Element>();

	private String application;
	private String viewid;
	private String imgpath;
	private String path;
	private String activityid;
	
	private String isRead;
	private String parentid;
	private String isRelate;
	private String uploadId;
	private String delId;        //当前的可以被删除的imgid
	
	/** 提交数据时用到 */
	private ArrayList<Map<String, List<View>>> submitList;
	private HashMap<String, List<View>> submitViewListMap;
	private Map<String, List<View>> submitViewMap = new HashMap<String, List<View>>();
	private Map<String, String> formMap = new HashMap<String, String>();
	
	private HashMap<String, LinearLayout> lin_list;//报销明细主要布局
	private LinearLayout smallExpense_Lin;//报销明细主布局
	private LinearLayout expense_Lin;          //报销明细布局
	private LinearLayout.LayoutParams linearLayout;
	private RelativeLayout expenseDetailTitleLy;
	private ImageView imgDelete;

	private LinearLayout form_lin;//表单布局
	private LinearLayout choid;//选择布局
	private LinearLayout btn_lin;//按钮布局
	private LinearLayout centerExpense_Lin;
	private ObtarelBaseService serviceBinder;
	private boolean isInitialed = false;
	private boolean sdcardState = HardwareUtil.validateSDCardState();
	private TabHost tabHost;
	private int[] layout = new int[] { R.id.tab001,R.id.tab002, R.id.tab003,R.id.tab004,
			R.id.tab005,R.id.tab006,R.id.tab007,R.id.tab008,R.id.tab009,R.id.tab100};
	private List<ElementR> elementRs = new ArrayList<ElementR>();
	private List<ElementS> elementSs = new ArrayList<ElementS>();
	private List<ElementO> elementOs = new ArrayList<ElementO>();
	private List<ElementO> elementOs1 = new ArrayList<ElementO>();
	private String nextIds = "";
	private boolean isNull = false;
	private Map<String,ElementF> map = new HashMap<String,ElementF>();
	private Map<String,List<Map<String, List<View>>>> formListMap = new HashMap<String,List<Map<String, List<View>>>>();
	private Map<String, Map<String, String>> attributesMap = new HashMap<String, Map<String,String>>();
	private Map<String, String> spinnerNameMap = new HashMap<String, String>();
	/** 添加文档输入参数 */
	private String activityType;
	private String currpage;
	private List<String> docidList = new ArrayList<String>();
	private Map<String, String> listMap;
	
	private int width;

	/**
	 * 加载报销明细并且处理逻辑
	 * @param elementF
	 */
	private void initExpenseForm(ElementF elementF) {
		if (elementF != null) {
			elementCount++;
			List<ElementH> elemenths = elementF.getHs();
			Map<String, String> map = new HashMap<String, String>();
			listMap = new HashMap<String, String>();
			listMap.put("isRelate", isRelate);
			if (elemenths != null && !elemenths.isEmpty()) {
				for (ElementH hidden : elemenths) {
					map.put(hidden.getN(), hidden.getValue());
					listMap.put(hidden.getN(), hidden.getValue());
				}
			}
			List<ElementT> ts = elementF.getTs();
			String type = "";
			for(int i=0;i<ts.size();i++){
				if(ts!=null&&ts.get(i).getN().equals("mobileFlag")){
					type=ts.get(i).getText();
				}
			}
			String formid = (String) map.get("_formid");
			String flowid = (String) map.get("_flowid");
			String stateid = (String) map.get("_stateid");
			String application = (String) map.get("application");
			String docid = (String) map.get("_docid");
			String parentid = (String) map.get("parentid");

			localMap.put("local",elementF);
			List<Element> tem = elementF.getChildElement();
			String title = elementF.getText();
			
			if (lin_list==null) {
				lin_list = new HashMap<String, LinearLayout>();
			}
			smallExpense_Lin = new LinearLayout(this);
			LayoutParams smallLayoutParams = new LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			smallExpense_Lin.setOrientation(LinearLayout.VERTICAL);
			smallExpense_Lin.setLayoutParams(smallLayoutParams);
			smallExpense_Lin.setTag(docid);
			lin_list.put(docid, smallExpense_Lin);
			
			expense_Lin = new LinearLayout(this);
			linearLayout = new LayoutParams(
					LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			expense_Lin.setOrientation(LinearLayout.VERTICAL);
			expense_Lin.setLayoutParams(linearLayout);
			if (title != null) {
				if (title.contains("报销明细")) {
					expenseDetailTitleLy=new RelativeLayout(FormActivity1.this);
					expenseDetailTitleLy.setBackgroundColor(Color.LTGRAY);
					RelativeLayout.LayoutParams layoutP=new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams layoutParamss=new RelativeLayout.LayoutParams(50,50);
					TextView expenseDetailTitleTx=new TextView(FormActivity1.this);
					//可编辑状态下且不止一条报销明细时显示删除图标
				   if ((!"true".equals(isRead)||"".equals(isRead))&&(currNum>1||elementCount>1)) {
							imgDelete = new ImageView(FormActivity1.this);
							count++;
							imgDelete.setId(count);
							imgDelete.setTag(docid);
							imgDelete.setImageResource(R.drawable.close);
							imgDelete.setLayoutParams(layoutParamss);
							layoutParamss.setMargins(0, 5, 30, 5);
							layoutParamss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParamss.addRule(RelativeLayout.CENTER_VERTICAL);
							expenseDetailTitleLy.addView(imgDelete);
					}
					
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
				for (Element tep : tem) {
					View view1 = tep.converView(FormActivity1.this);
					if (view1 != null) {
						
						if (tep instanceof ElementT || tep instanceof ElementTA
								|| tep instanceof ElementS || tep instanceof ElementD
								|| tep instanceof ElementC || tep instanceof ElementR || tep instanceof ElementHTMLEF) {
							String key = tep.getName();
							List<View> viewRoot = tep.getAllViews();
							submitViewListMap.put(key, viewRoot);
							submitList.add(submitViewListMap);
						}
						
						if (tep instanceof ElementS) {
							ElementS element = (ElementS) tep;
							List<ElementO> list = element.getElementos();
							for(int j=0;j<list.size();j++){
								spinnerNameMap.put(list.get(j).getText(), list.get(j).getV());
							}
							isRead = element.getR();
						}
						
						if (view1 instanceof TabHost) {
							choid.setVisibility(View.VISIBLE);
							ElementTB elementTB = (ElementTB) tep;
							for (int i = 0; i < elementTB.getElementlis().size(); i++) {
								View view2 = LayoutInflater.from(this).inflate(
										R.layout.tab_tag, null);
								TextView tv = (TextView) view2
										.findViewById(R.id.tab_label);
								tv.setText(((ElementLI) elementTB.getElementlis().get(i)).getN());
								tv.setTextSize(20);
								tv.setPadding(0, 8, 0, 8);
								TabHost.TabSpec tab = tabHost.newTabSpec("tab" + i)
										.setIndicator(view2).setContent(layout[i]);
								tabHost.addTab(tab);
								LinearLayout lin = (LinearLayout) choid
										.findViewById(layout[i]);
								List<Element> elis = ((ElementLI) elementTB.getElementlis()
										.get(i)).getLi_childelements();
								lin.removeAllViews();
								for (Element element : elis) {
									View view3 = element.converView(FormActivity1.this);
									if (view3 != null) {
										if (element instanceof ElementAU|| element instanceof ElementAUTDB){
											if(type.equals("1")){
												view1.setVisibility(View.GONE);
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
														FormActivity1.this);
												lin_upload.setLayoutParams(params);
												lin_upload
														.setGravity(Gravity.CENTER_VERTICAL);
												LayoutParams params1 = new LayoutParams(width/5, 60);
												lin_upload.setOrientation(LinearLayout.HORIZONTAL);
												TextView saveLabel = new TextView(
														FormActivity1.this);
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
														FormActivity1.this);
												wedmat_rly.setLayoutParams(layout2);
			
												ImageView searchImg = new ImageView(
														FormActivity1.this);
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
														FormActivity1.this);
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
															String txt = ((ElementO) elementAU
																	.getElementos().get(i0))
																	.getText();
															final String filePath = ((ElementO) elementAU
																	.getElementos().get(i0)).getV();

															if (txt != null && filePath != null) {

																RelativeLayout relativeLayout = new RelativeLayout(
																		FormActivity1.this);
																relativeLayout.setLayoutParams(params);
																relativeLayout
																		.setBackgroundResource(R.drawable.frame_input);

																ImageView imageView3 = new ImageView(
																		FormActivity1.this);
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
																		FormActivity1.this);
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
																		FormActivity1.this);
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
																		FormActivity1.this);
																textView1.setText(txt);
																textView1.setId(3);
																linearLayout.addView(textView1);

																RelativeLayout relativeLayout2 = new RelativeLayout(
																		FormActivity1.this);
																relativeLayout2
																		.setLayoutParams(params);

																TextView textView2 = new TextView(
																		FormActivity1.this);
																textView2.setText(elementAU
																		.getSize());
																textView2.setId(4);
																relativeLayout2
																		.addView(textView2);

																TextView textView3 = new TextView(
																		FormActivity1.this);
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
																		Intent intent = new Intent(FormActivity1.this,DownFileActivity.class);
																		Bundle bundle = new Bundle();
																		bundle.putString("fileName", txt);
																		bundle.putString("filePath", filePath);
																		bundle.putString("state","0");
																		intent.putExtras(bundle);
																		FormActivity1.this.startActivity(intent);
																	}
																});
															}
														}
													}
													
												}
												
												lin_upload.addView(wedmat_rly);
												form_lin.addView(lin_upload);
												
											}else{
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
																		uploadId = element.getName()
																				+ "file";
																		intent.setClass(
																				FormActivity1.this,
																				ExDialog.class);
																		startActivityForResult(intent, 6);
																	} else {
																		Toast.makeText(FormActivity1.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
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
								if (elementA.getTp().equals(ButtonType.SAVE_BACK.getValue())) {
									String activityid = elementA.getId();
									listMap.put("_activityid", activityid);
								}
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
											if (!submitViewMap.isEmpty()) {
												Iterator<Map.Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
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
											if (elementA.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue())) {
												if(isNull){
													String totalday = formMap.get("totalday");
													String totalhour = formMap.get("totalhour");
													String exapend = formMap.get("qjshiyou");
													if(("".equals(totalhour)&&"".equals(totalday))||"".equals(exapend)){
														if((!"".equals(totalhour)&&!"".equals(totalday))||"".equals(exapend)){
															if((!"".equals(totalhour)||!"".equals(totalday))&&"".equals(exapend)){
																Toast.makeText(FormActivity1.this, "请假事由不能为空！", Toast.LENGTH_LONG).show();
															}
														}else{
															Toast.makeText(FormActivity1.this, "总天数或者小时数请填写其中一项！", Toast.LENGTH_LONG).show();
														}
													}else{
														serviceBinder.saveStartFlow(formMap, viewid);
													}
												}else{
													serviceBinder.saveStartFlow(formMap, viewid);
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
									final String id = elementA.getId();
									Map<String,String> workflowMap = new HashMap<String, String>();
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
												
												this.elementRs = w.getRs();
												if (this.elementRs != null && !this.elementRs.isEmpty()) {
													for (ElementR elementr : this.elementRs) {
														if ("_nextids".equals(elementr.getN())) {
															this.elementOs = elementr.getElementos();
															if (this.elementOs != null && !this.elementOs.isEmpty()) {
																for (ElementO elemento : this.elementOs) {
																	this.nextIds = elemento.getV() + ",";
																}
															}
														}
													}
												}
												
												this.elementSs = w.getSs();
												if (this.elementSs != null && !this.elementSs.isEmpty()) {
													for (ElementS elements : this.elementSs) {
														if(elements.getN().equals("报销类别")||elements.getN().equals("加班单号")){
															List<View> allViewss =elements.getAllViews();
															for (int k = 0; k < allViewss.size(); k++) {
																Spinner spinner = (Spinner) allViewss.get(k);
																spinner.setBackgroundResource(R.drawable.frame_input_tran1);
															}
														}
														
														if ("_nextids".equals(elements.getN())) {
															this.elementOs1 = elements.getElementos();
															final String currid = workflowMap.get("_currid");
															if (this.elementOs1 != null && !this.elementOs1.isEmpty()) {
																for (int k = 0; k < this.elementOs1.size(); k++) {
																	if (this.elementOs1.get(k).getV().equals("") || this.elementOs1.get(k).getV() == null) {
																		this.elementOs1.remove(k);
																	}
																}
																for (ElementO elemento : this.elementOs1) {
																	this.nextIds = elemento.getV() + ",";
																}
																
																final Button btn = new Button(FormActivity1.this);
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
																		if (!submitViewMap.isEmpty()) {
																			Iterator<Map.Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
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
																		if (elementSs != null && elementOs1 != null) {
																			BaseApplication.showPopuwindows(FormActivity1.this, btn, R.drawable.bg02, 0, 0, getPopupArr(), 10000, popuLis1, "attendance");
																		} else {
																			serviceBinder.saveStartFlow(formMap, viewid);
																		}
																		
																	}
																	
																	private ArrayList<PopuBean> getPopupArr() {
																		ArrayList<PopuBean> al = new ArrayList<PopuBean>();
																		for (int i = 0; i < elementOs1.size(); i++) {
																			PopuBean cookies = new PopuBean();
																			cookies.setName(elementOs1.get(i).getText());
																			al.add(cookies);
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
											if (!submitViewMap.isEmpty()) {
												Iterator<Map.Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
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
											if (elementRs != null && elementOs != null) {
												BaseApplication.showPopuwindows(FormActivity1.this, (Button) v, R.drawable.bg02, 0, 0, getPopupArr(), 10000, popuLis, "attendance");
											} else {
												serviceBinder.saveStartFlow(formMap, viewid);
											}
										}

										private ArrayList<PopuBean> getPopupArr() {
											ArrayList<PopuBean> al = new ArrayList<PopuBean>();
											for (int i = 0; i < elementOs.size(); i++) {
												PopuBean cookies = new PopuBean();
												cookies.setName(elementOs.get(i).getText());
												al.add(cookies);
											}
											return al;
										}
									});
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
											formMap.put("isRelate", mBundle.getString("isRelate"));
											formMap.put("parentid", mBundle.getString("parentid"));
											formMap.put("application", application);
											formMap.put("_formid", formid);
											formMap.put("_docid", docid);
											formMap.put("_activityid", activityId);
											if(!submitViewMap.isEmpty()){
												Iterator<Map.Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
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
											Intent intent = new Intent(FormActivity1.this,FlowActivity.class);
											intent.putExtras(bundle);
											FormActivity1.this.startActivity(intent);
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
									final String viewid = (String) map1.get("_viewid");
									final String parentid1 = (String) map1.get("parentid");
									final String isRelate = (String) map1.get("isRelate");

									button.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(FormActivity1.this, ViewActivity.class);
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
								expense_Lin.addView(view1);
							}
						} else if (tep instanceof ElementAU||tep instanceof ElementAUTDB) {
							if(type.equals("1")){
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
										FormActivity1.this);
								lin_upload.setLayoutParams(params);
								lin_upload.setId(10000);
								lin_upload.setOrientation(LinearLayout.VERTICAL);
								TextView saveLabel = new TextView(
										FormActivity1.this);
								saveLabel.setTextColor(Color.parseColor("#818181"));
								saveLabel.setGravity(Gravity.CENTER);
								saveLabel.setTextSize(16);
								saveLabel.setLayoutParams(layoutParams3);
								saveLabel.setBackgroundResource(R.color.text_bj);
								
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
										FormActivity1.this);
								wedmat_rly.setLayoutParams(layout2);

								ImageView searchImg = new ImageView(
										FormActivity1.this);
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
										FormActivity1.this);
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
											String txt = ((ElementO) elementAU
													.getElementos().get(i))
													.getText();
											final String filePath = ((ElementO) elementAU
													.getElementos().get(i)).getV();

											if (txt != null && filePath != null) {

												RelativeLayout relativeLayout = new RelativeLayout(
														FormActivity1.this);
												relativeLayout.setLayoutParams(params);
												relativeLayout
														.setBackgroundResource(R.drawable.frame_input);

												ImageView imageView3 = new ImageView(
														FormActivity1.this);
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
														FormActivity1.this);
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
														FormActivity1.this);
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
														FormActivity1.this);
												textView1.setText(txt);
												textView1.setId(3);
												linearLayout.addView(textView1);

												RelativeLayout relativeLayout2 = new RelativeLayout(
														FormActivity1.this);
												relativeLayout2
														.setLayoutParams(params);

												TextView textView2 = new TextView(
														FormActivity1.this);
												textView2.setText(elementAU
														.getSize());
												textView2.setId(4);
												relativeLayout2
														.addView(textView2);

												TextView textView3 = new TextView(
														FormActivity1.this);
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
														Intent intent = new Intent(FormActivity1.this,DownFileActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString("fileName", txt);
														bundle.putString("filePath", filePath);
														bundle.putString("state","0");
														intent.putExtras(bundle);
														FormActivity1.this.startActivity(intent);
													}
												});
											}
										}
									}
									
								}
								
								lin_upload.addView(wedmat_rly);
								
								expense_Lin.addView(lin_upload);
							}else{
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
																FormActivity1.this,
																ExDialog.class);
														uploadId = tep.getName()
																+ "file";
														startActivityForResult(intent, 6);
													} else {
														Toast.makeText(FormActivity1.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
												}
											});
								}
								expense_Lin.addView(view1);
							}
						} else {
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
													if (sdcardState) {
														final AlertDialogView1 alertMenu = new AlertDialogView1(FormActivity1.this,R.layout.img_dialog);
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
														Toast.makeText(FormActivity1.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
													
												}
											});

								}
								
								expense_Lin.addView(view1);
							} else if (tep instanceof ElementOLTP) {
								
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
														Toast.makeText(FormActivity1.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
													}
													
												}
											});

								}
								
								expense_Lin.addView(view1);
							}else if(tep instanceof ElementHTMLEF){
								final ElementHTMLEF elementf = (ElementHTMLEF) tep;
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
											FormActivity1.this);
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
											FormActivity1.this);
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
											FormActivity1.this);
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
											FormActivity1.this);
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
											FormActivity1.this);
									add_rly.setLayoutParams(layoutParams);
									
									Button clear_btn = new Button(FormActivity1.this);
									clear_btn.setText("清空");
									clear_btn.setId(1003);
									params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									clear_btn.setLayoutParams(params);
									
									RelativeLayout.LayoutParams params1_ = new RelativeLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									
									Button add_btn = new Button(FormActivity1.this);
									add_btn.setText("添加");
									add_btn.setId(1004);
									params1_.addRule(RelativeLayout.LEFT_OF,
											clear_btn.getId());
									add_btn.setLayoutParams(params1_);
									
									RelativeLayout.LayoutParams params0_ = new RelativeLayout.LayoutParams(
											LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
									edit = new EditText(FormActivity1.this);
									
									params0_.addRule(RelativeLayout.LEFT_OF,
											add_btn.getId());
									edit.setLayoutParams(params0_);
									edit.setTextSize(15);
									edit.setEnabled(false);
									edit.setId(1005);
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
											intent.setClass(FormActivity1.this, AddressBookActivity.class);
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
				smallExpense_Lin.addView(expense_Lin);
				centerExpense_Lin.addView(smallExpense_Lin);
				formListMap.put(docid, submitList);
				attributesMap.put(docid, listMap);
			}
		}
	}

	private class FormActivity1ServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			serviceBinder = ((ObtarelBaseService.ObtarelBinder) binder).getService();
			if (serviceBinder != null) {
				serviceBinder.setActivityHandler(handler);
				Element ele = localMap.get("local");
				if (ele!=null) {
					Message message = new Message();
					message.what = 3;
					message.obj = ele;
					handler.sendMessage(message);
				}
				else
				{
					//添加文档时 activityType 不为空
					if(activityType == null || "".equals(activityType) || !ButtonType.DOCUMENT_CREATE.getValue().equals(activityType))
					{
						serviceBinder.getFormByDocID(SharedPreferenceDatas.readString(FormActivity1.this, "application"), mBundle.getString("id"), "");
					}
					else
					{
						serviceBinder.createDocument(parentid, application, viewid, currpage, activityid, null);	
					}
					
					progressDialog.show();
					isInitialed = true;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceBinder = null;
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}

}
