/*
 * Shows a second-level screen whose tabs come from a menu fetched through a bound
 * ObtarelBaseService. onStart binds the service, and once it is connected the handler is
 * registered and the menu is requested, unless one is already cached in menuMap. The handler turns
 * the menu into HomeBean entries in secondList and calls initView. initView sizes the indicator,
 * builds one RadioButton per entry, and attaches or refreshes PageAdapter. Tabs and pages stay in
 * step: selecting a page clicks its button, and checking a button slides the indicator and
 * switches the page, which works because each button's id equals its index.
 */
package cn.obtarel.mobile.zht.action;

import android.annotation.SuppressLint;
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
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.Element;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.MenuType;
import cn.obtarel.mobile.zht.view.SyncHorizontalScrollView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SecondFragment extends FragmentActivity implements View.OnClickListener{

    public static final String ARGUMENTS_NAME = "arg";
    
    private Button leftBtn;
    /**
     * 标题
     */
    private TextView title;
    
    /**
     * Extras of the launching intent. They supply the title, the id sent with the menu request,
     * and IMG and POS, which every created page receives unchanged. The code reads them with no
     * null check, so the activity must be launched with extras.
     */
    private Bundle mBundle;
    
    // Tab Layout
    private RelativeLayout rl_tab;

    // HorizontalScrollView顶部导航菜单
    private RelativeLayout rl_nav;

    private SyncHorizontalScrollView mHsv; // 上方Tab(HorizontalScrollView)

    private RadioGroup rg_nav_content; // 上方Tab(HorizontalScrollView)内的RadioGroup

    private ImageView iv_nav_indicator; // 上方Tab(HorizontalScrollView)内的移动指标

    private ImageView iv_nav_left; // 上方引导Tab左箭头(HorizontalScrollView)

    private ImageView iv_nav_right; // 上方引导Tab右箭头(HorizontalScrollView)

    // ViewPager内容
    private ViewPager mViewPager; // ViewPager控件

    // 其它
    private int indicatorWidth; // 指标宽度

    /**
     * Left edge, in pixels, of the last checked tab button. The next indicator slide starts from
     * here.
     */
    private int currentIndicatorLeft = 0; // 当前指标左坐标

    private LayoutInflater mInflater;

    /**
     * One connection object is kept for the activity's lifetime, so the same instance bound in
     * onStart is the one passed to unbindService in onStop.
     */
    private SecondFragmentServiceConnection conn = new SecondFragmentServiceConnection();
    
    private ObtarelBaseService serviceBinder;
    
    private SecondFragment mActivity = this;
    
    /**
     * 当前选中tab Index
     */
    private int currentFragmentIndex = 0;
    
    /** 模块名称 用于向子模块传递 **/
    public static final String TITLE = "title";
    
    public static final String ID = "id";
    
    public static final String IMG = "img";
    
    public static final String POS = "pos";
    
    /**
     * Kept across menu loads, so a reload refreshes the existing pager instead of giving it a new
     * adapter.
     */
    private PageAdapter adapter;
    
    protected Map<String, Element> localMap = new HashMap<String, Element>();
    
    /**
     * Tab model built by the handler. It stays null until the first menu result arrives, and
     * initView and PageAdapter both read it.
     */
    protected List<HomeBean> secondList;
    
    /**
     * Caches the last successful menu under the key "menu". A non-null entry stops the service
     * connection from asking again after a later rebind.
     */
    private Map<String, List<ElementM>> menuMap = new HashMap<String, List<ElementM>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        this.setContentView(R.layout.activity_main);
        leftBtn = (Button) this.findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        
        leftBtn.setOnClickListener(this);
        
        mBundle = getIntent().getExtras();
        
        title = (TextView) findViewById(R.id.title);
        title.setText(mBundle.getString(TITLE));
        this.rl_tab = (RelativeLayout) this.findViewById(R.id.rl_tab);
        // Calls the private no-argument helper below to look up the tab views before any menu
        // result can be handled.
        this.findViewById();
        
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(mActivity).onAppStart();
    }



    @Override
    public void onStart() {
        
        // The connection callback sends the menu request, so the tabs are filled only after the
        // service is up.
        this.bindService(new Intent(this, ObtarelBaseService.class), conn, Context.BIND_AUTO_CREATE);
        
        super.onStart();
    }


    @Override
    public void onStop() {
        
        this.unbindService(conn);
        
        super.onStop();
    }

    /**
     * Receives the service's menu results on the main thread, and msg.what selects the success or
     * failure path.
     */
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constant.GET_MENU_RESULT_SUCCESS: // 获取菜单成功
                // On success obj holds the menu list, which may be null or empty. In both cases
                // initView still runs, with an empty secondList.
                List<ElementM> menu = (List<ElementM>) msg.obj;
                
                // Stored even when null, and a null entry makes the next connection request the
                // menu again.
                menuMap.put("menu", menu);
                
                secondList = new ArrayList<HomeBean>();
                
                if (menu != null && !menu.isEmpty()) {
                    
                    for(ElementM m:menu){
                        // Null elements are skipped, so secondList can end up shorter than the
                        // menu.
                        if(m==null)
                            continue;
                        
                        String type = m.getA().getTp();
                        HomeBean bean = new HomeBean();
                        // Two specific menu texts are shown under fixed replacement labels, and
                        // every other entry keeps its own text.
                        if(m.getTx().getText().equals("\u6536\u5230\u6d88\u606f")){
                        	bean.setName("\u6536\u5230\u4fe1\u606f");                        
                        }else if(m.getTx().getText().equals("\u5df2\u529e\u7406\u7684\u4fe1\u606f")){
                            bean.setName("\u5df2\u53cd\u9988\u4fe1\u606f");
                        }else{
                        	bean.setName(m.getTx().getText());
                        }
                        bean.setType(type);
                        
                        String id = m.getId();
                        
                        // A MENU entry, or one with no type, keeps its element id. Every other type
                        // takes the value of its action's first ElementP, so such entries must carry
                        // at least one.
                        if(type != null && !type.equals(MenuType.MENU.valueOf())){
                            id = m.getA().getElementps().get(0).getValue();
                        }
                        
                        bean.setId(id);
                        secondList.add(bean);
                    }
                }
                initView();
                break;
            case Constant.GET_MENU_RESULT_FAILURE: // 获取菜单失败
                // On failure obj is an error string. The tab bar is hidden and menuMap is left as
                // it was.
                String error = (String) msg.obj;
                System.out.println("\u83b7\u53d6\u83dc\u5355\u5931\u8d25\uff1a"+error);
                rl_tab.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设置监听器
     */
    private void setListener() {
        // Each setter replaces any earlier listener, so calling setListener on every menu load
        // does not stack listeners.
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	
                // Mirrors a swipe into the tab bar. Clicking the button at the same index checks
                // it, which fires onCheckedChanged below.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

        // 为顶部导航设置监听器
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used as a child index, which holds because initNavigationHSV gives
                // each button its position as its id.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    rg_nav_content.getChildAt(0).isClickable();
                    // Slides the indicator from the recorded left edge to the checked button's
                    // left edge, and setFillAfter keeps it at the end point. For example, with
                    // 360-pixel tabs, moving from tab 0 to tab 2 animates x from 0 to 720 over 100
                    // ms.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
                            0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);

                    // When the check came from a swipe, the pager is already on this item, so the
                    // call leaves it there.
                    mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换
                    

                    // 记录当前 下标的距最左侧的 距离
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    
                    // This is the value getCurrentFragmentIndex returns.
                    currentFragmentIndex = checkedId;

                    mHsv.smoothScrollTo((checkedId == 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(0)).getLeft(), 0);
                }
            }
        });
    }

    private void initView() {

        // One entry or none needs no tab bar, but the pager is still set up below.
        if(secondList.size() <= 1){
            this.rl_tab.setVisibility(View.GONE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Divides the screen width among at most four visible tabs. For example, a 1080-pixel-wide
        // display gives 360 pixels per tab for three entries and 270 for six, with the extra tabs
        // reached by scrolling. With one entry or none the width keeps its earlier value, which is
        // 0 on the first load.
        if(secondList.size() >= 4){
            indicatorWidth = dm.widthPixels / 4;
        }else if(secondList.size() == 3){
            indicatorWidth = dm.widthPixels / 3;
        }else if(secondList.size() == 2){
            indicatorWidth = dm.widthPixels / 2;
        }
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
         iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this); // 顶部导航HorizontalScrollView设置一些参数

        mHsv.showAndHideArrow(secondList.size());
        // Fetched here because initNavigationHSV, called next, inflates the buttons with it.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 顶部导航可切换栏目数
        initNavigationHSV();
        // The adapter is created and attached only once. Later menu loads reuse it and tell it
        // that the list changed.
        if(adapter == null){
            adapter = new PageAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter); // 主页ViewPager初始化
        }else{
            adapter.notifyDataSetChanged();
        }
        // Listeners are attached after the buttons exist and after the first one is checked, so on
        // the first load that initial check does not run onCheckedChanged.
        setListener(); // 设置监听器
    }

    /**
     * 顶部导航HorizontalScrollView生成
     */
    private void initNavigationHSV() {

        rg_nav_content.removeAllViews(); // 防止重复执行该方法时，RadioButton过多，要在重新加载前清空

        for (int i = 0; i < secondList.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null); // 动态生成RadioButton，避免重复代码
            // The id equals the index, and the check listener relies on this to map a checked
            // button to its page and its indicator position.
            rb.setId(i);

            rb.setText(secondList.get(i).getName());// 设置文本
            
            Log.i("nav", "==="+secondList.get(i).getName());
            
            
            // Each button is as wide as the indicator, so the indicator covers exactly one tab.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            rb.setLayoutParams(params);

            rg_nav_content.addView(rb); // 动态添加菜单
            if (i == 0) {
                rb.setChecked(true); // 默认选中第一个RadioButton
            }
        }

    }


    /**
     * Has no parameter, so the calls inside resolve to Activity.findViewById(int). It must run
     * after setContentView.
     */
    private void findViewById() {
        this.rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        this.mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        this.rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        this.iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        this.iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        this.iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
        this.mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    public void onClick(View v) {
        
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			default:
				break;
        }
    }
    
    /**
     * Creates pages on demand from secondList. As a FragmentStatePagerAdapter it may drop
     * off-screen pages and later recreate them through getItem.
     */
    private class PageAdapter extends FragmentStatePagerAdapter{

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Chosen by the entry's type. The bundle below is built for every position but
            // attached only to ViewFragment and FormFragment pages.
            Fragment fragment = null;
            String type = secondList.get(position).getType();
            
            Bundle bundle = new Bundle();
            String name = secondList.get(position).getName();
            bundle.putString(TITLE, secondList.get(position).getName());
            Log.i("nav", "===TITLE==="+ secondList.get(position).getName());
            bundle.putString(ID, secondList.get(position).getId());
            // IMG and POS are forwarded from the launching intent, so every page sees the same
            // values.
            bundle.putString(IMG, mBundle.getString(IMG));
            bundle.putInt(POS, mBundle.getInt(POS));
            HomeBean homeBean = secondList.get(position);
            // An empty or null type gets a NullFragment. MENU's code is "" as well, so a MENU entry
            // gets one too and the MENU branch below is never reached.
            if(type == null || type.equals(""))
                fragment = NullFragment.newInstance(mActivity, homeBean);
            else if(MenuType.MENU.valueOf().equals(type)){
                // 菜单类型没有对应的页面
            }else if(MenuType.VIEW.valueOf().equals(type)){
                fragment = ViewFragment.newInstance(mActivity, homeBean);
                fragment.setArguments(bundle);
            }else if(MenuType.FORM.valueOf().equals(type)){
                fragment = FormFragment.newInstance(mActivity, homeBean);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // secondList is replaced before the adapter is notified, so the count matches the
            // rebuilt tabs.
            return secondList.size();
        }
    }
    
    private class SecondFragmentServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            
            // Casting to the service's own binder class works only for a service running in this
            // process.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            
            if(serviceBinder != null){
                
                // A cached menu means the tabs were already built before the last unbind, so no
                // request is sent.
                List<ElementM> menu = menuMap.get("menu");
                
                if(menu != null)
                    return;
                
                // The handler is registered before the request so the result has somewhere to be
                // delivered.
                serviceBinder.setActivityHandler(handler);
                // Requests the menu for the stored "application" preference and the id from the
                // launching extras.
                serviceBinder.getMenue(SharedPreferenceDatas.readString(SecondFragment.this, "application"), mBundle.getString("id"));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            
            serviceBinder = null;
        }
        
    }
    
    /**
     * Index of the last checked tab. It stays 0 until a tab check has been handled.
     */
    public int getCurrentFragmentIndex(){
        return this.currentFragmentIndex;
    }
}
