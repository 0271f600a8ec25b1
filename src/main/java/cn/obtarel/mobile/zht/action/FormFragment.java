/*
 * Shows a form the server describes and sends the values entered in it back through a bound
 * service. onStart binds ObtarelBaseService. When the connection arrives, a form already cached in
 * the host's localMap under this page's id goes straight to the handler; otherwise the handler is
 * registered under the page id and the form is requested. The handler passes each reply to
 * initForm, which turns every child Element into a view and records the input views in
 * submitViewMap. It also wires buttons that copy those views into formMap and call a save, submit
 * or update method on the service. Picker and camera launches set uploadId and delId first, and
 * onActivityResult looks up the target view by those tags.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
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
import cn.obtarel.mobile.zht.element.ElementW;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.ButtonType;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.HardwareUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * info:表单fragment
 */
@SuppressLint("NewApi")
public class FormFragment extends Fragment implements OnClickListener {

    /**
     * Inflated form_fragment layout; form_lin, btn_lin and tab_lin are all looked up inside it,
     * and onCreateView returns it.
     */
    private View root;
    // 服务连接类
    private FormFragmentServiceConnection conn = new FormFragmentServiceConnection();
    // 服务实例
    private ObtarelBaseService serviceBinder;
    // 主activity实例
    private SecondFragment mActivity;

    /**
     * Content URI from the last gallery result (request code 4). It is read back at once to open
     * the image stream.
     */
    private Uri uri;
    /**
     * Image from the last gallery or camera result. It is set to null before each decode, so a
     * decode that throws or returns null leaves nothing to show, and the image view keeps its old
     * content.
     */
    private Bitmap bitmap;
    /**
     * The fragment's arguments. Its "id" entry, defaulting to "" when absent, keys the handler
     * registration, the form request and saveStartFlow.
     */
    private Bundle mBundle;
    /**
     * The page this fragment shows. Its id keys the localMap cache. Its state is 0 while a form
     * request is pending and 1 once any handler message has arrived, and onStart reads it to
     * decide on the progress dialog.
     */
    private HomeBean bean;
    /**
     * Holds tabs only when the form contains a tab element. initForm adds the tabs, and only
     * onDestroy removes them.
     */
    private TabHost tabHost;
    private LinearLayout tab_lin;
    /**
     * Tag of the view that receives the next picker or camera result: the element name plus "file"
     * for attachments, or plus "img" for images. It stays set after the result, so a later result
     * without a new launch targets the same view.
     */
    private String uploadId;
    /**
     * Tag of the delete icon for the image in uploadId: the element name plus "del". It is read
     * when the image is long-pressed, not when the result arrives.
     */
    private String delId;
    /**
     * 1 from onStop until the next handler message, otherwise 0. initForm reads it to choose
     * between adding tabs and selecting the ones already there.
     */
    private int state = 0;
    /**
     * Name, without directory, of the last file picked through request code 6 or 7. It becomes the
     * text of the attachment view.
     */
    private String filename;

    //提交表单数据
    private Map<String, List<View>> submitViewMap = new HashMap<String, List<View>>();
    /**
     * Request parameters shared by every button on the form. Because it is a field, keys put by
     * one click stay for later clicks: _currid and _nextids from a workflow button, for example,
     * are still present when a save button is pressed afterwards. submitViewMap above is kept the
     * same way across renders, and a new element with the same name replaces the old entry.
     */
    private Map<String, String> formMap = new HashMap<String, String>();
    //tab布局画面
    private int[] layout = new int[]{R.id.tab01, R.id.tab02, R.id.tab03, R.id.tab04, R.id.tab05, R.id.tab06, R.id.tab07, R.id.tab08, R.id.tab09, R.id.tab10};

    /**
     * form_lin takes field views and ElementB buttons; btn_lin takes ElementA buttons. initForm
     * empties both before each render.
     */
    private LinearLayout form_lin, btn_lin;

    /**
     * Shown from onStart while a form request is pending. Every handler message dismisses it,
     * whatever the code.
     */
    private ProgressDialog progressDialog;
    // SD卡状态
    private boolean sdcardState = HardwareUtil.validateSDCardState();

