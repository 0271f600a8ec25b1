/*
 * Checks the home screen HomeActivity11 and the module screen SecondFragment as a logged-in user
 * sees them. The home shows module tiles on two ViewPager pages, Home1Fragment and
 * ExpenseAndPaymentFragment, with unread badges; a tap starts a module screen, and a swipe turns
 * the page. The module screen shows its sub-menu as radio tabs, and each tab shows a page
 * fragment. The menu and the fragments arrive after the screen starts, so every helper checks for
 * its target inside waitFor. grid, names and count read the adapter rather than laid-out views.
 * open chains grid, names and next to go from the home to a module screen.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;

/** J6 home, J7 a module's sub-menu. */
public class HomeJobsTest extends AppTest {

	/** The grid of the home page held by the fragment of that type, once it is shown. */
	private GridView grid(HomeActivity11 home, Class<? extends Fragment> type) {
		// A one-element array carries the found grid out of the lambda, which can capture only
		// effectively final locals.
		GridView[] grid = new GridView[1];
		waitFor(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				// A fragment's view is null until it has been created, so a fragment of the right
				// type that is not yet built is skipped.
				if (type.isInstance(f) && f.getView() != null) {
					grid[0] = (GridView) f.getView().findViewById(R.id.gridview);
				}
			}
			return grid[0] != null;
		});
		return grid[0];
	}

	/**
	 * Reads the HomeBean items from the adapter, so tiles that are not laid out are still listed,
	 * in adapter order.
	 */
	private List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((HomeBean) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The unread count a tile shows, or null when it shows none. */
	private String count(GridView grid, int position) {
		// getView with a null convertView inflates a fresh tile, so the badge reflects only how
		// the adapter binds that position.
		TextView badge = (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txt_random);
		// Any state other than VISIBLE, GONE or INVISIBLE, counts as no badge.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	private SecondFragment open(HomeActivity11 home, String module) {
		GridView grid = grid(home, Home1Fragment.class);
		// The module must be a tile of the first page; otherwise indexOf gives -1.
		int i = names(grid).indexOf(module);
		// The position doubles as the item id, and no child view is passed.
		grid.performItemClick(null, i, i);
		return next(home, SecondFragment.class);
	}

	private List<String> tabs(SecondFragment module) {
		RadioGroup group = (RadioGroup) module.findViewById(R.id.rg_nav_content);
		// The tabs are added as RadioButtons only once the sub-menu has loaded, so this waits for
		// at least one.
		waitFor(() -> group.getChildCount() > 0);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			tabs.add(((RadioButton) group.getChildAt(i)).getText().toString());
		}
		return tabs;
	}

	/** Checks the tab and returns the page of that type it shows. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T page(SecondFragment module, int tab, Class<T> type) {
		((RadioButton) ((RadioGroup) module.findViewById(R.id.rg_nav_content)).getChildAt(tab)).performClick();
		Object[] page = new Object[1];
		waitFor(() -> {
			for (Fragment f : module.getSupportFragmentManager().getFragments()) {
				// isResumed selects the page that is actually shown; a page that is created but
				// hidden does not match.
				if (type.isInstance(f) && f.isResumed()) {
					page[0] = f;
				}
			}
			return page[0] != null;
		});
		return (T) page[0];
	}

	@Test
	public void homeShowsTheModulesOnTwoPagesWithTheirCounts() throws Exception {
		// a leave request of zhangsan waits on lisi, the department's approver
		server = EntryJobsTest.restartWithSeed(server, app, "<version ",
				"<doc id=\"doc-leave-9\" form=\"form-leave\" author=\"u-zhangsan\" created=\"2024-05-10 09:00:00\" node=\"leave-dept\">"
						+ "<step user=\"u-zhangsan\" time=\"2024-05-10 09:00:00\" from=\"leave-draft\" to=\"leave-dept\" action=\"提交\"/></doc><version ");
		// lisi is the approver, so the seeded leave request is on his to-do list.
		HomeActivity11 home = logIn("lisi", "123456");
		List<String> modules = new ArrayList<String>();
		// The names of the first application's modules in the login result that the home received
		// as its "result" extra.
		for (ElementM m : ((ElementHM) home.getIntent().getSerializableExtra("result")).getElementsAP().get(0).getElementMs()) {
			modules.add(m.getTx().getText());
		}
		GridView first = grid(home, Home1Fragment.class);
		assertEquals(Arrays.asList("请假管理", "报销管理", "借款管理", "通知公告", "待办事宜", "日程安排", "通讯录", "图书借阅"), names(first));
		// The second page lists the modules from index 8, the ninth, to the end; the first page
		// holds the first eight.
		assertEquals(modules.subList(8, modules.size()), names(grid(home, ExpenseAndPaymentFragment.class)));
		assertEquals("付款对象", modules.get(8));
		// Position 4 is 待办事宜, whose badge counts the one leave request waiting on lisi.
		assertEquals("1", count(first, 4));
		assertEquals(null, count(first, 1));
		// the tile of the count, scrolled back in for a module with nothing waiting, shows no count
		View tile = first.getAdapter().getView(4, null, first);
		// A tile view that was bound with a visible badge, reused for position 1 (no count), must
		// come back with the badge GONE.
		assertEquals(View.GONE, first.getAdapter().getView(1, tile, first).findViewById(R.id.txt_random).getVisibility());

		// The fifth tile starts SecondFragment with the module's title and id as extras.
		first.performItemClick(null, 4, 4);
		Intent module = shadowOf(home).getNextStartedActivity();
		assertEquals(SecondFragment.class.getName(), module.getComponent().getClassName());
		assertEquals("待办事宜", module.getStringExtra("title"));
		assertEquals("m-todo", module.getStringExtra("id"));
		first.performItemClick(null, 5, 5);
		// The sixth tile, 日程安排, starts ScheduleActivity instead of a module screen.
		assertEquals(ScheduleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondPageButtonOpensItsModule() throws Exception {
		// The restarted server names the 付款对象 module 付款审批.
		server = EntryJobsTest.restartWithSeed(server, app, "name=\"付款对象\"", "name=\"付款审批\"");
		HomeActivity11 home = logIn("zhangsan", "123456");
		// The grid's parent is the second page's layout, which also holds the payment approval
		// button.
		View page = (View) grid(home, ExpenseAndPaymentFragment.class).getParent();
		page.findViewById(R.id.imgBtn_payment_approve).performClick();
		Intent module = shadowOf(home).getNextStartedActivity();
		assertEquals("付款审批", module.getStringExtra("title"));
		assertEquals("m-payee", module.getStringExtra("id"));
	}

	private static void touch(Activity screen, int action, float rawX) {
		long t = SystemClock.uptimeMillis();
		// The event goes to the activity's dispatchTouchEvent at y 10, and recycle then returns it
		// to the pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, rawX, 10, 0);
		screen.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A touch that goes down far right on a phone 1080 px wide, and comes up there or far left. */
	private static void stroke(Activity screen, float upX) {
		// For upX 50 the move is at 375 and the release 650 px to the left of the press; for upX
		// 700 nothing moves, so it is a tap.
		touch(screen, MotionEvent.ACTION_DOWN, 700);
		touch(screen, MotionEvent.ACTION_MOVE, (700 + upX) / 2);
		touch(screen, MotionEvent.ACTION_UP, upX);
	}

	@Test
	public void swipeTurnsTheHomePageAndATapDoesNot() {
		HomeActivity11 home = logIn("zhangsan", "123456");
		// Waits until the second page exists before swiping.
		grid(home, ExpenseAndPaymentFragment.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
		stroke(home, 700);
		assertEquals(0, pager.getCurrentItem());
		stroke(home, 50);
		assertEquals(1, pager.getCurrentItem());
		// A second left swipe returns to page 0, so the swipe flips between the two pages.
		stroke(home, 50);
		assertEquals(0, pager.getCurrentItem());
		// a home whose menu does not come: a swipe leaves it as it is
		server.stop();
		// The same login intent starts a new home, but with the server stopped its menu never
		// loads.
		HomeActivity11 offline = start(HomeActivity11.class, home.getIntent());
		stroke(offline, 50);
		assertEquals(0, ((ViewPager) offline.findViewById(R.id.vp_home)).getCurrentItem());
	}

	@Test
	public void moduleShowsItsSubMenuAsTabsOfListFormAndEmptyPages() {
		HomeActivity11 home = logIn("zhangsan", "123456");
		SecondFragment leave = open(home, "请假管理");
		assertEquals("请假管理", ((TextView) leave.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("请假申请", "请假列表"), tabs(leave));
		// Each tab's page receives the sub-menu item's id as its "id" argument: the form for the
		// first tab, the list view for the second.
		assertEquals("form-leave", page(leave, 0, FormFragment.class).getArguments().getString("id"));
		assertEquals("view-leave", page(leave, 1, ViewFragment.class).getArguments().getString("id"));
		// The left button closes the module screen before the next module is opened.
		leave.findViewById(R.id.leftBtn).performClick();

		SecondFragment books = open(home, "图书借阅");
		assertEquals(Arrays.asList("图书", "借阅记录", "借阅须知"), tabs(books));
		// The third tab, 借阅须知, shows a NullFragment, the empty page.
		assertNotNull(page(books, 2, NullFragment.class));
	}
}
