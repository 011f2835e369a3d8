/*
 * Tests the personal-centre lists of published, enrolled and attended activities, the ratings
 * between organiser and member, and the backend's rating rules. The helpers build state directly
 * through call. activity creates an activity and returns the id from the reply's Value. join
 * enrols a user, and now gives seconds, so start times can be set an hour or a day away. switchTo
 * clears the kept login and signs in through LoginActivity with the shared password 123456. It
 * then drains the started intents, so a test's next nextStarted sees only what its own click
 * started. The other person-centre tests import switchTo.
 */
package com.welrerex.edui.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.AccountActions;
import backend.Backend;
import backend.RecordActions;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.login.LoginActivity;
import com.welrerex.edui.ui.personcenter.CommentSelectActivity;
import com.welrerex.edui.ui.personcenter.InitiatorActivitiesActivity;
import com.welrerex.edui.ui.personcenter.InitiatorOtherActivity;
import com.welrerex.edui.ui.personcenter.MyEnrollActivity;
import com.welrerex.edui.ui.personcenter.MySponsorActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My published, enrolled and attended activities, and the ratings between organiser and members. */
public class ActivityRecordsTest extends AppTestCase {

	static String activity(String owner, String title, long startTime) {
		// StartTime is in seconds, like now(). A time before now makes the activity past, which
		// the attended list and the rating rules depend on.
		return call("createactivitycommand", "{\"UserId\":\"" + owner + "\",\"Title\":\"" + title
				+ "\",\"Theme\":\"1\",\"Sex\":\"2\",\"PeopleNum\":\"5\",\"Description\":\"一起吃饭\",\"ExpenseType\":\"1\","
				+ "\"Address\":\"长安街1号\",\"ExternaName\":\"老饭馆\",\"StartTime\":" + startTime
				+ ",\"Lat\":39.91,\"Lng\":116.39}").get("Value").getAsString();
	}

	static void join(String userId, String activityId) {
		call("JoinActivityCommand", "{\"UserId\":\"" + userId + "\",\"ActivityId\":\"" + activityId + "\"}");
	}

	static long now() {
		// Integer division drops the milliseconds, giving whole seconds.
		return System.currentTimeMillis() / 1000;
	}

