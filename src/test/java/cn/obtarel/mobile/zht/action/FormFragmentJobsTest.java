/*
 * Robolectric tests of a module's blank form page: each test opens the module, waits for its save
 * button, fills inputs found by their label, clicks an action and waits for the toast it brings.
 * It then reads the server back as zhangsan with post to check what was stored. The field,
 * labelled and firstEdit helpers walk the view tree, and newest takes a document id from a list's
 * HTML answer. The last test stops the shared server once the form is loaded.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.obtarel.mobile.zht.R;

/** A module's blank form page (FormFragment): J11 save, save and start, save and return, update; J16 flow chart; J21 a photo. */
public class FormFragmentJobsTest extends ListScreens {

	/** The EditText of the field whose label starts with that text. */
	static EditText field(View root, String label) {
		// labelled searches depth-first, so the label is the first TextView in tree order whose
		// text starts with the given text. Since EditText is a TextView, an input already starting
		// with that text counts as the label.
		View v = labelled(root, label);
		// Climbs one parent at a time, so the first ancestor holding any EditText is the smallest
		// group containing the label and an input. Its first input in tree order is returned.
		while (firstEdit(v) == null) {
			v = (View) v.getParent();
		}
		return firstEdit(v);
	}

	/**
	 * Pre-order search: a view is tested before its children, and children are tried left to
	 * right. The first match wins, and null means no match anywhere below v.
	 */
	static View labelled(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = labelled(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same pre-order walk as labelled, but matching the first EditText. A leaf that is not an
	 * input gives null.
	 */
	static EditText firstEdit(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	FormFragment openForm(String module) {
		FormFragment form = page(openModule(module), FormFragment.class);
		// Waiting for the save button means the form's layout is built before tests look up its
		// fields.
		waitFor(() -> withText(form.getView(), "保存") != null);
		return form;
	}

	/** The newest document of a list view, as the server answers it. */
	String newest(String viewId) throws Exception {
		// In the HTML answer, the first "<TR id=\"" is found, and i + 8 skips those eight
		// characters up to the closing quote, so <TR id="d1"> gives d1. The first row is taken as
		// the newest, and null is returned when there is no row.
		String v = post("zhangsan", "view/displayView.action", "_viewid", viewId);
		int i = v.indexOf("<TR id=\"");
		return i < 0 ? null : v.substring(i + 8, v.indexOf('"', i + 8));
	}

	@Test
	public void j11SaveStoresTheFilledForm() throws Exception {
		FormFragment form = openForm("请假管理");
		field(form.getView(), "请假事由").setText("家中有事");
		field(form.getView(), "总天数").setText("2");
		withText(form.getView(), "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the saved document back by its id. ">2<" matches the days as a whole element text,
		// so a value of 12 would not pass.
		String saved = post("zhangsan", "service/action.action", "_docid", newest("view-leave"));
		assertTrue(saved, saved.contains("家中有事") && saved.contains(">2<"));
		// the applicant and department, shown read-only, stay as created
		assertTrue(saved, saved.contains("readonly\">张三</T>") && saved.contains("readonly\">办公室</T>"));
	}

	@Test
	public void j11SaveAndStartSendsItOnThenJ16ShowsItsFlowChart() throws Exception {
		FormFragment form = openForm("请假管理");
		field(form.getView(), "请假事由").setText("看病");
		withText(form.getView(), "保存并启动流程").performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After starting, the leave list shows the workflow's next step.
		assertTrue(post("zhangsan", "view/displayView.action", "_viewid", "view-leave").contains("部门审批"));
		// the form now in the flow offers its chart
		waitFor(() -> withText(form.getView(), "流程图") != null);
		withText(form.getView(), "流程图").performClick();
		// One-element array, so the lambda can keep the intent it sees; getNextStartedActivity
		// hands each intent out only once.
		Intent[] shown = new Intent[1];
		waitFor(() -> (shown[0] = shadowOf(form.getActivity()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, shown[0].getAction());
		assertEquals("image/jpeg", shown[0].getType());
		// The chart is opened from a local file, which must be named for the step and be
		// non-empty.
		File chart = new File(shown[0].getData().getPath());
		assertEquals("leave-dept.jpg", chart.getName());
		assertTrue(chart.length() > 0);
	}

	@Test
	public void j11SaveAndReturnClosesTheModule() throws Exception {
		FormFragment form = openForm("通知公告");
		field(form.getView(), "标题").setText("放假通知");
		withText(form.getView(), "保存并返回").performClick();
		// Save and return finishes the activity, so the toast is checked only after that.
		waitFor(() -> form.getActivity().isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post("zhangsan", "view/displayView.action", "_viewid", "view-notice").contains("放假通知"));
	}

	@Test
	public void j11UpdateStoresTheChangeAndSaysSo() throws Exception {
		FormFragment form = openForm("通知公告");
		field(form.getView(), "标题").setText("更正通知");
		withText(form.getView(), "更新").performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(post("zhangsan", "view/displayView.action", "_viewid", "view-notice").contains("更正通知"));
	}

	/** Back from another screen, the form shows its choices once and saves what is typed into it. */
	@Test
	public void formBackFromAnotherScreenSavesItsFields() throws Exception {
		FormFragment form = openForm("请假管理");
		// The spinner is kept before covering so the test can wait for a different instance, which
		// shows the form was rebuilt. A count of 3 checks that the choices were not added twice.
		Spinner before = spinner(form.getView());
		cover(form.getActivity());
		uncover(form.getActivity());
		waitFor(() -> spinner(form.getView()) != before);
		assertEquals(3, spinner(form.getView()).getCount());
		field(form.getView(), "请假事由").setText("回家");
		field(form.getView(), "总天数").setText("3");
		withText(form.getView(), "保存").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String saved = post("zhangsan", "service/action.action", "_docid", newest("view-leave"));
		assertTrue(saved, saved.contains("回家") && saved.contains(">3<"));
	}

	static Spinner spinner(View v) {
		if (v instanceof Spinner) {
			return (Spinner) v;
		}
		// The instanceof test in the loop condition stops the walk at views that are not groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Spinner s = spinner(((ViewGroup) v).getChildAt(i));
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	/** The notice's recipients and scope keep what is preset through the dialog and clear; its fixed text shows once. */
	@Test
	public void noticeChoicesKeepThePresetAndClear() throws Exception {
		FormFragment form = openForm("通知公告");
		View root = form.getView();
		// The label's parent holds the body text; exactly one WebView there is what "shows once"
		// means.
		ViewGroup text = (ViewGroup) labelled(root, "通知正文").getParent();
		int webViews = 0;
		for (int i = 0; i < text.getChildCount(); i++) {
			webViews += text.getChildAt(i) instanceof WebView ? 1 : 0;
		}
		assertEquals(1, webViews);
		// recipients (field, add, clear), then the scope
		for (int[] ids : new int[][] { { 1005, 1004, 1003 }, { 1002, 1000, 1001 } }) {
			EditText chosen = (EditText) root.findViewById(ids[0]);
			String preset = chosen.getText().toString().trim();
			assertTrue(preset, preset.equals("李四") || preset.equals("办公室"));
			root.findViewById(ids[1]).performClick();
			// Confirms the dialog, then idles the main looper so work it posted runs before the
			// preset is checked.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(chosen.getText().toString(), chosen.getText().toString().contains(preset));
			root.findViewById(ids[2]).performClick();
			assertEquals("", chosen.getText().toString());
		}
	}

	/** J21: a photo chosen from the gallery for the form page's picture field shows in it. */
	@Test
	public void galleryPhotoShowsInTheFormPage() throws Exception {
		FormActivityJobsTest.Gallery gallery = Robolectric.setupContentProvider(FormActivityJobsTest.Gallery.class, "media");
		gallery.picture = new File(Files.createTempDirectory("h24").toFile(), "IMG_0002.jpg");
		try (FileOutputStream out = new FileOutputStream(gallery.picture)) {
			// Writes a real 64×48 JPEG so the picture can be decoded.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FormFragment form = openForm("请假管理");
		ImageView image = (ImageView) form.getView().findViewWithTag("tpscimg");
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		// The intent started by the album choice; answering it with RESULT_OK and the gallery URI
		// must leave a drawable in the image.
		Intent asked = shadowOf(form.getActivity()).getNextStartedActivityForResult().intent;
		shadowOf(form.getActivity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNotNull(image.getDrawable());
	}

	@Test
	public void saveThatCannotReachTheServerShowsWhy() throws Exception {
		FormFragment form = openForm("请假管理");
		// The server is stopped only after the form loaded, so only the save fails. The test then
		// needs some toast, and the page must still have its view.
		server.stop();
		withText(form.getView(), "保存").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(form.getView());
	}
}
