/*
 * Tests the calendar jobs: ScheduleActivity and the add, detail, list and edit event screens, run
 * against ZhtServer. Events are set up by posting straight to the server, through addEvent and
 * leaveWaitingOnLisi. The screens are reached by tapping home tiles, and open turns each started
 * intent into a resumed ActivityController. The tests drive the lifecycle by hand: away pauses and
 * stops the calendar when it starts a screen, and back restarts it after that screen finishes.
 * This lets the calendar's reload on return be checked. Most checks use day 15 of the current
 * month through on15th, and look at the server's event list and the local ObtarelDBService tables
 * that the calendar fills.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.core.database.ObtarelDBService;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.PreferencesManager;
import zhtserver.ZhtServer;

/**
 * The calendar jobs J25-J30: ScheduleActivity and the event screens, from the home screen's tiles,
 * against the server replacement. Events made beforehand are posted to the server as the user
 * would from another device; the screens then load them as the app does.
 */
public class ScheduleJobsTest extends AppTest {

	/** The 15th of the month the calendar opens on, at the given time (yyyy-MM-dd HH:mm:ss). */
	static String on15th(String time) {
		// The current year and month, with the day set to 15; for example, on15th("09:00:00")
		// gives that month's 15th followed by " 09:00:00".
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 15);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
	}

	/** The user's new event, made and saved on the server as AddEventActivity does; returns its id. */
	public static String addEvent(ZhtServer server, String user, String subject, String start, String end) throws IOException {
		// The first post creates a new event document, and docId takes its id from the reply.
		String id = docId(post(server, user, "service/action.action", "_activityid", "act-event-new", "application", "app-oa"));
		// The second post saves the fields on that document; comment is the subject plus 的内容, so
		// 晨会 gives 晨会的内容, and category 公司 shows as the place on the detail screen.
		post(server, user, "service/action.action", "_activityid", "11e8-2cd1-dadc7cbc-b269-ebfd3d4abded", "_docid", id,
				"subject", subject, "category", "公司", "startdate", start, "enddate", end, "remindtime", "", "comment", subject + "的内容");
		return id;
	}

	/** zhangsan's leave request, started on the server: it waits on lisi (a new to-do for lisi). */
	public static void leaveWaitingOnLisi(ZhtServer server) throws IOException {
		// Creates the leave document from its form; the second post starts its flow with the
		// reason field filled.
		String id = docId(post(server, "zhangsan", "service/action.action", "_formid", "form-leave", "application", "app-oa"));
		post(server, "zhangsan", "service/action.action", "_activityid", "act-leave-start", "_docid", id, "qjshiyou", "回老家");
	}

	/** The user's events as the server lists them. */
	String eventsOnServer() throws IOException {
		// The raw reply text, which tests search with contains for a subject or document id.
		return post("zhangsan", "view/displayView.action", "_viewid", "view-events", "application", "app-oa");
	}

	/** Waits for the screen that the given one starts, and builds it up to resumed. */
	<T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		// Polls until the source activity has started something, then checks that it is the
		// expected screen.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// setup takes the new activity through create, start and resume, and the controller lets
		// the test drive its later lifecycle.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** Taps the home tile of that name (on either page of the home grid); returns the home screen. */
	Activity tapTile(HomeActivity11 home, String name) {
		// The first grid must have tiles before the fragments are searched.
		waitFor(() -> home.findViewById(R.id.gridview) != null && ((GridView) home.findViewById(R.id.gridview)).getCount() > 0);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			// Every fragment's grid is searched because the tile may be on either page; fragments
			// without a view or grid are skipped by the loop condition.
			GridView grid = f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.gridview);
			for (int i = 0; grid != null && i < grid.getCount(); i++) {
				if (name.equals(((HomeBean) grid.getAdapter().getItem(i)).getName())) {
					grid.performItemClick(null, i, i);
					return home;
				}
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** The calendar, opened from the home screen's schedule tile, once its events have loaded. */
	ActivityController<ScheduleActivity> openCalendar() {
		return openCalendar(logIn("zhangsan", "123456"));
	}

	ActivityController<ScheduleActivity> openCalendar(HomeActivity11 home) {
		// The calendar counts as loaded once the cell for day 15 exists, that is, once its
		// fragment has been built.
		ActivityController<ScheduleActivity> c = open(tapTile(home, "日程安排"), ScheduleActivity.class);
		waitFor(() -> day(c.get(), 15) != null);
		return c;
	}

	/** The calendar cell of that day of the shown month (its day number, then its event count). */
	static ViewGroup day(FragmentActivity schedule, int day) {
		Fragment f = schedule.getSupportFragmentManager().findFragmentById(R.id.calendar1);
		ViewGroup root = f == null ? null : (ViewGroup) f.getView();
		// Child 0 of the calendar view is the header holding the month title and navigation, and
		// the day rows are read from child 2 on.
		for (int r = 2; root != null && r < root.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) root.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				ViewGroup cell = (ViewGroup) row.getChildAt(c);
				// The first cell, in row order, whose first child shows the day number is
				// returned; null means the fragment or cell is not there yet.
				if (String.valueOf(day).equals(((TextView) cell.getChildAt(0)).getText().toString())) {
					return cell;
				}
			}
		}
		return null;
	}

	/** The event count shown on that day, "" when none. */
	static String count(FragmentActivity schedule, int day) {
		// Child 1 of the cell is the count label; the day's cell must exist, or this throws.
		TextView num = (TextView) day(schedule, day).getChildAt(1);
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
	}

	/** Leaves the calendar for the screen it started, then comes back to it when that one closes. */
	static void away(ActivityController<?> from) {
		// The calendar is paused and stopped but not destroyed, as when a started screen covers
		// it, so back can restart it.
		from.pause().stop();
	}

	static void back(ActivityController<?> to, ActivityController<?> closed) {
		// The child screen must have finished itself first.
		assertTrue(closed.get().isFinishing());
		closed.pause();
		// Follows the Android order: the closing screen pauses, the calendar restarts and resumes,
		// and only then is the closed screen stopped and destroyed.
		to.restart().resume();
		closed.stop().destroy();
	}

	/** Picks date and time with the two dialogs that a time field's icon opens (date on top). */
	static void pick(Activity a, int icon, int day, int hour, int minute) {
		a.findViewById(icon).performClick();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The icon shows two dialogs: the last one shown is the date picker on top, and the one
		// before it is the time picker.
		DatePickerDialog date = (DatePickerDialog) shown.get(shown.size() - 1);
		TimePickerDialog time = (TimePickerDialog) shown.get(shown.size() - 2);
		Calendar now = Calendar.getInstance();
		// Only the day is chosen; the year and month stay current, matching on15th.
		date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day);
		// The positive button applies the choice; dismiss then removes the dialog as the user's
		// tap would.
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		date.dismiss();
		time.updateTime(hour, minute);
		time.onClick(time, DialogInterface.BUTTON_POSITIVE);
		time.dismiss();
	}

	/** The add form, from the calendar's + button, once the server has made its new document. */
	ActivityController<AddEventActivity> openAddForm(ActivityController<ScheduleActivity> schedule) {
		schedule.get().findViewById(R.id.rightBtn).performClick();
		ActivityController<AddEventActivity> add = open(schedule.get(), AddEventActivity.class);
		// The calendar is moved to the background while the form is in front, so that back can
		// later bring it back in order.
		away(schedule);
		// The latest dialog is the form's waiting dialog; it closes once the server has answered
		// with the new document.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return add;
	}

	@Test
	public void j25CalendarMarksMyEventsByDayAndChangesMonth() throws Exception {
		addEvent(server, "zhangsan", "晨会", on15th("09:00:00"), on15th("10:00:00"));
		addEvent(server, "zhangsan", "周会", on15th("14:00:00"), on15th("15:00:00"));
		addEvent(server, "lisi", "李四的会", on15th("11:00:00"), on15th("12:00:00"));
		ScheduleActivity schedule = openCalendar().get();
		// Only zhangsan's two events count, "2项"; lisi's event on the same day is not shown.
		assertEquals("2项", count(schedule, 15));
		assertEquals("", count(schedule, 16));
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(on15th("00:00:00")).getTime();
		// 86400000 ms is 24 hours, so the window is the 15th from midnight to midnight in the
		// local table.
		assertEquals(2, ObtarelDBService.getInstance(app).findEventCount(start, start + 86400000L));

		// Walks up from the cell to the calendar view, then takes the header's child 1, the month
		// label.
		TextView month = (TextView) ((ViewGroup) ((ViewGroup) day(schedule, 15).getParent().getParent()).getChildAt(0)).getChildAt(1);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		((ViewGroup) month.getParent()).getChildAt(2).performClick();
		// Calendar.MONTH counts from 0, hence +1; month index 11 gives 12月.
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
	}

	@Test
	public void j25CalendarLoadsItsDateWindowWithEachEventsAllDayMark() throws Exception {
		String allDay = addEvent(server, "zhangsan", "年会", on15th("09:00:00"), on15th("18:00:00"));
		// Saving again with allday 1 marks 年会 as an all-day event.
		post("zhangsan", "service/action.action", "_activityid", "11e8-2cd1-dadc7cbc-b269-ebfd3d4abded", "_docid", allDay, "allday", "1");
		addEvent(server, "zhangsan", "晨会", on15th("08:00:00"), on15th("08:30:00"));
		addEvent(server, "zhangsan", "旧会", "2012-06-15 09:00:00", "2012-06-15 10:00:00");
		openCalendar();
		ObtarelDBService db = ObtarelDBService.getInstance(app);
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(on15th("00:00:00")).getTime();
		List<ScheduleBean> day = db.findCalendarEvents(start, start + 86400000L);
		assertEquals(2, day.size());
		// The two events of the 15th keep different all-day marks in the local table.
		assertNotEquals(day.get(0).getIsAllDay(), day.get(1).getIsAllDay());
		// the calendar asks for its window, which begins in 2013
		long old = new SimpleDateFormat("yyyy-MM-dd").parse("2012-06-15").getTime();
		// The old event lies outside the window the calendar loads, so it is never stored locally.
		assertEquals(0, db.findEventCount(old, old + 86400000L));
	}

	@Test
	public void tapsBeforeTheFirstLoadOpenNothingAndAFailedLoadIsAnswered() throws Exception {
		// a server that takes the requests and has not answered yet
		ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// The app is pointed at that socket, and an application is set for its requests.
		PreferencesManager.setNetworkSetting(app, 1, "127.0.0.1", slow.getLocalPort(), "示例单位");
		SharedPreferenceDatas.addString(app, "application", "app-oa");
		ScheduleActivity schedule = start(ScheduleActivity.class, new Intent(app, ScheduleActivity.class));
		// the user closes the waiting dialog with the back key and taps +
		ShadowDialog.getLatestDialog().cancel();
		schedule.findViewById(R.id.rightBtn).performClick();
		// With the events not yet loaded, the + button starts nothing.
		assertNull(shadowOf(schedule).getNextStartedActivity());

		ShowEventXQActivity show = start(ShowEventXQActivity.class, new Intent(app, ShowEventXQActivity.class)
				.putExtra("id", "doc-1").putExtra("viewid", "view-events").putExtra("application", "app-oa"));
		ShadowDialog.getLatestDialog().cancel();
		show.findViewById(R.id.delete).performClick();
		// Delete and edit do nothing while the event has not loaded, and the screen stays open.
		show.findViewById(R.id.modification).performClick();
		assertNull(shadowOf(show).getNextStartedActivity());
		assertFalse(show.isFinishing());

		// then the requests fail: each screen gets its answer, the calendar shows no events
		slow.close();
		waitFor(() -> show.isFinishing());
		waitFor(() -> schedule.getSupportFragmentManager().findFragmentById(R.id.calendar1) != null);
	}

	@Test
	public void j26AddEventIsSavedAndMarked() throws Exception {
		ActivityController<ScheduleActivity> schedule = openCalendar();
		// The day starts with no count, so the later "1项" comes from the form alone.
		assertEquals("", count(schedule.get(), 15));
		ActivityController<AddEventActivity> add = openAddForm(schedule);
		AddEventActivity form = add.get();
		((EditText) form.findViewById(R.id.event_title)).setText("项目评审");
		pick(form, R.id.start_time, 15, 10, 0);
		pick(form, R.id.end_time, 15, 11, 30);
		((EditText) form.findViewById(R.id.content)).setText("三楼会议室");
		form.findViewById(R.id.submit).performClick();
		// The form finishes itself after a successful save, with the toast 保存成功.
		waitFor(() -> form.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(eventsOnServer().contains("项目评审"));
		back(schedule, add);
		// The calendar reloads when it comes back, and day 15 then shows the new event.
		waitFor(() -> "1项".equals(count(schedule.get(), 15)));
	}

	@Test
	public void j26AnEventEndingBeforeItStartsIsRefused() throws Exception {
		ActivityController<ScheduleActivity> schedule = openCalendar();
		AddEventActivity form = openAddForm(schedule).get();
		((EditText) form.findViewById(R.id.event_title)).setText("倒着的会");
		pick(form, R.id.start_time, 15, 11, 0);
		pick(form, R.id.end_time, 15, 10, 0);
		form.findViewById(R.id.submit).performClick();
		// An end at 10:00 before a start at 11:00 is refused with a toast; the form stays open and
		// nothing reaches the server.
		assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertFalse(eventsOnServer().contains("倒着的会"));
	}

	@Test
	public void j27DayWithOneEventOpensIt() throws Exception {
		addEvent(server, "zhangsan", "晨会", on15th("09:00:00"), on15th("10:00:00"));
		ActivityController<ScheduleActivity> schedule = openCalendar();
		// A day with one event opens its detail screen directly, rather than a list.
		day(schedule.get(), 15).performClick();
		ShowEventActivity show = open(schedule.get(), ShowEventActivity.class).get();
		assertEquals("晨会", ((TextView) show.findViewById(R.id.event_title)).getText().toString());
		assertEquals("公司", ((TextView) show.findViewById(R.id.place)).getText().toString());
		assertEquals(on15th("09:00:00"), ((TextView) show.findViewById(R.id.start_time)).getText().toString());
		assertEquals(on15th("10:00:00"), ((TextView) show.findViewById(R.id.end_time)).getText().toString());
		assertEquals("晨会的内容", ((TextView) show.findViewById(R.id.content)).getText().toString());
	}

	/** Logs in, opens 我的日程 and the first row of its list: the event's detail screen. */
	private ShowEventXQActivity openFromMySchedule() {
		// 我的日程 is not one of the first page's eight modules, and tapTile finds it on either page.
		SecondFragment module = open(tapTile(logIn("zhangsan", "123456"), "我的日程"), SecondFragment.class).get();
		waitFor(() -> {
			for (Fragment f : module.getSupportFragmentManager().getFragments()) {
				if (f instanceof ViewFragment && f.getView() != null
						&& ((ListView) f.getView().findViewById(R.id.view_listview)).getCount() > 0) {
					((ListView) f.getView().findViewById(R.id.view_listview)).performItemClick(null, 0, 0);
					return true;
				}
			}
			return false;
		});
		return open(module, ShowEventXQActivity.class).get();
	}

	@Test
	public void j27j30PersonalScheduleRowOpensEventThatCanBeDeleted() throws Exception {
		String id = addEvent(server, "zhangsan", "出差", on15th("08:00:00"), on15th("18:00:00"));
		ShowEventXQActivity show = openFromMySchedule();
		waitFor(() -> "出差".equals(((TextView) show.findViewById(R.id.event_title)).getText().toString()));
		// The detail screen shows times to the minute, without seconds.
		assertEquals(on15th("08:00"), ((TextView) show.findViewById(R.id.start_time)).getText().toString());

		show.findViewById(R.id.delete).performClick();
		waitFor(() -> show.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Once the delete is done, the id no longer appears in the server's list.
		assertFalse(eventsOnServer().contains(id));
	}

	@Test
	public void j29PersonalScheduleEventOpensItsEditForm() throws Exception {
		addEvent(server, "zhangsan", "出差", on15th("08:00:00"), on15th("18:00:00"));
		ShowEventXQActivity show = openFromMySchedule();
		waitFor(() -> "出差".equals(((TextView) show.findViewById(R.id.event_title)).getText().toString()));
		show.findViewById(R.id.modification).performClick();
		ModificationEventActivity edit = open(show, ModificationEventActivity.class).get();
		assertEquals("出差", ((EditText) edit.findViewById(R.id.event_title)).getText().toString());
		// Opening the edit form also finishes the detail screen.
		assertTrue(show.isFinishing());
	}

	@Test
	public void j28DayWithSeveralEventsListsThemAndOpensTheOneTapped() throws Exception {
		addEvent(server, "zhangsan", "晨会", on15th("09:00:00"), on15th("10:00:00"));
		addEvent(server, "zhangsan", "周会", on15th("14:00:00"), on15th("15:00:00"));
		ActivityController<ScheduleActivity> schedule = openCalendar();
		day(schedule.get(), 15).performClick();
		EventListActivity list = open(schedule.get(), EventListActivity.class).get();
		ListView rows = (ListView) list.findViewById(R.id.event_list);
		assertEquals(2, rows.getCount());
		// The list's order is not fixed, so the row holding 周会 is looked up first.
		int weekly = ((ScheduleBean) rows.getAdapter().getItem(0)).getTitle().equals("周会") ? 0 : 1;
		rows.performItemClick(null, weekly, weekly);
		ShowEventActivity show = open(list, ShowEventActivity.class).get();
		assertEquals("周会", ((TextView) show.findViewById(R.id.event_title)).getText().toString());
	}

	@Test
	public void j29EditedEventReachesServerAndCalendar() throws Exception {
		addEvent(server, "zhangsan", "晨会", on15th("09:00:00"), on15th("10:00:00"));
		ActivityController<ScheduleActivity> schedule = openCalendar();
		day(schedule.get(), 15).performClick();
		ActivityController<ShowEventActivity> show = open(schedule.get(), ShowEventActivity.class);
		away(schedule);
		show.get().findViewById(R.id.modification).performClick();
		ActivityController<ModificationEventActivity> edit = open(show.get(), ModificationEventActivity.class);
		ModificationEventActivity form = edit.get();
		// The edit form shows the start time with seconds, as it was saved.
		assertEquals(on15th("09:00:00"), ((TextView) form.findViewById(R.id.start_time_text)).getText().toString());
		// Waits for the form's loading dialog to close before editing, so the loaded event does
		// not overwrite the typed title.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) form.findViewById(R.id.event_title)).setText("晨会（改期）");
		pick(form, R.id.start_time, 15, 9, 30);
		form.findViewById(R.id.submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(eventsOnServer().contains("晨会（改期）"));

		back(schedule, edit);
		// The calendar reloads on its return; its dialog must close before the day is tapped.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		day(schedule.get(), 15).performClick();
		ShowEventActivity again = open(schedule.get(), ShowEventActivity.class).get();
		assertEquals("晨会（改期）", ((TextView) again.findViewById(R.id.event_title)).getText().toString());
		// The changed start is checked only up to the minute.
		assertTrue(((TextView) again.findViewById(R.id.start_time)).getText().toString().startsWith(on15th("09:30")));
	}

	@Test
	public void j29j30DetailOfADayWithoutEventsCanNeitherBeEditedNorDeleted() throws Exception {
		long day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(on15th("00:00:00")).getTime();
		// A day window that has no events, with no event id: the screen has nothing to edit or
		// delete.
		ShowEventActivity show = start(ShowEventActivity.class, new Intent(app, ShowEventActivity.class)
				.putExtra("startDate", day).putExtra("endDate", day + 86400000L)
				.putExtra("viewid", "11e8-2cd7-2d089d6a-b269-ebfd3d4abded").putExtra("application", "app-oa"));
		show.findViewById(R.id.delete).performClick();
		show.findViewById(R.id.modification).performClick();
		assertNull(shadowOf(show).getNextStartedActivity());
		assertFalse(show.isFinishing());
	}

	@Test
	public void j29EditFormOpenedWithoutAnEventClosesWithTheServersAnswer() {
		SharedPreferenceDatas.addString(app, "application", "app-oa");
		// With no event extras, the form closes once the server answers.
		ModificationEventActivity edit = start(ModificationEventActivity.class, new Intent(app, ModificationEventActivity.class));
		waitFor(() -> edit.isFinishing());
	}

	@Test
	public void j30DeletedEventLeavesServerAndCalendar() throws Exception {
		String id = addEvent(server, "zhangsan", "晨会", on15th("09:00:00"), on15th("10:00:00"));
		ActivityController<ScheduleActivity> schedule = openCalendar();
		assertEquals("1项", count(schedule.get(), 15));
		day(schedule.get(), 15).performClick();
		ActivityController<ShowEventActivity> show = open(schedule.get(), ShowEventActivity.class);
		away(schedule);
		show.get().findViewById(R.id.delete).performClick();
		waitFor(() -> show.get().isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(eventsOnServer().contains(id));
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(on15th("00:00:00")).getTime();
		// The local table is cleared too, so the calendar's count drops even before it reloads.
		assertEquals(0, ObtarelDBService.getInstance(app).findEventCount(start, start + 86400000L));

		back(schedule, show);
		// After coming back, day 15 shows no count.
		waitFor(() -> "".equals(count(schedule.get(), 15)));
	}

	@Test
	public void leavingTheCalendarLetsLaterScreensGetTheirReplies() throws Exception {
		leaveWaitingOnLisi(server);
		HomeActivity11 home = logIn("lisi", "123456");
		ActivityController<ScheduleActivity> schedule = openCalendar(home);
		schedule.get().findViewById(R.id.leftBtn).performClick();
		assertTrue(schedule.get().isFinishing());
		// The calendar is finished and taken all the way to destroyed before the next screen
		// starts.
		schedule.pause().stop().destroy();
		// the tab home screen (J39) then asks for the count of what waits on the user
		MainTabActivity main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class)
				.putExtra("result", home.getIntent().getSerializableExtra("result")));
		// A visible badge shows that MainTabActivity received its reply for the to-do count after
		// the calendar was gone.
		waitFor(() -> main.mesnum.getVisibility() == View.VISIBLE);
	}
}
