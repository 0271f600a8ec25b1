/*
 * Builds a grid of menu entries for the host activity's selected application. onCreateView reads
 * the serialized ElementHM from the activity's intent extras, picks the application id, turns each
 * ElementM of the menu list into a HomeBean and gives at most eight of them to a HomeAdapter on
 * the GridView. The menu list comes from a bundle passed to setFragmentBundle if there is one,
 * otherwise from HomeActivity11. Tapping a cell opens either ScheduleActivity or SecondFragment
 * for that entry.
 */
package cn.obtarel.mobile.zht.action;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.adapter.HomeAdapter;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.service.ObtarelBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home1Fragment extends Fragment implements View.OnClickListener {

	private static final String TAG = Home1Fragment.class.getClass().getName();
	private ImageButton imgBtn1;
	private ImageButton imgBtn2;
	private ImageButton imgBtn3;
	private ImageButton imgBtn4;
	private ImageButton imgBtn5;
	private ImageButton imgBtn6;

	private RelativeLayout imgBtn_rel1;
	private RelativeLayout imgBtn_rel2;
	private RelativeLayout imgBtn_rel3;
	private RelativeLayout imgBtn_rel4;
	private RelativeLayout imgBtn_rel5;
	private RelativeLayout imgBtn_rel6;

	private LinearLayout leftLin;
	private LinearLayout rightLin;

	private TextView txt_random1;
	private TextView txt_random2;
	private TextView txt_random3;
	private TextView txt_random4;
	private TextView txt_random5;
	private TextView txt_random6;

	private String num1;
	private String num2;
	private String num3;
	private String num4;
	private String num5;
	private View root;

	private int num;

	private Bundle bundle;

	private ElementHM result;

	private GridView mGridView;

	private int displayHeight;

	private List<HomeBean> homeList;
	private ArrayList<HomeBean> arrayList;
	private String username = "";

	private String id;

	private Bundle fragmentBundle;

	/**
	 * Menu lists keyed by application id; each view creation writes the current list, replacing
	 * any earlier one for the same id.
	 */
	private Map<String, List<ElementM>> homeMap = new HashMap<String, List<ElementM>>();
	private HomeActivity11 mActivity;
	private ProgressDialog progressDialog;
	private int backTime;
	private ObtarelBaseService serviceBinder;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.home_activity1,
				container, false);

		// The host must be a HomeActivity11 whose intent extras hold an ElementHM under "result";
		// otherwise the cast or the lookups below fail.
		mActivity = (HomeActivity11) getActivity();
		mActivity.setTitle("");
		bundle = mActivity.getIntent().getExtras();
		result = (ElementHM) bundle.getSerializable("result");
		List<ElementAP> elementsAP = result.getElementsAP();
		// Each entry whose S is "true" overwrites id and the stored "application" preference, so
		// with several such entries the last one wins and with none id stays null.
		for (int i = 0; i < elementsAP.size(); i++) {
			if (elementsAP.get(i).getS().equals("true")) {
				id = elementsAP.get(i).getId();
				SharedPreferenceDatas.addString(mActivity, "application", id);
				elementsAP.get(i).getN();
			}
		}
		initView();

		List<ElementM> mainFeature;
		// A bundle from setFragmentBundle takes precedence even if it has no "list" value, in
		// which case mainFeature is null and the grid is empty.
		if (this.fragmentBundle != null) {
			mainFeature = (List<ElementM>) this.fragmentBundle
					.getSerializable("list");
		}

		else {
			mainFeature = HomeActivity11.getArrElementM();
		}

		homeMap.put(id, mainFeature);
		if (null == homeList) {
			homeList = new ArrayList<HomeBean>();
		} else {
			homeList.clear();
		}
		// homeList and arrayList are emptied before refilling, so a recreated view does not append
		// duplicates.
		if (mainFeature != null && !mainFeature.isEmpty()) {
			for (ElementM modelElement : mainFeature) {
				if (modelElement == null) {
					continue;
				}
				// An element whose getA(), getTx() or getI() returns null throws here and is
				// skipped after its stack trace is printed, so one malformed entry does not drop
				// the rest.
				try {
					String type = modelElement.getA().getTp();
					HomeBean homeModel = new HomeBean();
					homeModel.setName(modelElement.getTx().getText());
					homeModel.setType(type);
					String menuId = modelElement.getId();
					homeModel.setTotal(modelElement.getTotal());
					homeModel.setImg(modelElement.getI().getText());
					homeModel.setId(menuId);
					homeList.add(homeModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (arrayList == null) {
			arrayList = new ArrayList<HomeBean>();
		} else {
			arrayList.clear();
		}
		// the grid shows at most the first eight entries
		if (homeList.size() > 0) {
			for (int i = 0; i < 8 && i < homeList.size(); i++) {
				arrayList.add(homeList.get(i));
			}
		}
		// The adapter and the click listener share arrayList, so a click position indexes the
		// entry the grid shows; with eleven menu entries, positions 0 to 7 map to the first eight.
		HomeAdapter mAdapter = new HomeAdapter(getActivity(), arrayList);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				Bundle bundle = new Bundle();
				// Only the entry named exactly 日程安排 opens ScheduleActivity, with empty extras; any
				// other entry passes its title, id, image and grid position.
				if ("日程安排".equals(arrayList.get(position).getName())) {
					startActivity(new Intent(mActivity, ScheduleActivity.class)
							.putExtras(bundle));
				} else {
					bundle.putString("title", arrayList.get(position).getName());
					Log.i("fzh", "标题==" + arrayList.get(position).getName());
					bundle.putString("id", arrayList.get(position).getId());
					bundle.putString("img", arrayList.get(position).getImg());
					bundle.putInt("pos", position);
					startActivity(new Intent(mActivity, SecondFragment.class)
							.putExtras(bundle));
				}
			}
		});
		return root;
	}

	/**
	 * Has to run before the adapter is set, since it assigns mGridView; the transparent selector
	 * removes the highlight on tapped cells.
	 */
	private void initView() {
		mGridView = (GridView) root.findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Log.i("fzh", "111111111111111111");
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Takes effect only if called before onCreateView, because the bundle is read only there.
	 */
	public void setFragmentBundle(Bundle fragmentBundle) {
		this.fragmentBundle = fragmentBundle;
	}
}
