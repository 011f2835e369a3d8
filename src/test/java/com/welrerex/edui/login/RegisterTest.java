/*
 * Walks registration end to end and checks what the backend stored. The account screen gets an SMS
 * code, the profile screen gets an avatar, nickname, birthday and introduction, and the flow ends
 * on the main screen. Picture picking is simulated by taking the started-for-result intent and
 * answering it through the shadow activity, after writing a PNG wherever the intent expects one.
 * Uploaded images are compared byte for byte with what the backend serves. One test sets the
 * stub.location system property, and the method run after each test clears it.
 */
package com.welrerex.edui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import backend.AccountActions;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.login.LoginActivity;
import com.welrerex.edui.ui.login.RegisterActivity;
import com.welrerex.edui.ui.login.RegisterIntrodutionActivity;
import com.welrerex.universallib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration from the login screen: account, then profile with avatar, then the main screen. */
public class RegisterTest extends AppTestCase {

	@After
	public void clearLocation() {
		// Cleared after every test so the location set by one test cannot leak into the others.
		System.clearProperty("stub.location");
	}

	@Test
	public void registersAndOpensTheMainScreen() throws Exception {
		// The first field of this value is later asserted as the stored user's Lat, 31.2304.
		System.setProperty("stub.location", "31.2304,121.4737,上海");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_register).performClick();
		RegisterActivity register = start(RegisterActivity.class, nextStarted());
		TextView send = (TextView) register.findViewById(R.id.tv_activity_register_security);
		type(register, R.id.et_activity_register_account, "1380013");
		// With only seven digits typed the send-code button stays disabled; the eleven-digit
		// number on the next line enables it.
		assertFalse(send.isEnabled());
		type(register, R.id.et_activity_register_account, "13800138000");
		assertTrue(send.isEnabled());
		send.performClick();
		waitFor(() -> AccountActions.codes.containsKey("13800138000"));
		type(register, R.id.et_activity_register_security, AccountActions.codes.get("13800138000"));
		type(register, R.id.et_activity_register_pwd, "secret1");
		register.findViewById(R.id.tv_activity_register_regis).performClick();
		// Here the next activity is polled for rather than read once, because the profile screen
		// opens asynchronously.
		RegisterIntrodutionActivity intro = start(RegisterIntrodutionActivity.class, awaitStarted());

		// avatar from the gallery: the picker writes the cropped picture where it was asked to
		intro.findViewById(R.id.iv_activity_infodution).performClick();
		// The bottom option of the picture dialog leads to the gallery, as the ACTION_PICK
		// assertion confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_bottom).performClick();
		IntentForResult pick = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written to the EXTRA_OUTPUT path before the result is delivered, so the
		// file exists when the activity handles RESULT_OK; its bytes are later compared with the
		// served portrait.
		byte[] avatar = writePicture(new File(output.getPath()), 480, 480, Color.RED);
		shadowOf(intro).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

		type(intro, R.id.et_activity_register_nickname, "小红");
		// DatePicker months are zero-based, so month 4 is May and the field reads "1995-05-20  ",
		// trailing spaces included.
		pickBirthday(intro, 1995, 4, 20);
		assertEquals("1995-05-20  ", text(intro, R.id.et_activity_register_birth));
		type(intro, R.id.et_activity_register_introduce, "爱看电影");
		intro.findViewById(R.id.tv_activity_register_verify).performClick();
		waitFor(() -> intro.isFinishing());

