/*
 * Covers the best-organiser campaign, id "3": activities entered through enter() are listed in the
 * campaign grid with their sign-up counts, a viewer signs up from a cell, and the rank screen
 * orders entries by sign-ups and opens the organiser's profile. The campaign screen is built with
 * an ActivityController so the test can pause and resume it at the end and check that its prize
 * strip is loaded again rather than added to.
 */
package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.AccountActions;

import com.welrerex.edui.R;
import com.welrerex.edui.ui.duiplay.oganizer.BestOganizerActivity;
import com.welrerex.edui.ui.duiplay.oganizer.BestOrganizerRankActivity;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BestOrganizerTest extends DuiPlayTestCase {

	/** The organiser publishes an activity from the campaign's "take part" and it is entered, as the publish screen does. */
	private String enter(String userId, String title) {
		String id = call("createactivitycommand", "{\"UserId\":\"" + userId + "\",\"Title\":\"" + title
				+ "\",\"Theme\":1,\"Sex\":2,\"PeopleNum\":10,\"ExpenseType\":3,\"Address\":\"香山\",\"StartTime\":"
				+ (System.currentTimeMillis() / 1000 + 86400) + ",\"Lat\":39.91,\"Lng\":116.39}").get("Value").getAsString();
		// Entering is a second command linking the new activity to campaign 3, the id the tile
		// passes as PlayID.
		call("joinbestactivitycommand", "{\"CampaignId\":\"3\",\"ActivityId\":\"" + id + "\",\"UserId\":\"" + userId + "\"}");
		return id;
	}

	@Test
	public void enteredActivitiesAreListedJoinedRankedByJoinsAndTheRankOpensProfiles() {
		String wang = newUser("13800000021", "123456", "老王");
		String li = newUser("13800000022", "123456", "老李");
		newUser("13800000023", "123456", "小张");
		String hiking = enter(wang, "周末爬山");
		enter(li, "桌游之夜");

		// 小张 views the campaign without an entry, so the rank screen later shows 暂无 for them.
		Intent tile = openTile("13800000023", R.id.iv_fragment_duiplay_best_organizer);
		assertEquals("3", tile.getStringExtra("PlayID"));
		ActivityController<BestOganizerActivity> controller = Robolectric.buildActivity(BestOganizerActivity.class, tile).setup();
		BestOganizerActivity best = controller.get();
		GridView grid = (GridView) best.findViewById(R.id.gv_invitation_rank);
		// Both the grid row and the trophy text must show, so the activity list and the campaign
		// details have both loaded.
		waitFor(() -> texts(grid).contains("用户名：老王") && texts(best).contains("最佳组织者奖杯"));
		assertTrue(texts(grid).contains("用户名：老李\n报名人数：0"));

		// child() finds the cell by its text; its enroll button signs 小张 up for 老李's 桌游之夜.
		child(grid, "用户名：老李").findViewById(R.id.tv_duiplay_enroll).performClick();
		waitFor(() -> texts(grid).contains("用户名：老李\n报名人数：1"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// a ranked user without a DuiZhi is ranked all the same
		AccountActions.users.get(li).addProperty("DuiZhi", "");
		best.findViewById(R.id.ll_top_menu_right).performClick();
		BestOrganizerRankActivity rank = start(BestOrganizerRankActivity.class, nextStarted());
		ListView rows = (ListView) rank.findViewById(R.id.lv_duiplay_rank);
		// Two entries: 桌游之夜 ranks first with 1 sign-up over 周末爬山 with 0.
		waitFor(() -> rows.getChildCount() == 2);
		String first = texts(rows.getChildAt(0));
		assertTrue(first, first.contains("桌游之夜") && first.contains("老李") && first.contains("1 人已报名") && first.contains("第1名"));
		assertTrue(texts(rows.getChildAt(1)).contains("周末爬山") && texts(rows.getChildAt(1)).contains("第2名"));
		assertTrue(texts(rank).contains("您的活动： 暂无"));
		// The first rank row belongs to 老李, so its profile opens.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent profile = nextStarted();
		assertEquals(SeeInformationActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(li, profile.getStringExtra("user_id"));

		View cell = child(grid, "用户名：老王");
		// getPositionForView turns the cell into its adapter position for the item click.
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(hiking, detail.getStringExtra("ActivityID"));

		// back on the screen its prize strip is loaded again, not added to
		LinearLayout prizes = (LinearLayout) best.findViewById(R.id.ll_prize);
		// The first child is kept to detect a reload: a different view at index 0 means rebuilt,
		// and an unchanged count means nothing was appended.
		View before = prizes.getChildAt(0);
		int shown = prizes.getChildCount();
		controller.pause().resume();
		waitFor(() -> prizes.getChildCount() > 0 && prizes.getChildAt(0) != before);
		assertEquals(shown, prizes.getChildCount());
	}
}
