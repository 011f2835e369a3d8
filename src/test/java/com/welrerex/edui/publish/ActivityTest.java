/*
 * Robolectric tests of publishing an activity through its two form screens and then viewing and
 * joining it. firstScreen fills the first screen and returns the verify form. Venue, picture,
 * voice and video then come in as activity results, either through receiveResult with the started
 * intent or through callOnActivityResult with a request code. The test submits and checks what
 * ActivityActions.activities and Backend.upload hold. Other tests open the find list and detail
 * screen as the organiser or as another user. The media helpers also fake the microphone file, a
 * video content row and the player's length.
 */
package com.welrerex.edui.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.ActivityActions;
import backend.Backend;

import com.easemob.chatuidemo.activity.RecorderVideoActivity;
import com.google.gson.JsonObject;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.Content;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.publish.ActivityFirstActivity;
import com.welrerex.edui.ui.publish.ActivityVerifyActivity;
import com.welrerex.edui.ui.publish.site.HallDetailsActivity;
import com.welrerex.edui.ui.publish.site.HallSelectActivity;
import com.welrerex.edui.ui.stub.RecordButton;
import com.welrerex.edui.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Publishing an activity (the two form screens, venue, picture and voice), its detail, and joining it. */
public class ActivityTest extends AppTestCase {

	/**
	 * Works for any TextView, EditTexts included, and throws if the id is missing.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens the row's dialog and picks the item at index. */
	static void pick(Activity a, int row, int index) {
		a.findViewById(row).performClick();
		// The item is clicked through the dialog's shadow, by position in the latest AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
	}

