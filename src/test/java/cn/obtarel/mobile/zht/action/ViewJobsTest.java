/*
 * End-to-end tests of a module's list tabs and of the standalone list screen, run against the test
 * server. Each test seeds documents with newDoc, opens a module through openModule or module, and
 * waits for rows with rows and waitFor. It then drives clicks, pulls and long presses, and checks
 * both the on-screen adapter and the server's own listing fetched with post. cover and uncover put
 * another screen over the list and take it away, which is what the reload checks depend on. The
 * tests expect 20 rows per page, so seeding 21 documents is what forces a second page.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.activity.CaptureActivity;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.bean.ViewBean;
import cn.obtarel.mobile.zht.view.PullToRefreshView;

/** A module's tabs and its document lists: ViewFragment in a tab and ViewActivity (J7, J8, J10, J17, J22, J23, J24). */
public class ViewJobsTest extends ListScreens {

	@Test
	public void subMenuEntryWithNoTypeIsAnEmptyPageAndAListLeftAsItOpensComesBack() throws Exception {
		// the module's help page, sent with no type, between its two lists
		server = EntryJobsTest.restartWithSeed(server, app, "<page id=\"p-borrow\" name=\"借阅记录\" type=\"01\" view=\"view-borrow\"/>\n      <page id=\"p-book-help\" name=\"借阅须知\" type=\"\"/>",
				"<page id=\"p-book-help\" name=\"借阅须知\"/><page id=\"p-borrow\" name=\"借阅记录\" type=\"01\" view=\"view-borrow\"/>");
		// Three tabs are expected: the help page sits at index 1 and, having no type, is shown as
		// a NullFragment rather than a list.
		SecondFragment books = openModule("图书借阅");
		RadioGroup tabs = (RadioGroup) books.findViewById(R.id.rg_nav_content);
		// Tabs are built only after the menu reply arrives, so their count has to be polled.
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("借阅须知", ((RadioButton) tabs.getChildAt(1)).getText().toString());
		assertNotNull(page(books, NullFragment.class));
		// the user goes to the last tab, whose list is made then, and leaves before it is connected
		tabs.getChildAt(2).performClick();
		// Covering at once means the list is left before its data arrives; on uncover it must
		// still load its rows and not stay empty.
		cover(books);
		uncover(books);
		rows(page(books, ViewFragment.class), 2);
	}

	@Test
	public void j8ListShowsRowsRefreshesAndLoadsTheNextPage() throws Exception {
		// 21 new notices plus the seeded one make 22 documents. They are listed newest first, so
		// page 1 runs from 通知21 down to 通知2.
		for (int i = 1; i <= 21; i++) {
			newDoc("view-notice", "act-notice-new", "act-notice-save", "bt", "通知" + i);
		}
		SecondFragment module = openModule("通知公告");
		ViewFragment list = page(module, ViewFragment.class);
		ListView rows = rows(list, 20);
		assertEquals(20, rows.getCount());
		assertEquals("通知21", ((cn.obtarel.mobile.zht.bean.ViewBean) rows.getItemAtPosition(0)).getTitle());
		// the next page at the bottom: the seeded notice and the first one made here
		rows.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(list.getView(), -400);
		// 20 + 2 = 22: the second page holds 通知1 at position 20 and the seeded notice after it.
		waitFor(() -> rows.getCount() == 22);
		assertEquals("通知1", ((cn.obtarel.mobile.zht.bean.ViewBean) rows.getItemAtPosition(20)).getTitle());
		// away and back: page 1 again, and the next page after it
		cover(module);
		uncover(module);
		// Coming back drops the loaded second page and shows 20 rows again; the next pull must
		// still fetch page 2 after that reset.
		waitFor(() -> rows.getCount() == 20);
		rows.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(list.getView(), -400);
		waitFor(() -> rows.getCount() == 22);
		// pull to refresh: page 1 again, with a notice made meanwhile on top
		newDoc("view-notice", "act-notice-new", "act-notice-save", "bt", "新通知");
		rows.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A downward drag from the top refreshes. The count stays 20, because the newly made
		// notice pushes one older row onto page 2.
		pull(list.getView(), 400);
		waitFor(() -> rows.getCount() == 20 && "新通知".equals(((cn.obtarel.mobile.zht.bean.ViewBean) rows.getItemAtPosition(0)).getTitle()));
	}

