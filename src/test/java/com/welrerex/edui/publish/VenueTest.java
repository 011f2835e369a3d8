/*
 * Drives the venue screens under Robolectric: a new, logged-in user opens the venue list, taps the
 * first row, checks the detail fields, then follows the address to the route screen and the
 * comment link to a web page. Each next screen is built from the intent the previous click
 * recorded. A second test opens a detail screen for an unknown id and waits for the server's
 * message as a toast.
 */
package com.welrerex.edui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.publish.site.CommentActivity;
import com.welrerex.edui.ui.publish.site.HallDetailsActivity;
import com.welrerex.edui.ui.publish.site.HallSelectActivity;
import com.welrerex.edui.ui.publish.site.RoutePlanActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The venue list, a venue's detail, its route on the map and its comment page. */
public class VenueTest extends AppTestCase {

	@Test
	public void aVenueOpensItsDetailRouteAndComments() throws Exception {
		newUser("13800000001", "secret1", "小红");
		logIn("13800000001", "secret1");
		HallSelectActivity halls = Robolectric.buildActivity(HallSelectActivity.class).setup().get();
		ListView list = (ListView) halls.findViewById(R.id.lv_hall_select);
		// The count of 3 is awaited rather than read at once, since the list may still be empty
		// when setup returns, and every check below needs all three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		String rows = texts(list);
		assertTrue(rows, rows.contains("星光影城") && rows.contains("老舍茶馆") && rows.contains("全聚德"));
		// real distances from the default location, nearest first
		assertTrue(rows, rows.matches("(?s).*1\\.25km.*2\\.06km.*2\\.23km.*"));
		list.performItemClick(null, 0, 0);
		// Robolectric records a started intent instead of launching it, so the detail screen is
		// built from the intent the row click left behind.
		HallDetailsActivity detail = start(HallDetailsActivity.class, nextStarted());
		waitFor(() -> texts(detail).contains("星光影城"));
		String shown = texts(detail);
		for (String s : new String[] { "人均    ￥暂无", "评分：3.5", "电影院", "东城区王府井大街88号  王府井", "电话：010-58176688" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		detail.findViewById(R.id.ll_hall_address).performClick();
		Intent route = nextStarted();
		assertEquals("39.9149", route.getStringExtra("latHall"));
		assertEquals("116.4109", route.getStringExtra("logHall"));
		// navigating before the first location fix waits for it instead of starting from 0,0
		ActivityController<RoutePlanActivity> controller = Robolectric.buildActivity(RoutePlanActivity.class, route).create();
		RoutePlanActivity map = controller.get();
		map.findViewById(R.id.ll_top_menu_right).performClick();
		assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Once start, resume and visible have run, the second press gets past the location wait
		// and reaches the alert for a missing or outdated map app.
		controller.start().resume().visible();
		map.findViewById(R.id.ll_top_menu_right).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		detail.findViewById(R.id.tv_hall_comment).performClick();
		CommentActivity comments = start(CommentActivity.class, nextStarted());
		String url = shadowOf((WebView) comments.findViewById(R.id.wv_comment)).getLastLoadedUrl();
		assertEquals("http://api.service.example/upload/hall3.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("星光影城 评论"));
		}
		// a volume key leaves the page open; back closes it
		comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(comments.isFinishing());
		comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(comments.isFinishing());
	}

	@Test
	public void anUnknownVenueShowsTheServersMessage() {
		// The detail screen reads type and hallID from its extras; id 99 matches no venue, so the
		// request comes back with an error.
		Robolectric.buildActivity(HallDetailsActivity.class, new Intent().putExtra("type", "1").putExtra("hallID", "99"))
				.setup();
		waitFor(() -> "场所不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