	/**
	 * The event sits at the view's centre, worked out from its on-screen location plus half its
	 * width and height.
	 */
	static void touch(View v, int action) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
	}

	static void write(File file, byte[] content) throws Exception {
		// Parent folders are created first, because the app's record and output paths may not
		// exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
	}

	static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Real JPEG bytes at quality 90, so the app can decode what it is given.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Holds the record button for over a second while the microphone fills the file. */
	static void recordVoice(Activity form) throws Exception {
		// The file at RecordButton.PATH_NAME is filled between touch-down and touch-up, standing
		// in for the microphone. A hold of just over a second is expected to show as 2s.
		RecordButton record = (RecordButton) form.findViewById(R.id.iv_activity_publish_activity_addvoice);
		touch(record, MotionEvent.ACTION_DOWN);
		write(new File(RecordButton.PATH_NAME), "ID3 voice".getBytes("UTF-8"));
		Thread.sleep(1100);
		touch(record, MotionEvent.ACTION_UP);
	}

	/** Taps the item of the latest dialog (an ItemSelectDialog's row) that shows the text. */
	public static void choose(String item) {
		// Searches the latest dialog's whole window for the text and clicks the first match. It
		// throws if no view shows that text.
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		decor.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** What the app's video recorder hands back for a clip saved in the file: a content Uri whose row names it. */
	public static Intent recordedVideo(File file) {
		// A one-row cursor gives the clip's path and a duration of 3000. It is registered for a
		// content Uri on the shadow ContentResolver, so any query the app runs on that Uri returns
		// this row.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION));
		cursor.setResults(new Object[][] { { file.getPath(), 3000 } });
		Uri uri = Uri.parse("content://camera.example/video/" + file.getName());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
		// The Uri goes in the "uri" extra, where the form looks for the recorded clip.
		return new Intent().putExtra("uri", uri);
	}

	/**
	 * Plays the shown voice twice from its menu, then waits until the countdown has given back the full
	 * length and a while longer; returns what the timer threads threw meanwhile.
	 */
	public static List<Throwable> playTwice(TextView voice) throws Exception {
		String full = voice.getText().toString();
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		// Timer threads throw outside the test thread. A temporary default handler collects those
		// errors, and the finally block puts back the previous handler even if waiting fails.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// Every source the player opens reports a length of 2000 ms, so each play has a known
			// countdown.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
			for (int i = 0; i < 2; i++) {
				voice.performClick();
				choose("播放");
			}
			// First waits for the text to change, meaning a countdown has started. Then it waits
			// for the full length to come back, and sleeps 1.5 s more so that late ticks from a
			// second timer would have time to throw.
			waitFor(() -> !voice.getText().toString().equals(full));
			waitFor(() -> voice.getText().toString().equals(full));
			Thread.sleep(1500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		return thrown;
	}

	/** Fills the first screen as a user would and returns the second. */
	static ActivityVerifyActivity firstScreen(String name) {
		ActivityFirstActivity first = Robolectric.buildActivity(ActivityFirstActivity.class).setup().get();
		type(first, R.id.et_activity_publish_activity_themename, name);
		// Theme item 4, sex item 1 and number item 2 are later shown as 茶语咖啡, 限制女性 and a limit of
		// 3. The sex choice is stored as Sex "0".
		pick(first, R.id.ll_fragment_contact_themetype, 4);
		pick(first, R.id.ll_fragment_contact_sex, 1);
		pick(first, R.id.ll_activity_publish_activity_themenum, 2);
		type(first, R.id.et_activity_publish_activity_themeintroduce, "一起去喝茶听相声，聊聊天吧");
		first.findViewById(R.id.tv_activity_publish_activity_first).performClick();
		// The first screen finishes as it hands over to the verify form, which is started from its
		// intent.
		assertTrue(first.isFinishing());
		return start(ActivityVerifyActivity.class, nextStarted());
	}

	@Test
	public void publishedActivityShowsInTheFindListAndItsDetail() throws Exception {
		newUser("13800000001", "secret1", "小红");
		logIn("13800000001", "secret1");
		ActivityVerifyActivity form = firstScreen("周末喝茶");
		ShadowActivity shadow = shadowOf(form);

		// the venue, chosen on the venue list
		form.findViewById(R.id.ll_activity_publish_activity_finish_address).performClick();
		ShadowActivity.IntentForResult hallRequest = shadow.getNextStartedActivityForResult();
		// The venue list is started for a result with request code 51. The hall tests fake that
		// result with the same code.
		assertEquals(51, hallRequest.requestCode);
		HallSelectActivity halls = start(HallSelectActivity.class, hallRequest.intent);
		ListView list = (ListView) halls.findViewById(R.id.lv_hall_select);
		// The list loads three halls, nearest first. Row 1 shows name, price per person, address
		// and type.
		waitFor(() -> list.getAdapter().getCount() == 3);
		// nearest first
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("星光影城\n人均    ￥暂无"));
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(texts(row), texts(row).startsWith("老舍茶馆\n人均    ￥80\n西城区前门西大街正阳市场3号楼\n茶馆"));
		row.findViewById(R.id.tv_go_here).performClick();
		assertTrue(halls.isFinishing());
		// The venue screen's code and data are forwarded to the form by hand. The form then shows
		// the chosen hall name.
		shadow.receiveResult(hallRequest.intent, shadowOf(halls).getResultCode(), shadowOf(halls).getResultIntent());
		assertEquals("老舍茶馆", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());

		// a picture from the gallery, cropped by the picker into the file the dialog names
		form.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_bottom).performClick();
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		byte[] picture = jpeg(160, 100);
		write(new File(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture);
		// The result intent is empty. The form must read the picture from the EXTRA_OUTPUT file it
		// asked the picker to fill.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());

		// a voice clip: hold the record button for over a second while the microphone fills the file
		recordVoice(form);
		TextView voice = (TextView) form.findViewById(R.id.iv_activity_publish_activity_playvoice);
		assertTrue(voice.isShown());
		assertEquals("2s", voice.getText().toString());

		form.findViewById(R.id.tv_activity_publish_activity_verify).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("发布活动成功", ShadowToast.getTextOfLatestToast());
		// The first published activity gets the id "1".
		JsonObject sent = ActivityActions.activities.get("1");
		assertEquals("0", sent.get("Sex").getAsString());
		assertArrayEquals(picture, Backend.upload(sent.get("Image").getAsString()));
		assertEquals("ID3 voice", new String(Backend.upload(sent.get("Voice").getAsString()), "UTF-8"));

		MainActivity main = start(MainActivity.class, nextStarted());
		ListView found = (ListView) main.findViewById(R.id.lv_fragmengt_find_activity);
		waitFor(() -> texts(found).contains("周末喝茶"));
		assertTrue(texts(found).contains("报名人数：0"));
		assertTrue(texts(found).contains("限制女性"));
		// The first data row sits after any header views, so its position is offset by their
		// count.
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		DetailActivity detail = start(DetailActivity.class, nextStarted());
		waitFor(() -> texts(detail).contains("周末喝茶"));
		String shown = texts(detail);
		// The detail screen shows the voice length as 2' and the venue's name and address together
		// on one line.
		for (String s : new String[] { "小红", "茶语咖啡", "报名人数：0/3", "老舍茶馆\n西城区前门西大街正阳市场3号楼  前门", "限制女性", "再议",
				"一起去喝茶听相声，聊聊天吧", "2'" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		assertTrue(detail.findViewById(R.id.iv_item_fragment_find_pic).isShown());
		// The organiser's own detail hides the enrolment button.
		assertFalse(detail.findViewById(R.id.ll_activity_activitie_detail_enroll).isShown());
	}

	@Test
	public void anotherUserJoinsFromTheDetailAndTheOrganiserSeesOneMore() {
		String organiser = newUser("13800000001", "secret1", "小红");
		call("createactivitycommand", "{\"UserId\":\"" + organiser + "\",\"Title\":\"周末喝茶\",\"Theme\":\"5\",\"Sex\":\"2\","
				+ "\"PeopleNum\":\"3\",\"Description\":\"一起去喝茶听相声\",\"ExpenseType\":1,\"Address\":\"前门西大街\","
				+ "\"ExternaName\":\"老舍茶馆\",\"ExternalID\":\"1\",\"StartTime\":1900000000,\"Lat\":\"39.8996\",\"Lng\":\"116.3913\"}");
		newUser("13800000002", "secret2", "小明");
		MainActivity main = logIn("13800000002", "secret2");
		ListView found = (ListView) main.findViewById(R.id.lv_fragmengt_find_activity);
		waitFor(() -> texts(found).contains("周末喝茶"));
		found.performItemClick(null, found.getHeaderViewsCount(), 0);
		Intent open = nextStarted();
		// Rows of the find list open the detail with type 1 and the organiser's id.
		assertEquals(1, open.getIntExtra("type", 0));
		assertEquals(organiser, open.getStringExtra("user_id"));
		DetailActivity detail = start(DetailActivity.class, open);
		waitFor(() -> texts(detail).contains("我要报名"));
		assertTrue(texts(detail).contains("报名人数：0/3"));
		detail.findViewById(R.id.ll_activity_activitie_detail_enroll).performClick();
		waitFor(() -> texts(detail).contains("已报名"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// Enrolling changes the button to 已报名 and raises the shown count from 0/3 to 1/3.
		assertTrue(texts(detail).contains("报名人数：1/3"));
		detail.findViewById(R.id.tv_item_fragment_find_sitename).performClick();
		Intent hall = nextStarted();
		assertEquals(HallDetailsActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals("1", hall.getStringExtra("hallID"));

		// the organiser logs in on this device after the other user has left
		RuntimeEnvironment.getApplication().getSharedPreferences(Content.USER, Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity own = logIn("13800000001", "secret1");
		ListView mine = (ListView) own.findViewById(R.id.lv_fragmengt_find_activity);
		waitFor(() -> texts(mine).contains("报名人数：1"));
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);
		DetailActivity ownDetail = start(DetailActivity.class, nextStarted());
		waitFor(() -> texts(ownDetail).contains("报名人数：1/3"));
		assertFalse(ownDetail.findViewById(R.id.ll_activity_activitie_detail_enroll).isShown());
	}

	/** A man is refused by a 限制女性 activity and taken by a 限制男性 one, as the campaign list's sign-up does. */
	@Test
	public void signingUpKeepsTheSexLimit() {
		String organiser = newUser("13800000001", "secret1", "小红");
		newUser("13800000002", "secret2", "小明");
		logIn("13800000002", "secret2");
		// Each case gives the Sex sent, the expected toast, and the member count afterwards. Sex
		// "0" refuses the user and keeps 0 members, while Sex "1" accepts and gives 1.
		for (String[] c : new String[][] { { "0", "性别不符合要求", "0" }, { "1", "报名成功", "1" } }) {
			// The command's "Value" is the new activity's id, which the detail screen is opened
			// with.
			String id = call("createactivitycommand", "{\"UserId\":\"" + organiser + "\",\"Title\":\"喝茶\",\"Theme\":\"5\","
					+ "\"Sex\":\"" + c[0] + "\",\"PeopleNum\":\"3\",\"ExpenseType\":1,\"StartTime\":1900000000}").get("Value").getAsString();
			DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
					new Intent().putExtra("ActivityID", id).putExtra("type", 1)).setup().get();
			waitFor(() -> texts(detail).contains("我要报名"));
			detail.findViewById(R.id.ll_activity_activitie_detail_enroll).performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Integer.parseInt(c[2]), ActivityActions.activities.get(id).getAsJsonArray("Members").size());
		}
	}

	@Test
	public void nothingIsSentWithoutATitleOrAVenue() {
		newUser("13800000001", "secret1", "小红");
		logIn("13800000001", "secret1");
		ActivityFirstActivity first = Robolectric.buildActivity(ActivityFirstActivity.class).setup().get();
		// Without a title, the first screen shows the length toast, starts nothing and stays open.
		pick(first, R.id.ll_fragment_contact_themetype, 0);
		type(first, R.id.et_activity_publish_activity_themeintroduce, "一起去喝茶听相声，聊聊天吧");
		first.findViewById(R.id.tv_activity_publish_activity_first).performClick();
		assertEquals("活动名称必须多于2个字符", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertFalse(first.isFinishing());

		ActivityVerifyActivity form = firstScreen("周末喝茶");
		// The form is complete apart from the venue. After settle the toast must ask for complete
		// information and no activity may be stored.
		form.findViewById(R.id.tv_activity_publish_activity_verify).performClick();
		settle();
		assertEquals("请检查信息是否完整", ShadowToast.getTextOfLatestToast());
		assertTrue(ActivityActions.activities.isEmpty());
		assertFalse(form.isFinishing());
	}

	@Test
	public void theCroppedPhotoIsTheOneUploaded() {
		newUser("13800000001", "secret1", "小红");
		logIn("13800000001", "secret1");
		ActivityVerifyActivity form = firstScreen("周末喝茶");
		ShadowActivity shadow = shadowOf(form);
		// The venue result with request code 51 is faked directly, with the extras the form reads:
		// hall_name, hallId, address, lat and log.
		shadow.callOnActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("hall_name", "老舍茶馆")
				.putExtra("hallId", "1").putExtra("address", "前门西大街").putExtra("lat", "39.8996").putExtra("log", "116.3913"));
		// the camera's photo comes back from the crop screen as a bitmap
		form.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// Request code 101 with a bitmap in "data" is the cropped camera photo. It must be
		// uploaded as a non-empty .jpg.
		shadow.callOnActivityResult(101, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888)));
		form.findViewById(R.id.tv_activity_publish_activity_verify).performClick();
		waitFor(() -> form.isFinishing());
		String image = ActivityActions.activities.get("1").get("Image").getAsString();
		assertTrue(image, image.endsWith(".jpg") && Backend.upload(image).length > 0);
	}

	@Test
	public void theStartTimeDefaultsToNowOnTheTwentyFourHourClock() {
		ActivityVerifyActivity form = Robolectric.buildActivity(ActivityVerifyActivity.class).setup().get();
		String text = ((TextView) form.findViewById(R.id.et_activity_publish_activity_finish_time)).getText().toString();
		// The prefilled time is parsed back into milliseconds and must lie within two minutes of
		// now.
		assertTrue(text, Math.abs(TimeUtil.convertDateToTemp4(text) - System.currentTimeMillis()) < 120000);
	}

	/** A cancelled picture pick and a deleted voice or video are not sent, and the later video is. */
	@Test
	public void onlyTheVideoKeptIsSentAfterDeletingTheVoiceAndTheFirstVideo() throws Exception {
		newUser("13800000001", "secret1", "小红");
		logIn("13800000001", "secret1");
		ActivityVerifyActivity form = firstScreen("周末喝茶");
		ShadowActivity shadow = shadowOf(form);
		shadow.callOnActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("hall_name", "老舍茶馆")
				.putExtra("hallId", "1").putExtra("address", "前门西大街").putExtra("lat", "39.8996").putExtra("log", "116.3913"));
		form.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		// A cancelled picture result, with no data, must leave the image empty. The sent Image is
		// "".
		shadow.callOnActivityResult(100, Activity.RESULT_CANCELED, null);
		recordVoice(form);
		form.findViewById(R.id.iv_activity_publish_activity_playvoice).performClick();
		// Deleting the voice from its menu must bring back the record button.
		choose("删除");
		assertTrue(form.findViewById(R.id.iv_activity_publish_activity_addvoice).isShown());
		View video = form.findViewById(R.id.iv_activity_publish_activity_addvideo);
		for (String clip : new String[] { "first clip", "second clip" }) {
			video.performClick();
			ShadowActivity.IntentForResult recorder = shadow.getNextStartedActivityForResult();
			assertEquals(RecorderVideoActivity.class.getName(), recorder.intent.getComponent().getClassName());
			// Each clip gets its own file, named from the text's hash, so the two uploads can be
			// told apart.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), clip.hashCode() + ".mp4");
			write(file, clip.getBytes("UTF-8"));
			shadow.receiveResult(recorder.intent, Activity.RESULT_OK, recordedVideo(file));
			if (clip.startsWith("first")) {
				// Only the first clip is deleted, through the video view's own menu, before the
				// second one is recorded.
				video.performClick();
				choose("删除");
			}
		}
		form.findViewById(R.id.tv_activity_publish_activity_verify).performClick();
		waitFor(() -> form.isFinishing());
		JsonObject sent = ActivityActions.activities.get("1");
		assertEquals("", sent.get("Image").getAsString());
		assertEquals("", sent.get("Voice").getAsString());
		// The upload holds the second clip's bytes, so the deleted first clip was not sent.
		assertEquals("second clip", new String(Backend.upload(sent.get("Video").getAsString()), "UTF-8"));
	}

	@Test
	public void playingTheVoiceAgainKeepsOneCountdown() throws Exception {
		// Built without a login, because only the local voice player is under test.
		ActivityVerifyActivity form = Robolectric.buildActivity(ActivityVerifyActivity.class).setup().get();
		recordVoice(form);
		TextView voice = (TextView) form.findViewById(R.id.iv_activity_publish_activity_playvoice);
		assertEquals("2s", voice.getText().toString());
		// An empty list means no timer thread threw while the same voice was played twice.
		assertEquals(new ArrayList<Throwable>(), playTwice(voice));
	}
}
