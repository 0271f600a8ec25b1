package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.BacklogBean;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;

/** J37 my to-do list and J38 address book, in their host MainTabActivity. */
public class TabScreensJobsTest extends AppTest {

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

	/** zhangsan writes a leave request and starts its flow, so that it waits on lisi; its id. */
	private String leaveWaitingOnLisi() {
		reply(() -> service.login("zhangsan", "123456", 2));
		ElementF form = (ElementF) reply(() -> service.createDocument("", "app-oa", "view-leave", "1", "act-leave-new", null)).obj;
		String docid = null;
		for (ElementH h : form.getHs()) {
			if ("_docid".equals(h.getN())) {
				docid = h.getValue();
			}
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("_activityid", "act-leave-start");
		map.put("_docid", docid);
		map.put("qjshiyou", "看病");
		final String id = docid;
		assertEquals(6, reply(() -> service.saveStartFlow(map, id)).what);
		return docid;
	}

	/** The tab screen as a login of the user starts it, with the login result. */
	private MainTabActivity mainTab(String user) {
		Object result = reply(() -> service.login(user, "123456", 2)).obj;
		return start(MainTabActivity.class, new Intent(app, MainTabActivity.class).putExtra("result", (java.io.Serializable) result));
	}

	/**
	 * zhangsan's address book tab, opened once the home tab has its to-do reply: the service hands a
	 * reply to the screen that registered last, so a late one would be taken for the address book.
	 */
	private MainTabActivity addressBook() {
		Object result = reply(() -> service.login("zhangsan", "123456", 2)).obj;
		ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra("result", (java.io.Serializable) result)).create();
		// zhangsan has nothing to do: the home tab's to-do reply hides the badge again
		tab.get().mesnum.setVisibility(View.VISIBLE);
		MainTabActivity main = tab.start().postCreate(null).resume().visible().get();
		waitFor(() -> main.mesnum.getVisibility() == View.GONE);
		main.findViewById(R.id.main_tab_d).performClick();
		return main;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of the to-do list that shows the document, or -1. */
	private static int row(MainTabActivity main, String docid) {
		ListView list = (ListView) main.findViewById(R.id.backlog_list);
		for (int i = 0; list != null && i < list.getCount(); i++) {
			if (docid.equals(((BacklogBean) list.getItemAtPosition(i)).getId())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void myToDoListShowsWhatWaitsAndOpensIt() {
		String docid = leaveWaitingOnLisi();
		MainTabActivity main = mainTab("lisi");
		waitFor(() -> main.mesnum.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.main_tab_c).performClick();
		waitFor(() -> row(main, docid) >= 0);
		assertEquals("我的待办", text(main.getWindow().getDecorView(), R.id.title));
		ListView list = (ListView) main.findViewById(R.id.backlog_list);
		int i = row(main, docid);
		View row = list.getAdapter().getView(i, null, list);
		assertEquals("看病", text(row, R.id.name));
		assertEquals("【中海投请假单】部门审批", text(row, R.id.content));

		shadowOf(list).performItemClick(i);
		FormActivity form = next(main, FormActivity.class);
		assertEquals(docid, form.getIntent().getStringExtra("id"));
		assertEquals("看病", form.getIntent().getStringExtra("title"));
	}

	@Test
	public void addressBookByDepartmentSearchCardCallAndMessage() {
		MainTabActivity main = addressBook();
		// 3 departments, each a header row, and the 4 users
		waitFor(() -> main.findViewById(R.id.listview) != null && ((ListView) main.findViewById(R.id.listview)).getCount() == 7);
		assertEquals("通讯录", text(main.getWindow().getDecorView(), R.id.title));

		main.findViewById(R.id.ll_search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		// pinyin initials of 李四
		((EditText) search.findViewById(R.id.etxt_search)).setText("ls");
		ListView found = (ListView) search.findViewById(R.id.lv_search_items);
		waitFor(() -> found.getCount() == 1);
		assertEquals("李四", text(found.getAdapter().getView(0, null, found), R.id.name111));

		shadowOf(found).performItemClick(0);
		waitFor(() -> main.findViewById(R.id.mes) != null);
		assertEquals("李四", text(main.getWindow().getDecorView(), R.id.title));
		assertEquals("13800000002", text(main.getWindow().getDecorView(), R.id.phone));
		assertEquals("010-62000002", text(main.getWindow().getDecorView(), R.id.tel));

		main.findViewById(R.id.mes).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002", sms.getDataString());

		main.findViewById(R.id.call).performClick();
		Dialog phones = ShadowDialog.getLatestDialog();
		phones.findViewById(R.id.tel).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62000002", call.getDataString());

		// turned, the screen is made anew from its saved state with the card among its fragments
		cover(main);
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(main, state);
		MainTabActivity turned = Robolectric.buildActivity(MainTabActivity.class, main.getIntent()).setup(state).get();
		waitFor(() -> turned.findViewById(R.id.ldjb) != null);
	}

	@Test
	public void handledToDoLeavesTheListWhenTheTabComesBack() {
		final String docid = leaveWaitingOnLisi();
		MainTabActivity main = mainTab("lisi");
		waitFor(() -> main.mesnum.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.main_tab_c).performClick();
		waitFor(() -> row(main, docid) >= 0);
		final int before = ((ListView) main.findViewById(R.id.backlog_list)).getCount();
		// lisi ends the flow of the document (elsewhere), then comes back to the tab
		final Map<String, String> map = new HashMap<String, String>();
		map.put("_activityid", "act-leave-submit");
		map.put("_docid", docid);
		map.put("_nextids", "leave-end");
		map.put("_flowType", "80");
		assertEquals(6, reply(() -> service.saveStartFlow(map, docid)).what);
		main.findViewById(R.id.main_tab_a).performClick();
		// the home tab's badge follows
		waitFor(() -> before == 1 ? main.mesnum.getVisibility() == View.GONE : main.mesnum.getText().toString().equals("" + (before - 1)));
		main.findViewById(R.id.main_tab_c).performClick();
		waitFor(() -> main.findViewById(R.id.backlog_list) != null
				&& ((ListView) main.findViewById(R.id.backlog_list)).getCount() == before - 1);
		assertEquals(-1, row(main, docid));
	}

	@Test
	public void searchFindsEachPersonOnceAfterReloadAndSaysWhenNoneIsFound() {
		MainTabActivity main = addressBook();
		waitFor(() -> main.findViewById(R.id.listview) != null && ((ListView) main.findViewById(R.id.listview)).getCount() == 7);
		// back from a contact card, the address book is loaded and stored again
		ListView list = (ListView) main.findViewById(R.id.listview);
		list.getAdapter().getView(1, null, list).findViewById(R.id.items).performClick();
		waitFor(() -> main.findViewById(R.id.mes) != null);
		main.findViewById(R.id.leftBtn).performClick();
		waitFor(() -> main.findViewById(R.id.listview) != null && ((ListView) main.findViewById(R.id.listview)).getCount() == 7);
		main.findViewById(R.id.ll_search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText keyword = (EditText) search.findViewById(R.id.etxt_search);
		ListView found = (ListView) search.findViewById(R.id.lv_search_items);
		View none = search.findViewById(R.id.tv_result);
		// by name
		keyword.setText("张");
		waitFor(() -> found.getCount() > 0);
		assertEquals(1, found.getCount());
		assertEquals(View.GONE, none.getVisibility());
		keyword.setText("钱七");
		waitFor(() -> found.getCount() == 0 && none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchResultTappedWhileTheNextSearchRunsOpensTheOneShown() {
		MainTabActivity main = addressBook();
		waitFor(() -> main.findViewById(R.id.listview) != null && ((ListView) main.findViewById(R.id.listview)).getCount() == 7);
		// searches run when the test lets them
		final List<Runnable> searches = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(searches::add);
		main.findViewById(R.id.ll_search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText keyword = (EditText) search.findViewById(R.id.etxt_search);
		ListView found = (ListView) search.findViewById(R.id.lv_search_items);
		keyword.setText("ls");
		searches.remove(0).run();
		waitFor(() -> found.getCount() == 1);
		// the user types on and taps 李四 while that search is still under way
		keyword.setText("lsz");
		searches.remove(0).run();
		shadowOf(found).performItemClick(0);
		waitFor(() -> main.findViewById(R.id.mes) != null);
		assertEquals("李四", text(main.getWindow().getDecorView(), R.id.title));
	}
}