	/** Logs in and, once the home page is shown, opens the module as its tile does. */
	private ActivityController<SecondFragment> module(String title, String id, String img) {
		HomeActivity11 home = logIn("zhangsan", "123456");
		waitFor(() -> home.findViewById(R.id.gridview) != null && ((GridView) home.findViewById(R.id.gridview)).getCount() > 0);
		return Robolectric.buildActivity(SecondFragment.class, new Intent(app, SecondFragment.class)
				.putExtra("title", title).putExtra("id", id).putExtra("img", img)).setup();
	}

	@Test
	public void rowsShowTheirCellsWhenOnlyOneIsFilledOrOneHasTwoSpaces() throws Exception {
		// The first payee has only its name; the second also has a bank cell containing two
		// spaces.
		newDoc("view-payee", "act-payee-new", "act-payee-save", "dwmc", "宏达商贸公司");
		newDoc("view-payee", "act-payee-new", "act-payee-save", "dwmc", "远洋物流", "khh", "中国银行  北京分行");
		SecondFragment module = module("付款对象", "m-payee", "1100").get();
		// Four rows are expected: the two made here, newest on top, plus the seeded ones below.
		ListView rows = rows(page(module, ViewFragment.class), 4);
		assertEquals("宏达商贸公司", ((ViewBean) rows.getItemAtPosition(1)).getTitle());
		// An unfilled second cell reads as an empty time rather than taking the next filled cell.
		assertEquals("", ((ViewBean) rows.getItemAtPosition(1)).getTime());
		assertEquals("远洋物流", ((ViewBean) rows.getItemAtPosition(0)).getTitle());
		// The two spaces survive, so the cells are not split on whitespace.
		assertEquals("中国银行  北京分行", ((ViewBean) rows.getItemAtPosition(0)).getTime());
	}

	@Test
	public void listTurnedWithThePhoneShowsItsRowsAndOpensThemAgain() throws Exception {
		ActivityController<SecondFragment> loans = module("借款管理", "m-loan", "1011");
		rows(page(loans.get(), ViewFragment.class), 1);
		// recreate rebuilds the activity as a rotation would; the fresh page must reload its one
		// row and still open it.
		loans.recreate();
		ListView rows = rows(page(loans.get(), ViewFragment.class), 1);
		rows.performItemClick(rowView(rows, 0), 0, 0);
		// A row opens its document for result, and the menuName extra carries the form's name.
		assertEquals("借款单", shadowOf(loans.get()).getNextStartedActivityForResult().intent.getStringExtra("menuName"));
	}

	@Test
	public void formPageTurnedWithThePhoneShowsItsFormAgain() throws Exception {
		ActivityController<SecondFragment> leave = module("请假管理", "m-leave", "1000");
		// The form page must be shown once before recreating, so that the restored page is what
		// gets checked.
		page(leave.get(), FormFragment.class);
		leave.recreate();
		FormFragment form = page(leave.get(), FormFragment.class);
		waitFor(() -> withText(form.getView(), "保存") != null);
	}

	@Test
	public void j10NewButtonOpensANewDocument() throws Exception {
		SecondFragment module = openModule("通知公告");
		ViewFragment list = page(module, ViewFragment.class);
		waitFor(() -> withText(list.getView(), "新建") != null);
		withText(list.getView(), "新建").performClick();
		// Opening the new document passes the view id and the id of its new action, which the form
		// then uses to ask the server for a blank document.
		Intent started = shadowOf(module).getNextStartedActivity();
		assertEquals("2", started.getStringExtra("activityType"));
		assertEquals("view-notice", started.getStringExtra("viewid"));
		assertEquals("act-notice-new", started.getStringExtra("activityid"));
		FormActivity form = start(FormActivity.class, started);
		// the new document's form, its publisher filled in by the server
		waitFor(() -> withText(form.getWindow().getDecorView(), "张三") != null);
	}