    /**
     * mActivity and bean are set directly, not through arguments: a fragment the system recreates
     * takes them back in onCreateView. The caller must also set arguments holding "id", which
     * onCreateView and the service calls read.
     */
    public static FormFragment newInstance(SecondFragment activity, HomeBean bean) {
        FormFragment fragment = new FormFragment();
        fragment.mActivity = activity;
        fragment.bean = bean;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity == null) {
            // Recreated by the system (after a rotation): the activity and the page's id come back
            // from its host and its arguments. Its host has no menu yet, so onStart shows no
            // progress dialog for it (state 1).
            mActivity = (SecondFragment) getActivity();
            bean = new HomeBean();
            bean.setId(getArguments().getString(SecondFragment.ID));
            bean.setState(1);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would add it twice.
        root = inflater.inflate(R.layout.form_fragment, container, false);
        mBundle = getArguments();
        form_lin = (LinearLayout) root.findViewById(R.id.form_lin);
        btn_lin = (LinearLayout) root.findViewById(R.id.btn_lin);
        tab_lin = (LinearLayout) root.findViewById(R.id.tablayout);
        // setup() must be called before addTab when the TabHost is not inside a TabActivity, so it
        // runs before initForm can add tabs.
        tabHost = (TabHost) tab_lin.findViewById(android.R.id.tabhost);
        tabHost.setup();

        // Built here, not in onStart, because onCreateView runs before onStart, which needs the
        // dialog ready to show.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在请求服务器， 请稍后...");
        return root;
    }

