/*
 * Exercises MainActivity's tabs and the location service against the test backend. publish sends a
 * createactivitycommand in which only the owner, title and theme vary; place, time and coordinates
 * are fixed. find walks a view tree depth first and returns the first TextView whose text equals
 * the given string, or null. rows counts adapter items without header and footer views, so
 * assertions see only data rows. The tests cover paging and theme filters on the find tab, the
 * contact counts, a duiplay tile, the message tab, the sliding menu and the city shown from a
 * location update.
 */
package com.welrerex.edui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.AccountActions;
import backend.ActivityActions;

import com.amap.api.location.AMapLocation;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.service.LocationService;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.duiplay.wheel.FortuneWheelActivity;
import com.welrerex.edui.ui.personcenter.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestCase {

	private static void publish(String userId, String title, int theme) {
		// The JSON is built by concatenation, so a title must not contain a quote or backslash.
		// The theme goes out as a quoted string.
		call("createactivitycommand", "{\"UserId\":\"" + userId + "\",\"Title\":\"" + title + "\",\"Theme\":\"" + theme
				+ "\",\"Sex\":\"2\",\"PeopleNum\":\"5\",\"Description\":\"来吧\",\"ExpenseType\":\"0\",\"Address\":\"长安街1号\","
				+ "\"ExternaName\":\"老店\",\"StartTime\":1900000000,\"Lat\":39.92,\"Lng\":116.4}");
	}

	private static View find(View root, String text) {
		// contentEquals compares by content, so any CharSequence a TextView holds matches the
		// plain string.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// The loop condition checks instanceof on every pass, so a leaf that did not match skips
		// the loop and returns null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// Example: ten data rows, no header and one loading footer give an adapter count of 11,
		// and 11 - 0 - 1 = 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theFindTabListsNearbyActivitiesPagesAndFilters() {
		String id = newUser("13800000001", "secret1", "小明");
		// Twelve activities, only the last with theme 3, plus the two theme-0 ones below make
		// fourteen, more than one page.
		for (int i = 1; i <= 12; i++) {
			publish(id, "活动" + i, i == 12 ? 3 : 1);
		}
		// 其他, as the publish screens store it
		publish(id, "其他活动A", 0);
		publish(id, "其他活动B", 0);
		// an organiser without a DuiZhi is listed all the same
		AccountActions.users.get(id).addProperty("DuiZhi", "");
		MainActivity main = logIn("13800000001", "secret1");
		ListView list = (ListView) main.findViewById(R.id.lv_fragmengt_find_activity);
		// The first page holds ten of the fourteen.
		waitFor(() -> rows(list) == 10);
		// the footer, scrolled to
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// a page that timed out is said so and asked for again
		timingOut("nearbyactivitysquery", ActivityActions::register, () -> find(footer, "查看更多").performClick());
		// After the timed-out attempt, the same footer link loads the second page, giving 10 + 4 =
		// 14 rows.
		find(footer, "查看更多").performClick();
		waitFor(() -> rows(list) == 14);

		// Opening the top-right menu, choosing a theme and tapping the menu again applies the
		// filter; only 活动12 has theme 3.
		main.findViewById(R.id.ll_top_menu_right).performClick();
		main.findViewById(R.id.rb_themetype_ktv).performClick();
		main.findViewById(R.id.ll_top_menu_right).performClick();
		waitFor(() -> rows(list) == 1);
		waitFor(() -> texts(list).contains("活动12"));

		main.findViewById(R.id.ll_top_menu_right).performClick();
		main.findViewById(R.id.rb_themetype_others).performClick();
		main.findViewById(R.id.ll_top_menu_right).performClick();
		// Only the two theme-0 activities pass the others filter.
		waitFor(() -> rows(list) == 2);
		waitFor(() -> texts(list).contains("其他活动"));
	}

	@Test
	public void theTabsShowCountsTilesAndMessages() {
		String id = newUser("13800000001", "secret1", "小明");
		String other = newUser("13800000002", "secret2", "小红");
		// Afterwards the logged-in user has one fan and follows nobody, as checked below.
		call("addattentionCommand", "{\"FollowUserId\":\"" + other + "\",\"UserId\":\"" + id + "\"}");
		publish(id, "爬山", 6);
		MainActivity main = logIn("13800000001", "secret1");

		main.findViewById(R.id.tv_main_contact).performClick();
		// Idling the main looper lets the tab switch finish before its fragment's views are looked
		// up.
		shadowOf(main.getMainLooper()).idle();
		TextView groups = (TextView) main.findViewById(R.id.tv_fragment_contact_discussionnum);
		waitFor(() -> groups.getText().toString().contains("1"));
		assertTrue(((TextView) main.findViewById(R.id.tv_fragment_contact_fansnum)).getText().toString().contains("1"));
		assertTrue(((TextView) main.findViewById(R.id.tv_fragment_contact_follownum)).getText().toString().contains("0"));

		main.findViewById(R.id.tv_main_duiplay).performClick();
		settle();
		main.findViewById(R.id.iv_fragment_duiplay_fortune_wheel).performClick();
		Intent wheel = nextStarted();
		assertEquals(FortuneWheelActivity.class.getName(), wheel.getComponent().getClassName());
		// The fortune-wheel tile passes PlayID "1" to the screen it starts.
		assertEquals("1", wheel.getStringExtra("PlayID"));

		main.findViewById(R.id.tv_main_message).performClick();
		shadowOf(main.getMainLooper()).idle();
		// After the switch the message list is visible and the find tab's list is not.
		assertTrue(main.findViewById(R.id.lv_fragment_message).isShown());
		assertFalse(main.findViewById(R.id.lv_fragmengt_find_activity).isShown());
	}

	@Test
	public void theMenuButtonOpensTheSlidingMenu() {
		newUser("13800000001", "secret1", "小明");
		MainActivity main = logIn("13800000001", "secret1");
		main.findViewById(R.id.tv_main_contact).performClick();
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(R.id.iv_siliding).performClick();
		shadowOf(main.getMainLooper()).idle();
		TextView nick = (TextView) main.findViewById(R.id.tv_activity_person_center_nickname);
		assertTrue(nick.isShown());
		assertTrue(nick.getText().toString().startsWith("小明"));
		main.findViewById(R.id.tv_activity_person_center_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theLocationServiceSetsTheCityTheFindTabShows() {
		// The application starts LocationService by itself; it is the next started service before
		// the test does anything.
		assertEquals(LocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The location the service reports comes from the stub.location system property, which
		// finally clears so other tests don't see it.
		System.setProperty("stub.location", "31.2304,121.4737,上海");
		try {
			LocationService service = Robolectric.buildService(LocationService.class).create().get();
			waitFor(() -> "上海".equals(AppContext.locationInfo.getCity()));
			// a failed fix keeps the last good location
			service.onLocationChanged((AMapLocation) null);
			assertEquals("上海", AppContext.locationInfo.getCity());
			// a service stopped before its fix arrives takes no fix any more
			System.setProperty("stub.location", "23.13,113.26,广州");
			LocationService stopped = Robolectric.buildService(LocationService.class).get();
			// onCreate and onDestroy run back to back, so the 广州 update can only come after the
			// service is gone. settle lets any pending work run before the city is checked.
			stopped.onCreate();
			stopped.onDestroy();
			settle();
			assertEquals("上海", AppContext.locationInfo.getCity());
		} finally {
			System.clearProperty("stub.location");
		}
		newUser("13800000001", "secret1", "小明");
		MainActivity main = logIn("13800000001", "secret1");
		// The find tab's top-left label shows the city the service stored in
		// AppContext.locationInfo.
		assertEquals("上海", ((TextView) main.findViewById(R.id.tv_top_menu_left)).getText().toString());
	}
}