	/** Logs out whoever is signed in and signs in as another user. */
	static void switchTo(String mobile) {
		// Both the stored Content.USER preferences and the in-memory user must go, or
		// LoginActivity would restore the previous user and finish without using the form.
		RuntimeEnvironment.getApplication().getSharedPreferences(Content.USER, 0).edit().clear().commit();
		AppContext.userInfo = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_mobile)).setText(mobile);
		((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.tv_login).performClick();
		waitFor(() -> login.isFinishing());
		// The empty loop throws away every queued intent, including the main screen the login
		// opened, until nextStarted returns null.
		while (nextStarted() != null) {
		}
	}

	static void openRow(ListView list, int row) {
		// performItemClick positions include header views, so the data row index is shifted past
		// them. The view argument is null and the id is 0.
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}

	@Test
	public void listsMyPublishedEnrolledAndOthersActivitiesAndOpensDetail() {
		String me = newUser("13800000001", "123456", "小明");
		String other = newUser("13800000002", "123456", "小红");
		activity(me, "我的火锅", now() + 86400);
		String hers = activity(other, "她的电影", now() + 86400);
		activity(other, "她去过的KTV", now() - 86400);
		join(me, hers);
		// A DuiZhi of 300 gives the organiser the rank 中级堆友, which the enrolled list checks.
		AccountActions.user(other).addProperty("DuiZhi", "300");
		switchTo("13800000001");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySponsorActivity.class).putExtra("TYPE", "type_me");
		MySponsorActivity mine = Robolectric.buildActivity(MySponsorActivity.class, intent).setup().get();
		waitFor(() -> texts(mine).contains("我的火锅"));
		assertTrue(texts(mine).contains("我发起的活动") && texts(mine).contains("老饭馆"));
		assertFalse(texts(mine).contains("她的电影"));
		openRow((ListView) mine.findViewById(R.id.lv_mysponsor_activities), 0);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Detail is opened with type 2 from my own activities and with type 3 from the enrolled
		// list below.
		assertEquals(2, detail.getIntExtra("type", 0));

		intent = new Intent(RuntimeEnvironment.getApplication(), MySponsorActivity.class).putExtra("TYPE", "type_other")
				.putExtra("user_id", other);
		MySponsorActivity hersList = Robolectric.buildActivity(MySponsorActivity.class, intent).setup().get();
		waitFor(() -> texts(hersList).contains("她的电影"));
		assertTrue(texts(hersList).contains("正发起的活动") && texts(hersList).contains("小红"));
		// Her past activity is not among those she is running now.
		assertFalse(texts(hersList).contains("她去过的KTV"));
		openRow((ListView) hersList.findViewById(R.id.lv_mysponsor_activities), 0);
		assertEquals(hers, nextStarted().getStringExtra("ActivityID"));
		// findViewById returns the first portrait in the window, the one on the row just opened.
		hersList.findViewById(R.id.iv_item_fragment_find_portrait).performClick();
		Intent profile = nextStarted();
		assertEquals(other, profile.getStringExtra("user_id"));
		// her profile counts the one activity not yet started, as the list behind it shows
		SeeInformationActivity hersProfile = start(SeeInformationActivity.class, profile);
		waitFor(() -> texts(hersProfile).contains("正发起的活动 "));
		// The message argument prints the whole screen text if the count line differs.
		assertTrue(texts(hersProfile), texts(hersProfile).contains("正发起的活动 1\n"));

		MyEnrollActivity enrolled = Robolectric.buildActivity(MyEnrollActivity.class).setup().get();
		waitFor(() -> texts(enrolled).contains("她的电影"));
		// the organiser's rank, not mine
		assertTrue(texts(enrolled).contains("中级堆友") && !texts(enrolled).contains("新手上路"));
		assertFalse(texts(enrolled).contains("我的火锅"));
		openRow((ListView) enrolled.findViewById(R.id.lv_mysponsor_activities), 0);
		detail = nextStarted();
		assertEquals(hers, detail.getStringExtra("ActivityID"));
		assertEquals(3, detail.getIntExtra("type", 0));
	}

	/** Rates through the comment dialog the last tap opened. */
	static void rate(int stars, String text) {
		// getLatestDialog is the dialog shown most recently, so rate must come right after the
		// click that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.myRatingBar)).setRating(stars);
		((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
		dialog.findViewById(R.id.tv_agree).performClick();
	}

	@Test
	public void memberAndOrganiserRateEachOtherOnce() {
		String owner = newUser("13800000001", "123456", "组织者");
		String member = newUser("13800000002", "123456", "参与者");
		String id = activity(owner, "周末爬山", now() - 3600);
		join(member, id);

		switchTo("13800000002");
		InitiatorActivitiesActivity attended = Robolectric.buildActivity(InitiatorActivitiesActivity.class).setup().get();
		waitFor(() -> texts(attended).contains("发起人：组织者"));
		// For a member this button opens the rating dialog for the organiser; for the organiser it
		// opens the member picker instead.
		attended.findViewById(R.id.tv_activity_black_list_cance).performClick();
		rate(4, "组织得很好");
		waitFor(() -> texts(attended).contains("组织得很好"));
		// the new rating is shown under the nick of the one rated
		assertEquals("组织者", ((TextView) attended.findViewById(R.id.ll_comment).findViewById(R.id.tv_item_fragment_find_nickname)).getText().toString());
		// Once the member has rated, the joined frame is hidden, so the same rating cannot be
		// started again.
		assertEquals(View.GONE, attended.findViewById(R.id.fl_comment_joined).getVisibility());

		switchTo("13800000001");
		InitiatorActivitiesActivity organised = Robolectric.buildActivity(InitiatorActivitiesActivity.class).setup().get();
		waitFor(() -> texts(organised).contains("组织得很好"));
		organised.findViewById(R.id.tv_activity_black_list_cance).performClick();
		CommentSelectActivity members = start(CommentSelectActivity.class, nextStarted());
		waitFor(() -> texts(members).contains("参与者"));
		View rateButton = members.findViewById(R.id.fl_comment);
		rateButton.performClick();
		rate(5, "很准时");
		// A successful rating hides that member's rate button. Reopening the picker keeps it
		// hidden, so the hidden state comes from the server's records.
		waitFor(() -> rateButton.getVisibility() == View.GONE);
		organised.findViewById(R.id.tv_activity_black_list_cance).performClick();
		CommentSelectActivity again = start(CommentSelectActivity.class, nextStarted());
		waitFor(() -> texts(again).contains("参与者"));
		assertEquals(View.GONE, again.findViewById(R.id.fl_comment).getVisibility());
		// a refresh whose reply has no member array shows the list emptied
		Backend.register("ActivityMemberRemarksQuery", r -> Backend.ok(""));
		try {
			again.onRefresh();
			waitFor(() -> !texts(again).contains("参与者"));
		} finally {
			RecordActions.register();
		}

		// A second past activity with no ratings, so the member sees one rated row and one unrated
		// row.
		join(member, activity(owner, "周五聚餐", now() - 7200));
		switchTo("13800000002");
		InitiatorActivitiesActivity mine = Robolectric.buildActivity(InitiatorActivitiesActivity.class).setup().get();
		waitFor(() -> texts(mine).contains("很准时"));
		// remarks holds exactly the two ratings given above, one in each direction.
		assertEquals(2, RecordActions.remarks.size());
		// a row recycled from one without ratings to me does not keep saying so
		ListView rows = (ListView) mine.findViewById(R.id.lv_send_and_receive_invatation);
		// Row order is not fixed, so the rated row's index is found from its text and the other
		// row is the unrated one.
		int rated = texts(rows.getAdapter().getView(0, null, rows)).contains("很准时") ? 0 : 1;
		View none = rows.getAdapter().getView(1 - rated, null, rows);
		assertTrue(texts(none).contains("暂无评价"));
		// The unrated row's view is passed as convertView for the rated row, so the adapter must
		// replace the 暂无评价 text.
		assertFalse(texts(rows.getAdapter().getView(rated, none, rows)).contains("暂无评价"));

		Intent profile = new Intent(RuntimeEnvironment.getApplication(), InitiatorOtherActivity.class).putExtra("user_id", member);
		InitiatorOtherActivity his = Robolectric.buildActivity(InitiatorOtherActivity.class, profile).setup().get();
		// The member's profile lists the rating he gave under the organiser's nick, and shows the
		// texts of both ratings.
		waitFor(() -> texts(his).contains("他对别人的评价\n组织者"));
		assertTrue(texts(his).contains("组织得很好") && texts(his).contains("很准时"));
	}

	@Test
	public void aRatingTheServerRefusesLeavesTheRowToRate() {
		String owner = newUser("13800000001", "123456", "组织者");
		String member = newUser("13800000002", "123456", "参与者");
		String id = activity(owner, "周末爬山", now() - 3600);
		join(member, id);
		switchTo("13800000001");
		InitiatorActivitiesActivity organised = Robolectric.buildActivity(InitiatorActivitiesActivity.class).setup().get();
		waitFor(() -> texts(organised).contains("发起人：组织者"));
		organised.findViewById(R.id.tv_activity_black_list_cance).performClick();
		CommentSelectActivity members = start(CommentSelectActivity.class, nextStarted());
		waitFor(() -> texts(members).contains("参与者"));
		// rated meanwhile from another phone, so the server refuses this one
		call("ActivityRemarkCommand", "{\"UserId\":\"" + member + "\",\"RemarkUserId\":\"" + owner + "\",\"ActivityId\":\"" + id + "\",\"Score\":5,\"Comment\":\"好\"}");
		members.findViewById(R.id.fl_comment).performClick();
		rate(5, "很准时");
		settle();
		// A refused reply must leave the rate button visible.
		assertEquals(View.VISIBLE, members.findViewById(R.id.fl_comment).getVisibility());
	}

	@Test
	public void ratingRules() {
		String owner = newUser("13800000001", "123456", "组织者");
		String member = newUser("13800000002", "123456", "参与者");
		String stranger = newUser("13800000003", "123456", "路人");
		String past = activity(owner, "周末爬山", now() - 3600);
		String future = activity(owner, "下周聚餐", now() + 86400);
		join(member, past);
		join(member, future);
		String rating = "{\"UserId\":\"%s\",\"RemarkUserId\":\"%s\",\"ActivityId\":\"%s\",\"Score\":%d,\"Comment\":\"好\"}";
		// A stranger who never joined cannot be party to a rating.
		assertTrue(call("ActivityRemarkCommand", String.format(rating, owner, stranger, past, 5)).get("HasError").getAsBoolean());
		// A rating for an activity that has not started yet is refused.
		assertTrue(call("ActivityRemarkCommand", String.format(rating, owner, member, future, 5)).get("HasError").getAsBoolean());
		// A score of 0 is refused.
		assertTrue(call("ActivityRemarkCommand", String.format(rating, owner, member, past, 0)).get("HasError").getAsBoolean());
		assertFalse(call("ActivityRemarkCommand", String.format(rating, owner, member, past, 4)).get("HasError").getAsBoolean());
		// A second rating for the same pair and activity is refused with this message.
		assertEquals("你已经评价过了", call("ActivityRemarkCommand", String.format(rating, owner, member, past, 3)).get("Message").getAsString());
		// Only the accepted score of 4 reaches Credit; the refused 3 leaves it as it was.
		assertEquals("4", AccountActions.user(owner).get("Credit").getAsString());
		// the past activity counts as joined, the coming one as signed up
		assertEquals("1", AccountActions.statistic(member).get("JoinedActivitys").getAsString());
		assertEquals("1", AccountActions.statistic(member).get("JoiningActivitys").getAsString());
	}
}