    /**
     * Dispatches on the request code used at launch: 4 is a gallery image, 5 a camera capture, 6 a
     * file for an attachment inside a tab, and 7 a file for an attachment in the main form.
     * Results other than RESULT_OK are ignored, so a cancelled pick leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Gallery image chosen in the dialog built for image elements. It is decoded from the
            // content stream and shown in the view tagged uploadId. Any exception is swallowed,
            // leaving the view as it was.
            if (requestCode == 4) {
                ContentResolver resolver = mActivity.getContentResolver();
                try {
                    uri = data.getData();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, a sixteenth of the pixels. For
                    // example, a 4000x3000 photo becomes 1000x750, which keeps memory use down for
                    // a preview.
                    options.inSampleSize = 4;
                    this.bitmap = null;
                    this.bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
                    // The image view is looked up only inside form_lin, by the name-plus-"img" tag
                    // set before the launch. If no view has that tag, or the decode gave null,
                    // nothing changes.
                    if (uploadId != null) {
                        final ImageView img = (ImageView) form_lin.findViewWithTag(uploadId);
                        if (bitmap != null && img != null) {
                            img.setImageBitmap(bitmap);
                            // A long press reveals the delete icon tagged delId. Tapping that icon
                            // hides it again and restores the placeholder drawable on the image
                            // view. The bitmap field itself is not cleared.
                            img.setOnLongClickListener(new OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    if (delId != null) {
                                        final ImageView img_del = (ImageView) form_lin.findViewWithTag(delId);
                                        img_del.setVisibility(View.VISIBLE);
                                        img_del.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                img_del.setVisibility(View.GONE);
                                                img.setImageResource(R.drawable.hy_addbutton);
                                                Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            } else if (requestCode == 5) {
                // Camera capture launched from an image element or an ElementOLTP. The thumbnail
                // is written to external storage and then shown the same way as a gallery image.
                FileOutputStream fileOutputStream = null;
                String sdStatus = Environment.getExternalStorageState();
                // If external storage is not mounted, the method returns before reading the
                // capture, so the image view keeps its old content.
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                // 获取系统时间 按照指定格式命名
                DateFormat date = new DateFormat();
                // File name is the current time in the pattern yyyyMMdd_hhmmss plus ".jpg". Two
                // captures within the same second therefore share a name, and the second
                // overwrites the first.
                String name = date.format("yyyyMMdd_hhmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Bundle bundle = data.getExtras();
                //获取相机返回的数据，并转换为Bitmap图片格式，这是缩略图
                this.bitmap = null;
                this.bitmap = (Bitmap) bundle.get("data");
                // mkdirs creates the directory and any missing parents. It simply returns false
                // when the directory already exists, so calling it on every capture is harmless.
                File file = new File("/sdcard/myImage/");
                file.mkdirs();
                // This local variable hides the filename field, so a camera capture never changes
                // the attachment name kept for codes 6 and 7.
                String filename = "/sdcard/myImage/" + name;
                try {
                    fileOutputStream = new FileOutputStream(filename);
                    // JPEG at quality 100. If the file cannot be opened, the exception is logged,
                    // and the bitmap is still shown below even though nothing was saved.
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Flush and close run only when the stream was actually opened; an IOException
                    // here is logged and does not stop the image being shown.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Same display and delete-icon wiring as the gallery branch, using the thumbnail
                // from the camera.
                if (uploadId != null) {
                    final ImageView img = (ImageView) form_lin.findViewWithTag(uploadId);
                    if (bitmap != null && img != null) {
                        img.setImageBitmap(bitmap);
                        img.setOnLongClickListener(new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (delId != null) {
                                    final ImageView img_del = (ImageView) form_lin.findViewWithTag(delId);
                                    img_del.setVisibility(View.VISIBLE);
                                    img_del.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            img_del.setVisibility(View.GONE);
                                            img.setImageResource(R.drawable.hy_addbutton);
                                            Toast.makeText(mActivity, "删除成功！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                return true;
                            }
                        });
                    }
                }
            } else if (requestCode == 6) {
                Uri uri = data.getData();
                String uri_str = Uri.decode(uri.toString());
                int pre_len = "file://".length();
                int end = uri.toString().lastIndexOf("file://");
                if (end != -1) {
                    uri_str = uri_str.substring(end + pre_len);
                }
                File file = new File(uri_str);
                // A path that does not exist shows a toast and returns, leaving the attachment
                // view's text unchanged.
                if (!file.exists()) {
                    Toast.makeText(mActivity, "发送的文件不存在", Toast.LENGTH_LONG).show();
                    return;
                }
                filename = file.getName();
                // uploadId here is the element name plus "file", set when the tab attachment was
                // tapped. The text view is searched for in form_lin only.
                if (uploadId != null) {
                    TextView txt = (TextView) form_lin.findViewWithTag(uploadId);
                    if (filename != null && txt != null)
                        txt.setText(filename);
                }
            } else if (requestCode == 7) {
                // Same path handling as code 6, for an attachment element placed directly in the
                // main form.
                Uri uri = data.getData();
                String uri_str = Uri.decode(uri.toString());
                int pre_len = "file://".length();
                int end = uri.toString().lastIndexOf("file://");
                if (end != -1) {
                    uri_str = uri_str.substring(end + pre_len);
                }
                File file = new File(uri_str);
                if (!file.exists()) {
                    Toast.makeText(mActivity, "发送的文件不存在", Toast.LENGTH_LONG).show();
                    return;
                }
                filename = file.getName();
                if (uploadId != null) {
                    TextView txt = (TextView) form_lin.findViewWithTag(uploadId);
                    if (filename != null && txt != null)
                        txt.setText(filename);
                }
            }
        }
    }


    /**
     * Multiplies by screen density and adds 0.5 so the cast to int rounds to the nearest pixel:
     * 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is 5px.
     */
    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * PX转为dip
     */
    public static int px2dip(Context ctx, float pxValue) {
        // Divides by density and rounds the same way: 5px at density 1.5 gives 3.33 + 0.5 = 3.83,
        // which is 3dp.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Queries with a null projection, so column 1 is whatever the provider returns second, and the
     * value from the first row is returned. On an empty result moveToFirst returns false, and
     * getString then throws because the cursor has no row.
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        cursor.moveToFirst();
        String result = cursor.getString(1);
        cursor.close();
        return result;
    }

    /**
     * Receives the bound service and decides whether the form is served from the cache or fetched.
     * It is bound in onStart and unbound in onStop, so it runs once for each start.
     */
    private class FormFragmentServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the binder comes from ObtarelBaseService running in this
            // process.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                // On a cache hit the cached form is posted to the handler as a success, so it is
                // rendered without a network request and the progress dialog is dismissed. The
                // cached value must be an ElementF, because the handler casts it.
                Element element = mActivity.localMap.get(bean.getId());
                if (element != null) {
                    Message msg = new Message();
                    msg.what = Constant.GET_FORM_RESULT_SUCCESS;
                    msg.obj = element;
                    handler.sendMessage(msg);
                } else {
                    // On a cache miss the page is marked as loading before the request goes out.
                    bean.setState(0);
                    // The handler is registered under the page id before getForm is called, so a
                    // fast reply already finds it registered. onStop removes it under the same id.
                    serviceBinder.addHandlers(mBundle.getString("id", ""), handler);
                    // 调用服务查询节点表单信息
                    serviceBinder.getForm(SharedPreferenceDatas.readString(mActivity, "application"), mBundle.getString("id", ""), "2");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

    }

