/*
 * Tests of the service's requests against the stub server, with every reply posted to an activity
 * handler on the main looper. The handler records each message's what and obj in a shared list.
 * The reply helper waits for the next entry and checks its code, so each call must be followed by
 * exactly one reply in the order it was sent. Login comes first in each test that needs a session.
 */
package cn.obtarel.mobile.zht.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.element.ElementA;
import cn.obtarel.mobile.zht.element.ElementF;
import cn.obtarel.mobile.zht.element.ElementH;
import cn.obtarel.mobile.zht.element.ElementHM;
import cn.obtarel.mobile.zht.element.ElementO;
import cn.obtarel.mobile.zht.element.ElementTR;
import cn.obtarel.mobile.zht.element.ElementV;

/** The service's requests against the server replacement, the replies arriving at the activity handler. */
public class ObtarelBaseServiceTest extends AppTest {

	/** what and obj of each message the activity handler got */
	private final List<Object[]> replies = new ArrayList<Object[]>();

	@Before
	public void listen() {
		// The handler runs on the main looper, so waitFor has to let that looper run for the list
		// to grow.
		service.setActivityHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(new Object[] { msg.what, msg.obj });
			}
		});
	}

	/** Waits for the next reply and checks its code. */
	private Object reply(int what) {
		// Taking the size before waiting makes this return the next new message, not one that
		// arrived earlier.
		final int n = replies.size();
		waitFor(() -> replies.size() > n);
		// The message object serves as the failure text, so an unexpected code shows what the
		// server sent.
		assertEquals(String.valueOf(replies.get(n)[1]), what, replies.get(n)[0]);
		return replies.get(n)[1];
	}

	/**
	 * Collects the form's hidden fields by name; if a name repeats, the later value wins.
	 */
	private static Map<String, String> hidden(ElementF f) {
		Map<String, String> map = new HashMap<String, String>();
		for (ElementH h : f.getHs()) {
			map.put(h.getN(), h.getValue());
		}
		return map;
	}

	@Test
	public void loginAnswersTheHomePageOrRefusesAWrongPassword() {
		service.login("zhangsan", "123456", 2);
		// Code 1 carries the home page as an ElementHM.
		ElementHM hm = (ElementHM) reply(1);
		assertEquals("app-oa", hm.getElementsAP().get(0).getId());
		assertEquals("true", hm.getElementsAP().get(0).getS());
		assertTrue(hm.getElementsAP().get(0).getElementMs().size() > 0);

		service.login("zhangsan", "654321", 2);
		// A wrong password arrives as code -1, with the server's error text as the message object.
		assertTrue(String.valueOf(reply(-1)).contains("用户名或密码错误"));
	}

	@Test
	public void aSavedDocumentIsListedInItsView() {
		service.login("zhangsan", "123456", 2);
		reply(1);
		// the blank form of a module's form page, saved with its save button as FormFragment does
		service.getForm("app-oa", "form-leave", "2");
		ElementF form = (ElementF) reply(3);
		Map<String, String> map = hidden(form);
		for (ElementA a : form.getAs()) {
			// The id of the button whose tp is "19" becomes _activityid, which the save request
			// needs.
			if ("19".equals(a.getTp())) {
				map.put("_activityid", a.getId());
			}
		}
		map.put("qjlb", "病假");
		map.put("qjshiyou", "回家探亲");
		service.saveWithoutValidate(map);
		// The save's reply (code 7) returns the same _docid, so no new document was created in
		// place of this one.
		assertEquals(map.get("_docid"), hidden((ElementF) reply(7)).get("_docid"));

		service.getView("app-oa", "view-leave", 1);
		// Code 4 carries the view, with the newest saved document as its first row.
		ElementV view = (ElementV) reply(4);
		ElementTR row = view.getElementsTR().get(0);
		assertEquals(map.get("_docid"), row.getId());
		assertEquals("张三", row.getElementsTD().get(0).getText());
		// Cells are read by position: 0 is the user and 2 the leave type saved above.
		assertEquals("病假", row.getElementsTD().get(2).getText());
	}

	@Test
	public void anAttachmentDownloadsWithProgress() throws Exception {
		service.login("zhangsan", "123456", 2);
		reply(1);
		service.getFormByDocID("app-oa", "doc-notice-1", "");
		// Opening a document by id also replies with code 3, and its first attachment gives both
		// the path and the file name used for the download.
		ElementO attachment = ((ElementF) reply(3)).getAus().get(0).getElementos().get(0);
		final List<long[]> progress = new ArrayList<long[]>();
		final File[] done = new File[1];
		service.doDownFiles(attachment.getV(), attachment.getText(), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				progress.add(new long[] { total, current });
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				done[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0] != null);
		// The downloaded bytes are compared with the stub server's own copy of the file.
		byte[] served = Files.readAllBytes(new File("stubs/server/files/attachments/agenda.txt").toPath());
		assertEquals("会议议程.txt", done[0].getName());
		assertArrayEquals(served, Files.readAllBytes(done[0].toPath()));
		// The last progress call reports both the total and the current value as the full file
		// length.
		long[] last = progress.get(progress.size() - 1);
		assertEquals(served.length, last[0]);
		assertEquals(served.length, last[1]);
	}
}
