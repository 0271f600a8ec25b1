package cn.obtarel.mobile.zht.action;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import org.robolectric.shadows.ShadowActivity;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.bean.ViewBean;

/**
 * Helpers of the form and workflow tests: the way from the home grid to a document (module, tab,
 * list row, FormActivity), views found by their label or text, and documents put in a given state
 * beforehand by a user of the server replacement (over HTTP, as another phone would).
 */
public abstract class FormScreens extends AppTest {

	/** Logs in, opens the module, its tab, and the list row of the document: the FormActivity it starts. */
	protected FormActivity openDocument(String user, String module, String tab, String docId) {
		HomeActivity11 home = logIn(user, "123456");
		waitFor(() -> home.findViewById(R.id.gridview) != null && ((GridView) home.findViewById(R.id.gridview)).getCount() > 0);
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		SecondFragment second = null;
		for (int i = 0; i < grid.getCount() && second == null; i++) {
			if (module.equals(((HomeBean) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				second = next(home, SecondFragment.class);
			}
		}
		final SecondFragment s = second;
		RadioGroup tabs = (RadioGroup) s.findViewById(R.id.rg_nav_content);
		waitFor(() -> tabs.getChildCount() > 0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tab.equals(((RadioButton) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		final ListView[] list = new ListView[1];
		final int[] row = { -1 };
		waitFor(() -> {
			for (Fragment f : s.getSupportFragmentManager().getFragments()) {
				if (f instanceof ViewFragment && tab.equals(f.getArguments().getString("title")) && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.view_listview);
					for (int i = 0; i < list[0].getCount(); i++) {
						if (docId.equals(((ViewBean) list[0].getAdapter().getItem(i)).getId())) {
							row[0] = i;
						}
					}
				}
			}
			return row[0] >= 0;
		});
		list[0].performItemClick(null, row[0], row[0]);
		FormActivity form = coverWith(s, FormActivity.class);
		waitFor(() -> find(form, EditText.class, null) != null);
		return form;
	}

	/** The first view of that type in the activity whose text is the given one (any, when null). */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(Activity a, Class<T> type, String text) {
		return (T) find(a.getWindow().getDecorView(), type, text);
	}

	private static View find(View v, Class<?> type, String text) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE
				&& (text == null || text.equals(((TextView) v).getText().toString().replaceAll("\\s", "")))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The button of that text (any, when null). */
	protected static Button button(Activity a, String text) {
		return find(a, Button.class, text);
	}

	/** The input of the field labelled so (the label without its spacing, e.g. "部门"). */
	protected static EditText field(Activity a, String label) {
		return field(a.getWindow().getDecorView(), label);
	}

	/** The first input of the smallest view group holding the label and an input. */
	private static EditText field(View v, String label) {
		if (!(v instanceof ViewGroup)) {
			return null;
		}
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i), label);
			if (e != null) {
				return e;
			}
		}
		return find(v, TextView.class, label + ":") != null ? (EditText) find(v, EditText.class, null) : null;
	}

	/** Clicks the entry of that text in the popup the app showed last. */
	protected void choosePopup(String text) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no popup entry " + text);
	}

	/** The request the screen made for a result to a screen of that type (those made before are passed over). */
	protected static Intent askedFor(Activity a, Class<? extends Activity> type) {
		for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null;) {
			if (type.getName().equals(r.intent.getComponent().getClassName())) {
				return r.intent;
			}
		}
		throw new AssertionError("nothing asked of " + type.getSimpleName());
	}

	/** A leave request of zhangsan saved with that reason, and started into its workflow when asked. */
	protected String leaveRequest(String reason, boolean start) throws Exception {
		String id = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-leave-new"));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id,
				"_activityid", start ? "act-leave-start" : "act-leave-save", "qjshiyou", reason, "totalday", "1");
		return id;
	}
}