	@Test
	public void j22LongPressDeletesADocument() throws Exception {
		newDoc("view-notice", "act-notice-new", "act-notice-save", "bt", "待删除的通知");
		SecondFragment module = openModule("通知公告");
		ViewFragment list = page(module, ViewFragment.class);
		// Two rows: the notice made here on top, then the seeded one.
		ListView rows = rows(list, 2);
		// A long press on the top row shows that row's delete button, which is hidden until then.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 0, 0);
		Button delete = (Button) rowView(rows, 0).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's own listing is checked as well, so the row cannot merely have vanished from
		// the adapter.
		assertTrue(!post("zhangsan", "view/displayView.action", "_viewid", "view-notice").contains("待删除的通知"));
	}

	@Test
	public void deleteThatCannotReachTheServerSaysSoAndKeepsTheRow() throws Exception {
		SecondFragment module = openModule("通知公告");
		ViewFragment list = page(module, ViewFragment.class);
		ListView rows = rows(list, 1);
		rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 0, 0);
		// The server stops only after the long press, so the button is already shown when the
		// request fails.
		server.stop();
		rowView(rows, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A failed delete shows some toast but leaves the adapter's row in place.
		assertEquals(1, rows.getCount());
	}

	@Test
	public void j23WriteOffSavesARepaymentOfThatLoanAndWritesTheLoanOff() throws Exception {
		SecondFragment module = openModule("借款管理");
		ViewFragment list = page(module, ViewFragment.class);
		ListView rows = rows(list, 1);
		// The write-off button shows only on a loan that is not yet written off, and goes GONE
		// once it is.
		View writeOff = rowView(rows, 0).findViewById(R.id.xiaozhang);
		assertEquals(View.VISIBLE, writeOff.getVisibility());
		writeOff.performClick();
		FormActivity form = coverWith(module, FormActivity.class);
		// the repayment form names the loan it writes off
		waitFor(() -> withText(form.getWindow().getDecorView(), "doc-loan-1") != null);
		FormScreens.field(form, "还款金额").setText("2600");
		FormScreens.button(form, "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The repayment view is read straight from the server to confirm that the repayment was
		// stored with its user and with the loan's id.
		String repayments = post("zhangsan", "view/displayView.action", "_viewid", "11e8-2ce4-4e9a2371-b269-ebfd3d4abded");
		assertTrue(repayments, repayments.contains("<TD n=\"hkr\">张三</TD>") && repayments.contains("<TD n=\"jiekuanID\">doc-loan-1</TD>"));
		// back on the list, which reloads: the loan is written off
		uncover(module);
		// Uncovering makes the list reload, and that reload is what hides the write-off button.
		waitFor(() -> rowView(rows, 0).findViewById(R.id.xiaozhang).getVisibility() == View.GONE);
	}

	@Test
	public void j24ScannedCodeSavesABorrowingAndLendsTheBook() throws Exception {
		SecondFragment module = openModule("图书借阅");
		ViewFragment list = page(module, ViewFragment.class);
		waitFor(() -> withText(list.getView(), "扫一扫") != null);
		withText(list.getView(), "扫一扫").performClick();
		// The scan button starts the capture screen for a result, which the test then runs itself.
		Intent scan = shadowOf(module).getNextStartedActivityForResult().intent;
		CaptureActivity capture = start(CaptureActivity.class, scan);
		((EditText) ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText("9787111213826");
		withText(capture.getWindow().getDecorView(), "确定").performClick();
		// Robolectric does not pass a finished activity's result back, so the capture's result is
		// handed to the module by hand.
		shadowOf(module).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		FormActivity form = coverWith(module, FormActivity.class);
		waitFor(() -> withText(form.getWindow().getDecorView(), "9787111213826") != null);
		assertNotNull(withText(form.getWindow().getDecorView(), "张三"));
		FormScreens.button(form, "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String borrowings = post("zhangsan", "view/displayView.action", "_viewid", "view-borrow");
		assertTrue(borrowings, borrowings.contains("<TD n=\"jyr\">张三</TD>") && borrowings.contains("<TD n=\"book_id\">9787111213826</TD>"));
		// back in the module: both lists reload, and the book shows as lent
		ListView books = rows(list, 2);
		uncover(module);
		waitFor(() -> {
			for (int i = 0; i < books.getAdapter().getCount(); i++) {
				ViewBean book = (ViewBean) books.getAdapter().getItem(i);
				// The book is found by its id, and the reload must mark it as lent in its content.
				if ("9787111213826".equals(book.getId()) && book.getContent().contains("借出")) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void j17IncludedListOpensCreatesAndRefreshesWithinItsParent() throws Exception {
		// 21 replies go under the seeded notice, and one more goes under a different notice, to
		// check that the list keeps to its parent.
		for (int i = 1; i <= 21; i++) {
			newDoc("view-notice-reply", "act-reply-new", "act-reply-save", "parentid", "doc-notice-1", "hznr", "回执" + i);
		}
		String other = newDoc("view-notice", "act-notice-new", "act-notice-save", "bt", "另一通知");
		newDoc("view-notice-reply", "act-reply-new", "act-reply-save", "parentid", other, "hznr", "另一回执");
		SecondFragment module = openModule("通知公告");
		ListView notices = rows(page(module, ViewFragment.class), 2);
		// the seeded notice, below the newer one
		notices.performItemClick(rowView(notices, 1), 1, 1);
		FormActivity form = coverWith(module, FormActivity.class);
		waitFor(() -> FormScreens.button(form, "回执") != null);
		FormScreens.button(form, "回执").performClick();
		ViewActivity replies = coverWith(form, ViewActivity.class);
		ListView rows = (ListView) replies.findViewById(R.id.view_listview);
		waitFor(() -> rows.getCount() == 20);
		assertEquals("回执21", ((ViewBean) rows.getItemAtPosition(0)).getTitle());
		// the next page and a refresh keep to the notice's replies
		rows.setSelection(19);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(replies.getWindow().getDecorView(), -400);
		// 21 and not 22: the second page adds only 回执1, so the reply of the other notice never
		// appears.
		waitFor(() -> rows.getCount() == 21);
		assertEquals("回执1", ((ViewBean) rows.getItemAtPosition(20)).getTitle());
		// a form opened over the list and closed: page 1 again
		cover(replies);
		uncover(replies);
		// A round trip through another screen resets the list to page 1 with the newest reply on
		// top.
		waitFor(() -> rows.getCount() == 20 && "回执21".equals(((ViewBean) rows.getItemAtPosition(0)).getTitle()));
		rows.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(replies.getWindow().getDecorView(), 400);
		waitFor(() -> rows.getCount() == 20);
		// a row opens its reply
		rows.performItemClick(rowView(rows, 0), 0, 0);
		// Unlike the list's other openings, this row's form is reached through next rather than
		// coverWith.
		FormActivity reply = next(replies, FormActivity.class);
		waitFor(() -> FormScreens.field(reply, "回执内容") != null && "回执21".equals(FormScreens.field(reply, "回执内容").getText().toString()));
		// a new reply is saved under the notice and listed on return
		withText(replies.getWindow().getDecorView(), "新建回执").performClick();
		FormActivity created = coverWith(replies, FormActivity.class);
		waitFor(() -> FormScreens.field(created, "回执内容") != null);
		FormScreens.field(created, "回执内容").setText("已收到");
		FormScreens.button(created, "保存").performClick();
		// The server is polled until the new reply is stored under the seeded notice, so the
		// reload on uncover cannot run before the save.
		waitFor(() -> post("zhangsan", "view/displayView.action", "_viewid", "view-notice-reply", "parentid", "doc-notice-1").contains("已收到"));
		uncover(replies);
		// There are now 22 replies, but page 1 still shows 20, with the new reply first.
		waitFor(() -> rows.getAdapter().getCount() == 20 && "已收到".equals(((ViewBean) rows.getAdapter().getItem(0)).getTitle()));
	}

	@Test
	public void includedListKeepsACellsSpacesAndDeletesTheLastRowPressed() throws Exception {
		// The seed gets a delete action (tp 3) added after the new-reply action, so that the
		// included list offers delete.
		server = EntryJobsTest.restartWithSeed(server, app, "n=\"新建回执\"/>", "n=\"新建回执\"/><A tp=\"3\" id=\"act-reply-del\" n=\"删除\"/>");
		newDoc("view-notice-reply", "act-reply-new", "act-reply-save", "parentid", "doc-notice-1", "hznr", "已阅");
		newDoc("view-notice-reply", "act-reply-new", "act-reply-save", "parentid", "doc-notice-1", "hznr", "收到  谢谢");
		logIn("zhangsan", "123456");
		// The included list is started directly, with its parent id and isRelate extras, rather
		// than through a form.
		ViewActivity replies = start(ViewActivity.class, new Intent(app, ViewActivity.class).putExtra("title", "回执")
				.putExtra("id", "view-notice-reply").putExtra("parentid", "doc-notice-1").putExtra("isRelate", "true"));
		ListView rows = (ListView) replies.findViewById(R.id.view_listview);
		waitFor(() -> rows.getCount() == 2);
		// a reply typed with two spaces is one cell: the time is the next one
		assertEquals("收到  谢谢", ((ViewBean) rows.getItemAtPosition(0)).getTitle());
		// The second cell is read as the time, which shows that the two-space title was not split.
		assertTrue(((ViewBean) rows.getItemAtPosition(0)).getTime().matches("\\d{4}-\\d\\d-\\d\\d .*"));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 0), 0, 0);
		assertEquals(View.VISIBLE, rowView(rows, 0).findViewById(R.id.delete).getVisibility());
		rows.getOnItemLongClickListener().onItemLongClick(rows, rowView(rows, 1), 1, 1);
		assertEquals(View.VISIBLE, rowView(rows, 1).findViewById(R.id.delete).getVisibility());
		// Long-pressing a second row hides the first row's delete button, so only the last row
		// pressed can be deleted.
		assertEquals(View.GONE, rowView(rows, 0).findViewById(R.id.delete).getVisibility());
		// Row 1 holds 已阅, the older reply, and it is the one removed.
		rowView(rows, 1).findViewById(R.id.delete).performClick();
		waitFor(() -> rows.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!post("zhangsan", "view/displayView.action", "_viewid", "view-notice-reply", "parentid", "doc-notice-1").contains("已阅"));
	}

	@Test
	public void aRowOpenedLeftAndOpenedAgainKeepsTheListWorking() throws Exception {
		SecondFragment module = openModule("通知公告");
		ListView rows = rows(page(module, ViewFragment.class), 1);
		for (int i = 1; i <= 3; i++) {
			// the seeded notice, last in the list
			rows.performItemClick(rowView(rows, i - 1), i - 1, i - 1);
			org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(module).getNextStartedActivityForResult();
			cover(module);
			FormActivity form = start(FormActivity.class, open.intent);
			waitFor(() -> withText(form.getWindow().getDecorView(), "会议议程.txt") != null);
			// meanwhile another notice is published; the form is left unchanged
			newDoc("view-notice", "act-notice-new", "act-notice-save", "bt", "通知" + i);
			form.findViewById(R.id.leftBtn).performClick();
			// The form's result is delivered by hand, as Robolectric does not send it back.
			shadowOf(module).receiveResult(open.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
			uncover(module);
			// the list kept its rows; pulling it shows the new notice
			pull(module.getWindow().getDecorView(), 400);
			// The expected count, i + 1, is copied into a final local so that the lambda can use
			// it.
			final int count = i + 1;
			waitFor(() -> rows.getCount() == count);
		}
	}

	@Test
	public void documentLeftUnchangedTellsTheListToKeepItsRows() throws Exception {
		SecondFragment module = openModule("通知公告");
		ListView rows = rows(page(module, ViewFragment.class), 1);
		rows.performItemClick(rowView(rows, 0), 0, 0);
		org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(module).getNextStartedActivityForResult();
		// onResult "1" is the extra with which the row asks the form for a result.
		assertEquals("1", open.intent.getStringExtra("onResult"));
		FormActivity form = start(FormActivity.class, open.intent);
		waitFor(() -> withText(form.getWindow().getDecorView(), "会议议程.txt") != null);
		form.findViewById(R.id.leftBtn).performClick();
		// Leaving an unchanged form finishes it with RESULT_OK, and the list keeps its rows
		// without reloading.
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}
}
