package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;



import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.view.PullToRefreshView;

/**
 * Screens of lists and forms as a user reaches them: a module opened from the home screen after
 * logging in, its list and form pages, pulling a list; and posting to the server replacement to
 * arrange documents.
 */
public abstract class ListScreens extends AppTest {


	/** Logs in as zhangsan and opens the home module of that name. */
	protected SecondFragment openModule(String name) {
		HomeActivity11 home = logIn("zhangsan", "123456");
		waitFor(() -> home.findViewById(R.id.gridview) != null && ((GridView) home.findViewById(R.id.gridview)).getCount() > 0);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((HomeBean) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				return next(home, SecondFragment.class);
			}
		}
		throw new AssertionError("no module " + name);
	}

	/** The module's page of that type, once created. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T page(SecondFragment module, Class<T> type) {
		Fragment[] found = new Fragment[1];
		waitFor(() -> {
			for (Fragment f : module.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	/** The list of a ViewFragment page with at least n rows. */
	protected ListView rows(Fragment page, int n) {
		ListView list = (ListView) page.getView().findViewById(R.id.view_listview);
		waitFor(() -> list.getCount() >= n);
		return list;
	}

	/** The first TextView under root that shows exactly that text. */
	protected static View withText(View root, String text) {
		return withText(root, text, TextView.class);
	}

	/** The first view of that type under root that shows exactly that text. */
	protected static View withText(View root, String text, Class<? extends TextView> type) {
		if (type.isInstance(root) && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text, type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Pulls the list's PullToRefreshView by dy pixels (down > 0: refresh, up < 0: next page). */
	protected static void pull(View page, int dy) {
		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		int y = dy > 0 ? 100 : 500;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** Creates and saves a document through a list's new button and the form's save button; returns its id. */
	protected String newDoc(String viewId, String newButton, String saveButton, String... fields) throws Exception {
		String form = post("zhangsan", "service/action.action", "_viewid", viewId, "_activityid", newButton);
		Matcher m = Pattern.compile("<H n=\"_docid\">([^<]+)</H>").matcher(form);
		assertTrue(form, m.find());
		String[] p = new String[fields.length + 4];
		p[0] = "_activityid";
		p[1] = saveButton;
		p[2] = "_docid";
		p[3] = m.group(1);
		System.arraycopy(fields, 0, p, 4, fields.length);
		post("zhangsan", "service/action.action", p);
		return m.group(1);
	}

	/** The row view the list shows at that position (laid out after a change). */
	protected static View rowView(ListView rows, int position) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 800);
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}
}
