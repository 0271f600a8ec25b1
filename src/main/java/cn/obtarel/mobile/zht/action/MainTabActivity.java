/*
 * Hosts four bottom tabs, each with its own back stack of fragments in mStacks, and shows one
 * fragment at a time in main_tab_content. Tab clicks go through selectTab, which builds a tab's
 * root fragment on its first visit through pushFragments and otherwise reshows the top of that
 * tab's stack. Fragments call pushFragments to go deeper within a tab. onBackPressed pops the
 * current tab's stack until only its root is left, then hands back to the activity. mCurrentTab is
 * shared by all these paths and decides which stack back pops and which tab label is highlighted.
 */
package cn.obtarel.mobile.zht.action;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.Constant;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Stack;

/**
 * 底部tab的主界面, 宿主BaseFragment: 标题栏 + 4个tab(首页、应用、待办、通讯录), 每个tab一个Fragment栈.
 * Started like HomeActivity11, with the login result (ElementHM) under "result"; the fragments read it.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
	// 待办个数
	public TextView mesnum;
	private TextView title;
	private Button leftBtn;
	private Button otherBtn;
	private LinearLayout leftLin;
	private LinearLayout rightLin;
	private TextView[] tabViews;
	/**
	 * The order here matches the order of tabViews, so index i ties a tab tag to its label in the
	 * loops in onCreate and showFragment.
	 */
	private static final String[] TABS = { Constant.TAB_A, Constant.TAB_B, Constant.TAB_C, Constant.TAB_D };

	/**
	 * Null until the first selectTab call in onCreate; it must be set before showFragment runs so
	 * that the right label is highlighted.
	 */
	private String mCurrentTab;
	// 存放每个tab的Fragment栈
	private HashMap<String, Stack<Fragment>> mStacks = new HashMap<String, Stack<Fragment>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);
		title = (TextView) findViewById(R.id.title);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);
		otherBtn = (Button) findViewById(R.id.otherBtn);
		leftLin = (LinearLayout) findViewById(R.id.leftLin);
		rightLin = (LinearLayout) findViewById(R.id.rightLin);
		rightLin.setOnClickListener(this);
		mesnum = (TextView) findViewById(R.id.mesnum);
		tabViews = new TextView[] { (TextView) findViewById(R.id.main_tab_a), (TextView) findViewById(R.id.main_tab_b),
				(TextView) findViewById(R.id.main_tab_c), (TextView) findViewById(R.id.main_tab_d) };
		// Every stack is created here, before selectTab below, because selectTab, pushFragments
		// and onBackPressed all use mStacks.get without a null check.
		for (int i = 0; i < TABS.length; i++) {
			mStacks.put(TABS[i], new Stack<Fragment>());
			tabViews[i].setOnClickListener(this);
		}
		selectTab(Constant.TAB_A);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 切换tab: 第一次进入时放入该tab的首个Fragment, 否则显示其栈顶
	 */
	private void selectTab(String tab) {
		Stack<Fragment> stack = mStacks.get(tab);
		if (stack.isEmpty()) {
			Fragment fragment;
			if (Constant.TAB_A.equals(tab)) {
				fragment = new HomeFragment();
			} else if (Constant.TAB_B.equals(tab)) {
				fragment = new HomeFragment1();
			} else if (Constant.TAB_C.equals(tab)) {
				fragment = new BacklogFragment();
			} else {
				fragment = new AddressBookFragment();
			}
			// shouldAdd is true, so this fragment becomes the root of the tab's stack; it has no
			// arguments and no animation.
			pushFragments(tab, fragment, null, false, true);
		} else {
			mCurrentTab = tab;
			// Reattaches the fragment the user last saw in this tab, so the tab keeps its depth
			// across switches.
			showFragment(stack.lastElement(), false);
		}
	}

	/**
	 * 在tag对应的tab中显示fragment, shouldAdd时压入该tab的栈
	 */
	public void pushFragments(String tag, Fragment fragment, Bundle bundle, boolean isAnimate, boolean shouldAdd) {
		// tag has to be one of TABS; for any other tag, mStacks.get returns null and the push
		// below throws when shouldAdd is true.
		mCurrentTab = tag;
		fragment.setArguments(bundle);
		// With shouldAdd false the fragment is shown but not recorded: with stack [A, B] and C
		// pushed this way, back pops B and shows A.
		if (shouldAdd) {
			mStacks.get(tag).push(fragment);
		}
		showFragment(fragment, isAnimate);
	}

	private void showFragment(Fragment fragment, boolean isAnimate) {
		for (int i = 0; i < TABS.length; i++) {
			// The selected tab's label gets the first color and every other label gets the second.
			tabViews[i].setTextColor(TABS[i].equals(mCurrentTab) ? 0xff1e88e5 : 0xff666666);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (isAnimate) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// replace removes whatever the container holds, so only the shown fragment is attached,
		// while the stacks keep the other instances alive.
		ft.replace(R.id.main_tab_content, fragment);
		// Lets the switch commit even after the activity's state has been saved, at the cost of
		// the change possibly being lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * 是否显示返回按钮; 返回时当前tab的栈退出一层
	 */
	public void setBackLis(boolean isBack) {
		leftBtn.setVisibility(isBack ? View.VISIBLE : View.GONE);
	}

	public void getOtherBtn(boolean isShow) {
		otherBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void getLeftLin(boolean isShow) {
		leftLin.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void getRightLin(boolean isShow) {
		rightLin.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		Stack<Fragment> stack = mStacks.get(mCurrentTab);
		// With stack [Home, Detail], back pops Detail and shows Home; with only [Home], back goes
		// to the default handling and leaves the activity.
		if (stack.size() > 1) {
			stack.pop();
			showFragment(stack.lastElement(), false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			onBackPressed();
			break;
		case R.id.rightLin:
			// 与HomeActivity11相同: 进入设置, 登录结果一并传过去
			Intent intent = new Intent(MainTabActivity.this, SettingActivity.class);
			// Passes the login result from this activity's intent on unchanged; finish() then
			// closes the tab host, so back from settings does not return here.
			intent.putExtra("result", getIntent().getSerializableExtra("result"));
			startActivity(intent);
			finish();
			break;
		case R.id.main_tab_a:
			selectTab(Constant.TAB_A);
			break;
		case R.id.main_tab_b:
			selectTab(Constant.TAB_B);
			break;
		case R.id.main_tab_c:
			selectTab(Constant.TAB_C);
			break;
		case R.id.main_tab_d:
			selectTab(Constant.TAB_D);
			break;
		default:
			break;
		}
	}
}
