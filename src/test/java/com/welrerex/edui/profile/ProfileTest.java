/*
 * Robolectric tests that drive the profile screens against the backend classes' JSON records. Each
 * test creates users through backend commands and AppTestCase helpers, logs in, and clicks through
 * views, dialogs and popups. It then checks both the text on screen and what the backend stored.
 * Activities started by a click are caught with nextStarted and opened with start. Picker and
 * editor results are fed back by hand with receiveResult. Every helper that answers a dialog must
 * run after the click that opens that dialog. Checks that depend on asynchronous loads are guarded
 * with waitFor.
 */
package com.welrerex.edui.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.AccountActions;
import backend.Backend;
import backend.ProfileActions;
import backend.RecordActions;

import com.google.gson.JsonObject;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.ui.personcenter.ComeVisitActivity;
import com.welrerex.edui.ui.personcenter.EditInformationActivity;
import com.welrerex.edui.ui.personcenter.LiftCenterActivity;
import com.welrerex.edui.ui.personcenter.MyAttendActivitiesActivity;
import com.welrerex.edui.ui.personcenter.MySponsorActivity;
import com.welrerex.edui.ui.personcenter.PersonCenterActivity;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.PersonLabelActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.ui.personcenter.ViewPagerActivity;
import com.welrerex.edui.ui.publish.InvitationFirstActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Own profile, editing it, other users' profiles, the photo viewer and recent visitors. */
public class ProfileTest extends AppTestCase {

	/** A user with a filled profile (1990-01-01, job 3 商业, 未婚, 4001-6000, 175cm, two labels). */
	private static String profiledUser(String mobile, String nick) {
		// The password "123456" is the one every test later passes to logIn. The returned id is
		// the key for the backend's user record.
		String id = newUser(mobile, "123456", nick);
		// Job 3, Emotion 1 and Salary 2 are the codes that the own-profile test expects to see
		// shown as 商业/服务业/个体经营, 未婚 and 4001-6000. Tags go in as one comma-separated string, and
		// the editor later gets the same string back as its "label" extra.
		call("editusercommand", "{\"UserId\":\"" + id + "\",\"nick\":\"" + nick + "\",\"Job\":3,"
				+ "\"Birthday\":631195200,\"Height\":\"175\",\"Mood\":\"爱生活\",\"Emotion\":1,\"Salary\":2,"
				+ "\"Tags\":\"吃货,运动\"}");
		// Callers use this id to address the user directly through AccountActions, and to open
		// that user's profile by its "user_id" extra.
		return id;
	}

	/** Pictures already on the server (as uploads of earlier sessions). */
	private static void addPictures(String userId, int count) {
		// Creates pictures with ids p0, p1 and so on, up to count minus one. Their contents {1, 2,
		// i} differ, so no two uploads compare equal. The cast wraps i once it passes 127.
		for (int i = 0; i < count; i++) {
			JsonObject image = new JsonObject();
			image.addProperty("ImageId", "p" + i);
			// The string that Backend.store returns becomes the picture's Image field, which the
			// app resolves when it shows the grid.
			image.addProperty("Image", Backend.store("p" + i + ".png", new byte[] { 1, 2, (byte) i }));
			// The picture is appended straight into the stored user's Images array without going
			// through an upload command. It is only seen by a profile load that happens after this
			// call, so callers add pictures before opening the screen.
			AccountActions.user(userId).getAsJsonArray("Images").add(image);
		}
	}

	/**
	 * Throws if the id is not in the activity's hierarchy or is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The gallery hands back a picture: written where the picker was asked to put it, or as a new file. */
	private static byte[] pickPicture(Activity activity) throws Exception {
		// The bottom entry of the latest picture dialog is the one that leads to the picker
		// intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_bottom).performClick();
		Intent pick = nextStarted();
		Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// For ACTION_PICK, the file the app asked for in EXTRA_OUTPUT is filled. Any other action
		// gets a fresh temp file, which the result then points to.
		File file = Intent.ACTION_PICK.equals(pick.getAction()) ? new File(output.getPath())
				: File.createTempFile("picked", ".png");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// An 8×8 bitmap encoded at quality 100 gives real PNG bytes, so the app can decode them.
		// The same bytes are returned so the caller can compare them with the upload.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] content = png.toByteArray();
		Files.write(file.toPath(), content);
		// The result's data Uri names the written file. This works whether the app reads the Uri
		// or its own output path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return content;
	}

