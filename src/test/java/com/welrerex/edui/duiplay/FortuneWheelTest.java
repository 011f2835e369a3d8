/*
 * Plays the fortune wheel as one user: three spins, the share that grants three more, three
 * further spins, the refusal once all are spent, then the winners strip of a new screen and the My
 * Prizes list. spin() checks each resting angle against the draw the backend appended to
 * CampaignActions.draws, so each tap must add exactly one draw.
 */
package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.CampaignActions;

import com.google.gson.JsonObject;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.duiplay.wheel.FortuneWheelActivity;
import com.welrerex.edui.ui.duiplay.wheel.LuckyView;
import com.welrerex.edui.ui.duiplay.wheel.MyPrizesActivity;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class FortuneWheelTest extends DuiPlayTestCase {

	/** Taps start and lets the wheel turn until it rests; returns the draw the backend made. */
	private JsonObject spin(FortuneWheelActivity wheel) {
		LuckyView pan = (LuckyView) wheel.findViewById(R.id.id_luckypan);
		int draws = CampaignActions.draws.size();
		wheel.findViewById(R.id.iv_start_lucky).performClick();
		// runUntil advances the looper clock in 16 ms frames, so the spin animation can run until
		// the wheel rests.
		runUntil(() -> pan.getState() == LuckyView.STATE_IDEL);
		assertEquals(draws + 1, CampaignActions.draws.size());
		JsonObject draw = CampaignActions.draws.get(draws);
		// the slots are in SortOrder, which is the ItemId order of the seed: slot i spans 45*i..45*i+45
		int slot = draw.get("ItemId").getAsInt() - 1;
		// Worked case: a draw with ItemId 3 is slot 2, which spans 90..135; a resting rotation of
		// 260 gives 360 - 260 - 90 = 10, inside [0, 45).
		float offset = 360 - pan.getRotation() - 45 * slot;
		assertTrue("stopped at " + pan.getRotation() + " for slot " + slot, offset >= 0 && offset < 45);
		return draw;
	}

	@Test
	public void spinsStopOnTheDrawnItemSharingGivesThreeMoreAndMyPrizesListsTheWins() {
		newUser("13800000001", "123456", "阿福");
		Intent intent = openTile("13800000001", R.id.iv_fragment_duiplay_fortune_wheel);
		FortuneWheelActivity wheel = start(FortuneWheelActivity.class, intent);
		// The labels are read by reflection, so the wait covers both the wheel's loaded items and
		// the three views in ll_lift.
		waitFor(() -> ReflectionHelpers.getField(wheel, "mLuckyItems") != null
				&& ((android.view.ViewGroup) wheel.findViewById(R.id.ll_lift)).getChildCount() == 3);
		assertEquals(Arrays.asList("电影票", "谢谢参与", "咖啡券", "再接再厉", "堆币10个", "谢谢参与", "咖啡券", "再接再厉"),
				ReflectionHelpers.getField(wheel.findViewById(R.id.id_luckypan), "mTexts1"));
		assertTrue(texts(wheel).contains("堆币10个"));

		// i is the number of chances the toast should report as left after each spin: 2, 1, then
		// 0.
		for (int i = 2; i >= 0; i--) {
			JsonObject draw = spin(wheel);
			String said = ShadowToast.getTextOfLatestToast();
			assertTrue(said, said.contains(draw.get("Name").getAsString()) && said.endsWith("您还有" + i + "次机会"));
		}
		// no chance left: the share dialog; the share stand-in reports it done, which gives 3 more
		wheel.findViewById(R.id.iv_start_lucky).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weixin).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (int i = 0; i < 3; i++) {
			spin(wheel);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("您还有0次机会"));
		wheel.findViewById(R.id.iv_start_lucky).performClick();
		// A tap after the shared chances are spent gets the daily-limit toast.
		assertEquals("今天转盘次数已用完，请明天再来!", ShadowToast.getTextOfLatestToast());

		List<JsonObject> won = new ArrayList<JsonObject>();
		for (JsonObject d : CampaignActions.draws) {
			// A draw with an empty GiftId is a non-winning slot and is left out.
			if (!d.get("GiftId").getAsString().isEmpty()) {
				// Inserting at the front keeps the wins newest first, which is the order the My
				// Prizes rows are checked in.
				won.add(0, d);
			}
		}
		assertTrue(won.size() > 0);
		// the winners strip of a screen opened now names every prize won
		FortuneWheelActivity again = start(FortuneWheelActivity.class, intent);
		TextView strip = (TextView) again.findViewById(R.id.tv_fortune_user);
		waitFor(() -> strip.getText().length() > 0);
		for (JsonObject d : won) {
			assertTrue(strip.getText().toString().contains("恭喜堆用户【阿福】获得了【" + d.get("Name").getAsString() + "】"));
		}

		wheel.findViewById(R.id.ll_top_menu_right).performClick();
		MyPrizesActivity prizes = start(MyPrizesActivity.class, nextStarted());
		ListView list = (ListView) prizes.findViewById(R.id.lv_myPrizes);
		waitFor(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == won.size());
		// populateItems lays out the rows so that getChildAt returns them.
		shadowOf(list).populateItems();
		for (int i = 0; i < won.size(); i++) {
			assertEquals(won.get(i).get("Name").getAsString(),
					((TextView) list.getChildAt(i + list.getHeaderViewsCount()).findViewById(R.id.tv_my_prizes_name)).getText().toString());
		}
	}
}
