package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The jobs of FormActivity: open, edit and save a document, the workflow steps, expense lines, people and attachments. */
public class FormActivityJobsTest extends FormScreens {
	static void dump(android.view.View v, String ind) {
		System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " tag=" + v.getTag() + (v instanceof android.widget.TextView ? " text=" + ((android.widget.TextView) v).getText() : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	/** J12: a saved leave request is opened from its list, edited, and started into its workflow. */
	@Test
	public void editedLeaveRequestStartsItsWorkflow() throws Exception {
		String id = leaveRequest("事由", false);
		FormActivity form = openDocument("zhangsan", "请假管理", "请假列表", id);
		System.out.println("F1 " + field(form, "申请人") + " " + field(form, "总天数") + " " + find(form, android.widget.EditText.class, null));
		field(form, "总天数").setText("2");
		field(form, "请假事由").setText("看病");
		button(form, "保存并启动流程").performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String todo = post("lisi", "view/displayView.action", "application", "app-oa", "_viewid", "view-todo");
		assertTrue(todo, todo.contains(id));
		assertTrue(todo, todo.contains("看病"));
	}
}