    @Override
    public void onStart() {
        // Binds on every start and unbinds in onStop. Coming back to the foreground therefore runs
        // onServiceConnected again, which normally renders from the cache.
        Intent intent = new Intent(mActivity, ObtarelBaseService.class);
        mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        int currentFragmentIndex = mActivity.getCurrentFragmentIndex();
        // The dialog appears only for a page still waiting for its form, and only when that page
        // is the entry of the host's secondList at the current index. The comparison uses
        // HomeBean.equals.
        if (bean.getState() == 0
                && mActivity.secondList.get(currentFragmentIndex).equals(bean)) {
            progressDialog.show();
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Empties the form and removes every tab. This is the only place tabs are cleared, which
        // is why initForm can find tabs left from an earlier render.
        form_lin.removeAllViews();
        tabHost.clearAllTabs();
        super.onDestroy();
    }


    @Override
    public void onStop() {
        // Set before unbinding, so a render that arrives before the next handler message selects
        // the existing tabs instead of adding them again.
        state = 1;
        // serviceBinder is null until the first connection, so on a stop before connecting there
        // is no handler to remove. The removal uses the same id and "" default as the
        // registration.
        if (serviceBinder != null)
            serviceBinder.removeHandler(mBundle.getString("id", ""));
        // unbindService does not call onServiceDisconnected, so serviceBinder keeps its last value
        // after the stop.
        mActivity.unbindService(conn);
        super.onStop();
    }

    /**
     * Runs on the thread that created the fragment. Codes 3, 6, 7 and 20 render the form, -3 and 8
     * close the activity, and -6, -7, -8 and -20 show the server message.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Failure and save cases read msg.obj as a String message; render cases read it as an
            // ElementF. Codes not listed still reach the common reset after the switch.
            switch (msg.what) {
                case Constant.GET_FORM_RESULT_FAILURE:
                    String result = (String) msg.obj;
                    // finish() only schedules the activity's end, so the toast can still use
                    // mActivity as its context on the next line.
                    mActivity.finish();
                    Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
                    break;
                case Constant.GET_FORM_RESULT_SUCCESS:
                    // Initial load, either from the server reply or from the localMap cache posted
                    // in onServiceConnected.
                    ElementF elementF = (ElementF) msg.obj;
                    initForm(elementF);
                    break;
                // Save-and-start and document-update replies carry the refreshed form, which
                // replaces what is on screen.
                case Constant.SAVE_START_FLOW_RESULT_SUCCESS:
                case Constant.UPDATE_DOCUMENT_RESULT_SUCCESS:
                    ElementF form = (ElementF) msg.obj;
                    initForm(form);
                    Toast.makeText(mActivity, "提交成功", Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS:
                    ElementF f1 = (ElementF) msg.obj;
                    initForm(f1);
                    Toast.makeText(mActivity, "保存成功", Toast.LENGTH_LONG).show();
                    break;
                // A successful send-back closes the activity instead of redrawing the form.
                case Constant.SAVE_BACK_RESULT_SUCCESS:
                    mActivity.finish();
                    Toast.makeText(mActivity, "提交成功", Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_START_FLOW_RESULT_FAILURE:
                case Constant.UPDATE_DOCUMENT_RESULT_FAILURE:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_WITHOUT_VALIDATE_RESULT_FAILURE:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case Constant.SAVE_BACK_RESULT_FAILURE:
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
            // Runs after every message: the dialog is dismissed, the page counts as loaded so
            // onStart shows no dialog for it, and tab handling goes back to adding.
            progressDialog.dismiss();
            bean.setState(1);
            state = 0;
        }
    };

    @Override
    public void onClick(View v) {
        HardwareUtil.validateSDCardState();
        v.getId();
    }

    /**
     * 初始化表单信息
     *
     * @param elementF
     */
    private void initForm(ElementF elementF) {
        // 获取H标签
        List<ElementH> hs = elementF.getHs();
        // H elements become a name-to-value map; a later H with the same name overwrites an
        // earlier one. A missing key gives null, and that null goes into formMap as it is.
        Map<String, String> hmap = new HashMap<String, String>();
        if (hs != null && !hs.isEmpty()) {
            for (ElementH elementH : hs) {
                hmap.put(elementH.getN(), elementH.getValue());
            }
        }
        //添加按钮时使用
        final String _formid = hmap.get("_formid");
        final String _flowid = hmap.get("_flowid");
        final String _stateid = hmap.get("_stateid");
        final String application = hmap.get("application");
        final String docid = hmap.get("_docid");

        // 子标签集合
        List<Element> childElements = elementF.getChildElement();
        // Caches the form under the page id before drawing, so the next onServiceConnected renders
        // it again without a request.
        mActivity.localMap.put(bean.getId(), elementF);
        // 判断对象，做出不同的效果
        btn_lin.removeAllViews();
        form_lin.removeAllViews();
        for (final Element element : childElements) {
            View view = element.converView(mActivity);// 视图
            // An element whose converView returns null adds nothing to the screen and nothing to
            // submitViewMap.
            if (view != null) {
                /******************** 提交表单数据所需要的View ******************************/
                if (element instanceof ElementT || element instanceof ElementTA
                        || element instanceof ElementS || element instanceof ElementD
                        || element instanceof ElementC || element instanceof ElementR) {
                    // Input elements are recorded under their name with all their views. At submit
                    // time only entries holding exactly one view are read; the others are skipped.
                    String key = element.getName();
                    List<View> submitViews = element.getAllViews();
                    submitViewMap.put(key, submitViews);
                }
                // A tab element: each of its li entries becomes one tab. Tab i uses the container
                // layout[i], so only ten tabs have a container.
                if (view instanceof TabHost) {
                    tab_lin.setVisibility(View.VISIBLE);
                    ElementTB tb = (ElementTB) element;
                    for (int i = 0; i < tb.getElementlis().size(); i++) {
                        LinearLayout lin = (LinearLayout) tab_lin.findViewById(layout[i]);
                        View view2 = LayoutInflater.from(mActivity).inflate(R.layout.tab_tag, null);
                        TextView textView = (TextView) view2.findViewById(R.id.tab_label);
                        textView.setText(tb.getElementlis().get(i).getN());
                        textView.setTextSize(20);
                        textView.setPadding(0, 8, 0, 8);
                        // Tag "tab" plus the index, an inflated label as the indicator, and the
                        // matching container from layout as the content.
                        TabSpec tab_spec = tabHost.newTabSpec("tab" + i).setIndicator(view2).setContent(layout[i]);
                        // state is 1 only after onStop. The tabs from an earlier render (after
                        // onStop, or before a save or submit reply) are still in tabHost, because
                        // only onDestroy clears them, so they are selected rather than added a
                        // second time. The loop ends on the last tab.
                        if (state == 0 && tabHost.getTabWidget().getTabCount() <= i)
                            tabHost.addTab(tab_spec);
                        else
                            tabHost.setCurrentTab(i);
                        // The tab's container is emptied and refilled from its child elements on
                        // every render, whether the tab itself was added or reused.
                        List<Element> childElementLis = tb.getElementlis().get(i).getLi_childelements();
                        lin.removeAllViews();
                        for (final Element li : childElementLis) {
                            View view3 = li.converView(mActivity);
                            if (view3 != null) {
                                // An attachment element inside a tab: tapping its image opens the
                                // ExDialog file browser on /sdcard, and the result comes back as
                                // code 6.
                                if (li instanceof ElementAU || li instanceof ElementAUTDB) {
                                    View view_ = view3.findViewWithTag(li.getName());
                                    if (view_ != null && view_ instanceof ImageView) {
                                        ((ImageView) view_).setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (sdcardState) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("explorer_title", getString(R.string.dialog_read_from_dir));
                                                    intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
                                                    // uploadId is set before the launch, so
                                                    // onActivityResult knows which text view to fill.
                                                    uploadId = li.getName() + "file";
                                                    intent.setClass(mActivity, ExDialog.class);
                                                    startActivityForResult(intent, 6);
                                                } else
                                                    Toast.makeText(mActivity, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                                lin.addView(view3);
                            }
                        }
                    }
                } else if (view instanceof Button) {
                    // ElementA buttons go to btn_lin, and ElementB buttons go to form_lin. A
                    // Button view from any other element type is not added anywhere.
                    if (element instanceof ElementA) {
                        final ElementA elementA = (ElementA) element;
                        final String activityid = elementA.getId();
                        // The button's tp value decides its action. These three share one
                        // listener, which branches on tp again when clicked.
                        if (elementA.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue())
                                || elementA.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue())
                                || elementA.getTp().equals(ButtonType.SAVE_BACK.getValue())) {//发起流程、保存、退回
                            ((Button) view).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The header values and this button's id become the request
                                    // parameters, and then the current field values are added.
                                    formMap.put("application", application);
                                    formMap.put("_formid", _formid);
                                    formMap.put("_docid", docid);
                                    formMap.put("_activityid", activityid);
                                    formMap.put("_flowid", _flowid);
                                    formMap.put("_stateid", _stateid);
                                    //组装form数据
                                    if (!submitViewMap.isEmpty()) {
                                        // Each field with exactly one view gives its value: the
                                        // text of an EditText or the toString of a Spinner's
                                        // selected item. Any other view, a RadioGroup included,
                                        // gives "" in this branch.
                                        Iterator<Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Entry<String, List<View>> entry = it.next();
                                            String key = entry.getKey();
                                            List<View> views = entry.getValue();
                                            if (views != null && views.size() == 1) {
                                                View view = views.get(0);
                                                String value = "";
                                                if (view instanceof EditText) {
                                                    value = ((EditText) view).getText().toString();
                                                } else if (view instanceof Spinner) {
                                                    Object object = ((Spinner) view).getSelectedItem();
                                                    if (object != null) {
                                                        value = object.toString();
                                                    }
                                                }
                                                formMap.put(key, value);
                                            }
                                        }
                                    }
                                    // The service is given this handler before the request, so the
                                    // reply codes reach handleMessage.
                                    serviceBinder.setActivityHandler(handler);
                                    if (elementA.getTp().equals(ButtonType.SAVE_STARTWORKFLOW.getValue()))//保存并发起流程
                                        serviceBinder.saveStartFlow(formMap, mBundle.getString("id", ""));
                                    else if (elementA.getTp().equals(ButtonType.SAVE_WITHOUT_VALIDATE.getValue()))//保存
                                        serviceBinder.saveWithoutValidate(formMap);
                                    else if (elementA.getTp().equals(ButtonType.SAVE_BACK.getValue()))//退回
                                        serviceBinder.saveBack(formMap);
                                }
                            });
                        } else if (elementA.getTp().equals(ButtonType.WORKFLOW_PROCESS.getValue())) {//提交流程
                            // A workflow submit button: the next steps and the current node are
                            // gathered at render time from the button's nested forms.
                            final String actId = elementA.getId();//流程提交时使用
                            //流程提交所需数据
                            List<ElementF> actfs = elementA.getElementfs();
                            Map<String, String> actfsMap = new HashMap<String, String>();
                            String nextids = "";
                            // Every O option under an R named "_nextids" in each nested W is
                            // appended with a trailing comma. For example, options with v "a" and
                            // "b" give "a,b,".
                            if (actfs != null && !actfs.isEmpty())
                                for (ElementF elementF2 : actfs) {
                                    ElementW w = elementF2.getW();
                                    if (w != null) {
                                        List<ElementH> whs = w.getHs();
                                        if (whs != null && !whs.isEmpty())
                                            for (ElementH elementH : whs) {
                                                actfsMap.put(elementH.getN(), elementH.getValue());
                                            }
                                        List<ElementR> rs = w.getRs();
                                        if (rs != null && !rs.isEmpty())
                                            for (ElementR elementR : rs) {
                                                if ("_nextids".equals(elementR.getN())) {
                                                    List<ElementO> os = elementR.getElementos();
                                                    if (os != null && !os.isEmpty())
                                                        for (ElementO elementO : os) {
                                                            nextids += (elementO.getV() + ",");
                                                        }
                                                }
                                            }
                                    }
                                }
                            // Removes the last comma, so "a,b," becomes "a,b". An empty string
                            // stays empty.
                            if (nextids != null && !"".equals(nextids)) {
                                nextids = nextids.substring(0, nextids.length() - 1);
                            }
                            // Taken from the H elements of all nested W elements merged into one
                            // map, so when several give _currid the last one wins.
                            final String currid = actfsMap.get("_currid");
                            final String _nextids = nextids;
                            ((Button) view).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    formMap.put("application", application);
                                    formMap.put("_formid", _formid);
                                    formMap.put("_docid", docid);
                                    formMap.put("_activityid", actId);
                                    formMap.put("_flowid", _flowid);
                                    formMap.put("_stateid", _stateid);
                                    formMap.put("_currid", currid);
                                    formMap.put("_nextids", _nextids);
                                    //组装form数据
                                    if (!submitViewMap.isEmpty()) {
                                        Iterator<Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Entry<String, List<View>> entry = it.next();
                                            String key = entry.getKey();
                                            List<View> views = entry.getValue();
                                            if (views != null && views.size() == 1) {
                                                View view = views.get(0);
                                                String value = "";
                                                if (view instanceof EditText) {
                                                    value = ((EditText) view).getText().toString();
                                                } else if (view instanceof Spinner) {
                                                    Object object = ((Spinner) view).getSelectedItem();
                                                    if (object != null) {
                                                        value = object.toString();
                                                    }
                                                } else if (view instanceof RadioGroup) {
                                                    // A RadioGroup gives the text of its checked button,
                                                    // and "" if none is checked. Every child is cast to
                                                    // RadioButton, so a group may contain only radio
                                                    // buttons.
                                                    RadioGroup group = (RadioGroup) view;
                                                    int count = group.getChildCount();
                                                    for (int i = 0; i < count; i++) {
                                                        RadioButton rb = (RadioButton) group.getChildAt(i);
                                                        if (rb != null && rb.isChecked()) {
                                                            value = rb.getText().toString();
                                                        }
                                                    }
                                                }
                                                formMap.put(key, value);
                                            }
                                        }
                                    }
                                    // Uses the same service call and page id as the save-and-start
                                    // button, with _currid and _nextids added.
                                    serviceBinder.saveStartFlow(formMap, mBundle.getString("id", ""));
                                }
                            });
                        } else if (elementA.getTp().equals(ButtonType.DOCUMENT_UPDATE.getValue())) {
                            // A document-update button collects fields the same way as the
                            // workflow button, but without the flow, state, current-node and
                            // next-step keys.
                            final String actId = elementA.getId();
                            ((Button) view).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("application", application);
                                    bundle.putString("docid", docid);
                                    bundle.putString("activityid", actId);
                                    formMap.put("application", application);
                                    formMap.put("_formid", _formid);
                                    formMap.put("_docid", docid);
                                    formMap.put("_activityid", actId);
                                    //组装form数据
                                    if (!submitViewMap.isEmpty()) {
                                        Iterator<Entry<String, List<View>>> it = submitViewMap.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Entry<String, List<View>> entry = it.next();
                                            String key = entry.getKey();
                                            List<View> views = entry.getValue();
                                            if (views != null && views.size() == 1) {
                                                View view = views.get(0);
                                                String value = "";
                                                if (view instanceof EditText) {
                                                    value = ((EditText) view).getText().toString();
                                                } else if (view instanceof Spinner) {
                                                    Object object = ((Spinner) view).getSelectedItem();
                                                    if (object != null) {
                                                        value = object.toString();
                                                    }
                                                } else if (view instanceof RadioGroup) {
                                                    RadioGroup group = (RadioGroup) view;
                                                    int count = group.getChildCount();
                                                    for (int i = 0; i < count; i++) {
                                                        RadioButton rb = (RadioButton) group.getChildAt(i);
                                                        if (rb != null && rb.isChecked()) {
                                                            value = rb.getText().toString();
                                                        }
                                                    }
                                                }
                                                formMap.put(key, value);
                                            }
                                        }
                                    }
                                    serviceBinder.setActivityHandler(handler);
                                    // The reply comes back as an update success or failure code,
                                    // and on success the form is redrawn.
                                    serviceBinder.updateDocument(formMap);
                                }
                            });
                        } else if (elementA.getTp().equals(ButtonType.FLOW_HIS.getValue())) {
                            ((Button) view).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Flow history: opens FlowActivity with the application,
                                    // document id and button id as extras.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("application", application);
                                    bundle.putString("docid", docid);
                                    bundle.putString("activityid", activityid);
                                    Intent intent = new Intent(mActivity, FlowActivity.class);
                                    intent.putExtras(bundle);
                                    mActivity.startActivity(intent);
                                }
                            });
                        } else if (elementA.getTp().equals(ButtonType.FLOW_CHAT.getValue())) {
                            // Flow chart: the service downloads a file, and on success the
                            // callback opens it in an image viewer as image/jpeg. A failed
                            // download does nothing.
                            final String stateid = _stateid;
                            ((Button) view).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestCallBack<File> callBack = new RequestCallBack<File>() {

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            if (responseInfo != null) {
                                                File file = responseInfo.result;
                                                Intent intent = new Intent();
                                                // NEW_TASK lets the viewer start from the download
                                                // callback. startActivity is the fragment's, so it
                                                // needs the fragment to still be attached.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
                                                startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                        }
                                    };
                                    serviceBinder.doShowFlowChat(stateid, callBack);
                                }
                            });
                        } else if (elementA.getTp().equals(ButtonType.BAOHAN.getValue())) {
                            // The button's P elements become a name-to-value map. Its _viewid,
                            // parentid and isRelate values, null when absent, are passed to
                            // ViewActivity when the button is tapped.
                            List<ElementP> elementPs = elementA.getElementps();
                            Map<String, String> psmap = new HashMap<String, String>();
                            if (elementPs != null && !elementPs.isEmpty())
                                for (ElementP elementP : elementPs) {
                                    psmap.put(elementP.getN(), elementP.getValue());
                                }
                            final String viewid = psmap.get("_viewid");
                            final String parentid = psmap.get("parentid");
                            final String isRelate = psmap.get("isRelate");
                            ((Button) view).setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, ViewActivity.class);
                                    intent.putExtra("id", viewid);
                                    intent.putExtra("parentid", parentid);
                                    intent.putExtra("isRelate", isRelate);
                                    startActivity(intent);
                                }
                            });
                        }
                        // 添加控件到控件的集合中
                        btn_lin.addView(view);
                    } else if (element instanceof ElementB) {
                        form_lin.addView(view);

                    }

                } else if (element instanceof ElementAU || element instanceof ElementAUTDB) {
                    // An attachment element in the main form: its image is tagged with the plain
                    // element name, and a tap opens the file browser with request code 7.
                    View view_ = view.findViewWithTag(element.getName());
                    if (view_ != null && view_ instanceof ImageView) {
                        ((ImageView) view_).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sdcardState) {
                                    Intent intent = new Intent();
                                    intent.putExtra("explorer_title", getString(R.string.dialog_read_from_dir));
                                    intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
                                    intent.setClass(mActivity, ExDialog.class);
                                    uploadId = element.getName() + "file";
                                    startActivityForResult(intent, 7);
                                } else
                                    Toast.makeText(mActivity, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    form_lin.addView(view);
                } else if (element instanceof ElementIMG || element instanceof ElementIUTDB) {
                    // An image element: its image is tagged with the element name plus "img". A
                    // tap opens a dialog offering the camera (code 5) or the gallery (code 4), and
                    // both set the same tags for onActivityResult.
                    View view_ = view.findViewWithTag(element.getName() + "img");
                    if (view_ != null && view_ instanceof ImageView) {
                        ((ImageView) view_).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sdcardState) {
                                    final AlertDialogView1 alertDialogView1 = new AlertDialogView1(mActivity, R.layout.img_dialog);
                                    alertDialogView1.show();
                                    TextView photo = (TextView) alertDialogView1.findViewById(R.id.photo);
                                    TextView album = (TextView) alertDialogView1.findViewById(R.id.album);
                                    photo.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tags are set before the launch, and the dialog is
                                            // closed once the camera has been started.
                                            uploadId = element.getName() + "img";
                                            delId = element.getName() + "del";
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            startActivityForResult(intent, 5);
                                            alertDialogView1.dismiss();
                                        }
                                    });
                                    album.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialogView1.dismiss();
                                            // Same tags as the camera path. The gallery result
                                            // (code 4) comes back to this fragment.
                                            uploadId = element.getName() + "img";
                                            delId = element.getName() + "del";
                                            Intent intent = new Intent();
                                            intent.setType("image/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(intent, 4);
                                            alertDialogView1.dismiss();
                                        }
                                    });
                                } else
                                    Toast.makeText(mActivity, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    form_lin.addView(view);
                } else if (element instanceof ElementOLTP) {
                    // This element type skips the dialog and goes straight to the camera with
                    // request code 5, using the same tags as image elements.
                    View view_ = view.findViewWithTag(element.getName() + "img");
                    if (view_ != null && view_ instanceof ImageView) {
                        ((ImageView) view_).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sdcardState) {
                                    uploadId = element.getName() + "img";
                                    delId = element.getName() + "del";
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intent, 5);
                                } else
                                    Toast.makeText(mActivity, "无SD卡无法发送文件！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    form_lin.addView(view);
                } else {
                    // Any other element's view is added as it is, with no listener and no entry in
                    // submitViewMap unless it was recorded above.
                    form_lin.addView(view);
                }
            }
        }
    }
}
