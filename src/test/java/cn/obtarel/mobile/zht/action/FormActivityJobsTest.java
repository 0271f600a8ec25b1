package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.util.Constant;

/** The jobs of FormActivity: open, edit and save a document, the workflow steps, expense lines, people and attachments. */
public class FormActivityJobsTest extends FormScreens {

	/** J9: a document of a list opens from its row, with its values. */
	@Test
	public void listRowOpensTheDocument() throws Exception {
		FormActivity form = openDocument("zhangsan", "通知公告", "通知公告", "doc-notice-1");
		assertEquals("通知公告", ((TextView) form.findViewById(R.id.title)).getText().toString());
		assertEquals("关于召开季度工作会议的通知", field(form, "标题").getText().toString());
	}

	/** A document the server no longer has: the failure is told, not an empty message. */
	@Test
	public void missingDocumentIsTold() throws Exception {
		logIn("zhangsan", "123456");
		start(FormActivity.class, new Intent(app, FormActivity.class).putExtra("id", "doc-gone").putExtra("state", "0"));
		waitFor(() -> "解析菜单失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A form laid out for phones (mobileFlag 1) opens with its upload fields, at the top and in a tab; the tab's attachment stays in its tab. */
	@Test
	public void phoneFormShowsItsUploadFields() throws Exception {
		logIn("zhangsan", "123456");
		FormActivity form = start(FormActivity.class, new Intent(app, FormActivity.class).putExtra("id", "doc-archive-1").putExtra("state", "0"));
		waitFor(() -> shows(form.findViewById(R.id.form_lin), "资料:"));
		View tab = form.findViewById(R.id.tab001);
		assertTrue(shows(tab, "附件:") && shows(tab, "扫描件:"));
		assertFalse(shows(form.findViewById(R.id.form_lin), "附件:"));
	}

	/** The same for the lines of a claim (an overtime form) built for phones. */
	@Test
	public void phoneFormLinesShowTheirUploadFields() throws Exception {
		String id = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-overtime-new"));
		String line = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-overtime-line-new", "parentid", id));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", line, "_activityid", "act-overtime-line-save");
		logIn("zhangsan", "123456");
		FormActivity form = start(FormActivity.class, new Intent(app, FormActivity.class).putExtra("id", id).putExtra("state", "0"));
		waitFor(() -> shows(form.findViewById(R.id.form_lin), "签到表:"));
		View tab = form.findViewById(R.id.tab001);
		assertTrue(shows(tab, "附件:") && shows(tab, "扫描件:"));
		assertFalse(shows(form.findViewById(R.id.form_lin), "附件:"));
	}

	/** Whether the view shows that text (without its spacing), everything on the way visible. */
	private static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().replaceAll("\\s", ""))) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** J12: a saved leave request is opened from its list, edited, and started into its workflow. */
	@Test
	public void editedLeaveRequestStartsItsWorkflow() throws Exception {
		String id = leaveRequest("事由", false);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", id);
		field(form, "总天数").setText("2");
		field(form, "请假事由").setText("看病");
		button(form, "保存并启动流程").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String todo = post("lisi", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id) && todo.contains("看病"));
	}

	/** The leave form refuses to start with neither days nor hours, or without a reason; a plain save keeps the values. */
	@Test
	public void leaveFormChecksDaysHoursAndReason() throws Exception {
		String id = leaveRequest("事由", false);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", id);
		field(form, "总天数").setText("");
		button(form, "保存并启动流程").performClick();
		assertEquals("总天数或者小时数请填写其中一项！", ShadowToast.getTextOfLatestToast());
		// nothing was sent: the progress dialog is gone; with the reason empty too, the same is told
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
		field(form, "请假事由").setText("");
		button(form, "保存并启动流程").performClick();
		assertEquals("总天数或者小时数请填写其中一项！", ShadowToast.getTextOfLatestToast());
		field(form, "小时数").setText("3");
		field(form, "请假事由").setText("");
		button(form, "保存并启动流程").performClick();
		assertEquals("请假事由不能为空！", ShadowToast.getTextOfLatestToast());
		field(form, "请假事由").setText("家中有事");
		button(form, "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String list = post("zhangsan", "view/displayView.action", "application", "app-oa", "_viewid", "view-leave");
		assertTrue(list, list.contains("起草"));
		String doc = post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id);
		assertTrue(doc, doc.contains("家中有事") && doc.contains("n=\"totalhour\">3</T>"));
		assertTrue(doc, doc.contains("readonly\">张三</T>") && doc.contains("readonly\">办公室</T>"));
	}

	/** Save and start on a form without detail lines (a loan) starts its workflow. */
	@Test
	public void formWithoutDetailLinesStartsItsWorkflow() throws Exception {
		String id = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-loan-new"));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id, "_activityid", "act-loan-save", "jkje", "500");
		FormActivity form = openDocument("zhangsan", "借款管理", "借款单", id);
		button(form, "保存并启动流程").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String todo = post("zhaoliu", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id));
	}

	/** A loan's read-only bank account cannot be edited; the calendar of its date field without a pattern opens the pickers. */
	@Test
	public void loanAccountIsReadOnlyAndItsDateOpensThePickers() throws Exception {
		String id = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-loan-new"));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id, "_activityid", "act-loan-save", "jkje", "800");
		FormActivity form = openDocument("zhangsan", "借款管理", "借款单", id);
		assertEquals("6222000000000003", field(form, "银行账号").getText().toString());
		assertFalse(field(form, "银行账号").isEnabled());
		((View) field(form, "申请时间").getParent()).findViewById(55555).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
	}

	/** J13: the next node is chosen, then its people, and the document moves on to them. */
	@Test
	public void submitToTheChosenNodeAndPeople() throws Exception {
		String id = leaveRequest("出差", true);
		FormActivity form = openDocument("lisi", "待办事宜", "待办事项", id);
		button(form, "提交").performClick();
		choosePopup("领导审批");
		// the form's progress dialog is an AlertDialog too: wait for the list of people
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("王五", people.getListView().getAdapter().getItem(0).toString());
		people.getListView().performItemClick(people.getListView().getChildAt(0), 0, 0);
		people.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String todo = post("wangwu", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id) && todo.contains("领导审批"));
	}

	/** Back from another screen (the flow history), the form gets the replies to its next step again. */
	@Test
	public void repliesReachTheFormAfterAnotherScreen() throws Exception {
		String id = leaveRequest("出差", true);
		FormActivity form = openDocument("lisi", "待办事宜", "待办事项", id);
		button(form, "流程历史").performClick();
		FlowActivity flow = next(form, FlowActivity.class);
		waitFor(() -> ((ListView) flow.findViewById(R.id.listView)).getCount() > 0);
		flow.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(form);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(form);
		button(form, "提交").performClick();
		choosePopup("领导审批");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
				&& "王五".equals(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString()));
	}

	/** Submitting with nobody chosen is refused and sends nothing. */
	@Test
	public void submitWithoutPeopleIsRefused() throws Exception {
		String id = leaveRequest("出差", true);
		FormActivity form = openDocument("lisi", "待办事宜", "待办事项", id);
		button(form, "提交").performClick();
		choosePopup("领导审批");
		// the form's progress dialog is an AlertDialog too: wait for the list of people
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "请至少选择一个人！".equals(ShadowToast.getTextOfLatestToast()));
		String todo = post("lisi", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id));
	}

	/** J14: the document is returned to the node it came from. */
	@Test
	public void returnToAnEarlierNode() throws Exception {
		String id = leaveRequest("出差", true);
		FormActivity form = openDocument("lisi", "待办事宜", "待办事项", id);
		button(form, "退回").performClick();
		choosePopup("起草");
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String list = post("zhangsan", "view/displayView.action", "application", "app-oa", "_viewid", "view-leave");
		assertTrue(list, list.contains(id) && list.contains("起草"));
		String todo = post("lisi", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertFalse(todo, todo.contains(id));
	}

	/** J18: the expense claim's lines load, one is added and deleted, and all are saved before the flow starts. */
	@Test
	public void expenseClaimWithDetailLines() throws Exception {
		String[] ids = claimWithALine();
		String id = ids[0], line = ids[1];
		FormActivity form = openDocument("zhangsan", "报销管理", "报销单", id);
		waitFor(() -> field(form, "金额") != null && "100".equals(field(form, "金额").getText().toString()));
		button(form, "增加报销明细").performClick();
		waitFor(() -> deleteIcon(form.getWindow().getDecorView()) != null);
		View delete = deleteIcon(form.getWindow().getDecorView());
		String added = (String) delete.getTag();
		delete.performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, deleteIcon(form.getWindow().getDecorView()));
		field(form, "金额").setText("120");
		button(form, "保存并启动流程").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String lines = post("zhangsan", "view/displayView.action", "application", "app-oa", "_viewid", "view-expense-line", "parentid", id);
		assertTrue(lines, lines.contains(line) && lines.contains("120") && !lines.contains(added));
		String todo = post("zhaoliu", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id));
	}

	/** An expense line's own update button sends that line's values. */
	@Test
	public void expenseLineUpdateSendsItsValues() throws Exception {
		String[] ids = claimWithALine();
		String id = ids[0], line = ids[1];
		FormActivity form = openDocument("zhangsan", "报销管理", "报销单", id);
		waitFor(() -> field(form, "金额") != null && "100".equals(field(form, "金额").getText().toString()));
		field(form, "金额").setText("130");
		button(form, "更新").performClick();
		waitFor(() -> post("zhangsan", "service/action.action", "application", "app-oa", "_docid", line).contains("130</T>"));
	}

	/** A saved expense claim with one line of 100: the claim's id, then the line's. */
	private String[] claimWithALine() throws Exception {
		String id = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-expense-new"));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id, "_activityid", "act-expense-save", "bxsy", "出差");
		String line = docId(post("zhangsan", "service/action.action", "application", "app-oa", "_activityid", "act-line-new", "parentid", id));
		post("zhangsan", "service/action.action", "application", "app-oa", "_docid", line, "_activityid", "act-line-save", "je", "100");
		return new String[] { id, line };
	}

	/** The close icon of an expense line (tagged with the line's document id). */
	private static View deleteIcon(View v) {
		if (v instanceof ImageView && v.getTag() instanceof String && ((String) v.getTag()).startsWith("doc-")) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = deleteIcon(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** J19: people chosen in the address book come back into the user field and are saved with the document. */
	@Test
	public void chosenPeopleComeBackIntoTheField() throws Exception {
		FormActivity form = openDocument("lisi", "通知公告", "通知公告", "doc-notice-1");
		button(form, "添加").performClick();
		Intent asked = askedFor(form, AddressBookActivity.class);
		AddressBookActivity book = next(form, AddressBookActivity.class);
		waitFor(() -> row(book, "张三") != null);
		for (String name : new String[] { "赵六", "张三" }) {
			((CheckBox) find(row(book, name), CheckBox.class)).setChecked(true);
		}
		// 张三 scrolled off and back: the new row shows the check, and checking it again adds nothing
		ListView list = (ListView) book.findViewById(R.id.listview);
		CheckBox again = (CheckBox) find(list.getAdapter().getView(list.getPositionForView(row(book, "张三")), null, list), CheckBox.class);
		assertTrue(again.isChecked());
		again.setChecked(true);
		book.findViewById(R.id.sure).performClick();
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		EditText people = (EditText) form.findViewById(1005);
		assertEquals("赵六, 张三", people.getText().toString());
		button(form, "保存").performClick();
		waitFor(() -> post("lisi", "service/action.action", "application", "app-oa", "_docid", "doc-notice-1").contains("<O v=\"u-zhaoliu\""));
	}

	/** The row of the address book list showing that name. */
	private static View row(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			TextView t = (TextView) r.findViewById(R.id.name111);
			if (t != null && name.equals(t.getText().toString())) {
				return r;
			}
		}
		return null;
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** J21: a file from ExDialog, a photo from the gallery and one from the camera are uploaded and saved with the form; J20 downloads the file again. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void attachedFileAndPhotosReachTheServer() throws Exception {
		File file = new File(Files.createTempDirectory("p8b").toFile(), "出差报告.txt");
		Files.write(file.toPath(), "报告".getBytes("UTF-8"));
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "media");
		gallery.picture = new File(Files.createTempDirectory("p8c").toFile(), "IMG_0001.jpg");
		try (FileOutputStream out = new FileOutputStream(gallery.picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String id = leaveRequest("事由", false);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", id);
		chooseFile(form, "fjsc", file);
		assertEquals("出差报告.txt", ((TextView) form.getWindow().getDecorView().findViewWithTag("fjscfile")).getText().toString());
		waitForUpload("上传成功！");
		ImageView image = (ImageView) form.getWindow().getDecorView().findViewWithTag("tpscimg");
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		waitForUpload("上传成功！");
		assertArrayEquals(Files.readAllBytes(gallery.picture.toPath()), served("/uploads/leave/IMG_0001.jpg"));
		// the camera's picture is written where the app keeps its photos, /sdcard/myImage
		File sdcard = new File("/sdcard");
		boolean hadSdcard = sdcard.exists();
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		asked = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		try {
			waitForUpload("上传成功！");
		} finally {
			for (File f : new File(sdcard, "myImage").listFiles((dir, name) -> name.endsWith(".jpg"))) {
				f.delete();
			}
			new File(sdcard, "myImage").delete();
			if (!hadSdcard) {
				sdcard.delete();
			}
		}
		button(form, "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String doc = post("zhangsan", "service/action.action", "application", "app-oa", "_docid", id);
		assertTrue(doc, doc.contains("<O v=\"/uploads/leave/出差报告.txt\">出差报告.txt</O>"));
		// the photo field names the last photo, the camera's, which the server holds
		java.util.regex.Matcher photo = java.util.regex.Pattern.compile("<IMG src=\"(/uploads/leave/[0-9_]+\\.jpg)\"").matcher(doc);
		assertTrue(doc, photo.find());
		byte[] camera = served(photo.group(1));
		assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(camera, 0, camera.length).getWidth());
		// reopened, the form lists the attachment, which downloads with the same bytes
		FormActivity again = start(FormActivity.class, form.getIntent());
		waitFor(() -> again.getWindow().getDecorView().findViewWithTag("rl0") != null);
		// and shows the photo it names
		waitFor(() -> ((ImageView) again.getWindow().getDecorView().findViewWithTag("tpscimg")).getDrawable() != null);
		again.getWindow().getDecorView().findViewWithTag("rl0").performClick();
		DownFileActivity down = next(again, DownFileActivity.class);
		down.findViewById(R.id.downbtn).performClick();
		waitFor(() -> down.findViewById(R.id.openbtn).getVisibility() == View.VISIBLE);
		assertEquals("报告", new String(Files.readAllBytes(new File(Constant.UPDATE_FILE_PATH + "出差报告.txt").toPath()), "UTF-8"));
	}

	/** An upload that the server refuses (an empty file) is told, and nothing is sent with the form. */
	@Test
	public void refusedUploadIsTold() throws Exception {
		File file = new File(Files.createTempDirectory("p8d").toFile(), "空文件.txt");
		file.createNewFile();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", leaveRequest("事由", false));
		chooseFile(form, "fjsc", file);
		waitForUpload("上传失败！");
	}

	/** Taps the attachment field of that name and chooses the file in ExDialog, folder by folder. */
	private void chooseFile(FormActivity form, String field, File file) {
		form.getWindow().getDecorView().findViewWithTag(field).performClick();
		Intent asked = askedFor(form, ExDialog.class);
		ExDialog chooser = next(form, ExDialog.class);
		ListView files = (ListView) chooser.findViewById(R.id.exdialog_list);
		files.performItemClick(null, 0, 0);
		for (String part : file.getAbsolutePath().substring(1).split("/")) {
			for (int i = 0; i < files.getCount(); i++) {
				String name = files.getAdapter().getItem(i).toString();
				if (name.equals(part) || name.equals(part + "/")) {
					files.performItemClick(null, i, i);
					break;
				}
			}
		}
		assertTrue(chooser.isFinishing());
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}

	private int toastsSeen;

	/** Waits for the next upload's toast, and checks its text. */
	private void waitForUpload(String text) {
		waitFor(() -> ShadowToast.shownToastCount() > toastsSeen && ShadowToast.getTextOfLatestToast().startsWith("上传"));
		toastsSeen = ShadowToast.shownToastCount();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The bytes the server replacement serves at that path. */
	private byte[] served(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.getPort() + "/zht" + path).openStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The device's media store as the gallery's Uri reaches it: a row with the file's name and path (_data) and the file's bytes. */
	public static class Gallery extends ContentProvider {
		File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			c.addRow(new Object[] { 1, picture.getName(), picture.getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
