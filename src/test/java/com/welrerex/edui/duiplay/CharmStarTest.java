/*
 * Drives the charm-star campaign screens through Robolectric as three users. The join helper walks
 * the join screen through a declaration, a camera capture, a crop and a voice recording, sends it,
 * then compares what the backend stored with the files the test wrote. Two users join in turn; a
 * third then browses the grid, likes the second entry and checks that the rank list and the detail
 * screen put that entry first. Entries are read back by position in CampaignActions.charmStars, so
 * the two joins must run first and in that order.
 */
package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import backend.Backend;
import backend.CampaignActions;

import com.google.gson.JsonObject;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.duiplay.charm.CharmStarActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarDetailActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarRankActivity;
import com.welrerex.edui.ui.duiplay.charm.JoinCharmStarActivity;
import com.welrerex.edui.ui.stub.RecordButton;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs ShadowGallery so MediaStore.Images.Media.insertImage answers with a content URI for any
 * image file that exists.
 */
@Config(shadows = ShadowGallery.class)
public class CharmStarTest extends DuiPlayTestCase {

	/** From the charm star screen: declaration, a photo taken with the camera and cropped, a voice clip, send. */
	private void join(CharmStarActivity charm, String enounce) throws Exception {
		charm.findViewById(R.id.ll_take_part_in_me).performClick();
		JoinCharmStarActivity join = start(JoinCharmStarActivity.class, nextStarted());
		((EditText) join.findViewById(R.id.et_edit_charm_declaration)).setText(enounce);
		join.findViewById(R.id.iv_activity_publish_activity_addpicture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_dialog_top).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(join).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The screen names the photo file in EXTRA_OUTPUT, so the seed picture is written exactly
		// where the screen expects the camera to have put it.
		String photo = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		writePicture(photo, "charm");
		// Answering the capture with RESULT_OK makes the screen start the crop request that is
		// taken next.
		shadowOf(join).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		ShadowActivity.IntentForResult crop = shadowOf(join).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 160x100 solid blue bitmap differs from the seed picture, and that difference is what
		// lets the final upload check tell the crop from the camera photo.
		Bitmap cropped = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		shadowOf(join).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		recordVoice((RecordButton) join.findViewById(R.id.iv_activity_publish_activity_addvoice));
		// A hold of 1.5 s of wall time is shown as a two-second clip.
		assertTrue(texts(join).contains("2s"));
		join.findViewById(R.id.tv_edit_charmstar_verify).performClick();
		waitFor(() -> join.isFinishing());
		assertEquals("发布活动成功", ShadowToast.getTextOfLatestToast());
		// the cropped picture is uploaded, not the camera's
		JsonObject entry = CampaignActions.charmStars.get(CampaignActions.charmStars.size() - 1);
		byte[] uploaded = Backend.upload(entry.get("Image").getAsString());
		assertTrue(uploaded.length > 0);
		assertFalse(java.util.Arrays.equals(Files.readAllBytes(Paths.get(photo)), uploaded));
		assertArrayEquals(Files.readAllBytes(Paths.get(RecordButton.PATH_NAME)), Backend.upload(entry.get("Voice").getAsString()));
	}

	@Test
	public void entriesAreListedJoinedWithPhotoAndVoiceLikedRankedAndOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newUser("13800000011", "123456", "小美");
		newUser("13800000012", "123456", "小丽");
		newUser("13800000013", "123456", "阿强");
		// Each join logs in as its own user through the tile, and openTile clears the previous
		// login first.
		join(start(CharmStarActivity.class, openTile("13800000011", R.id.iv_fragment_duiplay_charm_star)), "我最美");
		join(start(CharmStarActivity.class, openTile("13800000012", R.id.iv_fragment_duiplay_charm_star)), "我最可爱");

		CharmStarActivity charm = start(CharmStarActivity.class, openTile("13800000013", R.id.iv_fragment_duiplay_charm_star));
		GridView grid = (GridView) charm.findViewById(R.id.gv_invitation_rank);
		waitFor(() -> texts(grid).contains("用户名：小美"));
		String shown = texts(grid);
		// Both entries start at zero, and the later joiner's cell comes before the earlier one's
		// in the grid.
		assertTrue(shown, shown.indexOf("用户名：小丽\n魅力值：0") < shown.indexOf("用户名：小美\n魅力值：0"));
		// before any like the earlier entry leads
		charm.findViewById(R.id.ll_top_menu_right).performClick();
		Intent toRank = nextStarted();
		// The rank screen takes the campaign id under the key playID, not under the PlayID key
		// that the tile intent carries.
		assertEquals("2", toRank.getStringExtra("playID"));
		CharmStarRankActivity rank = start(CharmStarRankActivity.class, toRank);
		ListView rows = (ListView) rank.findViewById(R.id.lv_duiplay_rank);
		waitFor(() -> rows.getChildCount() == 2);
		assertTrue(texts(rows.getChildAt(0)).contains("小美"));

		child(grid, "用户名：小丽").findViewById(R.id.tv_duiplay_enroll).performClick();
		waitFor(() -> texts(grid).contains("用户名：小丽\n魅力值：1"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		rank = start(CharmStarRankActivity.class, toRank);
		ListView after = (ListView) rank.findViewById(R.id.lv_duiplay_rank);
		waitFor(() -> after.getChildCount() == 2);
		String first = texts(after.getChildAt(0));
		// With one like against none, the later joiner now leads the rank list, showing the like
		// count and first place.
		assertTrue(first, first.contains("小丽\n") && first.contains("1人已赞") && first.contains("第1名"));
		assertTrue(texts(after.getChildAt(1)).contains("小美") && texts(after.getChildAt(1)).contains("第2名"));
		// The viewer has not joined, so the rank screen shows the prompt to take part first.
		assertTrue(texts(rank).contains("请先参与活动！"));

		View cell = child(grid, "用户名：小丽");
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		Intent open = nextStarted();
		// Index 1 of charmStars is the second join's entry, and its CharmstaruserId reaches the
		// detail screen under the lower-case key charmstaruserId.
		assertEquals(CampaignActions.charmStars.get(1).get("CharmstaruserId").getAsString(), open.getStringExtra("charmstaruserId"));
		CharmStarDetailActivity detail = start(CharmStarDetailActivity.class, open);
		waitFor(() -> texts(detail).contains("魅力宣言：我最可爱"));
		assertTrue(texts(detail).contains("小丽\n") && texts(detail).contains("魅力值：1") && texts(detail).contains("排名：第1名"));
	}
}
