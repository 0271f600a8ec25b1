package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.element.ElementAP;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementM;
import cn.obtarel.mobile.zht.element.ElementV;

import com.coco.draggablegridviewpager.DraggableGridViewPager;

/** J39 the other home screens, each started with a login result as a login starts a home. */
public class OtherHomesJobsTest extends AppTest {

	/** Sends a request through the service and returns its reply, as a screen's handler gets it. */
	private Message reply(Runnable request) {
		final Message[] got = new Message[1];
		service.setActivityHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		request.run();
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private ElementHM logInAs(String user) {
		return (ElementHM) reply(() -> service.login(user, "123456", 2)).obj;
	}

	/** The modules of the selected application of a login result, in their order. */
	private static List<String> modules(ElementHM result) {
		List<String> names = new ArrayList<String>();
		for (ElementAP ap : result.getElementsAP()) {
			if ("true".equals(ap.getS())) {
				for (ElementM m : ap.getElementMs()) {
					names.add(m.getTx().getText());
				}
			}
		}
		return names;
	}

	private <T extends Activity> T home(Class<T> type, ElementHM result) {
		return start(type, new Intent(app, type).putExtra("result", (Serializable) result));
	}

	/** The module screen a tap on the tile opens, once the home has its menu. */
	private Intent tap(Activity home, int tile) {
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			View v = home.findViewById(tile);
			if (v != null) {
				v.performClick();
			}
			return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
		});
		assertEquals(SecondFragment.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void touch(Activity screen, int action, float rawX) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, rawX, 10, 0);
		screen.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tabHomesShowTheModulesTheToDoCountAndOpenModules() {
		// zhangsan's leave request, started, waits on lisi
		reply(() -> service.login("zhangsan", "123456", 2));
		ElementF form = (ElementF) reply(() -> service.createDocument("", "app-oa", "view-leave", "1", "act-leave-new", null)).obj;
		final Map<String, String> map = new HashMap<String, String>();
		for (ElementH h : form.getHs()) {
			map.put(h.getN(), h.getValue());
		}
		map.put("_activityid", "act-leave-start");
		reply(() -> service.saveStartFlow(map, map.get("_docid")));
		ElementHM result = logInAs("lisi");
		int todo = ((ElementV) reply(() -> service.getMyTodoView("app-oa")).obj).getElementsTR().size();
		MainTabActivity main = home(MainTabActivity.class, result);
		// HomeFragment: the badge counts the to-do documents; a tile opens its module (tile ldjb: the first)
		waitFor(() -> main.mesnum.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(todo), main.mesnum.getText().toString());
		Intent module = tap(main, R.id.ldjb);
		assertEquals(modules(result).get(0), module.getStringExtra("title"));
		assertEquals("m-leave", module.getStringExtra("id"));

		// HomeFragment1: the modules in the draggable grid, each once, also after coming back to the tab
		main.findViewById(R.id.main_tab_b).performClick();
		waitFor(() -> main.findViewById(R.id.draggable_grid_view_pager) != null
				&& ((DraggableGridViewPager) main.findViewById(R.id.draggable_grid_view_pager)).getChildCount() > 0);
		main.findViewById(R.id.main_tab_a).performClick();
		waitFor(() -> main.findViewById(R.id.ldjb) != null);
		main.findViewById(R.id.main_tab_b).performClick();
		waitFor(() -> main.findViewById(R.id.draggable_grid_view_pager) != null
				&& ((DraggableGridViewPager) main.findViewById(R.id.draggable_grid_view_pager)).getChildCount() > 0);
		DraggableGridViewPager grid = (DraggableGridViewPager) main.findViewById(R.id.draggable_grid_view_pager);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			shown.add(((TextView) grid.getChildAt(i)).getText().toString());
		}
		assertEquals(modules(result), shown);
		// a tap on the third item opens its module
		View item = grid.getChildAt(2);
		float x = item.getLeft() - grid.getScrollX() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		touch(grid, MotionEvent.ACTION_UP, x, y);
		module = shadowOf(main).getNextStartedActivity();
		assertEquals(SecondFragment.class.getName(), module.getComponent().getClassName());
		assertEquals(modules(result).get(2), module.getStringExtra("title"));
		assertEquals("m-loan", module.getStringExtra("id"));
	}

	@Test
	public void tileHomesOpenTheirModule() throws Exception {
		server = EntryJobsTest.restartWithSeed(server, app, "name=\"图书借阅\"", "name=\"请假审批\"");
		ElementHM result = logInAs("zhangsan");
		// HomeActivity1 and HomeActivity2: the 通知公告 tile
		for (Class<? extends Activity> type : new Class[] { HomeActivity1.class, HomeActivity2.class }) {
			Intent module = tap(home(type, result), R.id.imgBtn2);
			assertEquals("通知公告", module.getStringExtra("title"));
			assertEquals("m-notice", module.getStringExtra("id"));
		}
		// HomeActivity1: the 请假审批 tile, its module the eighth
		Intent module = tap(home(HomeActivity1.class, result), R.id.imgBtn4);
		assertEquals("请假审批", module.getStringExtra("title"));
		assertEquals("m-book", module.getStringExtra("id"));
	}

	@Test
	public void twoPageHomeShowsTilesThenTheModulesAfterTheEighth() {
		// a process where HomeActivity11 (whose menu list is static) has not run
		HomeActivity11.arr = null;
		ElementHM result = logInAs("zhangsan");
		HomeActivity22 home = home(HomeActivity22.class, result);
		// page 1, Home2Fragment: the 通知公告 tile
		Intent module = tap(home, R.id.imgBtn2);
		assertEquals("m-notice", module.getStringExtra("id"));
		// page 2, ExpenseAndPaymentFragment: the modules from the ninth on
		// a tap far right on a phone 1080 px wide keeps the page, a swipe to the left turns it
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_home);
		touch(home, MotionEvent.ACTION_DOWN, 700);
		touch(home, MotionEvent.ACTION_UP, 700);
		assertEquals(0, pager.getCurrentItem());
		touch(home, MotionEvent.ACTION_DOWN, 700);
		touch(home, MotionEvent.ACTION_UP, 50);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> pager.findViewById(R.id.gridview) != null);
		GridView grid = (GridView) pager.findViewById(R.id.gridview);
		List<String> all = modules(result), shown = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((cn.obtarel.mobile.zht.bean.HomeBean) grid.getAdapter().getItem(i)).getName());
		}
		assertEquals(all.subList(8, all.size()), shown);
	}
}