		MainActivity main = start(MainActivity.class, nextStarted());
		assertFalse(main.isFinishing());
		// The chat session user is the backend user id 10000 with a prefix, the same id used to
		// look up the stored user below.
		assertEquals("duidui_10000", EMChatManager.getInstance().getCurrentUser());
		assertEquals("小红", AppContext.userInfo.getNickName());
		JsonObject user = AccountActions.user("10000");
		assertEquals("爱看电影", user.get("Mood").getAsString());
		assertEquals(31.2304, user.get("Lat").getAsDouble(), 1e-6);
		assertEquals(AppContext.userInfo.getPortrait(), user.get("Image").getAsString());
		assertArrayEquals(avatar, fetch(AppContext.userInfo.getPortrait()));
		// Makes sure the plain password does not appear anywhere in the user_info shared
		// preferences.
		assertFalse(main.getSharedPreferences("user_info", 0).getAll().toString().contains("secret1"));
	}

	@Test
	public void wrongCodeAndUnderageBirthdayAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_register).performClick();
		RegisterActivity register = start(RegisterActivity.class, nextStarted());
		type(register, R.id.et_activity_register_account, "13800138000");
		register.findViewById(R.id.tv_activity_register_security).performClick();
		waitFor(() -> AccountActions.codes.containsKey("13800138000"));
		// Same trick as the reset test: types 111111 if the sent code is 000000, otherwise 000000,
		// so the code is always wrong.
		type(register, R.id.et_activity_register_security, "000000".equals(AccountActions.codes.get("13800138000")) ? "111111" : "000000");
		type(register, R.id.et_activity_register_pwd, "secret1");
		register.findViewById(R.id.tv_activity_register_regis).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(nextStarted());
		// A refused code must leave the backend with no users at all, not a half-created account.
		assertTrue(AccountActions.users.isEmpty());

		RegisterIntrodutionActivity intro = Robolectric.buildActivity(RegisterIntrodutionActivity.class).setup().get();
		// A birthday ten years back is under the 16-year limit, so a toast appears and the field
		// stays empty.
		pickBirthday(intro, Calendar.getInstance().get(Calendar.YEAR) - 10, 0, 1);
		assertEquals("选择年龄必须大于等于16周岁", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(intro, R.id.et_activity_register_birth));
	}

	/** The camera saves the photo in the media store and hands back its content link; the crop is uploaded. */
	@Test
	public void cameraPhotoIsCroppedAndTheCropUploaded() throws Exception {
		String id = newUser("13900139000", "secret2", "");
		// The profile screen is built directly here, so the logged-in user's id, account and
		// password are filled in by hand, just as the first registration step would leave them.
		AppContext.userInfo = new UserInfo();
		AppContext.userInfo.setUserID(id);
		AppContext.userInfo.setAmmount("13900139000");
		AppContext.userInfo.setPwd("secret2");
		RegisterIntrodutionActivity intro = Robolectric.buildActivity(RegisterIntrodutionActivity.class).setup().get();
		intro.findViewById(R.id.iv_activity_infodution).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_top).performClick();
		IntentForResult camera = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri link = intro.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// The file path behind the new media-store row is read from its DATA column, so the photo
		// can be written where a camera saving to the store would put it.
		Cursor c = intro.getContentResolver().query(link, null, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
		c.close();
		writePicture(photo, 640, 320, Color.BLUE);
		// The camera result carries only the content link; the crop intent's data path, asserted
		// below, must resolve back to the photo file.
		shadowOf(intro).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(link));
		// The crop request is started asynchronously, so the test waits until it is queued before
		// taking it.
		waitFor(() -> shadowOf(intro).peekNextStartedActivityForResult() != null);
		IntentForResult crop = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo.getPath(), crop.intent.getData().getPath());
		Bitmap cropped = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		// The crop hands back a bitmap in the "data" extra rather than a file; the checks below
		// show it is saved as a .jpg in the cache folder and that file is uploaded.
		shadowOf(intro).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		type(intro, R.id.et_activity_register_nickname, "阿明");
		pickBirthday(intro, 1990, 0, 1);
		type(intro, R.id.et_activity_register_introduce, "你好");
		intro.findViewById(R.id.tv_activity_register_verify).performClick();
		waitFor(() -> intro.isFinishing());
		// Expects exactly one .jpg in the cache path, so the cache must not already hold other
		// .jpg files when the test starts.
		File[] saved = new File(FileUtils.getCachePath()).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		assertArrayEquals(Files.readAllBytes(saved[0].toPath()), fetch(AccountActions.user(id).get("Image").getAsString()));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Touches the birthday field, sets the date picker and presses 确定. */
	private static void pickBirthday(Activity activity, int year, int month, int day) {
		activity.findViewById(R.id.et_activity_register_birth)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The touch on the birthday field opens the date dialog, which is taken as the most recent
		// dialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the work triggered by the confirm button, such as an age-check toast,
		// finish before the caller asserts.
		settle();
	}

	/** Waits for an activity started from another thread (the screens open the next one after 1 s). */
	private static Intent awaitStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	private static byte[] writePicture(File file, int width, int height, int color) throws Exception {
		// Encodes a solid-colour PNG at quality 100 and returns the bytes actually on disk, so
		// callers compare against the file contents and not the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Files.readAllBytes(file.toPath());
	}

	/** GETs a file the backend serves under /upload/. */
	static byte[] fetch(String name) throws Exception {
		// An empty name would still form a valid URL, so a missing portrait is made to fail here
		// rather than as a byte mismatch.
		assertFalse(name.isEmpty());
		try (InputStream in = new URL("http://api.service.example/upload/" + name).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the whole response until end of stream, so the returned array is the complete
			// served file.
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
