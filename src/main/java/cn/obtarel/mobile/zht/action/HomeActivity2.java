/*
 * Home screen that sizes a grid of six image tiles from the screen height and fills their badge
 * counts from a menu reply. onCreate reads the serialized login result from the launch extras,
 * picks the application id whose S flag is "true", and stores it. onStart binds
 * ObtarelBaseService, and once the binder is known getMenu asks it for that id's menu and shows a
 * progress dialog. The service answers through the handler, which rebuilds homeList, updates the
 * badges and dismisses the dialog. Tile clicks then look up homeList entries by fixed label and
 * open SecondFragment or ScheduleActivity, and the back key needs two presses within two seconds
 * to exit.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen that shows tiles for the current application's menu, with badge counts filled in
 * from the bound ObtarelBaseService's menu reply.
 */
public class HomeActivity2 extends Activity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";

    private ProgressDialog progressDialog;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; getMenu dereferences it, so
     * callers check it for null first.
     */
    private ObtarelBaseService serviceBinder;
    private ImageButton imgBtn1, imgBtn2, imgBtn3, imgBtn4, imgBtn5, imgBtn6;
    private RelativeLayout imageBtn_rel1, imageBtn_rel2, imageBtn_rel3, imageBtn_rel4, imageBtn_rel5, imageBtn_rel6;
    private TextView txt_random1, txt_random2, txt_random3, txt_random4, txt_random5, txt_random6;
    /**
     * Caches each successful menu reply under the application id it was requested for; only the
     * success branch of the handler writes it.
     */
    private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
    /**
     * Stays null until the first successful menu reply, so tile clicks do nothing and the handler
     * shows the offline toast until then; each later success replaces it with a fresh list.
     */
    private List<HomeBean> homeList;
    private String username = "";
    private ElementHM result;
    /**
     * Application id chosen in onCreate; sent with every menu request and used as the homeMap key.
     */
    private String id;
    /**
     * Badge counts taken from the menu reply by label; they are never reset, so a label missing
     * from a later reply keeps the count from an earlier one.
     */
    private String num1, num2, num3, num4, num5;
    private LinearLayout leftLin, rightLin;
    /**
     * Count of TR entries from a type-4 message, shown on the first badge.
     */
    private int num;
    /**
     * The launch extras; the fourth tile also forwards this bundle to ScheduleActivity.
     */
    private Bundle bundle;
    /**
     * Back presses within the current two-second window; a background thread resets it to 0.
     */
    private int backTime;
    /**
     * Screen height in pixels, which initView scales the tiles from.
     */
    private int displayHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity2);
        // 屏幕组件信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Must be set before initView runs, since tile size is a fraction of it.
        displayHeight = dm.heightPixels;
        username = SharedPreferenceDatas.readString(this, "userName");
        rightLin = (LinearLayout) findViewById(R.id.rightLin);
        rightLin.setOnClickListener(this);
        leftLin = (LinearLayout) findViewById(R.id.leftLin);
        rightLin.setVisibility(View.VISIBLE);
        leftLin.setVisibility(View.VISIBLE);
        bundle = getIntent().getExtras();
        // Precondition: the launch intent carries a serialized ElementHM under "result"; the same
        // object is later handed on to SettingActivity.
        result = (ElementHM) bundle.getSerializable("result");
        List<ElementAP> elementsAP = result.getElementsAP();
        for (int i = 0; i < elementsAP.size(); i++) {
            // Every entry whose S flag is the string "true" overwrites id and the stored
            // "application" preference, so with several such entries the last one wins; with none,
            // id stays null.
            if (elementsAP.get(i).getS().equals("true")) {
                id = elementsAP.get(i).getId();
                SharedPreferenceDatas.addString(this, "application", id);
                elementsAP.get(i).getN();
            }
        }
        TextView user = (TextView) findViewById(R.id.user);
        user.setText(username);
        progressDialog = new ProgressDialog(HomeActivity2.this);
        progressDialog.setMessage("正在请求服务器， 请稍后...");
        // Runs after the progress dialog exists and displayHeight is known.
        initView();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    private void initView() {
        // Tile side is 18% of screen height rounded to the nearest pixel: on a 1920-pixel-high
        // screen, 1920 × 0.18 + 0.5 = 346.1, truncated to 346.
        int btnSize = (int) (displayHeight * 0.18f + 0.5f);
        RelativeLayout.LayoutParams imgBtnParams = new RelativeLayout.LayoutParams(btnSize,
                btnSize);
        // This one params object is shared by all six buttons.
        imgBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Each RelativeLayout cell adds 10 pixels to the button side, e.g. 346 becomes 356,
        // leaving a 5-pixel ring around the centered button.
        int cellSize = btnSize + 10;

        LinearLayout.LayoutParams imgBtn_rel1_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        LinearLayout.LayoutParams imgBtn_rel2_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        // Margins are raw pixels, not density-scaled: cells 2, 4 and 6 get 40 pixels on the left,
        // cells 3 to 6 get 40 pixels on top, and cell 1 keeps none.
        imgBtn_rel2_params.setMargins(40, 0, 0, 0);
        LinearLayout.LayoutParams imgBtn_rel3_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        imgBtn_rel3_params.setMargins(0, 40, 0, 0);
        LinearLayout.LayoutParams imgBtn_rel4_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        imgBtn_rel4_params.setMargins(40, 40, 0, 0);
        LinearLayout.LayoutParams imgBtn_rel5_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        imgBtn_rel5_params.setMargins(0, 40, 0, 0);
        LinearLayout.LayoutParams imgBtn_rel6_params = new LinearLayout.LayoutParams(cellSize,
                cellSize);
        imgBtn_rel6_params.setMargins(40, 40, 0, 0);
        imgBtn1 = (ImageButton) findViewById(R.id.imgBtn1);
        imgBtn2 = (ImageButton) findViewById(R.id.imgBtn2);
        imgBtn3 = (ImageButton) findViewById(R.id.imgBtn3);
        imgBtn4 = (ImageButton) findViewById(R.id.imgBtn4);
        imgBtn5 = (ImageButton) findViewById(R.id.imgBtn5);
        imgBtn6 = (ImageButton) findViewById(R.id.imgBtn6);
        imageBtn_rel1 = (RelativeLayout) findViewById(R.id.imgBtn_rel1);
        imageBtn_rel2 = (RelativeLayout) findViewById(R.id.imgBtn_rel2);
        imageBtn_rel3 = (RelativeLayout) findViewById(R.id.imgBtn_rel3);
        imageBtn_rel4 = (RelativeLayout) findViewById(R.id.imgBtn_rel4);
        imageBtn_rel5 = (RelativeLayout) findViewById(R.id.imgBtn_rel5);
        imageBtn_rel6 = (RelativeLayout) findViewById(R.id.imgBtn_rel6);
        imgBtn1.setOnClickListener(this);

        imgBtn2.setOnClickListener(this);
        imgBtn3.setOnClickListener(this);
        imgBtn4.setOnClickListener(this);
        imgBtn5.setOnClickListener(this);
        txt_random1 = (TextView) findViewById(R.id.txt_random1);
        txt_random2 = (TextView) findViewById(R.id.txt_random2);
        txt_random3 = (TextView) findViewById(R.id.txt_random3);
        txt_random4 = (TextView) findViewById(R.id.txt_random4);
        txt_random5 = (TextView) findViewById(R.id.txt_random5);
        txt_random6 = (TextView) findViewById(R.id.txt_random6);
        // 设置组件大小
        imgBtn1.setLayoutParams(imgBtnParams);
        imgBtn2.setLayoutParams(imgBtnParams);
        imgBtn3.setLayoutParams(imgBtnParams);
        imgBtn4.setLayoutParams(imgBtnParams);
        imgBtn5.setLayoutParams(imgBtnParams);
        imgBtn6.setLayoutParams(imgBtnParams);
        imageBtn_rel1.setLayoutParams(imgBtn_rel1_params);
        imageBtn_rel2.setLayoutParams(imgBtn_rel2_params);
        imageBtn_rel3.setLayoutParams(imgBtn_rel3_params);
        imageBtn_rel4.setLayoutParams(imgBtn_rel4_params);
        imageBtn_rel5.setLayoutParams(imgBtn_rel5_params);
        imageBtn_rel6.setLayoutParams(imgBtn_rel6_params);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the settings area replaces this screen, while tile
        // clicks leave it on the back stack.
        switch (v.getId()) {
            case R.id.rightLin:
                Intent intent = new Intent(HomeActivity2.this, SettingActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
                HomeActivity2.this.finish();
                break;
            case R.id.imgBtn1:
                // Nothing happens until a successful menu reply has built homeList; each entry
                // matching the label starts its own SecondFragment, overwriting the shared bundle
                // per match.
                if (homeList != null) {
                    Bundle bundle = new Bundle();
                    for (int k = 0; k < homeList.size(); k++) {
                        if (homeList.get(k).getName() != null
                                && homeList.get(k).getName().equals("会议通知")) {
                            bundle.putString("title", homeList.get(k).getName());
                            bundle.putString("id", homeList.get(k).getId());
                            bundle.putString("img", homeList.get(k).getImg());
                            // pos is the entry's index in homeList, which follows the reply order
                            // with null items skipped.
                            bundle.putInt("pos", k);
                            Intent intent2 = new Intent(HomeActivity2.this, SecondFragment.class)
                                    .putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                }
                break;
            case R.id.imgBtn2:
                // Same lookup as the first tile, for a different fixed label.
                if (homeList != null) {
                    Bundle bundle = new Bundle();
                    for (int k = 0; k < homeList.size(); k++) {
                        if (homeList.get(k).getName() != null
                                && homeList.get(k).getName().equals("通知公告")) {
                            bundle.putString("title", homeList.get(k).getName());
                            bundle.putString("id", homeList.get(k).getId());
                            bundle.putString("img", homeList.get(k).getImg());
                            bundle.putInt("pos", k);
                            Intent intent2 = new Intent(HomeActivity2.this, SecondFragment.class)
                                    .putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                }
                break;
            case R.id.imgBtn3:
                // Same lookup as the first tile, for a different fixed label.
                if (homeList != null) {
                    Bundle bundle = new Bundle();
                    for (int k = 0; k < homeList.size(); k++) {
                        if (homeList.get(k).getName() != null
                                && homeList.get(k).getName().equals("请假申请")) {
                            bundle.putString("title", homeList.get(k).getName());
                            bundle.putString("id", homeList.get(k).getId());
                            bundle.putString("img", homeList.get(k).getImg());
                            bundle.putInt("pos", k);

                            Intent intent2 = new Intent(HomeActivity2.this, SecondFragment.class)
                                    .putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                }
                break;
            case R.id.imgBtn4:
                if (homeList != null) {
                    // Unlike the other tiles, this passes the activity's own launch extras rather
                    // than a menu entry and needs no label match; homeList only gates it.
                    Intent intent2 = new Intent(HomeActivity2.this, ScheduleActivity.class)
                            .putExtras(bundle);
                    startActivity(intent2);
                }
                break;
            case R.id.imgBtn5:
                // Same lookup as the first tile, for a different fixed label.
                if (homeList != null) {
                    Bundle bundle = new Bundle();
                    for (int k = 0; k < homeList.size(); k++) {
                        if (homeList.get(k).getName() != null
                                && homeList.get(k).getName().equals("加班申请")) {
                            bundle.putString("title", homeList.get(k).getName());
                            bundle.putString("id", homeList.get(k).getId());
                            bundle.putString("img", homeList.get(k).getImg());
                            bundle.putInt("pos", k);

                            Intent intent2 = new Intent(HomeActivity2.this, SecondFragment.class)
                                    .putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        // Binding is asynchronous: on the first start serviceBinder is still null here and
        // onServiceConnected issues the request; on a later start the binder kept from the earlier
        // connection is used at once.
        bindService(new Intent(this, ObtarelBaseService.class), conn, BIND_AUTO_CREATE);
        if (serviceBinder != null) {
            getMenu();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Balances the bind in onStart; serviceBinder is not cleared here, because
        // onServiceDisconnected runs only when the connection to the service is lost.
        unbindService(conn);
        super.onStop();
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registers this screen's handler before requesting the menu, so the reply is
            // delivered to handleMessage.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                serviceBinder.setActivityHandler(handler);
                getMenu();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            serviceBinder = null;
        }
    };

    /**
     * Precondition: serviceBinder is non-null; the dialog shown here stays up until the handler
     * receives any message.
     */
    public void getMenu() {
        serviceBinder.getMenue(id, null);
        progressDialog.show();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message, whatever its what code, ends by dismissing the progress dialog below.
            switch (msg.what) {
                // Both failure codes only read the message text; the badges and homeList stay as
                // they were.
                case -4:
                    String faild = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_FAILURE:
                    String faild2 = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_SUCCESS:
                    List<ElementM> homeLists = (List<ElementM>) msg.obj;
                    // The cached list is keyed by the id the request was sent with.
                    homeMap.put(id, homeLists);
                    // Rebuilt from scratch on each success, so it is non-null afterward even for
                    // an empty or null reply, which suppresses the offline toast.
                    homeList = new ArrayList<HomeBean>();
                    if (homeLists != null && !homeLists.isEmpty()) {
                        for (ElementM em : homeLists) {
                            // Null entries are skipped, so an index in homeList can be lower than
                            // the same item's index in the reply.
                            if (em == null) {
                                continue;
                            }
                            String tp = em.getA().getTp();
                            HomeBean bean = new HomeBean();
                            bean.setName(em.getTx().getText());
                            bean.setType(tp);
                            String mid = em.getId();
                            bean.setTotal(em.getTotal());
                            bean.setImg(em.getI().getText());
                            bean.setId(mid);
                            homeList.add(bean);
                        }
                    }

                    // Matches by exact label text; if a label appears more than once, the later
                    // entry's total wins, and the fourth tile has no label here, so its badge is
                    // left as it was.
                    for (int i = 0; i < homeList.size(); i++) {

                        if (homeList.get(i).getName() != null
                                && homeList.get(i).getName().equals("会议通知")) {
                            num1 = homeList.get(i).getTotal();
                        } else if (homeList.get(i).getName() != null
                                && homeList.get(i).getName().equals("通知公告")) {
                            num2 = homeList.get(i).getTotal();
                        } else if (homeList.get(i).getName() != null
                                && homeList.get(i).getName().equals("请假申请")) {
                            num3 = homeList.get(i).getTotal();
                        } else if (homeList.get(i).getName() != null
                                && homeList.get(i).getName().equals("加班申请")) {
                            num5 = homeList.get(i).getTotal();
                        }
                    }

                    // A badge is hidden when its count is missing or exactly "0" and otherwise
                    // shows the count text as-is, e.g. "12".
                    if (num1 == null || num1.equals("0")) {
                        txt_random1.setVisibility(View.GONE);
                    } else {
                        txt_random1.setVisibility(View.VISIBLE);
                        txt_random1.setText(num1);
                    }

                    if (num2 == null || num2.equals("0")) {
                        txt_random2.setVisibility(View.GONE);
                    } else {
                        txt_random2.setVisibility(View.VISIBLE);
                        txt_random2.setText(num2);
                    }
                    if (num3 == null || num3.equals("0")) {
                        txt_random3.setVisibility(View.GONE);
                    } else {
                        txt_random3.setVisibility(View.VISIBLE);
                        txt_random3.setText(num3);
                    }
                    if (num5 == null || num5.equals("0")) {
                        txt_random5.setVisibility(View.GONE);
                    } else {
                        txt_random5.setVisibility(View.VISIBLE);
                        txt_random5.setText(num5);
                    }

                    break;
                case 4:
                    // Type-4 replies set only the first badge: three TR entries show "3", and an
                    // empty list hides it; homeList is left untouched.
                    ElementV elementV = (ElementV) msg.obj;
                    if (elementV != null) {
                        List<ElementTR> elementsTR = elementV.getElementsTR();
                        if (elementsTR.size() > 0) {
                            num = elementsTR.size();
                            txt_random1.setText(num + "");
                        } else {
                            txt_random1.setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
            // Runs after every message; if no successful menu reply has arrived yet, homeList is
            // still null and the offline notice is shown.
            progressDialog.dismiss();
            if (homeList == null) {
                Toast.makeText(HomeActivity2.this, "已离线，请重新登录！", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backTime++;
            // The first press shows a hint and starts a thread that clears the counter after 2000
            // ms; a second press within that window takes the exit branch.
            if (backTime == 1) {
                Toast.makeText(HomeActivity2.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            backTime = 0;
                        } catch (InterruptedException e) {

                        }
                    }
                }).start();
            } else {
                // Marks the user as logged out in preferences, then finishes and ends the whole
                // process, so the next launch starts with a fresh, unbound process.
                SharedPreferenceDatas.addString(HomeActivity2.this, "isLogined", "0");
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        // Returns true for every key code, so no key event reaches the default handling, not only
        // the back key.
        return true;
    }

}
