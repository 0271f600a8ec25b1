package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TabHost.TabSpec;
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

// This file is an excerpt of the FormActivity1 class, one of its parts. It shows the code that
// builds the form views from the parsed elements and attaches their button and file actions.
// Members used here but declared in other parts of the class:
//   private Handler handler
//   private BaseApplication.PopupBtnListener popuLis
//   private BaseApplication.PopupBtnListener popuLis1
@SuppressLint("NewApi")
public class FormActivity1 extends Activity implements OnClickListener {
	private static final Element ElementS = null;
	private LinearLayout form_lin,btn_lin,choid,bigexpense_Lin;
	private TabHost tabHost;
	private TextView title;
	private EditText edit;
	private int[] layout = {R.id.tab001,R.id.tab002,R.id.tab003,R.id.tab004,
			R.id.tab005,R.id.tab006,R.id.tab007,R.id.tab008,R.id.tab009,R.id.tab100};
	private String application,docid,flowId,applicationid;
	private String path,parentid,fileid,uploadId,imgpath,imgfileid,delId,viewid;
	private String viewID,parentID,isRelate;
	private int width;
	private boolean sdcardState = HardwareUtil.validateSDCardState();
	private ProgressDialog progressDialog;
	private ObtarelBaseService serviceBinder;
	private Map<String, Element> localMap = new HashMap<String, Element>();
	private Map<String,List<View>> submitViewMap = new HashMap<String,List<View>>();// 存放需要提交的数据
	private Map<String, String> formMap = new HashMap<String, String>();
	private List<ElementR> elementRs = new ArrayList<ElementR>();
	private List<ElementS> elementSs = new ArrayList<ElementS>();
	private List<ElementO> elementOs = new ArrayList<ElementO>();
	private List<ElementO> elementOs1 = new ArrayList<ElementO>();
	private String nextIds = "";
	private boolean isNull = false;
	private Map<String, ElementF> map = new HashMap<String, ElementF>();
	private Map<String, List<Map<String, List<View>>>> formListMap = new HashMap<String, List<Map<String, List<View>>>>();
	private Map<String, Map<String, String>> attributesMap = new HashMap<String, Map<String, String>>();
	private Map<String, String> spinnerNameMap = new HashMap<String, String>();
	private Map<String, String> spinnerMap = new HashMap<String, String>();
	private Bundle mBundle;
	private int currNum = 1;
	private int submitCount = 0;
	
