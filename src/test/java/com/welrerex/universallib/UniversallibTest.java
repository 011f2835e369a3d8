/*
 * Exercises the library's dialogs and widgets in a bare FragmentActivity under Robolectric. Each
 * test builds a widget, shows it, drives it by finding views by their text or by walking the view
 * tree, and checks what its listener stored in the shared result field. The picture tests let
 * answer play the camera, gallery or crop app: it writes a PNG where the request asks and feeds
 * RESULT_OK back, and ExampleActivity's onActivityResult keeps the bitmap from the reply or
 * decodes tempPath. JUnit makes a new instance for each test, so each test starts with a fresh
 * activity and result.
 */
package com.welrerex.universallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrerex.universallib.dialog.ChoosePicDialog;
import com.welrerex.universallib.dialog.CommentEditDialog;
import com.welrerex.universallib.dialog.EChoosePicDialog;
import com.welrerex.universallib.dialog.EditDialog;
import com.welrerex.universallib.dialog.FChoosePicDialog;
import com.welrerex.universallib.dialog.ItemMultiSelectDialog;
import com.welrerex.universallib.dialog.ItemSelectDialog;
import com.welrerex.universallib.dialog.MsgItemSelectDialog;
import com.welrerex.universallib.dialog.SelectDateAndTimeDialog;
import com.welrerex.universallib.dialog.ShankDialog;
import com.welrerex.universallib.dialog.SingleLineEditDialog;
import com.welrerex.universallib.dialog.TipDialog;
import com.welrerex.universallib.image.AddPicInterface;
import com.welrerex.universallib.image.PictureAdder;
import com.welrerex.universallib.wheel.WheelView;
import com.welrerex.universallib.wheelview.WheelTwoFragment;
import com.welrerex.universallib.wheelview.WheelTwoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The library's dialogs and widgets, opened on an example screen with input the test makes. */
@RunWith(RobolectricTestRunner.class)
public class UniversallibTest {

