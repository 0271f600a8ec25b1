/*
 * Shows a draggable grid of menu entries for the application marked active in the ElementHM that
 * the host activity received under the extra "result". onCreateView picks that application, saves
 * its id in shared preferences and builds the adapter. onStart binds ObtarelBaseService; once it
 * connects, the fragment registers its handler, calls getMenu and asks for the to-do view. Service
 * replies arrive as Messages on the handler, which rebuilds homeList and the adapter together,
 * caches each menu list in homeMap by id and dismisses the progress dialog. Clicking a MENU entry
 * opens SecondFragment, and dragging reorders both lists in step.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.BaseFragment;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementP;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;
import cn.obtarel.mobile.zht.util.MenuType;

import com.coco.draggablegridviewpager.DraggableGridViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment1 extends BaseFragment {
    private View root;
    private DraggableGridViewPager mDraggableGridViewPager;
    private ArrayAdapter<String> mAdapter;
    private static final String TAG = "TestHomeFragment";

    private Bundle bundle;
    /**
     * Runs parallel to the adapter's strings: entry i describes grid cell i, so every change to
     * one must be mirrored in the other. It is null until the first GET_MENU_RESULT_SUCCESS
     * message is handled.
     */
    private List<HomeBean> homeList;
    /**
     * Caches menu lists by application id and is filled by the success case. getMenu replays a
     * cached non-empty list before it requests a fresh one.
     */
    private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
    private ProgressDialog progressDialog;
    private ObtarelBaseService serviceBinder;
    /**
     * Holds the id of the last application whose S value is "true". It keys homeMap and is the
     * argument passed to getMenue.
     */
    private String id;
    private ElementHM result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.testhome_fragment, null);
        // 设置标题
        mActivity.setTitle("主页");
        mActivity.setBackLis(false);
        mActivity.getOtherBtn(false);
        // 获取当前传来的信息
        bundle = mActivity.getIntent().getExtras();
        // Requires the launching intent to carry extras with a serializable ElementHM under
        // "result"; LoginActivity puts it there.
        result = (ElementHM) bundle.getSerializable("result");
        // 设置title
        List<ElementAP> apList = result.getElementsAP();
        // Each entry whose S is exactly "true" overwrites id, the stored preference and the title,
        // so if several match, the last one wins. If none match, id stays null and the title stays
        // at the one set above.
        for (int i = 0; i < apList.size(); i++) {
            if (apList.get(i).getS().equals("true")) {
                id = apList.get(i).getId();
                // 设置缓存
                SharedPreferenceDatas.addString(mActivity, "application", id);
                String title = apList.get(i).getN();
                mActivity.setTitle(title);
            }
        }
        initUI();
        // Created in onCreateView, before onStart binds the service, so it exists by the time the
        // connection callback calls getMenu and the handler dismisses it.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("正在请求服务器， 请稍后...");
        return root;
    }

    @Override
    public void onStart() {
        // Each bind here is paired with the unbind in onStop. The connection callback, not this
        // method, starts the menu request.
        Intent intent = new Intent(mActivity, ObtarelBaseService.class);
        mActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    public void onStop() {
        mActivity.unbindService(conn);
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    private void initUI() {
        mDraggableGridViewPager = (DraggableGridViewPager) root
                .findViewById(R.id.draggable_grid_view_pager);
        // 实例化配置
        mAdapter = new ArrayAdapter<String>(mActivity, 0) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                final String item = getItem(position);
                // A recycled view is reused as it is; only its text is replaced.
                if (convertView == null) {
                    convertView = (TextView) mActivity.getLayoutInflater()
                            .inflate(R.layout.draggable_grid_item, null);
                }
                ((TextView) convertView).setText(item);
                return convertView;
            }
        };
        mDraggableGridViewPager.setAdapter(mAdapter);

        mDraggableGridViewPager
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> adapterView,
                                            final View view, int position, final long l) {
                        // Looks up position in homeList, which relies on that list holding the
                        // same order as the adapter.
                        String type = homeList.get(position).getType();
                        bundle = new Bundle();
                        bundle.putString("title", homeList.get(position)
                                .getName());
                        bundle.putString("id", homeList.get(position).getId());
                        // Only a MENU entry starts an activity, and it passes the entry's name as
                        // "title" and its stored id as "id".
                        if (MenuType.MENU.valueOf().equals(type)) {
                            mActivity.startActivity(new Intent(mActivity,
                                            SecondFragment.class)
                                            .putExtras(bundle));
                        } else if (MenuType.FORM.valueOf().equals(type)) {
                        } else if (MenuType.VIEW.valueOf().equals(type)) {
                        }
                    }
                });

        mDraggableGridViewPager
                .setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset,
                                               int positionOffsetPixels) {
                        Log.v(TAG, "onPageScrolled position=" + position
                                + ", positionOffset=" + positionOffset
                                + ", positionOffsetPixels="
                                + positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.i(TAG, "onPageSelected position=" + position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d(TAG, "onPageScrollStateChanged state=" + state);
                    }
                });

        mDraggableGridViewPager
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(
                            final AdapterView<?> adapterView, final View view,
                            int position, final long l) {
                        showToast(((TextView) view).getText().toString()
                                + " long clicked!!!");
                        return true;
                    }
                });

        mDraggableGridViewPager
                .setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {

                    @Override
                    public void onRearrange(int oldIndex, int newIndex) {
                        Log.i(TAG,
                                "OnRearrangeListener.onRearrange from="
                                        + oldIndex + ", to=" + newIndex);
                        // Moves the string with notification switched off, so remove and insert
                        // cause one refresh. For example, moving index 0 to 2 in [A,B,C] removes A
                        // to give [B,C], then inserts it at 2 to give [B,C,A]. homeList is moved
                        // the same way so click positions still match.
                        final String item = mAdapter.getItem(oldIndex);
                        mAdapter.setNotifyOnChange(false);
                        mAdapter.remove(item);
                        mAdapter.insert(item, newIndex);
                        mAdapter.notifyDataSetChanged();
                        HomeBean homeBean = homeList.remove(oldIndex);
                        homeList.add(newIndex, homeBean);
                    }

                });
    }

    /**
     * 获取小菜单
     */
    public void getMenu() {
        // On a cache hit, the stored non-empty list is posted to the handler so the grid fills at
        // once. The service request below still runs in every case, and its reply rebuilds the
        // grid again. serviceBinder must be set, which is why this is called from
        // onServiceConnected.
        List<ElementM> list = homeMap.get(id);
        if (list != null && list.size() > 0) {
            Message m = new Message();
            m.what = Constant.GET_MENU_RESULT_SUCCESS;
            m.obj = list;
            handler.sendMessage(m);
        }
        serviceBinder.getMenue(id, null);
        progressDialog.show();
    }

    private void showToast(String text) {
        Toast.makeText(this.mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created on the fragment's thread, so it runs its cases there. Every case, known or not, ends
     * by dismissing the progress dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    String errobj = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_FAILURE:
                    String errormsg = (String) msg.obj;
                    break;
                case Constant.GET_MENU_RESULT_SUCCESS:
                    List<ElementM> backList = (List<ElementM>) msg.obj;
                    // Stores the received list under the current id, then rebuilds homeList and
                    // the adapter from scratch in the same order.
                    homeMap.put(id, backList);
                    homeList = new ArrayList<HomeBean>();
                    mAdapter.clear();
                    if (backList != null && !backList.isEmpty()) {
                        for (int i = 0; i < backList.size(); i++) {
                            ElementM m = backList.get(i);
                            // Skips null entries in both lists together, so positions stay
                            // aligned.
                            if (m == null) {
                                continue;
                            }
                            String type = m.getA().getTp();
                            HomeBean homeBean = new HomeBean();
                            homeBean.setName(m.getTx().getText());
                            homeBean.setType(type);
                            String value = m.getId();
                            // For a non-MENU entry, the stored id is the value of the first
                            // ElementP of its action rather than the menu's own id. For example, a
                            // FORM entry with parameters [p1,p2] gets p1's value.
                            if (!type.equals(MenuType.MENU.valueOf())) {
                                List<ElementP> pList = m.getA().getElementps();
                                value = pList.get(0).getValue();
                            }
                            homeBean.setId(value);
                            homeList.add(homeBean);
                            mAdapter.add(m.getTx().getText());
                        }
                    }
                    break;
                case 4:
                    // Message code 4 carries an ElementV. The number of its TR elements is shown
                    // on the activity's mesnum view, which is hidden when that number is zero.
                    ElementV elementV = (ElementV) msg.obj;
                    if (elementV != null) {
                        List trList = elementV.getElementsTR();
                        if (trList.size() > 0) {
                            mActivity.mesnum.setVisibility(View.VISIBLE);
                            mActivity.mesnum.setText(trList.size() + "");
                        } else {
                            mActivity.mesnum.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
            progressDialog.dismiss();
        }

    };

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The handler is registered first so replies to the requests that follow reach it.
            // Then the menu and the to-do view are requested, the latter for the application id
            // saved in onCreateView.
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                // 注册handler,下面才能执行方法
                serviceBinder.setActivityHandler(handler);
                //获取菜单
                getMenu();
                //获取未办数量
                serviceBinder.getMyTodoView(SharedPreferenceDatas.readString(mActivity, "application"));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

    };

}