	private void initForm(ElementF element) {
		if (element != null) {

			// 判断当前表单是否为请假单
			String docTitle = element.getText();
			if (docTitle != null && "中海投请假单".equals(docTitle)) {
				isNull = true;
			} else {
				isNull = false;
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
			docid = headerMap.get("_docid");
			String parentId = headerMap.get("parentid");
			localMap.put("local", element);
			List<Element> mainelements = element.getChildElement();
			String text = element.getText();
			if (text != null) {
				title.setText(text);
			}
			if(currNum == 1){
				btn_lin.removeAllViews();
				form_lin.removeAllViews();
			}
			if (text != null) {
				if (text.equals("报销单") || text.equals("加班单") ) {
					map.put("expense_form", element);
					Map<String, String> baoxiaoMap = new HashMap<String, String>();
					for (Iterator d = mainelements.iterator(); d.hasNext();) {
						Element e = (Element) d.next();
						if (e instanceof ElementA) {
							ElementA ea = (ElementA) e;
							String ltp= ea.getTp();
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
						List<ElementO> yearandmoth = s.getElementos();
						for(int l=0;l<yearandmoth.size();l++){
							spinnerMap.put(yearandmoth.get(l).getText(),yearandmoth.get(l).getV());
						}
					}
					View printView = lastElement.converView(this);
					if (printView != null) {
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
						if (printView instanceof TabHost) {
							choid.setVisibility(View.VISIBLE);
							ElementTB tb = (ElementTB) lastElement;
							for(int i =0;i<tb.getElementlis().size();i++){
								View viewss = LayoutInflater.from(this).inflate(R.layout.tab_tag, null);
								TextView tabs = (TextView) viewss.findViewById(R.id.tab_label);
								tabs.setText(tb.getElementlis().get(i).getN());
								tabs.setTextSize(20);
								tabs.setPadding(0, 8, 0, 8);
								TabSpec t = tabHost.newTabSpec("tab"+i).setIndicator(viewss).setContent(layout[i]);
								tabHost.addTab(t);
							LinearLayout l = (LinearLayout) choid.findViewById(layout[i]);
								List<Element> list =  tb.getElementlis().get(i).getLi_childelements();
								l.removeAllViews();
								for(int j=0;j<list.size();j++){
									Element ea = list.get(j);
									View views = ea.converView(this);
									if(views != null){
										if(ea instanceof ElementAU || ea instanceof ElementAUTDB){
											if(mobileFlag.equals("1")){
												printView.setVisibility(View.GONE);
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
										        addImage.setTag(au.getN());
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
																		Intent intent = new Intent(FormActivity1.this,DownFileActivity.class);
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
										        form_lin.addView(pLinearLayout);
										        
											}else{
												// 以下部分是通过设置元素的name值作为标签触发图片的上传和下载
												// 首先找到相应的ImageView
												View im = views.findViewWithTag(ea.getName());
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
																uploadId = ea.getName()+"file";
																in1.setClass(FormActivity1.this,ExDialog.class);
																startActivityForResult(in1,6);
															} else {
																Toast.makeText(FormActivity1.this, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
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
													submitCount = 0;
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
																View view = (View) value.get(0);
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
														if (isNull) {
															// 请假单：校验天数、小时数和请假事由
															String totalday = formMap.get("totalday");
															String totalhour = formMap.get("totalhour");
															String reason = formMap.get("qjshiyou");
															if ("".equals(totalhour) && "".equals(totalday) || "".equals(reason)) {
																if (!"".equals(totalhour) && !"".equals(totalday) || "".equals(reason)) {
																	if ((!"".equals(totalhour) || !"".equals(totalday)) && "".equals(reason)) {
																		Toast.makeText(FormActivity1.this, "请假事由不能为空！", Toast.LENGTH_LONG).show();
																	}
																} else {
																	Toast.makeText(FormActivity1.this, "总天数或者小时数请填写其中一项！", Toast.LENGTH_LONG).show();
																}
															} else {
																serviceBinder.saveStartFlow(formMap, viewid);
															}
														} else {
															// 逐个保存子表单的数据
															Iterator fit = formListMap.entrySet().iterator();
															while (fit.hasNext()) {
																Map.Entry entryf = (Map.Entry) fit.next();
																String keyf = (String) entryf.getKey();
																List<Map<String, List<View>>> rows = (List<Map<String, List<View>>>) entryf.getValue();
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
																			View view = (View) valuer.get(0);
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
														}
													} else if (ea.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue())) {
														serviceBinder.saveWithoutValidate(formMap);
													} else if (ea.getTp().equals(ButtonType.SAVE_BACK.getValue())) {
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
									Map<String, String> flowMap = new HashMap<String, String>();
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
															elementOs = r.getElementos();
															if (elementOs != null && !elementOs.isEmpty()) {
																for (Iterator oi = elementOs.iterator(); oi.hasNext();) {
																	nextIds = ((ElementO) oi.next()).getV() + ",";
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
															elementOs1 = es.getElementos();
															final String currid = flowMap.get("_currid");
															if (elementOs1 != null && !elementOs1.isEmpty()) {
																// 去掉值为空的选项
																for (int k = 0; k < elementOs1.size(); k++) {
																	if (elementOs1.get(k).getV() == null
																			|| elementOs1.get(k).getV().equals("")) {
																		elementOs1.remove(k);
																		k--;
																	}
																}
																for (Iterator oi = elementOs1.iterator(); oi.hasNext();) {
																	nextIds = ((ElementO) oi.next()).getV() + ",";
																}
																final Button btn = new Button(this);
																LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
																btnParams.setMargins(10, 0, 5, 0);
																btn.setLayoutParams(btnParams);
																btn.setBackgroundResource(R.drawable.shapes_blue);
																btn.setTextColor(Color.parseColor("#ffffff"));
																btn.setTextSize(18);
																btn.setText("退回");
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
																					View view = (View) value.get(0);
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
																		if (elementSs != null && elementOs1 != null) {
																			BaseApplication.showPopuwindows(FormActivity1.this, btn,
																					R.drawable.bg02, 0, 0, getPopupArr(), 10000,
																					popuLis1, "attendance");
																		} else {
																			serviceBinder.saveStartFlow(formMap, viewid);
																		}
																	}

																	// 退回可选节点的名称列表
																	private ArrayList<PopuBean> getPopupArr() {
																		ArrayList<PopuBean> popuList = new ArrayList<PopuBean>();
																		for (int j = 0; j < elementOs1.size(); j++) {
																			PopuBean popuBean1 = new PopuBean();
																			popuBean1.setName(elementOs1.get(j).getText());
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
									final String currid = flowMap.get("_currid");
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
														View view = (View) value.get(0);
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
											if (elementRs != null && elementOs != null) {
												BaseApplication.showPopuwindows(FormActivity1.this, button,
														R.drawable.bg02, 0, 0, getPopupArr(), 10000,
														popuLis, "attendance");
											} else {
												serviceBinder.saveStartFlow(formMap, viewid);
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
																View view = (View) value.get(0);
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
													bd.putString("title", "流程历史");
													Intent intent = new Intent(
															FormActivity1.this,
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
									final String viewid = baoxiaoMap.get("_viewid");
									final String parentid = baoxiaoMap.get("parentid");
									final String isRelate = baoxiaoMap.get("isRelate");
									button.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													FormActivity1.this,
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
							if(mobileFlag.equals("1")){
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
															Intent intent = new Intent(FormActivity1.this,DownFileActivity.class);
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
												in1.setClass(FormActivity1.this,ExDialog.class);
												uploadId = lastElement.getName()+"file";
												startActivityForResult(in1,6);

											} else {
												Toast.makeText(FormActivity1.this,"无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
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
													FormActivity1.this, R.layout.img_dialog);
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
											Toast.makeText(FormActivity1.this,
													"无SD卡无法发送文件！", Toast.LENGTH_LONG)
													.show();
										}

									}
								});
							}
							form_lin.addView(printView);
						} else if(lastElement instanceof ElementOLTP){
							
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
												Toast.makeText(FormActivity1.this,"无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
											}

										}
									});
								}
								form_lin.addView(printView);
						}
						else if(lastElement instanceof ElementHTMLEF){
							ElementHTMLEF htmlef = (ElementHTMLEF) lastElement;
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
								if ("true".equals(et.getH())) {
									linearLayout.setVisibility(View.GONE);
								}
								form_lin.addView(linearLayout);
							}else{
								form_lin.addView(printView);
							}
						}else if(lastElement instanceof ElementU){//人员组件
							ElementU it = (ElementU) lastElement;
							String rowhint = it.getRh();
							boolean flag = false;
							List<ElementO> list = it.getElementos();
							for(ElementO ef:list){
								if(ef.getS()!=null&&!ef.getS().equals("")){
									flag = true;
								}
							}
							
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
									if(it.getL().length()==2){
										String str = it.getL().substring(0,1)+"        "+it.getL().substring(1,2);
										tView2.setText(str+":");
									}else if(it.getL().length()==3){
										String str = it.getL().substring(0,1)+"  "+it.getL().substring(1,2)+"  "+it.getL().substring(2,3);
										tView2.setText(str+":");
									}
									else{
										tView2.setText(it.getL()+":");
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
								if(it.getL().length()==2){
									String str = it.getL().substring(0,1)+"        "+it.getL().substring(1,2);
									tView2.setText(str+":");
								}else if(it.getL().length()==3){
									String str = it.getL().substring(0,1)+"  "+it.getL().substring(1,2)+"  "+it.getL().substring(2,3);
									tView2.setText(str+":");
								}
								else{
									tView2.setText(it.getL()+":");
								}
								tView2.setTag("lable");
								tView2.setPadding(3, 3, 3, 3);
								tView2.setLayoutParams(ps2);
								linearLayout2.addView(tView2);
								
								RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								
								
								RelativeLayout relativeLayoutRow = new RelativeLayout(this);
								relativeLayoutRow
										.setLayoutParams(layoutParams2);
								String readonly =it.getR();
								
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
									
									edit = new EditText(this);
									paramss3.addRule(RelativeLayout.LEFT_OF,1004);
									edit.setLayoutParams(paramss3);
									edit.setTextSize(15);
									edit.setEnabled(false);
									edit.setId(1005);
								
								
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
										intent.setClass(FormActivity1.this,
												AddressBookActivity.class);
										startActivityForResult(intent,
												8);
									}
								});
								clearButton.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										edit.setText("");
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
}
