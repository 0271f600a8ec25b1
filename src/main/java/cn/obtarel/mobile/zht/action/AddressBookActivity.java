/*
 * Shows a grouped address book fetched through a bound background service and lets the user tick
 * members, returning their ids and names to the calling activity. On start the activity binds the
 * service; once connected it shows a progress dialog, registers its handler and requests a view,
 * and the service answers by sending a message to that handler. A success reply is parsed into a
 * map from group name to members, then flattened into one list where a header entry precedes each
 * group's members, with the "委领导" group placed first, and only after that is the list view's
 * adapter built. Checkbox changes in member rows update three shared fields (checklist, checkId,
 * checkname), which the confirm button turns into the activity result.
 */
package cn.obtarel.mobile.zht.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.SearchAdapter;
import cn.obtarel.mobile.zht.bean.AddressBookBean;
import cn.obtarel.mobile.zht.bean.SearchItemBean;
import cn.obtarel.mobile.zht.dialog.SearchDialog;
import cn.obtarel.mobile.zht.element.ElementTD;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressBookActivity extends Activity implements View.OnClickListener{

    private ProgressDialog progressDialog;
    private ObtarelBaseService serviceBinder;

    private ListView listview;
    /**
     * Names of every group in the current data; the adapter checks a row's group against this list
     * to decide whether to draw a header or a member row.
     */
    private List<String> groupkey = new ArrayList<String>();
    /**
     * Flattened rows in display order: a header bean holding only the group name, followed by that
     * group's member beans, then the next header, and so on.
     */
    private List<AddressBookBean> list=new ArrayList<AddressBookBean>();

    private SearchDialog searchDialogView;
    private EditText etxt_search;
    private RelativeLayout rl_dialog;
    private ListView lv_search_items;
    private TextView tv_result;
    private List<SearchItemBean> searchItemList;
    private SearchAdapter searchAdapter;

    private TextWatcher etxt_search_textChanged = new TextWatcherImpl();
    private Drawable mIconSearchClear;
    private View.OnTouchListener etxt_search_onTouch = new OnTouchListenerImpl();

    private CheckBox check;
    private Button cancel;
    private Button sure;
    /**
     * Ids of the ticked members in the order they were ticked; checkId and checkname are kept in
     * step with this list by the checkbox listener.
     */
    private List<String> checklist=new ArrayList<String>();
    /**
     * Ticked ids, each followed by ";"; ticking ids "a" then "b" gives "a;b;".
     */
    private String checkId="";
    private List<String> checkname=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_activity);
        // Shown in onServiceConnected and dismissed at the end of handleMessage, whatever reply
        // arrives.
        progressDialog = new ProgressDialog(AddressBookActivity.this);
        progressDialog.setMessage("正在请求服务器， 请稍后...");
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onStart() {
        Intent intent = new Intent(AddressBookActivity.this, ObtarelBaseService.class);
        // Binding here triggers onServiceConnected, which sends the view request, so the data is
        // requested again whenever the binding connects after the activity becomes visible.
        bindService(intent, conn, BIND_AUTO_CREATE);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Paired with the bind in onStart, so the connection is held only while the activity is
        // visible.
        unbindService(conn);
        super.onStop();
    }
    /**
     * Builds a new adapter over the shared lists; called only from the success branch of the
     * handler, once list and groupkey have been filled.
     */
    private void initView(){
        mIconSearchClear = getResources().getDrawable(R.drawable.delete);

        searchDialogView = new SearchDialog(this, R.layout.organization_search_dialog);

        listview=(ListView) findViewById(R.id.listview);
        MyAdapter adapter=new MyAdapter();
        listview.setAdapter(adapter);
    }
    /**
     * Receives the service's replies on the main thread, so it may touch views and the shared
     * lists directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constant.GET_VIEW_RESULT_FAILURE :
                    String msgValue = (String) msg.obj;
                    break;
                case Constant.GET_VIEW_RESULT_SUCCESS :
                    Object obj = msg.obj;
                    // A null view still clears both lists, but skips initView, so no adapter is
                    // rebuilt.
                    ElementV elementV = obj != null ? (ElementV) obj : null;
                    groupkey.clear();
                    list.clear();
                    if (null != elementV) {
                        List<ElementTR> rows = elementV.getElementsTR();
                        Map<String,List<AddressBookBean>> reg=parseNode(rows);

                        // The map is a HashMap, so group order is not defined; the two passes
                        // below only guarantee that "委领导" comes first, and the remaining groups
                        // follow in whatever order the map iterates.
                        Set<String> key=reg.keySet();
                        List<AddressBookBean> temp;

                        Iterator<String> it=key.iterator();
                        while (it.hasNext()) {
                            String k=it.next();
                            if (k.equals("委领导")) {
                                groupkey.add(k);
                                temp=reg.get(k);

                                // The header bean carries only the group name, which is how
                                // getView recognises it through groupkey.
                                AddressBookBean abb=new AddressBookBean();
                                abb.setGroup(k);
                                list.add(abb);
                                for (int i=0;i<temp.size();i++) {
                                    // The copy leaves the group unset, so getView never matches a
                                    // member row against groupkey and draws it as a member.
                                    AddressBookBean abbf = new AddressBookBean();
                                    abbf.setName(temp.get(i).getName());
                                    abbf.setEmail(temp.get(i).getEmail());
                                    abbf.setPhone(temp.get(i).getPhone());
                                    abbf.setTel(temp.get(i).getTel());
                                    abbf.setId(temp.get(i).getId());
                                    list.add(abbf);
                                }
                            }
                        }

                        // Second pass over the same keys adds every other group; keys
                        // {"A","委领导","B"} give the 委领导 header and its members, then A and B with
                        // their members in map order.
                        it=key.iterator();
                        while (it.hasNext()) {
                            String k=it.next();
                            if (!k.equals("委领导")) {
                                groupkey.add(k);
                                temp=reg.get(k);

                                AddressBookBean abb=new AddressBookBean();
                                abb.setGroup(k);
                                list.add(abb);
                                for (int i=0;i<temp.size();i++) {
                                    AddressBookBean abbf = new AddressBookBean();
                                    abbf.setName(temp.get(i).getName());
                                    abbf.setEmail(temp.get(i).getEmail());
                                    abbf.setPhone(temp.get(i).getPhone());
                                    abbf.setTel(temp.get(i).getTel());
                                    abbf.setId(temp.get(i).getId());
                                    list.add(abbf);
                                }
                            }
                        }
                        // Rebuilt only after both passes, so the new adapter sees the complete
                        // flattened list.
                        initView();
                    }
                    break;
                default :
                    break;
            }
            progressDialog.dismiss();
        };
    };
    /**
     * Groups table rows by their first cell: cells 1 to 4 give name, email, phone and tel, and the
     * id comes from the row itself. Each row therefore needs at least five cells, otherwise get
     * throws IndexOutOfBoundsException. Rows sharing a group are appended in row order, and null
     * or empty input yields an empty map.
     */
    private Map<String, List<AddressBookBean>> parseNode(List<ElementTR> rows) {
        Map<String, List<AddressBookBean>> strs = new HashMap<String, List<AddressBookBean>>();
        if (rows != null && !rows.isEmpty()) {
            for (ElementTR tr : rows) {
                List<ElementTD> tds = tr.getElementsTD();

                String group=tds.get(0).getText();

                List<AddressBookBean> list=strs.get(group);
                if(list==null){
                    list=new ArrayList<AddressBookBean>();
                }

                AddressBookBean ab=new AddressBookBean();
                if (tds != null) {
                    ab.setGroup(tds.get(0).getText());
                    ab.setName(tds.get(1).getText());
                    ab.setEmail(tds.get(2).getText());
                    ab.setPhone(tds.get(3).getText());
                    ab.setTel(tds.get(4).getText());
                    ab.setId(tr.getId());
                    list.add(ab);
                }
                // Stores the list back so that a list created for a new group is kept; for an
                // existing group this re-puts the same list.
                strs.put(group, list);
            }
        }
        Set<String> key=strs.keySet();
        return strs;
    }

    /**
     * Casts the binder to the service's own binder type, so the service must be running in this
     * process.
     */
    private ServiceConnection conn = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = ((ObtarelBaseService.ObtarelBinder) service).getService();
            if (serviceBinder != null) {
                progressDialog.show();
                serviceBinder.setActivityHandler(handler);
                // Passes the application name read from shared preferences, a fixed view
                // identifier and the first-request constant; the result comes back later through
                // the handler registered on the line above.
                serviceBinder.getView(SharedPreferenceDatas.readString(AddressBookActivity.this, "application"), "11e3-fd0e-91f245dd-9e88-7fe9d3ca5084", Constant.REQUEST_FIRST_NUM);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Dropped so no stale service reference is kept once the connection is lost.
            serviceBinder = null;
        }
    };

    /**
     * Reads list and groupkey from the activity directly; position maps one-to-one onto list,
     * headers included.
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public boolean isEnabled(int position) {
            Object obj = getItem(position);
            if (groupkey.contains(obj)) {
                return false;
            } else {

                return super.isEnabled(position);
            }
        }

        @Override
        public int getCount(){
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // No convertView reuse: every call inflates a fresh header or member layout, so a new
            // checkbox and listener are created each time a row is drawn.
            if (groupkey.contains(list.get(position).getGroup())) {
                View v= LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.group_list_item_tag, null);
                TextView group=(TextView) v.findViewById(R.id.group_list_item_text);
                group.setText(list.get(position).getGroup());
                view=v;
            }else {
                View v= LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.group_list_item_a, null);
                RelativeLayout relativeLayout=(RelativeLayout) v.findViewById(R.id.items);
                TextView name=(TextView) v.findViewById(R.id.name111);
                name.getPaint().setFakeBoldText(true);
                TextView job=(TextView) v.findViewById(R.id.job);
                TextView phone=(TextView) v.findViewById(R.id.phone);

                ImageView img_phone=(ImageView) v.findViewById(R.id.img_phone);
                ImageView img_mail=(ImageView) v.findViewById(R.id.img_mail);

                name.setText(list.get(position).getName());
                job.setText(list.get(position).getJob());
                phone.setText(list.get(position).getPhone());

                //复选框
                check=(CheckBox) v.findViewById(R.id.check);
                // a new row shows whether its member is already chosen (set before the listener)
                check.setChecked(checklist.contains(list.get(position).getId()));

                //取消或确定按钮
                cancel=(Button) findViewById(R.id.cancel);
                // These buttons are looked up in the activity layout, not the row, so each member
                // row drawn sets their listeners again. Cancel finishes without calling setResult,
                // which leaves the caller with RESULT_CANCELED.
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                sure=(Button) findViewById(R.id.sure);
                sure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // drop the trailing ";" separator
                        String checkidone=checkId.length() > 0 ? checkId.substring(0, checkId.length()-1) : "";
                        Intent intent = new Intent();
                        intent.putExtra("checklist", checkidone);
                        // The names are sent as the list's toString form, e.g. "[Ann, Bob]".
                        intent.putExtra("checkname", checkname.toString());
                        AddressBookActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }
                });

                //监听复选框选中的获取id值
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        CheckBox cb=(CheckBox) buttonView;
                        // Ticking appends to all three shared fields, so their order follows tick
                        // order.
                        if(isChecked){
                            checklist.add(list.get(position).getId());
                            String one=list.get(position).getId()+";";
                            checkId=checkId+one;
                            checkname.add(list.get(position).getName());
                        }else{
                            // Removes every occurrence of this row's id, then rebuilds checkId
                            // from what remains; with checklist [a, b, c], unticking b leaves
                            // "a;c;".
                            Iterator<String> ite=checklist.iterator();
                            while(ite.hasNext()){
                                String temp=ite.next();
                                if(list.get(position).getId().equals(temp)){
                                    ite.remove();
                                }
                            }
                            // rebuild the id string from the remaining checked ids
                            StringBuilder ids=new StringBuilder();
                            for(String id:checklist){
                                ids.append(id).append(";");
                            }
                            checkId=ids.toString();
                            // Names are compared by value, so every ticked entry equal to this
                            // row's name is removed.
                            Iterator<String> checknames=checkname.iterator();
                            while(checknames.hasNext()){
                                String temps=checknames.next();
                                if(list.get(position).getName().equals(temps)){
                                    checknames.remove();
                                }
                            }
                        }
                    }
                });

                view=v;
            }
            return view;
        }
    }

    public void onClick(View v) {

    }

    /**
     * isNull remembers whether the clear icon is hidden, so the compound drawable changes only
     * when the text moves between empty and non-empty.
     */
    private class TextWatcherImpl implements TextWatcher {

        private boolean isNull = true;

        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isNull) {
                    etxt_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    isNull = true;
                }
            } else {
                if (isNull) {
                    etxt_search.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear,
                            null);

                    isNull = false;
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Starts a new background task with the full current text on every edit.
            new SearchDataTask().execute(s.toString());
        }
    }

    private class SearchDataTask extends AsyncTask<String, Integer, Object> {

        @Override
        protected Object doInBackground(String... params) {

            searchItemList = new ArrayList<SearchItemBean>();

            if (params != null && params.length > 0) {

                String key = params[0];
                if (key != null && "".equals(key)) {

                }
            }

            return null;
        }
    }

    /**
     * Treats a touch release within 38 pixels of the right edge as a tap on the clear icon; for a
     * 400-pixel-wide field, that means x greater than 362.
     */
    private class OnTouchListenerImpl implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            int width = v.getWidth();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if ((int) event.getX() > width - 38) {
                    if (!TextUtils.isEmpty(etxt_search.getText())) {
                        etxt_search.setText("");

                        // Forwarding the release with input disabled lets the EditText finish its
                        // own touch handling after the text is cleared.
                        int inType = etxt_search.getInputType(); // backup the input
                        // type
                        etxt_search.setInputType(InputType.TYPE_NULL); // disable
                        // the soft
                        // keyboard
                        etxt_search.onTouchEvent(event); // call native handler
                        etxt_search.setInputType(inType); // restore input type
                        // Consumes the event only when text was cleared; every other touch returns
                        // false so the EditText handles it normally.
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