	/**
	 * Opens the row's list dialog, then clicks the given position, passing the position again as
	 * the item id.
	 */
	private static void chooseItem(View clicked, int item) {
		clicked.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
	}

	/**
	 * Opening the profile from the sliding menu must show the seeded server fields. It must also
	 * upload a gallery picture unchanged and upload only the cropped version of a camera photo.
	 */
	@Test
	public void ownProfileFromSlidingMenuShowsServerDataAndUploadsNewPortrait() throws Exception {
		profiledUser("13800000001", "小明");
		// The two pictures are added before login, so the first profile load already returns them.
		addPictures(AccountActions.userByMobile("13800000001").get("UserId").getAsString(), 2);
		MainActivity main = logIn("13800000001", "123456");
		main.findViewById(R.id.iv_siliding).performClick();
		main.getWindow().getDecorView().findViewById(R.id.tv_activity_person_center_information).performClick();
		PersonInformationActivity me = start(PersonInformationActivity.class, nextStarted());
		AdapterView<?> grid = me.findViewById(R.id.gv_person_information_picture);
		// The grid count and the height text are both filled by the profile load. Waiting on both
		// ensures the whole response has been applied before texts is read.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2
				&& text(me, R.id.tv_activity_person_information_height).length() > 0);
		String shown = texts(me);
		for (String s : new String[] { "小明", "商业/服务业/个体经营", "1990-01-01", "爱生活", "未婚", "4001-6000", "175cm",
				"吃货,运动", "个人资料" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// The expected age comes from the backend's own calculation for the stored user record, so
		// the test does not depend on today's date.
		assertEquals(AccountActions.age(AccountActions.userByMobile("13800000001")),
				text(me, R.id.tv_activity_black_list_sex_and_age));

		me.findViewById(R.id.iv_activity_person_information_portrait).performClick();
		byte[] picture = pickPicture(me);
		JsonObject user = AccountActions.userByMobile("13800000001");
		// The upload is done once the server record holds a non-empty reference and the logged-in
		// user's portrait in AppContext holds the same one.
		waitFor(() -> user.get("Image").getAsString().length() > 0
				&& user.get("Image").getAsString().equals(AppContext.userInfo.getPortrait()));
		// Byte equality shows the gallery picture was uploaded as picked, not re-encoded.
		assertArrayEquals(picture, Backend.upload(user.get("Image").getAsString()));
		ImageView portrait = me.findViewById(R.id.iv_activity_person_information_portrait);
		waitFor(() -> portrait.getDrawable() != null);

		// a camera photo: its crop is uploaded
		String first = user.get("Image").getAsString();
		me.findViewById(R.id.iv_activity_person_information_portrait).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_top).performClick();
		Intent camera = nextStarted();
		// The camera answers with a 64×32 bitmap in the "data" extra. The app is expected to start
		// a crop intent next, rather than upload this bitmap.
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888)));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !user.get("Image").getAsString().equals(first));
		byte[] uploaded = Backend.upload(user.get("Image").getAsString());
		// The uploaded width is 48, not 64, so it was the 48×48 crop that reached the server.
		assertEquals(48, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
	}

	/** The own profile, once loaded, opens the editor with "编辑". */
	private static EditInformationActivity openEditor(PersonInformationActivity me) {
		waitFor(() -> text(me, R.id.tv_activity_person_information_height).length() > 0);
		me.findViewById(R.id.ll_top_menu_right).performClick();
		return start(EditInformationActivity.class, nextStarted());
	}

	@Test
	public void editedProfileShowsOnOwnAndOtherUsersProfile() throws Exception {
		String id = profiledUser("13800000001", "小明");
		newUser("13800000002", "123456", "小红");
		logIn("13800000001", "123456");
		// Built through a controller that is kept, so that pause and resume can trigger a reload
		// after the edit.
		ActivityController<PersonInformationActivity> own = Robolectric.buildActivity(PersonInformationActivity.class).setup();
		PersonInformationActivity me = own.get();
		EditInformationActivity edit = openEditor(me);

		// Job item 0 is expected back as 计算机/互联网/通信 on both profiles.
		chooseItem(edit.findViewById(R.id.ll_activity_edit_person_information_job), 0);
		edit.findViewById(R.id.ll_activity_person_edit_information_personsign).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_dialog_content)).setText("新的签名");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_dialog_sure).performClick();
		// Item 2 of the emotion list is expected as 保密, and item 5 of the salary list as 20000元以上.
		chooseItem(edit.findViewById(R.id.ll_activity_person_edit_information_loving), 2);
		chooseItem(edit.findViewById(R.id.ll_activity_person_edit_information_monthmoney), 5);
		edit.findViewById(R.id.ll_activity_person_edit_information_height).performClick();
		ListView heights = ShadowDialog.getLatestDialog().findViewById(R.id.lv_height);
		// Position 42 of the height list is the choice later expected as 182cm.
		heights.performItemClick(null, 42, 42);
		View birth = edit.findViewById(R.id.ll_activity_person_edit_information_birthday);
		// The birthday row reacts to a touch-down event, not to performClick, so a raw ACTION_DOWN
		// is dispatched to it.
		birth.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dateDialog.findViewById(R.id.date_picker)).updateDate(1995, 5, 15);
		dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		edit.findViewById(R.id.ll_activity_person_edit_information_personlabel).performClick();
		Intent toLabels = nextStarted();
		// The editor hands over the current tags unchanged, as the comma-separated string from the
		// profile.
		assertEquals("吃货,运动", toLabels.getStringExtra("label"));
		PersonLabelActivity labels = start(PersonLabelActivity.class, toLabels);
		((AdapterView<?>) labels.findViewById(R.id.gv_person_label)).performItemClick(null, 3, 3);
		((EditText) labels.findViewById(R.id.et_input_my_label)).setText("爬山");
		labels.findViewById(R.id.tv_add_label).performClick();
		labels.findViewById(R.id.ll_top_menu_right).performClick();
		// The label screen's result is not delivered to the editor on its own. It is forwarded
		// with the original request intent so the editor can match it.
		shadowOf(edit).receiveResult(toLabels, Activity.RESULT_OK, shadowOf(labels).getResultIntent());

		AdapterView<?> pictures = edit.findViewById(R.id.gv_person_information_picture);
		// With no pictures yet, tapping the first cell starts the picture dialog that pickPicture
		// answers.
		pictures.performItemClick(null, 0, 0);
		byte[] picture = pickPicture(edit);
		edit.findViewById(R.id.ll_top_menu_right).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("信息载入成功", ShadowToast.getTextOfLatestToast());
		// The edited user's first stored picture must hold exactly the picked PNG bytes.
		String image = AccountActions.user(id).getAsJsonArray("Images").get(0).getAsJsonObject().get("Image").getAsString();
		assertArrayEquals(picture, Backend.upload(image));

		// Pausing and resuming the kept profile is what makes it load again. Only one picture and
		// 182cm prove the screen shows the saved data.
		own.pause().resume();
		AdapterView<?> grid = me.findViewById(R.id.gv_person_information_picture);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
				&& text(me, R.id.tv_activity_person_information_height).equals("182cm"));
		String shown = texts(me);
		for (String s : new String[] { "计算机/互联网/通信", "新的签名", "保密", "20000元以上", "182cm", "1995-06-15",
				"吃货,运动,看电影,爬山" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		// 小红 logs in on this device after 小明 has logged out
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().clear().commit();
		SeeInformationActivity other = seeAs("13800000002", id, "小明");
		assertEquals("计算机/互联网/通信", text(other, R.id.tv_activity_find_information_job));
		assertEquals("新的签名", text(other, R.id.tv_activity_find_information_personsign));
		assertEquals("保密", text(other, R.id.tv_activity_find_information_loving));
		assertEquals("20000元以上", text(other, R.id.tv_activity_find_information_monthmoney));
		assertEquals("吃货,运动,看电影,爬山", text(other, R.id.tv_activity_find_information_personlabel));
	}

	/**
	 * Logs in as mobile, then opens the other user's profile by the "user_id" extra. The title
	 * only shows nick once that profile has loaded, so waiting on it makes later reads safe.
	 */
	private static SeeInformationActivity seeAs(String mobile, String userId, String nick) {
		logIn(mobile, "123456");
		SeeInformationActivity other = Robolectric.buildActivity(SeeInformationActivity.class,
				new Intent().putExtra("user_id", userId)).setup().get();
		waitFor(() -> nick.equals(text(other, R.id.tv_top_menu_title)));
		return other;
	}

	/**
	 * The top-right button opens a PopupWindow. The item is clicked inside that window's content
	 * view, because it is not part of the activity's own views.
	 */
	private static void popupItem(SeeInformationActivity other, int id) {
		other.findViewById(R.id.ll_top_menu_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	@Test
	public void otherUsersProfileFollowBlockReportAndButtons() throws Exception {
		String me = newUser("13800000001", "123456", "小明");
		String her = profiledUser("13800000002", "小红");
		// Sets her location. The distance shown to 小明 is expected as 1.11km.
		call("edituserbasecommand", "{\"UserId\":\"" + her + "\",\"Nick\":\"小红\",\"Birthday\":631195200,"
				+ "\"Mood\":\"爱生活\",\"Lat\":39.92,\"Lng\":116.39}");
		// Gives the sender a balance of 100 so both gifts can be sent. Gift 1 sent twice is
		// expected to be shown as 玫瑰 with x2.
		AccountActions.user(me).addProperty("Amount", "100");
		call("sendgiftcommand", "{\"userId\":\"" + me + "\",\"Touserid\":\"" + her + "\",\"giftId\":\"1\"}");
		call("sendgiftcommand", "{\"userId\":\"" + me + "\",\"Touserid\":\"" + her + "\",\"giftId\":\"1\"}");
		SeeInformationActivity other = seeAs("13800000001", her, "小红");
		String shown = texts(other);
		for (String s : new String[] { "1.11km", "爱生活", "商业/服务业/个体经营", "未婚", "4001-6000", "吃货,运动", her, "玫瑰",
				"x2", "关注" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}

		other.findViewById(R.id.ll_activity_person_edit_information_follow).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", text(other, R.id.tv_activity_person_edit_information_follow));
		// Following updates both sides: the follower's Attentions and the target's Follows each
		// become 1.
		assertEquals("1", AccountActions.statistic(me).get("Attentions").getAsString());
		assertEquals("1", AccountActions.statistic(her).get("Follows").getAsString());
		// a second tap at once, before the profile is loaded again, unfollows
		other.findViewById(R.id.ll_activity_person_edit_information_follow).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", AccountActions.statistic(me).get("Attentions").getAsString());
		assertEquals("0", AccountActions.statistic(her).get("Follows").getAsString());

		popupItem(other, R.id.tv_to_blacklist);
		waitFor(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
		// Each block is stored as a pair of ids: the blocker, then the blocked user.
		assertArrayEquals(new String[] { me, her }, ProfileActions.blocks.get(0));
		popupItem(other, R.id.tv_report);
		// Report reason item 3 is stored as 垃圾广告 after the two user ids.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(new String[] { me, her, "垃圾广告" }, ProfileActions.reports.get(0));

		other.findViewById(R.id.ll_activity_person_edit_information_chat).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her, chat.getStringExtra("userId"));
		other.findViewById(R.id.tv_item_person_portrait_sendgift).performClick();
		Intent gift = nextStarted();
		assertEquals(LiftCenterActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(her, gift.getStringExtra("userID"));
		other.findViewById(R.id.ll_activity_person_edit_information_invitation).performClick();
		Intent invite = nextStarted();
		assertEquals(InvitationFirstActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("小红", invite.getStringExtra("nickName"));
		// Before the invitation screen starts, the target's id is also placed in
		// AppContext.infoOther.
		assertEquals(her, AppContext.infoOther.getToUserID());
	}

	@Test
	public void tappedPictureOpensViewerAndSwipingMovesOn() {
		String me = newUser("13800000001", "123456", "小明");
		String her = newUser("13800000002", "123456", "小红");
		// Ten pictures are stored, but the grid is expected to hold only eight, and the viewer
		// counts eight as well.
		addPictures(her, 10);
		SeeInformationActivity other = seeAs("13800000001", her, "小红");
		AdapterView<?> grid = other.findViewById(R.id.gv_person_information_picture);
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		ViewPagerActivity viewer = start(ViewPagerActivity.class, nextStarted());
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.ll_viewpager)).getChildAt(0);
		// The viewer opens on the tapped grid position. Its title counts from one, so position 2
		// reads 3/8.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/8", text(viewer, R.id.tv_top_menu_title));
		// Changing the page updates the title at once, with no wait, and the last page reads 8/8.
		pager.setCurrentItem(3);
		assertEquals("4/8", text(viewer, R.id.tv_top_menu_title));
		pager.setCurrentItem(7);
		assertEquals("8/8", text(viewer, R.id.tv_top_menu_title));
		assertEquals(8, pager.getAdapter().getCount());
	}

	@Test
	public void visitorShowsInRecentVisitorsAndOpensTheirProfile() {
		String me = newUser("13800000001", "123456", "小明");
		String her = newUser("13800000002", "123456", "小红");
		// A userinfoquery by her, for his profile, is what records her as his visitor.
		call("userinfoquery", "{\"CurUserId\":\"" + her + "\",\"UserId\":\"" + me + "\"}");
		MainActivity main = logIn("13800000001", "123456");
		main.findViewById(R.id.iv_siliding).performClick();
		main.getWindow().getDecorView().findViewById(R.id.tv_activity_person_center_recent_visitors).performClick();
		ComeVisitActivity visitors = start(ComeVisitActivity.class, nextStarted());
		AdapterView<?> grid = visitors.findViewById(R.id.gv_comevisit);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// The row is built from the adapter rather than found on screen, so its text and portrait
		// button can be used directly.
		View item = grid.getAdapter().getView(0, null, (ViewGroup) grid);
		assertTrue(texts(item).contains("小红"));
		item.findViewById(R.id.iv_item_fragment_find_portrait).performClick();
		Intent open = nextStarted();
		assertEquals(SeeInformationActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(her, open.getStringExtra("user_id"));
	}

	/**
	 * Covers three cases: unchanged fields keep their stored codes, the date picker starts at the
	 * stored birthday, and an age under 16 is refused. It also checks that picture picks in the
	 * editor add to the account.
	 */
	@Test
	public void editorKeepsJobOpensPickerOnBirthdayRefusesUnder16AndAddsAfterReplacing() throws Exception {
		String id = profiledUser("13800000001", "小明");
		// This second edit replaces the birthday while repeating Job 3, Emotion 1 and Salary 2, so
		// that the untouched fields can be checked after saving.
		call("editusercommand", "{\"UserId\":\"" + id + "\",\"Job\":3,\"Birthday\":662126400,\"Height\":\"175\","
				+ "\"Emotion\":1,\"Salary\":2}");
		addPictures(id, 1);
		logIn("13800000001", "123456");
		PersonInformationActivity me = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
		waitFor(() -> ((AdapterView<?>) me.findViewById(R.id.gv_person_information_picture)).getCount() == 1);
		EditInformationActivity edit = openEditor(me);

		View birth = edit.findViewById(R.id.ll_activity_person_edit_information_birthday);
		birth.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker picker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
		// getMonth counts from zero. A December birthday therefore reads 1990-11-25 here, while
		// the row itself shows 1990-12-25.
		assertEquals("1990-11-25", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		java.util.Calendar now = java.util.Calendar.getInstance();
		// January 1st fifteen years back is under 16. The form must show the refusal toast and
		// keep the old date.
		picker.updateDate(now.get(java.util.Calendar.YEAR) - 15, 0, 1);
		dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("选择年龄必须大于等于16周岁", ShadowToast.getTextOfLatestToast());
		assertEquals("1990-12-25", ((TextView) birth).getText().toString());

		AdapterView<?> pictures = edit.findViewById(R.id.gv_person_information_picture);
		pictures.performItemClick(null, 0, 0);
		pickPicture(edit);
		// Each pick grows the editor grid by one cell.
		assertEquals(2, pictures.getCount());
		pictures.performItemClick(null, 1, 1);
		pickPicture(edit);
		assertEquals(3, pictures.getCount());
		edit.findViewById(R.id.ll_top_menu_right).performClick();
		waitFor(() -> edit.isFinishing());
		JsonObject user = AccountActions.user(id);
		// Job and Emotion were never touched in the editor, so saving must send them back as 3 and
		// 1 and not reset them.
		assertEquals("3", user.get("Job").getAsString());
		assertEquals("1", user.get("Emotion").getAsString());
		assertEquals(3, user.getAsJsonArray("Images").size());
	}

	@Test
	public void labelsRefuseEmptyAndRepeatedOnesAndDeleteChips() {
		newUser("13800000001", "123456", "小明");
		logIn("13800000001", "123456");
		PersonLabelActivity labels = Robolectric.buildActivity(PersonLabelActivity.class,
				new Intent().putExtra("label", "吃货,游泳")).setup().get();
		((AdapterView<?>) labels.findViewById(R.id.gv_person_label)).performItemClick(null, 0, 0);
		assertEquals("此标签已经拥有！！！", ShadowToast.getTextOfLatestToast());
		// An empty input is refused with its own toast.
		labels.findViewById(R.id.tv_add_label).performClick();
		assertEquals("请输入标签类容！！！", ShadowToast.getTextOfLatestToast());
		((EditText) labels.findViewById(R.id.et_input_my_label)).setText("游泳");
		// Reset so that the next check cannot pass on the earlier duplicate toast.
		ShadowToast.reset();
		labels.findViewById(R.id.tv_add_label).performClick();
		assertEquals("此标签已经拥有！！！", ShadowToast.getTextOfLatestToast());
		ViewGroup chips = labels.findViewById(R.id.ll_mylabel);
		// The two starting labels become two chips. Deleting the first one leaves 游泳.
		assertEquals(2, chips.getChildCount());
		chips.getChildAt(0).findViewById(R.id.iv_label_delete).performClick();
		labels.findViewById(R.id.ll_top_menu_right).performClick();
		// The result comes back as a JSON array, even though the screen was given a
		// comma-separated string.
		assertEquals("[\"游泳\"]", shadowOf(labels).getResultIntent().getStringExtra("label"));
	}

	@Test
	public void personCenterShowsFreshCountsAndOpensOwnActivities() {
		String id = newUser("13800000001", "123456", "小明");
		logIn("13800000001", "123456");
		// published after logging in
		for (int i = 0; i < 12; i++) {
			call("createactivitycommand", "{\"UserId\":\"" + id + "\",\"Title\":\"活动" + i + "\",\"Theme\":1,\"Sex\":2,"
					+ "\"PeopleNum\":5,\"StartTime\":" + (System.currentTimeMillis() / 1000 + 86400) + ",\"Lat\":39.9,\"Lng\":116.3}");
		}
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		waitFor(() -> texts(center).contains("发起的活动(12)"));
		center.findViewById(R.id.tv_activity_person_center_promotional_activity).performClick();
		Intent open = nextStarted();
		assertEquals(MySponsorActivity.class.getName(), open.getComponent().getClassName());
		// The sponsor list is opened with TYPE set to type_me for the user's own activities.
		assertEquals("type_me", open.getStringExtra("TYPE"));

		// a load-more that times out is asked again by the next one
		center.findViewById(R.id.tv_activity_person_center_take_activity).performClick();
		MyAttendActivitiesActivity attended = start(MyAttendActivitiesActivity.class, nextStarted());
		ListView list = attended.findViewById(R.id.lv_send_and_receive_invatation);
		// Counts data rows only, leaving out header and footer views, and treats a list with no
		// adapter as empty.
		IntSupplier rows = () -> list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		// The first page of the attended list holds 10 of the 12 rows.
		waitFor(() -> rows.getAsInt() == 10);
		// A JoinActivitysQuery load-more is made to time out. The next onLoadMore must then fetch
		// the missing two rows, giving 12.
		timingOut("JoinActivitysQuery", RecordActions::register, attended::onLoadMore);
		attended.onLoadMore();
		waitFor(() -> rows.getAsInt() == 12);
	}
}
