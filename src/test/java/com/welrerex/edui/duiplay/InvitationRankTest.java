/*
 * Checks the invitation campaign's ranking with three users and invitations created straight
 * through the backend's createInvitationcommand. Users are ranked by the invitations they sent, so
 * the sender of two leads the sender of one, while the viewer, who sent none, has no rank.
 */
package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import backend.AccountActions;

import com.welrerex.edui.R;
import com.welrerex.edui.ui.duiplay.InvitationRankActivity;
import com.welrerex.edui.ui.duiplay.InvitationSendLiftsActivity;
import com.welrerex.edui.ui.duiplay.JoinInvitationActivity;

import org.junit.Test;

public class InvitationRankTest extends DuiPlayTestCase {

	private static void invite(String from, String to) {
		// The JSON is built by concatenation; StartDate is in Unix seconds, one day (86400 s) from
		// now.
		call("createInvitationcommand", "{\"UserId\":\"" + from + "\",\"ToUserId\":\"" + to
				+ "\",\"Title\":\"喝咖啡\",\"StartDate\":" + (System.currentTimeMillis() / 1000 + 86400) + "}");
	}

	@Test
	public void usersAreRankedByTheInvitationsTheySentAndTheJoinScreenOpens() {
		String liu = newUser("13800000031", "123456", "大刘");
		String chen = newUser("13800000032", "123456", "小陈");
		String zhou = newUser("13800000033", "123456", "小周");
		invite(liu, zhou);
		invite(chen, zhou);
		invite(chen, liu);
		Intent tile = openTile("13800000033", R.id.iv_fragment_duiplay_invite);
		InvitationSendLiftsActivity lifts = start(InvitationSendLiftsActivity.class, tile);
		GridView grid = (GridView) lifts.findViewById(R.id.gv_invitation_rank);
		waitFor(() -> texts(grid).contains("用户名：大刘") && texts(lifts).contains("邀请达人奖"));
		String shown = texts(grid);
		// The cell with two invitations must come before the cell with one.
		assertTrue(shown, shown.indexOf("用户名：小陈\n邀请人数：2") < shown.indexOf("用户名：大刘\n邀请人数：1"));

		// a ranked user without a DuiZhi is ranked all the same
		AccountActions.users.get(chen).addProperty("DuiZhi", "");
		lifts.findViewById(R.id.ll_top_menu_right).performClick();
		InvitationRankActivity rank = start(InvitationRankActivity.class, nextStarted());
		ListView rows = (ListView) rank.findViewById(R.id.lv_duiplay_rank);
		// Two rows: the viewer, with none sent, is not listed.
		waitFor(() -> rows.getChildCount() == 2);
		assertTrue(texts(rows.getChildAt(0)).contains("小陈") && texts(rows.getChildAt(0)).contains("第1名"));
		assertTrue(texts(rows.getChildAt(1)).contains("大刘") && texts(rows.getChildAt(1)).contains("第2名"));
		// The viewer's own line reads zero invitations and no rank yet.
		assertTrue(texts(rank), texts(rank).contains("您邀请的人数：0") && texts(rank).contains("排名： 暂无"));

		lifts.findViewById(R.id.ll_take_part_in_me).performClick();
		Intent join = nextStarted();
		assertEquals(JoinInvitationActivity.class.getName(), join.getComponent().getClassName());
		// The join intent carries PlayID 4 under the capitalised key.
		assertEquals("4", join.getStringExtra("PlayID"));
	}
}
