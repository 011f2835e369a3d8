/*
 * Checks campaign screens under edge conditions against the test backend: the charm-star join
 * form's checks, a lottery spin that gets no answer, a timed-out page on My Prizes, campaigns
 * without gifts, and media that is missing or re-recorded and then left. Single commands are
 * swapped with Backend.register and restored with CampaignActions.register in finally blocks, and
 * CampaignActions.draws and charmStars show what the backend received. Pictures and clips are
 * supplied by writing bytes to the paths the screens handed to the chooser or the media store,
 * then returning a result with receiveResult.
 */
package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;
import backend.CampaignActions;

import com.easemob.chatuidemo.activity.RecorderVideoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.duiplay.InvitationSendLiftsActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarActivity;
import com.welrerex.edui.ui.duiplay.charm.JoinCharmStarActivity;
import com.welrerex.edui.ui.duiplay.oganizer.BestOganizerActivity;
import com.welrerex.edui.ui.duiplay.wheel.FortuneWheelActivity;
import com.welrerex.edui.ui.duiplay.wheel.LuckyView;
import com.welrerex.edui.ui.duiplay.wheel.MyPrizesActivity;
import com.welrerex.edui.ui.stub.RecordButton;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class CampaignRulesTest extends DuiPlayTestCase {

	/** The prize strip is rebuilt, not added to, when the user comes back; the join form needs text, a picture and a kept recording. */
	@Test
	public void prizeStripStaysOneSetAndJoiningNeedsDeclarationPictureAndVoice() throws Exception {
		// External storage is marked mounted first because picture and recording paths are made on
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newUser("13800000041", "123456", "小美");
		ActivityController<CharmStarActivity> controller = Robolectric.buildActivity(CharmStarActivity.class,
				openTile("13800000041", R.id.iv_fragment_duiplay_charm_star)).setup();
		CharmStarActivity charm = controller.get();
		LinearLayout prizes = (LinearLayout) charm.findViewById(R.id.ll_prize);
		// This campaign shows two prizes; the count is compared again after the return.
		waitFor(() -> prizes.getChildCount() == 2);
		View before = prizes.getChildAt(0);
		charm.findViewById(R.id.ll_take_part_in_me).performClick();
		JoinCharmStarActivity join = start(JoinCharmStarActivity.class, nextStarted());
		// Pausing and stopping the campaign screen, as when the join screen covers it, lets
		// restart later run the return path.
		controller.pause().stop();

		View verify = join.findViewById(R.id.tv_edit_charmstar_verify);
		verify.performClick();
		// The checks run in order, declaration, picture, voice, and each toast names the first
		// thing missing.
		assertEquals("魅力宣言不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) join.findViewById(R.id.et_edit_charm_declaration)).setText("我最美");
		verify.performClick();
		assertEquals("活动图片不能为空", ShadowToast.getTextOfLatestToast());
		join.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// The dialog's bottom option starts an activity for result whose EXTRA_OUTPUT names the
		// file the screen will read.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_bottom).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(join).getNextStartedActivityForResult();
		writePicture(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "charm");
		// The result intent is empty; the screen reads the picture from the path it chose.
		shadowOf(join).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		verify.performClick();
		assertEquals("活动语音不能为空", ShadowToast.getTextOfLatestToast());
		// a recording that was deleted again is no recording
		recordVoice((RecordButton) join.findViewById(R.id.iv_activity_publish_activity_addvoice));
		join.findViewById(R.id.iv_activity_publish_activity_playvoice).performClick();
		// Deleting from the playback dialog must drop the recording, so the voice check fails
		// again.
		labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
		verify.performClick();
		assertEquals("活动语音不能为空", ShadowToast.getTextOfLatestToast());
		join.finish();
		controller.restart().start().resume();
		waitFor(() -> prizes.getChildCount() > 0 && prizes.getChildAt(0) != before);
		// Still two children: the strip was rebuilt, not doubled to four.
		assertEquals(2, prizes.getChildCount());
	}

	/** A spin whose request gets no answer (a timeout, a lost connection) still comes to rest, and the next tap spins again. */
	@Test
	public void aSpinWithoutAnswerStopsTheWheel() {
		newUser("13800000042", "123456", "阿福");
		FortuneWheelActivity wheel = start(FortuneWheelActivity.class, openTile("13800000042", R.id.iv_fragment_duiplay_fortune_wheel));
		// Reads the private field mLuckyItems by reflection and waits until the wheel's items have
		// loaded before spinning.
		waitFor(() -> ReflectionHelpers.getField(wheel, "mLuckyItems") != null);
		LuckyView pan = (LuckyView) wheel.findViewById(R.id.id_luckypan);
		// the backend gives no answer in time
		Backend.register("joinwheelLotterycommand", r -> null);
		try {
			wheel.findViewById(R.id.iv_start_lucky).performClick();
			assertEquals(LuckyView.STATE_RUNNING, pan.getState());
			// The wheel must leave the running state even though no reply comes.
			waitFor(() -> pan.getState() != LuckyView.STATE_RUNNING);
		} finally {
			CampaignActions.register();
		}
		// The wheel must come fully to rest before the next tap can start a spin.
		runUntil(() -> pan.getState() == LuckyView.STATE_IDEL);
		wheel.findViewById(R.id.iv_start_lucky).performClick();
		assertEquals(LuckyView.STATE_RUNNING, pan.getState());
		runUntil(() -> pan.getState() == LuckyView.STATE_IDEL);
		// Only the second spin reached the restored handler, so exactly one draw was recorded.
		assertEquals(1, CampaignActions.draws.size());
	}

	/** My Prizes asks again for a page that timed out, and lists the first page again when the user comes back. */
	@Test
	public void myPrizesRetryAFailedPageAndReloadFromTheFirstPageOnReturn() {
		String me = newUser("13800000043", "123456", "阿福");
		// Twelve won prizes fill a first page of ten and a second of two.
		for (int i = 0; i < 12; i++) {
			JsonObject won = new JsonObject();
			won.addProperty("CampaignId", "1");
			won.addProperty("UserId", me);
			won.addProperty("Name", "电影票" + i);
			won.addProperty("GiftId", "1");
			won.addProperty("Image", "");
			// Each prize's time is one second later than the previous one.
			won.addProperty("Time", String.valueOf(1700000000 + i));
			CampaignActions.draws.add(won);
		}
		String playId = openTile("13800000043", R.id.iv_fragment_duiplay_fortune_wheel).getStringExtra("PlayID");
		ActivityController<MyPrizesActivity> controller = Robolectric.buildActivity(MyPrizesActivity.class,
				new Intent().putExtra("PlayID", playId)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_myPrizes);
		IntSupplier rows = () -> list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		waitFor(() -> rows.getAsInt() == 10);
		// The last adapter position is the footer holding 查看更多.
		View more = labelled(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多");
		// The first tap is made while the gifts query times out, then handlers are restored, so
		// the next tap must ask for the same page again to reach 12 rows.
		timingOut("usercampaigngiftsquery", CampaignActions::register, more::performClick);
		more.performClick();
		waitFor(() -> rows.getAsInt() == 12);
		controller.pause().resume();
		// Coming back lists only the first page, ten rows.
		waitFor(() -> rows.getAsInt() == 10);
	}

	/** A gift query that brings no gift array (a campaign without gifts) leaves the prize strips empty. */
	@Test
	public void screensOpenWhenTheCampaignHasNoGifts() {
		newUser("13800000044", "123456", "小周");
		Intent tile = openTile("13800000044", R.id.iv_fragment_duiplay_invite);
		AtomicInteger asked = new AtomicInteger();
		// Counts gift queries; the three screens ask once each, hence the wait for 3.
		Backend.register("campaigngiftsquery", r -> {
			asked.incrementAndGet();
			// A successful reply with a null value brings no gift array.
			return Backend.ok((JsonElement) null);
		});
		try {
			Activity lifts = start(InvitationSendLiftsActivity.class, tile);
			Activity best = Robolectric.buildActivity(BestOganizerActivity.class, new Intent().putExtra("PlayID", "3")).setup().get();
			Activity wheel = Robolectric.buildActivity(FortuneWheelActivity.class, new Intent().putExtra("PlayID", "1")).setup().get();
			waitFor(() -> asked.get() == 3);
			// settle lets pending UI work finish before the strips are counted.
			settle();
			assertEquals(0, ((LinearLayout) lifts.findViewById(R.id.ll_prize)).getChildCount());
			assertEquals(0, ((LinearLayout) best.findViewById(R.id.ll_prize)).getChildCount());
			// The wheel screen's strip is ll_lift rather than ll_prize.
			assertEquals(0, ((LinearLayout) wheel.findViewById(R.id.ll_lift)).getChildCount());
		} finally {
			CampaignActions.register();
		}
	}

	/** A picture the chooser never got stops the send; a video re-recording the user leaves is no video. */
	@Test
	public void joiningSendsNoMissingFileAndALeftReRecordingIsNoVideo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newUser("13800000045", "123456", "小美");
		CharmStarActivity charm = start(CharmStarActivity.class, openTile("13800000045", R.id.iv_fragment_duiplay_charm_star));
		charm.findViewById(R.id.ll_take_part_in_me).performClick();
		JoinCharmStarActivity join = start(JoinCharmStarActivity.class, nextStarted());
		((EditText) join.findViewById(R.id.et_edit_charm_declaration)).setText("我最美");
		// A voice recording is made first so the video and picture steps decide the outcome.
		recordVoice((RecordButton) join.findViewById(R.id.iv_activity_publish_activity_addvoice));
		View video = join.findViewById(R.id.iv_activity_publish_activity_addvideo);
		video.performClick();
		ShadowActivity.IntentForResult recorder = shadowOf(join).getNextStartedActivityForResult();
		// the recorder's clip (any bytes do), as the media store keeps it
		ContentValues clip = new ContentValues();
		clip.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		clip.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		// Inserting a row gives a content uri; its DATA column is the file path the clip bytes are
		// written to.
		Uri uri = join.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
		Cursor row = join.getContentResolver().query(uri, null, null, null, null);
		row.moveToFirst();
		writePicture(row.getString(row.getColumnIndex(MediaStore.Video.Media.DATA)), "charm");
		row.close();
		// The recorder's result carries the clip's content uri under "uri".
		shadowOf(join).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("uri", uri));
		video.performClick();
		// Choosing re-record and then cancelling the recorder must leave the screen with no video.
		labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新录制").performClick();
		recorder = shadowOf(join).getNextStartedActivityForResult();
		shadowOf(join).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
		// the video button records anew
		video.performClick();
		recorder = shadowOf(join).getNextStartedActivityForResult();
		// Tapping the video button now starts the recorder directly instead of offering the
		// dialog, so no video is held.
		assertEquals(RecorderVideoActivity.class.getName(), recorder.intent.getComponent().getClassName());
		shadowOf(join).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);

		join.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// The picture dialog is dismissed without choosing, yet the send reaches the file check
		// and stops with 文件不存在, and nothing reaches charmStars.
		ShadowDialog.getLatestDialog().cancel();
		View verify = join.findViewById(R.id.tv_edit_charmstar_verify);
		verify.performClick();
		settle();
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(CampaignActions.charmStars.isEmpty());

		join.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_bottom).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(join).getNextStartedActivityForResult();
		writePicture(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "charm");
		shadowOf(join).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		verify.performClick();
		// Finishing the screen marks a completed send.
		waitFor(() -> join.isFinishing());
		// The entry sent has an empty Video, since the abandoned re-recording left no clip.
		assertEquals("", CampaignActions.charmStars.get(0).get("Video").getAsString());
	}
}
