/*
 * Starts small screens directly with the intent extras they read, and checks what each one shows
 * and hands back. Screens that call the server need a session first, which logIn gets by sending a
 * login through the service and waiting for its reply. Native graphics mode lets the served
 * picture decode at its real size, so loaded can tell the 240x60 picture from a placeholder by its
 * shape. The pay-object and approval tests check the result code and extra each screen returns
 * when it finishes; the picture tests wait for Glide to fill each image view.
 */
package cn.obtarel.mobile.zht.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.obtarel.mobile.zht.AppTest;
import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.file.SharedPreferenceDatas;
import cn.obtarel.mobile.zht.util.HttpUtilsHelp;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/** J40 choose a payment object, J41 approval opinion, J42 pictures: screens started with the extras they read. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallScreensJobsTest extends AppTest {

	/** A picture the server replacement serves, 240x60 (stubs/server/files/billflow.jpg). */
	private static final String PICTURE = "/billflow.jpg";

	/** Logs in through the service, and stores the application as a home screen does. */
	private void logIn() {
		final boolean[] done = new boolean[1];
		// Any message from the service counts as the login reply; its content is not checked.
		service.setActivityHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		});
		service.login("zhangsan", "123456", 2);
		waitFor(() -> done[0]);
		SharedPreferenceDatas.addString(app, "application", "app-oa");
	}

	/** The served picture shown: a Glide drawable of its 240x60 shape (faded in over a placeholder). */
	private static boolean loaded(ImageView view) {
		Drawable d = view.getDrawable();
		if (d instanceof TransitionDrawable) {
			// While Glide fades in, the view holds a transition drawable whose layer 1 is the
			// loaded picture.
			d = ((TransitionDrawable) d).getDrawable(1);
		}
		// 240 is 4 times 60, so only the served picture passes this check, not a placeholder of
		// another shape.
		return d instanceof GlideBitmapDrawable && d.getIntrinsicWidth() == 4 * d.getIntrinsicHeight();
	}

	@Test
	public void payObjectListChosenRowIsReturned() {
		logIn();
		PayObjectActivity pay = start(PayObjectActivity.class, new Intent(app, PayObjectActivity.class)
				.putExtra("viewId", "view-payee").putExtra("parentid", "").putExtra("mapStr", ""));
		ListView list = (ListView) pay.findViewById(R.id.listView);
		// The server returns two payees for this view and parent.
		waitFor(() -> list.getCount() == 2);
		TextView payee = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.payObject);
		assertEquals("示例差旅服务有限公司", payee.getText().toString());
		// back from another screen, the list is there with no dialog over it
		cover(pay);
		// Covering and uncovering the screen must not leave a loading dialog shown over the list.
		uncover(pay);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clicking row 0 finishes the screen with RESULT_OK and the payee's fields joined as
		// key:value pairs separated by ";".
		shadowOf(list).performItemClick(0);
		assertTrue(pay.isFinishing());
		ShadowActivity shadow = shadowOf(pay);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("dwmc:示例差旅服务有限公司;khh:示例银行上海分行;zh:6222000000000002",
				shadow.getResultIntent().getStringExtra("message"));
	}

	@Test
	public void approvalOpinionTypedIsReturned() {
		ApprovalOpinionActivity opinion = start(ApprovalOpinionActivity.class,
				new Intent(app, ApprovalOpinionActivity.class).putExtra("attuName", "部门意见"));
		assertEquals("部门意见", ((TextView) opinion.findViewById(R.id.remarksname)).getText().toString());
		((EditText) opinion.findViewById(R.id.approvalcomments)).setText("同意");
		opinion.findViewById(R.id.ensure).performClick();
		assertTrue(opinion.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(opinion).getResultCode());
		assertEquals("同意", shadowOf(opinion).getResultIntent().getStringExtra("approval"));
	}

	@Test
	public void picturesAreLoadedFromTheServer() throws Exception {
		// This screen takes a path relative to the server, while the viewer below takes full URLs
		// built from the server address and "/zht".
		PictureActivity picture = start(PictureActivity.class, new Intent(app, PictureActivity.class).putExtra("url", PICTURE));
		ImageView image = (ImageView) picture.findViewById(R.id.imageview);
		waitFor(() -> loaded(image));

		String url = "http://" + HttpUtilsHelp.getServerAddress(app) + "/zht" + PICTURE;
		ShowPictureActivity pictures = start(ShowPictureActivity.class, new Intent(app, ShowPictureActivity.class)
				.putStringArrayListExtra("urlist", new ArrayList<String>(Arrays.asList(url, url + "?2")))
				.putExtra("image_position", 1));
		// Position 1 is shown one-based over the total, as "2/2".
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.page_text)).getText().toString());
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.view_pager);
		// Both pages must exist in the pager before each of their zoom views can be checked.
		waitFor(() -> pager.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.zoom_image_view);
			waitFor(() -> loaded(page));
		}
	}
}
