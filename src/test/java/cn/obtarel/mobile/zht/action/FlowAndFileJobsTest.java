/*
 * Drives FlowActivity and DownFileActivity from an opened document, using FormScreens' helpers
 * leaveRequest, openDocument and button to make and open documents; the failing download starts
 * DownFileActivity directly with its extras.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.FlowBean;
import cn.obtarel.mobile.zht.util.Constant;

/** Flow history of a document, and downloading and opening an attachment. */
public class FlowAndFileJobsTest extends FormScreens {

	/** J15: the flow history lists the steps the document went through. */
	@Test
	public void flowHistoryListsTheSteps() throws Exception {
		String id = leaveRequest("事由", true);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", id);
		button(form, "流程历史").performClick();
		FlowActivity flow = next(form, FlowActivity.class);
		ListView steps = (ListView) flow.findViewById(R.id.listView);
		// Rows come from the server's reply, so the adapter is read only once it holds one.
		waitFor(() -> steps.getCount() > 0);
		FlowBean step = (FlowBean) steps.getAdapter().getItem(0);
		assertEquals("张三", step.getName());
		assertEquals("办公室", step.getOffice());
		assertEquals("起草→部门审批", step.getFlow());
	}

	/** J20: an attachment of a document is downloaded with its progress shown, then opened. */
	@Test
	public void attachmentDownloadsAndOpens() throws Exception {
		FormActivity form = openDocument("zhangsan", "通知公告", "通知公告", "doc-notice-1");
		button(form, "下载").performClick();
		DownFileActivity down = next(form, DownFileActivity.class);
		assertEquals("会议议程.txt", ((TextView) down.findViewById(R.id.filename)).getText().toString());
		down.findViewById(R.id.downbtn).performClick();
		waitFor(() -> down.findViewById(R.id.openbtn).getVisibility() == View.VISIBLE);
		// The attachment is saved under its shown name in Constant.UPDATE_FILE_PATH and must match
		// the served file exactly.
		File file = new File(Constant.UPDATE_FILE_PATH + "会议议程.txt");
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/attachments/agenda.txt").toPath()), "UTF-8"),
				new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals("下载中...(100%)", ((TextView) down.findViewById(R.id.tv_pb_progress)).getText().toString());
		down.findViewById(R.id.openbtn).performClick();
		Intent open = shadowOf(down).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getAbsolutePath(), open.getData().getPath());
		// Only the text/ prefix of the type chosen for the .txt file is checked.
		assertTrue(open.getType(), open.getType().startsWith("text/"));
	}

	/** J20: a tap before the service is connected does nothing; a failed download hides its progress and says why. */
	@Test
	public void downloadTappedEarlyOrFailingLeavesTheScreenUsable() {
		Intent intent = new Intent(app, DownFileActivity.class).putExtra("fileName", "会议议程.txt")
				.putExtra("filePath", "/attachments/gone.txt").putExtra("state", "0");
		// Built without setup(), and the first tap comes before the service has been bound.
		DownFileActivity down = Robolectric.buildActivity(DownFileActivity.class, intent).create().start().resume().get();
		down.findViewById(R.id.downbtn).performClick();
		// Runs the main looper once (100 ms of its clock) so that the binding completes before the
		// second tap.
		waitFor(() -> true);
		// Counted after the first tap, so that only the failing download's toast ends the wait.
		int toasts = ShadowToast.shownToastCount();
		down.findViewById(R.id.downbtn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// The server has nothing at /attachments/gone.txt, so its 404 status line is shown.
		assertEquals("404 Not Found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, down.findViewById(R.id.pb_file_download).getVisibility());
		assertEquals(View.VISIBLE, down.findViewById(R.id.downbtn).getVisibility());
	}
}
