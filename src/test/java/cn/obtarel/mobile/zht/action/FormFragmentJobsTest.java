package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A module's blank form page (FormFragment): J11 save, save and start, save and return, update; J16 flow chart. */
public class FormFragmentJobsTest extends ListScreens {

	/** The EditText of the field whose label starts with that text. */
	static EditText field(View root, String label) {
		View v = labelled(root, label);
		while (firstEdit(v) == null) {
			v = (View) v.getParent();
		}
		return firstEdit(v);
	}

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
		waitFor(() -> withText(form.getView(), "保存") != null);
		return form;
	}

	/** The newest document of a list view, as the server answers it. */
	String newest(String viewId) throws Exception {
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
		assertTrue(post("zhangsan", "view/displayView.action", "_viewid", "view-leave").contains("部门审批"));
		// the form now in the flow offers its chart
		waitFor(() -> withText(form.getView(), "流程图") != null);
		withText(form.getView(), "流程图").performClick();
		Intent[] shown = new Intent[1];
		waitFor(() -> (shown[0] = shadowOf(form.getActivity()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, shown[0].getAction());
		assertEquals("image/jpeg", shown[0].getType());
		File chart = new File(shown[0].getData().getPath());
		assertEquals("leave-dept.jpg", chart.getName());
		assertTrue(chart.length() > 0);
	}

	@Test
	public void j11SaveAndReturnClosesTheModule() throws Exception {
		FormFragment form = openForm("通知公告");
		field(form.getView(), "标题").setText("放假通知");
		withText(form.getView(), "保存并返回").performClick();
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

	@Test
	public void saveThatCannotReachTheServerShowsWhy() throws Exception {
		FormFragment form = openForm("请假管理");
		server.stop();
		withText(form.getView(), "保存").performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(form.getView());
	}
}
