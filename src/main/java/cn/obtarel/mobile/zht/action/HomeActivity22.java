/*
 * Hosts a two-page ViewPager home screen whose pages are built only after a bound service returns
 * the menu for the selected application. onCreate reads the ElementHM passed in the intent extras,
 * keeps the id of the last application entry flagged "true", and adds two indicator TextViews
 * under the pager. Each onStart binds ObtarelBaseService, and the connection callback hands the
 * service this activity's handler and calls getMenu. The reply arrives in handleMessage, which
 * fills the fragment list and restores the page named by mCurrentTab. mCurrentTab is kept in step
 * by page selection and by the long leftward swipe in onTouchEvent, and onStop unbinds.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.FragmentAdapter;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 主页，包含两个可切换的页面
 */
public class HomeActivity22 extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so every instance of this activity shares it; it is reassigned from
     * getSupportFragmentManager in onCreate and again in each pushFragments call.
     */
    private static FragmentManager manager;
    /**
     * Holds only the most recent transaction begun in pushFragments, which commits it at once.
     */
    private static FragmentTransaction transaction;
    /**
     * Application id sent with the menu request; it stays null if no entry in the extras has S
     * equal to "true".
     */
    private String id;
    private Bundle bundle;
    private ElementHM result;
    private ObtarelBaseService serviceBinder;
    private ProgressDialog progressDialog;
    /** 设置按钮 */
    private LinearLayout rightLin;
    // ////////////////////////////////////////////////////////////////////////
    private HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Key of the visible page: "one" for pager item 0 and "two" for item 1. The same keys index
     * mStacks.
     */
    private String mCurrentTab;
    private Home2Fragment home2Fragment;
    /**
     * Backing list of the pager adapter. handleMessage fills it, and its contains checks keep each
     * fragment to a single entry across repeated menu replies.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentAdapter adapter;
    private ExpenseAndPaymentFragment expenseAndPaymentFragment;
    private ViewPager vp;
    private String Tag = HomeActivity22.class.getSimpleName();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        // 获取集合对象
        bundle = getIntent().getExtras();
        // Requires the launching intent to carry an ElementHM under "result"; the same object is
        // forwarded to SettingActivity in onClick.
        result = (ElementHM) bundle.getSerializable("result");
        rightLin = (LinearLayout) findViewById(R.id.rightLin);
        rightLin.setOnClickListener(this);
        rightLin.setVisibility(View.VISIBLE);
        List<ElementAP> list = result.getElementsAP();
        // When several entries are flagged, each one is written to the preferences in turn, and
        // the last one wins as id.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getS().equals("true")) {
                id = list.get(i).getId();
                // 保存业务模块id
                SharedPreferenceDatas.addString(HomeActivity22.this,
                        "application", id);
                String title = list.get(i).getN();
            }
        }
        // **********************************************************************
        home2Fragment = new Home2Fragment();
        expenseAndPaymentFragment = new ExpenseAndPaymentFragment();
        // One back stack per tab, keyed "one" and "two"; pushFragments pushes onto the stack for
        // its tabId.
        mStacks = new HashMap<String, Stack<Fragment>>();
        mStacks.put("one", new Stack<Fragment>());
        mStacks.put("two", new Stack<Fragment>());
        manager = getSupportFragmentManager();
        mCurrentTab = "one";
        // The adapter wraps fragmentList while it is still empty; the pager receives the adapter
        // only once the menu reply has added both fragments.
        adapter = new FragmentAdapter(manager, fragmentList);
        vp = (ViewPager) findViewById(R.id.vp_home);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                vp.setCurrentItem(position);
                LinearLayout lv = (LinearLayout) findViewById(R.id.ly_bottom);
                // The indicators are looked up by the ids 1 and 2 that onCreate assigns to the
                // views it adds to ly_bottom.
                TextView tv1 = (TextView) lv.findViewById(1);
                TextView tv2 = (TextView) lv.findViewById(2);
                // The selected page gets shapes_set and the other page gets shapes_netset, the
                // same pairing onCreate uses for the first page.
                if (position == 0) {
                    mCurrentTab = "one";
                    tv1.setBackgroundResource(R.drawable.shapes_set);
                    tv2.setBackgroundResource(R.drawable.shapes_netset);
                } else {
                    mCurrentTab = "two";
                    tv1.setBackgroundResource(R.drawable.shapes_netset);
                    tv2.setBackgroundResource(R.drawable.shapes_set);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // **********************************************************************
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_bottom);
        TextView tView1 = new TextView(this);
        TextView tView2 = new TextView(this);
        tView1.setId(1);
        tView2.setId(2);
        tView1.setTag(1);
        tView2.setTag(2);
        // Resource dimensions come back in pixels as floats; the (int) cast drops any fraction, so
        // 12.75 becomes 12.
        int lr = (int) getResources().getDimension(
                R.dimen.chat_dot_margin_lr);
        int wh = (int) getResources().getDimension(
                R.dimen.chat_dot_wh);
        int f = (int) getResources().getDimension(
                R.dimen.chat_msg_listview_item_msg_textsize);
        // One LayoutParams object, with width f and height wh, is given to both indicators, so
        // they share size and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                f, wh);
        layoutParams.leftMargin = lr;
        layoutParams.rightMargin = lr;
        tView1.setLayoutParams(layoutParams);
        tView2.setLayoutParams(layoutParams);
        tView1.setBackgroundColor(R.color.gray);
        tView2.setBackgroundColor(R.color.gray_bg);
        // These drawables replace the backgrounds set just above, so the first indicator starts
        // marked as selected, matching mCurrentTab "one".
        tView1.setBackgroundResource(R.drawable.shapes_set);
        tView2.setBackgroundResource(R.drawable.shapes_netset);
        linearLayout.addView(tView1);
        linearLayout.addView(tView2);
        // **********************************************************************
        String name = SharedPreferenceDatas.readString(HomeActivity22.this,
                "userName");
        TextView userName = (TextView) this.findViewById(R.id.user);
        userName.setText(name);
        LinearLayout title = (LinearLayout) this
                .findViewById(R.id.rightLin);
        title.setVisibility(View.VISIBLE);
        // 初始化对话框
        progressDialog = new ProgressDialog(HomeActivity22.this);
        // Created here, but shown only by getMenu and dismissed after any message the handler
        // receives.
        progressDialog.setMessage("\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\uff0c \u8bf7\u7a0d\u540e...");

        //向友盟服务器发送开启程序的信息
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Tab标签切换
     * @param tabId
     * @param fragment
     * @param bundle
     * @param animated
     * @param addToBackStack
     */
    public void pushFragments(String tabId, Fragment fragment, Bundle bundle, boolean animated, boolean addToBackStack) {
        // When addToBackStack is true, tabId must be "one" or "two", the only keys in mStacks; for
        // any other key get returns null and push throws.
        if (addToBackStack) {
            mStacks.get(tabId).push(fragment);
        }
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Replaces whatever fragment sits in R.id.fragmentlayout; the pager's own pages are not
        // touched.
        transaction.replace(R.id.fragmentlayout, fragment);
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, at the cost that this change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化一个Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    @SuppressWarnings("unused")
                    String str = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_FAILURE:
                    String expresult = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_SUCCESS: // 获取菜单或功能
                    List<ElementM> menulist = (List<ElementM>) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) menulist);
                    // Arguments are set only the first time, so later menu replies do not replace
                    // the list the fragments were created with. Both fragments receive the same
                    // Bundle; ExpenseAndPaymentFragment reads it from setFragmentBundle.
                    if (home2Fragment.getArguments() == null) {
                        home2Fragment.setArguments(bundle);
                    }
                    if (expenseAndPaymentFragment.getArguments() == null) {
                        expenseAndPaymentFragment.setFragmentBundle(bundle);
                    }
                    if (!fragmentList.contains(home2Fragment))
                        fragmentList.add(home2Fragment);
                    if (!fragmentList.contains(expenseAndPaymentFragment))
                        fragmentList.add(expenseAndPaymentFragment);
                    // Setting the adapter again on each reply refreshes the pager with the current
                    // fragmentList.
                    vp.setAdapter(adapter);
                    // Restores the page the user was on, since a newly set adapter starts the
                    // pager back at its first item.
                    if (mCurrentTab != null) {
                        if (mCurrentTab.equals("one")) {
                            vp.setCurrentItem(0);
                        } else {
                            vp.setCurrentItem(1);
                        }
                    }
                    break;
                case 4: // 推送消息
                    @SuppressWarnings("unused")
                    ElementV ev = (ElementV) msg.obj;
                    break;
            }
            // Runs for every message, including codes that no case matches, so any reply ends the
            // wait shown by getMenu.
            progressDialog.dismiss();
        }
    };

    /**
     * 初始化一个ServiceConnection
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        /**
         * 服务被绑定成功之后执行
         */
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast to ObtarelBinder, which is what this service bound in onStart
            // hands back.
            ObtarelBaseService.ObtarelBinder binder = (ObtarelBaseService.ObtarelBinder) service;
            serviceBinder = binder.getService();
            if (serviceBinder != null) {
                // Hands the service this handler so its replies reach handleMessage, then requests
                // the menu. This is the only call site of getMenu, and it sits after the null
                // check.
                serviceBinder.setActivityHandler(handler);
                getMenu();
            }
        }

        @Override
        /**
         * 服务崩溃或者被杀掉执行
         */
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the connection drops; the next onServiceConnected sets it again.
            serviceBinder = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // 创建一个Intent用于绑定服务
        Intent intent = new Intent(this, ObtarelBaseService.class);
        // Because binding happens on every onStart, the menu is requested again each time the
        // activity returns to the foreground; the unbind in onStop pairs with it.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void getMenu() {
        // The reply is delivered later to handler, and the dialog stays up until handleMessage
        // dismisses it.
        serviceBinder.getMenue(id, null);
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (conn != null) {
            // conn is assigned when the field is initialised and never reassigned, so this check
            // always passes and each stop undoes the bind from onStart.
            unbindService(conn);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Where the current touch went down and came up, kept from DOWN to UP.
    private float mTouchStartX, mTouchStartRawX, mTouchCurrentX, mTouchCurrentRawX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction is compared without masking, so only single-pointer DOWN, MOVE and UP codes
        // match a case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                // The up position starts at the same raw x.
                mTouchCurrentRawX = mTouchStartRawX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                mTouchCurrentX = event.getX();
                mTouchCurrentRawX = event.getRawX();
                break;
        }

        // Only an UP can pass this test: a touch that went down at raw x=700 and came up at 50
        // gives 650, which is above 600, and the pager turns to the other tab's page.
        if (mTouchStartRawX - mTouchCurrentRawX > 600) {
            // Toggles between the two pages and sets mCurrentTab directly; onPageSelected also
            // sets it when the pager reports the change.
            if (mCurrentTab.equals("one")) {
                vp.setCurrentItem(1);
                this.mCurrentTab = "two";
            } else {
                vp.setCurrentItem(0);
                this.mCurrentTab = "one";
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightLin:
                // Passes the same ElementHM on to SettingActivity, then finishes this activity so
                // it leaves the back stack.
                Intent intent = new Intent(HomeActivity22.this, SettingActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
