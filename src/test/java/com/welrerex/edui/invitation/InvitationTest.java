/*
 * Exercises invitations between two users against the in-process backend: publishing through the
 * two form screens, the sent and received lists, the detail screens with accepting, refusing,
 * playback and missing invitations, form validation, paging, and which media each publish uploads.
 * Helpers create invitations straight through createInvitationcommand, switch the logged-in user,
 * read list rows through the adapter rather than the laid-out views, and build a filled-in second
 * form. Tests fetch invitations by the id "1", or by the count before a send plus one, so they
 * need the backend to number invitations consecutively from 1 in each test.
 */
package com.welrerex.edui.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;
import backend.InvitationActions;

import com.google.gson.JsonObject;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.publish.ActivityTest;
import com.welrerex.edui.ui.duiplay.JoinInvitationActivity;
import com.welrerex.edui.ui.personcenter.MySendInvitationActivity;
import com.welrerex.edui.ui.publish.InvitationFirstActivity;
import com.welrerex.edui.ui.publish.InvitationVerifyActvity;
import com.welrerex.edui.ui.publish.MyReceiveInvitationActivity;
import com.welrerex.edui.ui.publish.ReceiveInvitationDetailsActivity;
import com.welrerex.edui.ui.publish.SendInvitationDetailsActivity;
import com.welrerex.edui.ui.publish.site.HallSelectActivity;
import com.welrerex.edui.ui.stub.RecordButton;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.listview.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Sending an invitation, the lists of sent and received ones, and their detail screens. */
public class InvitationTest extends AppTestCase {

	/**
	 * These mobile numbers are used to log in, and B's is also the phone number that an accepted
	 * sent detail shows.
	 */
	static final String A = "13800000001", B = "13800000002";

	/** Logs in as another user: forgets the saved one first, as logging out does. */
	static void logInAs(String mobile) {
		// clear() drops everything stored under Content.USER, and nulling userInfo drops the
		// in-memory copy, so nothing of the previous user outlives the switch.
		RuntimeEnvironment.getApplication().getSharedPreferences(Content.USER, Context.MODE_PRIVATE).edit().clear().commit();
		AppContext.userInfo = null;
		logIn(mobile, "123456");
	}

	/** An invitation made through the backend's own action, starting tomorrow. */
	static String invite(String from, String to, String title) {
		// Unix seconds plus 86400, one day ahead, so the invitation has not started while the
		// tests run.
		long start = System.currentTimeMillis() / 1000 + 86400;
		// Returns the reply's Value, which the tests use as the invitation id; the cost of 150 and
		// the friend flag are what the detail screens are later checked against.
		return call("createInvitationcommand", "{\"UserId\":\"" + from + "\",\"ToUserId\":\"" + to
				+ "\",\"Theme\":\"1\",\"Title\":\"" + title + "\",\"WithFriend\":true,\"Cost\":\"150\",\"Lat\":\"39.92\","
				+ "\"Lng\":\"116.40\",\"Description\":\"一起去吃火锅吧，我请客\",\"Address\":\"东城区王府井大街1号\","
				+ "\"ExternalName\":\"海底捞\",\"StartDate\":" + start + ",\"ExternalID\":\"h7\"}").get("Value").getAsString();
	}