	/** The example screen: hosts the widgets and keeps the picture a result hands back. */
	public static class ExampleActivity extends FragmentActivity {
		/**
		 * The file a photo is read from when the reply carries no bitmap; the picture tests point
		 * it at a file in the cache dir.
		 */
		String tempPath;
		/**
		 * Cleared before each pick, so a picture left over from an earlier pick can't pass the
		 * next check.
		 */
		Bitmap picture;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result other than OK leaves picture as it was.
			if (resultCode == RESULT_OK) {
				// A reply carrying a "data" bitmap, as a thumbnail camera or a crop gives, wins; a
				// null reply or one without that extra falls back to the file at tempPath, and
				// decodeFile gives null when that file is missing.
				picture = data != null && data.getParcelableExtra("data") != null ? (Bitmap) data.getParcelableExtra("data")
						: BitmapFactory.decodeFile(tempPath);
			}
		}
	}

	/**
	 * setup() takes the activity to resumed, so dialogs and views can be attached to it as soon as
	 * a test begins.
	 */
	private final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
	/**
	 * The last value a listener handed back; each check reads it right after the tap that should
	 * set it.
	 */
	private Object result;

	/**
	 * Depth-first search for the first TextView whose text equals text exactly, visiting children
	 * in index order; returns null when nothing matches.
	 */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// The instanceof test in the loop condition makes a view that is not a group end the loop
		// at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void tap(Dialog dialog, String text) {
		// Throws NullPointerException when no view shows the text, so a renamed button fails the
		// test here.
		find(dialog.getWindow().getDecorView(), text).performClick();
	}

	@Test
	public void theSelectEditAndTipDialogsHandBackWhatTheUserChose() {
		ItemMultiSelectDialog multi = new ItemMultiSelectDialog(activity);
		multi.setItem(Arrays.asList("吃喝", "电影", "运动"));
		multi.setItemClickListener(list -> result = new ArrayList<String>(list));
		multi.show();
		((View) find(multi.getWindow().getDecorView(), "电影").getParent()).performClick();
		ViewGroup panel = (ViewGroup) ((ViewGroup) multi.findViewById(android.R.id.content)).getChildAt(0);
		// The panel's last child holds the buttons, and child 2 of it is the one that hands the
		// selection to the listener.
		ViewGroup control = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
		control.getChildAt(2).performClick();
		// Three items go in, one row is tapped and the other two come back, so rows start out
		// selected and a tap clears one.
		assertEquals(Arrays.asList("吃喝", "运动"), result);

		ItemSelectDialog select = new ItemSelectDialog(activity);
		select.setItem(Arrays.asList("男", "女"));
		select.setItemClickListener(position -> result = position);
		select.show();
		tap(select, "女");
		// The listener gets a 0-based position, so the second item gives 1.
		assertEquals(1, result);
		MsgItemSelectDialog msgSelect = new MsgItemSelectDialog(activity);
		msgSelect.setItem(Arrays.asList("删除", "置顶", "取消"));
		msgSelect.setItemClickListener(position -> result = position);
		msgSelect.show();
		tap(msgSelect, "置顶");
		assertEquals(1, result);

		SingleLineEditDialog single = new SingleLineEditDialog(activity);
		single.setPositiveButtonClickListener(content -> result = content);
		single.show();
		((EditText) single.findViewById(R.id.et_single_line_dialog_content)).setText("一行字");
		tap(single, "确定");
		assertEquals("一行字", result);
		EditDialog edit = new EditDialog(activity);
		edit.setPositiveButtonClickListener(content -> result = content);
		edit.show();
		((EditText) edit.findViewById(R.id.et_edit_dialog_content)).setText("很多字");
		tap(edit, "确定");
		assertEquals("很多字", result);
		CommentEditDialog comment = new CommentEditDialog(activity);
		comment.setPositiveButtonClickListener((content, rating) -> result = content);
		comment.show();
		((EditText) comment.findViewById(R.id.et_comment)).setText("很好");
		tap(comment, "确定");
		assertEquals("很好", result);
		comment.setNagativeButtonClickListener(() -> result = "no comment");
		// The same dialog is shown again after its confirm; cancel runs the negative listener and
		// also dismisses it, as the next two checks show.
		comment.show();
		tap(comment, "取消");
		assertEquals("no comment", result);
		assertFalse(comment.isShowing());

		ShankDialog shank = new ShankDialog(activity);
		shank.setMessage("摇一摇");
		shank.setPositiveButtonClickListener(content -> result = "shank " + content);
		shank.show();
		tap(shank, "确定");
		// Only the prefix is checked, since whatever the dialog passes on is appended after it.
		assertTrue(((String) result).startsWith("shank"));
		TipDialog tip = new TipDialog(activity);
		tip.setMessage("是否删除");
		tip.setPositiveButtonClickListener(() -> result = "sure");
		tip.setNagativeButtonClickListener(() -> result = "cancel");
		tip.show();
		// Both listeners are set, and only the negative one runs on cancel.
		tap(tip, "取消");
		assertEquals("cancel", result);
	}

	@Test
	public void turningTheWheelsSetsTheChosenDateTimeAndPair() {
		SelectDateAndTimeDialog dialog = new SelectDateAndTimeDialog(activity);
		dialog.setPositiveButtonClickListener(content -> result = content);
		dialog.show();
		List<WheelView> wheels = new ArrayList<WheelView>();
		collect(dialog.findViewById(R.id.sv_datetime), wheels);
		// Index 0 is left untouched, so its value is only matched as four digits.
		assertEquals(5, wheels.size());
		// Positions are 0-based: item 1 gives month 02, item 19 day 20, item 9 hour 09 and item 30
		// minute 30, as the pattern below shows, with two spaces before the time.
		wheels.get(1).setCurrentItem(1);
		wheels.get(2).setCurrentItem(19);
		wheels.get(3).setCurrentItem(9);
		wheels.get(4).setCurrentItem(30);
		tap(dialog, "确定");
		assertTrue((String) result, ((String) result).matches("\\d{4}-02-20  09:30"));

		Map<Integer, String> cities = new HashMap<Integer, String>();
		cities.put(1, "北京");
		cities.put(2, "上海");
		// Districts are keyed by the same id as their city, which is how the second wheel finds
		// the list for the city chosen on the first.
		Map<Integer, Map<Integer, String>> districts = new HashMap<Integer, Map<Integer, String>>();
		districts.put(1, map(11, "东城", 12, "西城"));
		districts.put(2, map(21, "黄浦", 22, "徐汇"));
		WheelTwoView view = new WheelTwoView(activity);
		view.setContent(cities, districts);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
		List<WheelView> two = new ArrayList<WheelView>();
		collect(view, two);
		// Item 1 on the first wheel picks the second city and item 1 on the second wheel the
		// second district under it, giving the pair checked below.
		two.get(0).setCurrentItem(1);
		two.get(1).setCurrentItem(1);
		assertEquals("上海", view.getFirstCurrent().getName());
		assertEquals("徐汇", view.getSecondCurrent().getName());
		// new content replaces the old
		Map<Integer, String> south = map(1, "广州", 2, "深圳");
		Map<Integer, Map<Integer, String>> southDistricts = new HashMap<Integer, Map<Integer, String>>();
		southDistricts.put(1, map(11, "天河", 12, "越秀"));
		southDistricts.put(2, map(21, "福田", 22, "南山"));
		// After new content both wheels keep position 1, so the picks are read from the new data
		// at those positions.
		view.setContent(south, southDistricts);
		assertEquals("深圳", view.getFirstCurrent().getName());
		assertEquals("南山", view.getSecondCurrent().getName());
		// Moving the first wheel back to 0 switches the second wheel to that city's districts
		// while it keeps position 1, which gives the second district of the first city.
		two.get(0).setCurrentItem(0);
		assertEquals("广州", view.getFirstCurrent().getName());
		assertEquals("越秀", view.getSecondCurrent().getName());

		WheelTwoFragment fragment = new WheelTwoFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Idling the main looper runs the pending commit, so the fragment has a view before
		// setContent and getView are called.
		shadowOf(Looper.getMainLooper()).idle();
		fragment.setContent(cities, districts);
		List<WheelView> fragmentWheels = new ArrayList<WheelView>();
		collect(fragment.getView(), fragmentWheels);
		fragmentWheels.get(0).setCurrentItem(0);
		fragmentWheels.get(1).setCurrentItem(1);
		assertEquals("北京", fragment.getFirstCurrent().getName());
		assertEquals("西城", fragment.getSecondCurrent().getName());
		// As with the view, the fragment keeps the wheel positions and reads the picks from the
		// new data.
		fragment.setContent(south, southDistricts);
		assertEquals("深圳", fragment.getFirstCurrent().getName());
		assertEquals("南山", fragment.getSecondCurrent().getName());
	}

	/**
	 * Builds a two-entry map for the fixed test data.
	 */
	private static Map<Integer, String> map(int k1, String v1, int k2, String v2) {
		Map<Integer, String> m = new HashMap<Integer, String>();
		m.put(k1, v1);
		m.put(k2, v2);
		return m;
	}

	/**
	 * Collects every WheelView depth-first in child order; the tests index into out by that order.
	 */
	private static void collect(View view, List<WheelView> out) {
		if (view instanceof WheelView) {
			out.add((WheelView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The device's side: writes a picture where the intent asks and answers OK. */
	private void answer(Intent request, Intent reply) throws Exception {
		// A camera request may name an output URI; a 40 by 30 PNG is written at its path, as a
		// camera app would.
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xFF3F8FE0);
			try (FileOutputStream out = new FileOutputStream(output.getPath())) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Robolectric matches the request to an intent the activity started for a result and calls
		// onActivityResult with RESULT_OK and reply.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, reply);
	}

	@Test
	public void thePickPictureDialogsStartTheCameraOrGalleryAndHandThePictureBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The same steps run for each of the three dialog classes; they share no type that has
		// these setters here, hence the casts in each branch.
		for (Dialog dialog : new Dialog[] { new ChoosePicDialog(activity), new EChoosePicDialog(activity),
				new FChoosePicDialog(activity) }) {
			// Each dialog gets its own temp file, so a picture written for one can't satisfy
			// another's check.
			activity.tempPath = new File(activity.getCacheDir(), dialog.getClass().getSimpleName() + ".png").getPath();
			activity.picture = null;
			if (dialog instanceof ChoosePicDialog) {
				((ChoosePicDialog) dialog).setActivity(activity);
				((ChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
				((ChoosePicDialog) dialog).set(40, 30);
			} else if (dialog instanceof EChoosePicDialog) {
				((EChoosePicDialog) dialog).setActivity(activity);
				((EChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
				((EChoosePicDialog) dialog).set(40, 30);
			} else {
				((FChoosePicDialog) dialog).setActivity(activity);
				((FChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
				((FChoosePicDialog) dialog).set(40, 30);
			}
			dialog.show();
			tap(dialog, "从相册选择");
			Intent gallery = shadowOf(activity).getNextStartedActivity();
			assertTrue(Intent.ACTION_PICK.equals(gallery.getAction()) || Intent.ACTION_GET_CONTENT.equals(gallery.getAction()));
			// the user's own photos, not only the system's
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
			// An empty reply carries no bitmap, so the picture must come from the file at
			// tempPath, which answer writes only when the request names EXTRA_OUTPUT.
			answer(gallery, new Intent());
			assertNotNull(dialog.getClass().getSimpleName(), activity.picture);

			activity.picture = null;
			dialog.show();
			tap(dialog, "拍照");
			Intent camera = shadowOf(activity).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (photo == null) {
				// this camera hands the photo back in the result
				answer(camera, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
			} else {
				// Only ChoosePicDialog is required to write the photo to the temp path set on it.
				if (dialog instanceof ChoosePicDialog) {
					assertEquals(activity.tempPath, photo.getPath());
				}
				// A null reply leaves onActivityResult to decode tempPath; the crop started next
				// then answers with its own bitmap, which replaces that picture.
				answer(camera, null);
				if (dialog instanceof ChoosePicDialog) {
					((ChoosePicDialog) dialog).cropPic(photo.getPath(), 2);
				} else {
					((EChoosePicDialog) dialog).cropPic(photo.getPath(), 2);
				}
				Intent crop = shadowOf(activity).getNextStartedActivity();
				assertEquals("com.android.camera.action.CROP", crop.getAction());
				answer(crop, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
			}
			// 40 holds on every path: the written PNG and both answered bitmaps are 40 by 30.
			assertEquals(40, activity.picture.getWidth());
		}

		// a caller that sets only a fragment gets the gallery and the camera started by it
		Fragment fragment = new Fragment();
		// The fragment is added by tag only and has no view; idling runs the commit so it is
		// attached before the dialogs use it.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "pick").commit();
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : new Dialog[] { new ChoosePicDialog(activity), new EChoosePicDialog(activity),
				new FChoosePicDialog(activity) }) {
			if (dialog instanceof ChoosePicDialog) {
				((ChoosePicDialog) dialog).setFragment(fragment);
				((ChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
			} else if (dialog instanceof EChoosePicDialog) {
				((EChoosePicDialog) dialog).setFragment(fragment);
				((EChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
			} else {
				((FChoosePicDialog) dialog).setFragment(fragment);
				((FChoosePicDialog) dialog).setTempFilePath(activity.tempPath);
			}
			// Starts made through the fragment are recorded by the host activity's shadow, so one
			// intent should be there after each tap.
			for (String button : new String[] { "从相册选择", "拍照" }) {
				dialog.show();
				tap(dialog, button);
				assertNotNull(dialog.getClass().getSimpleName() + " " + button, shadowOf(activity).getNextStartedActivity());
			}
		}
	}

	@Test
	public void thePictureAdderAddsAsksBeforeDeletingAndOffersMoreWhileThereIsRoom() throws Exception {
		PictureAdder adder = new PictureAdder(activity);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(adder);
		List<String> asked = new ArrayList<String>();
		// asked records each call of the callback, which is how the test tells that the adder
		// asked for a new picture.
		adder.init(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), () -> asked.add("pick"));
		File picture = new File(activity.getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// With no pictures, position 0 is the add item, so this click asks once.
		adder.performItemClick(null, 0, 0);
		assertEquals(1, asked.size());
		adder.addPic(BitmapFactory.decodeFile(picture.getPath()), picture.getPath());
		assertEquals(Arrays.asList(picture.getPath()), adder.getPicPaths());
		// One picture gives two items, the picture and the add item after it.
		assertEquals(2, adder.getAdapter().getCount());

		// A long press on the picture opens a TipDialog; confirming it removes the path and
		// deletes the file from disk.
		adder.getOnItemLongClickListener().onItemLongClick(adder, null, 0, 0);
		TipDialog ask = (TipDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		tap(ask, "确定");
		assertTrue(adder.getPicPaths().isEmpty());
		assertFalse(picture.exists());
		// With the list empty again, position 0 is the add item once more, so asked reaches 2.
		adder.performItemClick(null, 0, 0);
		assertEquals(2, asked.size());

		// at the maximum of 10 pictures the adder offers no more
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// The file deleted above is written again so that the adds below can decode it.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Before round i there are i pictures, so position i is the add item: each round asks once
		// and adds one, taking asked from 2 to 12.
		for (int i = 0; i < 10; i++) {
			adder.performItemClick(null, i, 0);
			adder.addPic(BitmapFactory.decodeFile(picture.getPath()), picture.getPath());
		}
		assertEquals(10, adder.getPicPaths().size());
		// At ten pictures position 10 is clicked; asked stays at 12, so the callback doesn't run
		// and the limit toast is shown.
		adder.performItemClick(null, 10, 0);
		assertEquals(12, asked.size());
		assertEquals("已经达到添加图片数量的上限", ShadowToast.getTextOfLatestToast());
	}
}