	static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.lv_send_and_receive_invatation);
	}

	/** The text of each data row of a list (its header and footer left out). */
	static List<String> rows(XListView lv) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// Rows run from the header count up to the count minus the footers; with no adapter yet
		// the result is empty, and the waits simply keep polling.
		for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// getView with a null convertView builds a fresh row, so rows that are off screen are
			// read too.
			rows.add(texts(adapter.getView(i, null, lv)));
		}
		return rows;
	}

	static void clickRow(XListView lv, int row) {
		// A data-row index becomes an adapter position by adding the header count; row 0 with one
		// header is position 1.
		int position = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a header-only WAV file: 8000 Hz, one channel, 8-bit PCM, with a zero-filled data
	 * chunk sized for the given number of seconds.
	 */
	static File wav(File f, int seconds) throws IOException {
		int rate = 8000;
		// The buffer holds 44 header bytes plus one byte per sample; 3 seconds gives 24000 data
		// bytes and a 24044-byte file, with every sample zero because allocate zero-fills.
		ByteBuffer b = ByteBuffer.allocate(44 + rate * seconds).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8 (36 + data), the fmt chunk is 16 bytes, and the
		// byte rate equals the sample rate because each sample is one byte on one channel.
		b.put("RIFF".getBytes()).putInt(36 + rate * seconds).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(rate * seconds);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b.array());
		}
		return f;
	}

	@Test
	public void sendsAnInvitationFromAnotherUsersProfile() throws Exception {
		String a = newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		logInAs(A);
		// SeeInformationActivity's invite button: the invited user in AppContext, the profile as extras
		AppContext.infoOther.setToUserID(b);
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), InvitationFirstActivity.class)
				.putExtra("portrait", "").putExtra("nickName", "小红").putExtra("sex", "0").putExtra("age", "36")
				.putExtra("duiNum", "0").putExtra("introduce", "你好");
		// Built directly with the profile intent, in the way the other user's profile screen would
		// launch it.
		InvitationFirstActivity first = Robolectric.buildActivity(InvitationFirstActivity.class, profile).setup().get();
		assertTrue(texts(first).contains("小红"));
		first.findViewById(R.id.ll_activity_publish_invitation_themetype).performClick();
		// Picks the first theme from the theme dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((TextView) first.findViewById(R.id.et_activity_publish_invitation_themename)).setText("周末吃火锅");
		((TextView) first.findViewById(R.id.et_activity_publish_invitation_themeintroduce)).setText("一起去吃火锅吧，我请客哦");
		((TextView) first.findViewById(R.id.cb_withFriend)).performClick();
		first.findViewById(R.id.tv_activity_publish_activity_first).performClick();
		InvitationVerifyActvity verify = start(InvitationVerifyActvity.class, nextStarted());
		assertTrue(texts(verify).contains("小红"));

		// time: tomorrow, from the date and time picker
		View time = verify.findViewById(R.id.et_activity_publish_activity_finish_time);
		// The time field reacts to a touch-down, so a touch event is dispatched instead of a
		// click.
		time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
		String when = text(verify, R.id.et_activity_publish_activity_finish_time);
		// The shown text is parsed back with convertDateToTemp4 and must lie after the current
		// time.
		assertTrue(when, TimeUtil.convertDateToTemp4(when) > System.currentTimeMillis());
		// venue: what HallSelectActivity hands back
		verify.findViewById(R.id.ll_activity_publish_activity_finish_address).performClick();
		Intent hall = shadowOf(verify).getNextStartedActivityForResult().intent;
		assertEquals(HallSelectActivity.class.getName(), hall.getComponent().getClassName());
		// The venue comes back as result extras; the longitude key is log.
		shadowOf(verify).receiveResult(hall, Activity.RESULT_OK, new Intent().putExtra("hall_name", "海底捞(王府井店)")
				.putExtra("hallId", "h7").putExtra("address", "东城区  王府井大街1号").putExtra("lat", "39.92").putExtra("log", "116.40"));
		// The address label is expected to hold 海底捞 alone, without the parenthesised part of
		// hall_name.
		assertEquals("海底捞", text(verify, R.id.tv_address));
		((TextView) verify.findViewById(R.id.tv_activity_publish_activity_finish_cost)).setText("200");
		// picture: picked from the gallery, which writes it where the screen asked
		verify.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.welrerex.universallib.R.id.tv_pic_dialog_bottom).performClick();
		Intent gallery = shadowOf(verify).getNextStartedActivityForResult().intent;
		// The gallery request names the file to fill in EXTRA_OUTPUT, so a 160x100 PNG is written
		// there before the result is sent.
		Uri out = gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream png = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		shadowOf(verify).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		// voice: the record button's recording of 3 seconds
		wav(new File(RecordButton.PATH_NAME), 3);
		RecordButton.intervalTime = 3000;
		// recordFinish is called directly rather than through a press on the record button.
		verify.recordFinish();
		// The label reads 4s for this clip, while the stored VoiceLength checked below is 3.
		assertEquals("4s", text(verify, R.id.iv_activity_publish_activity_playvoice));
		verify.findViewById(R.id.tv_activity_publish_activity_first).performClick();
		waitFor(() -> verify.isFinishing());

		// This test makes only one invitation, so the map's first value is that invitation.
		JsonObject sent = InvitationActions.invitations.values().iterator().next();
		assertFalse(sent.get("Image").getAsString().isEmpty());
		assertEquals("3", sent.get("VoiceLength").getAsString());
		MySendInvitationActivity mine = Robolectric.buildActivity(MySendInvitationActivity.class).setup().get();
		waitFor(() -> rows(list(mine)).size() == 1);
		String row = rows(list(mine)).get(0);
		assertTrue(row, row.contains("周末吃火锅") && row.contains("小红") && row.contains("您邀请TA参加花费200元的约会")
				&& row.contains("海底捞"));
		clickRow(list(mine), 0);
		SendInvitationDetailsActivity sentDetail = start(SendInvitationDetailsActivity.class, nextStarted());
		ImageView picture = sentDetail.findViewById(R.id.iv_activity_publish_invitation_details_pic);
		// The test waits for the picture until the ImageView has a drawable.
		waitFor(() -> picture.getDrawable() != null);

		logInAs(B);
		MyReceiveInvitationActivity received = Robolectric.buildActivity(MyReceiveInvitationActivity.class).setup().get();
		waitFor(() -> rows(list(received)).size() == 1);
		row = rows(list(received)).get(0);
		// The receiver's row names the sender and words the cost from the invitee's side.
		assertTrue(row, row.contains("周末吃火锅") && row.contains("小明") && row.contains("邀请您参加TA花费200元的约会"));
	}

	@Test
	public void invitedUserAcceptsAndBothSidesShowIt() {
		String a = newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		invite(a, b, "周末吃火锅");
		// The test reads its invitation as id 1, the first one made; StartTime is in seconds,
		// which is why it is multiplied by 1000 below.
		long start = InvitationActions.invitations.get("1").get("StartTime").getAsLong();
		logInAs(B);
		MyReceiveInvitationActivity received = Robolectric.buildActivity(MyReceiveInvitationActivity.class).setup().get();
		waitFor(() -> rows(list(received)).size() == 1);
		clickRow(list(received), 0);
		ReceiveInvitationDetailsActivity detail = start(ReceiveInvitationDetailsActivity.class, nextStarted());
		waitFor(() -> texts(detail).contains("小明"));
		String shown = texts(detail);
		assertTrue(shown, shown.contains("邀请您参加TA花费150元的约会") && shown.contains("海底捞")
				&& shown.contains("东城区王府井大街1号") && shown.contains(TimeUtil.getAllTime(start * 1000))
				&& shown.contains("允许带一个朋友") && shown.contains("接受") && shown.contains("残忍拒绝"));
		// On this screen the share layout acts as the accept button.
		detail.findViewById(R.id.ll_activity_activitie_detail_share).performClick();
		waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已接受", text(detail, R.id.tv_activity_activitie_detail_share));
		// Once the invitation is accepted, the layout of the refuse button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_activity_activitie_detail_enroll).getVisibility());

		logInAs(A);
		MySendInvitationActivity mine = Robolectric.buildActivity(MySendInvitationActivity.class).setup().get();
		waitFor(() -> rows(list(mine)).size() == 1);
		clickRow(list(mine), 0);
		SendInvitationDetailsActivity sent = start(SendInvitationDetailsActivity.class, nextStarted());
		waitFor(() -> texts(sent).contains("小红"));
		assertEquals("已接受", text(sent, R.id.tv_activities_enroll));
		// The sender's detail shows the accepted status and the invitee's mobile number.
		assertEquals(B, text(sent, R.id.tv_activities_phone));
	}

	@Test
	public void sentDetailShowsTheInvitedUserAndTheStatus() {
		String a = newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		String id = invite(a, b, "周末吃火锅");
		logInAs(A);
		MySendInvitationActivity mine = Robolectric.buildActivity(MySendInvitationActivity.class).setup().get();
		// The sent list shows no top-right menu.
		assertEquals(View.GONE, mine.findViewById(R.id.ll_top_menu_right).getVisibility());
		waitFor(() -> rows(list(mine)).size() == 1);
		clickRow(list(mine), 0);
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<SendInvitationDetailsActivity> controller = Robolectric.buildActivity(
				SendInvitationDetailsActivity.class, nextStarted()).setup();
		SendInvitationDetailsActivity sent = controller.get();
		waitFor(() -> texts(sent).contains("小红"));
		String shown = texts(sent);
		assertTrue(shown, shown.contains("等待对方接受") && shown.contains("您邀请TA参加您花费150元的约会")
				&& shown.contains("允许带一个朋友"));
		// While the invitation is waiting for an answer, the invitee's phone number is hidden.
		assertEquals(View.GONE, sent.findViewById(R.id.tv_activities_phone).getVisibility());
		// the invited user refuses meanwhile: coming back to the screen shows it
		call("ProcessInvitationCommand", "{\"UserId\":\"" + b + "\",\"InvitationId\":\"" + id + "\",\"Accept\":false}");
		// Pausing and resuming reloads the detail, which then shows the refusal.
		controller.pause().resume();
		waitFor(() -> text(sent, R.id.tv_activities_enroll).equals("已拒绝"));

		// a refresh of the list whose reply has no Items shows it emptied
		Backend.register("userInvitationsquery", r -> Backend.ok(new JsonObject()));
		try {
			// onRefresh is called directly, as a pull-down would call it.
			mine.onRefresh();
			waitFor(() -> !texts(mine).contains("周末吃火锅"));
		} finally {
			// InvitationActions.register() runs in finally, so the empty-reply handler does not
			// outlast this step even if the wait fails.
			InvitationActions.register();
		}
	}

	@Test
	public void formsAndListsKeepTheirRules() {
		String a = newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		logInAs(A);
		// the invitation campaign's join screen leads to the invitations sent
		JoinInvitationActivity join = Robolectric.buildActivity(JoinInvitationActivity.class,
				new Intent().putExtra("PlayID", "4")).setup().get();
		// A user who has sent nothing sees a count of zero.
		assertTrue(texts(join).contains("您已发出0个邀请"));
		join.findViewById(R.id.tv_join_invitation_send).performClick();
		start(MySendInvitationActivity.class, nextStarted());
		AppContext.infoOther.setToUserID(b);
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), InvitationFirstActivity.class)
				.putExtra("portrait", "").putExtra("nickName", "小红").putExtra("sex", "0").putExtra("age", "36")
				.putExtra("duiNum", "0").putExtra("introduce", "你好");
		InvitationFirstActivity first = Robolectric.buildActivity(InvitationFirstActivity.class, profile).setup().get();
		View next = first.findViewById(R.id.tv_activity_publish_activity_first);
		next.performClick();
		// The next button checks in this order: theme type, then theme name, then an introduction
		// of at least 10 characters.
		assertEquals("请选择活动类型", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.ll_activity_publish_invitation_themetype).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		next.performClick();
		assertEquals("请输入主题名称", ShadowToast.getTextOfLatestToast());
		((TextView) first.findViewById(R.id.et_activity_publish_invitation_themename)).setText("看电影");
		((TextView) first.findViewById(R.id.et_activity_publish_invitation_themeintroduce)).setText("一起看电影");
		next.performClick();
		// Five characters are rejected; the ten-character text set next passes.
		assertEquals("邀请介绍不能少于10个字", ShadowToast.getTextOfLatestToast());
		((TextView) first.findViewById(R.id.et_activity_publish_invitation_themeintroduce)).setText("一起看新上映的电影吧");
		next.performClick();
		InvitationVerifyActvity verify = start(InvitationVerifyActvity.class, nextStarted());
		View publish = verify.findViewById(R.id.tv_activity_publish_activity_first);
		publish.performClick();
		// The second form checks the cost first and then the start time, which this form never
		// set.
		assertEquals("请输入你愿意花费的金额", ShadowToast.getTextOfLatestToast());
		((TextView) verify.findViewById(R.id.tv_activity_publish_activity_finish_cost)).setText("80");
		publish.performClick();
		// The test waits for the start-time toast, and the form must still be open after it.
		waitFor(() -> "请选择开始时间".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());

		// the received list: load more, leave and come back, and no row is shown twice
		for (int i = 1; i <= 12; i++) {
			invite(a, b, "邀请" + i);
		}
		logInAs(B);
		ActivityController<MyReceiveInvitationActivity> controller = Robolectric.buildActivity(
				MyReceiveInvitationActivity.class).setup();
		XListView lv = list(controller.get());
		waitFor(() -> rows(lv).size() == 10);
		clickFooter(lv);
		waitFor(() -> rows(lv).size() == 12);
		controller.pause().resume();
		// Coming back shows the first page of 10 again, and the set check proves that no row text
		// appears twice.
		waitFor(() -> rows(lv).size() == 10);
		assertEquals(10, new HashSet<String>(rows(lv)).size());
	}

	static void clickFooter(XListView lv) {
		// The footer is the adapter's last item; clicking its first child asks for the next page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
	}

	@Test
	public void detailScreensPlayTheVoiceAndVideoAndOpenWithoutAStatus() throws Exception {
		String a = newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		logInAs(A);
		String id = invite(a, b, "周末吃火锅");
		JsonObject i = InvitationActions.invitations.get(id);
		// Adds voice and video file names to the stored invitation, so the detail screens have
		// something to play.
		i.addProperty("Voice", "v.wav");
		i.addProperty("VoiceLength", "3");
		i.addProperty("Video", "m.mp4");
		logInAs(B);
		// the assistant's message opens the detail with the id only
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceiveInvitationDetailsActivity.class)
				.putExtra("InvitationId", id);
		ReceiveInvitationDetailsActivity detail = Robolectric.buildActivity(ReceiveInvitationDetailsActivity.class, open)
				.setup().get();
		waitFor(() -> texts(detail).contains("小明"));
		// The voice length is shown in seconds, followed by an apostrophe.
		assertEquals("3'", text(detail, R.id.tv_voice_time));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source is given a 3000 ms duration so the players can be prepared, and each
		// player created is collected for the check below.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		detail.findViewById(R.id.iv_item_fragment_find_voice).performClick();
		String voice = "http://api.sample-host.example/upload/v.wav";
		// One of the collected players must be started on the voice file's upload address.
		assertTrue(players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED
				&& shadowOf(p).getDataSource().equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)))));
		detail.findViewById(R.id.btn_activity_publish_invitation_details_video).performClick();
		Intent video = nextStarted();
		// The video is opened through ACTION_VIEW on its upload address.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://api.sample-host.example/upload/m.mp4", video.getDataString());

		// accepted after its start time: the server's refusal, and the buttons stay
		i.addProperty("StartTime", System.currentTimeMillis() / 1000 - 60);
		detail.findViewById(R.id.ll_activity_activitie_detail_share).performClick();
		waitFor(() -> "邀请已过期".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// The accept label stays unchanged after the refusal.
		assertEquals("接受", text(detail, R.id.tv_activity_activitie_detail_share));

		// the sent detail plays the voice too
		SendInvitationDetailsActivity sent = Robolectric.buildActivity(SendInvitationDetailsActivity.class,
				new Intent().putExtra("invitationId", id).putExtra("Status", "1")).setup().get();
		waitFor(() -> texts(sent).contains("小红"));
		sent.findViewById(R.id.iv_item_fragment_find_voice).performClick();
		// The sent detail builds voice addresses on a different base than the received detail
		// does.
		String sentVoice = "http://files.example/upload/v.wav";
		assertTrue(players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED
				&& shadowOf(p).getDataSource().equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(sentVoice)))));

		// an invitation that is not there: the backend's message, and taps on either detail open nothing
		Intent missing = new Intent(RuntimeEnvironment.getApplication(), ReceiveInvitationDetailsActivity.class)
				.putExtra("InvitationId", "99").putExtra("Status", "1");
		ReceiveInvitationDetailsActivity gone = Robolectric.buildActivity(ReceiveInvitationDetailsActivity.class, missing)
				.setup().get();
		waitFor(() -> "邀请不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The toast count is taken before the second screen opens, so the wait can tell that
		// screen's toast from the earlier one.
		int toasts = ShadowToast.shownToastCount();
		SendInvitationDetailsActivity sentGone = Robolectric.buildActivity(SendInvitationDetailsActivity.class,
				new Intent().putExtra("invitationId", "99").putExtra("Status", "1")).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// None of the four taps, on either screen, may start anything.
		for (Activity screen : new Activity[] { gone, sentGone }) {
			for (int tap : new int[] { R.id.iv_item_fragment_find_portrait, R.id.tv_item_fragment_find_sitename,
					R.id.iv_item_fragment_find_voice, R.id.ll_activity_activitie_detail_share }) {
				screen.findViewById(tap).performClick();
			}
		}
		assertNull(nextStarted());
	}

	/** The second screen for an invitation to the user, with a venue, a cost and tomorrow's time filled in. */
	static InvitationVerifyActvity form(String to) {
		// Sets what the first screen would have left in AppContext: the invitee and the theme.
		AppContext.infoOther.setToUserID(to);
		AppContext.activitiesInfo.setThemeID("1");
		AppContext.activitiesInfo.setThemeName("周末吃火锅");
		InvitationVerifyActvity verify = Robolectric.buildActivity(InvitationVerifyActvity.class, new Intent()
				.putExtra("portrait", "").putExtra("nickName", "小红").putExtra("sex", "0").putExtra("age", "36")
				.putExtra("duiNum", "0").putExtra("introduce", "你好")).setup().get();
		// Delivers the venue extras under request code 51 straight to onActivityResult, with no
		// venue screen involved.
		shadowOf(verify).callOnActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("hall_name", "海底捞")
				.putExtra("hallId", "h7").putExtra("address", "东城区王府井大街1号").putExtra("lat", "39.92").putExtra("log", "116.40"));
		((TextView) verify.findViewById(R.id.tv_activity_publish_activity_finish_cost)).setText("100");
		((TextView) verify.findViewById(R.id.et_activity_publish_activity_finish_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(System.currentTimeMillis() + 86400000)));
		return verify;
	}

	/** Publishes the form and returns the invitation the backend stored. */
	static JsonObject send(InvitationVerifyActvity verify) {
		// The count is taken before the send, and the new invitation is looked up as that count
		// plus one.
		int before = InvitationActions.invitations.size();
		verify.findViewById(R.id.tv_activity_publish_activity_first).performClick();
		waitFor(() -> verify.isFinishing());
		return InvitationActions.invitations.get(String.valueOf(before + 1));
	}

	/**
	 * Taps the video button and answers the recorder request with a small file whose bytes are the
	 * clip name, so the upload can be matched by its text.
	 */
	static void addVideo(InvitationVerifyActvity verify, String clip) throws IOException {
		verify.findViewById(R.id.iv_activity_publish_activity_addvideo).performClick();
		Intent recorder = shadowOf(verify).getNextStartedActivityForResult().intent;
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), clip + ".mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(clip.getBytes("UTF-8"));
		}
		shadowOf(verify).receiveResult(recorder, Activity.RESULT_OK, ActivityTest.recordedVideo(file));
	}

	@Test
	public void eachInvitationSendsTheCropAndOnlyTheVoiceItsFormKept() throws Exception {
		newUser(A, "123456", "小明");
		String b = newUser(B, "123456", "小红");
		logInAs(A);
		// the camera's photo back from the crop screen, and a voice clip played twice
		InvitationVerifyActvity first = form(b);
		first.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// Answers request code 101 with a 160x100 bitmap in the data extra.
		shadowOf(first).callOnActivityResult(101, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888)));
		wav(new File(RecordButton.PATH_NAME), 1);
		RecordButton.intervalTime = 1000;
		first.recordFinish();
		// playTwice returns the errors raised while the clip is played twice, and none are
		// allowed.
		assertEquals(new ArrayList<Throwable>(), ActivityTest.playTwice(
				(TextView) first.findViewById(R.id.iv_activity_publish_activity_playvoice)));
		JsonObject sent = send(first);
		String image = sent.get("Image").getAsString();
		// The crop is uploaded under a .jpg name, and the stored file is not empty.
		assertTrue(image, image.endsWith(".jpg") && Backend.upload(image).length > 0);
		assertEquals("1", sent.get("VoiceLength").getAsString());

		// a picture pick cancelled and a video: the first form's voice is not this one's
		InvitationVerifyActvity second = form(b);
		second.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// A cancelled pick under code 100, with no data, must leave the form without a picture.
		shadowOf(second).callOnActivityResult(100, Activity.RESULT_CANCELED, null);
		addVideo(second, "clip2");
		sent = send(second);
		// Joined together, both fields must be empty: there is no picture, and the first form's
		// recording is not carried over.
		assertEquals("", sent.get("Image").getAsString() + sent.get("Voice").getAsString());
		// The bytes of the video upload are the clip name that addVideo wrote.
		assertEquals("clip2", new String(Backend.upload(sent.get("Video").getAsString()), "UTF-8"));

		// a voice recorded and deleted, then a video
		InvitationVerifyActvity third = form(b);
		wav(new File(RecordButton.PATH_NAME), 1);
		// The recording is finished while intervalTime is still at the 1000 ms set for the first
		// form, because the field is static.
		third.recordFinish();
		third.findViewById(R.id.iv_activity_publish_activity_playvoice).performClick();
		// Deletes the recording through the voice label's menu before the send.
		ActivityTest.choose("删除");
		addVideo(third, "clip3");
		sent = send(third);
		assertEquals("", sent.get("Voice").getAsString());
		assertEquals("clip3", new String(Backend.upload(sent.get("Video").getAsString()), "UTF-8"));
	}
}
