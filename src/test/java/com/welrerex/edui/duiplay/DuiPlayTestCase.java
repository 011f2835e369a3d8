package com.welrerex.edui.duiplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.stub.RecordButton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Opens the EDuiPlay tab's tiles as a user would. */
public abstract class DuiPlayTestCase extends AppTestCase {

	/** Logs in, shows the EDuiPlay tab and taps the tile once the campaigns are in; returns the intent it starts. */
	public static Intent openTile(String mobile, int tile) {
		// whoever was logged in before has logged out
		RuntimeEnvironment.getApplication().getSharedPreferences(Content.USER, Context.MODE_PRIVATE).edit()
				.remove(Content.INFO).commit();
		MainActivity main = logIn(mobile, "123456");
		main.findViewById(R.id.tv_main_duiplay).performClick();
		Intent[] started = new Intent[1];
		// The tap is repeated until it starts an intent carrying PlayID. Taps made before the
		// campaigns arrive may start nothing, or an intent without it.
		waitFor(() -> {
			main.findViewById(tile).performClick();
			started[0] = nextStarted();
			return started[0] != null && started[0].hasExtra("PlayID");
		});
		return started[0];
	}

	/** Runs the main looper with its clock moving (animations) until the condition holds, for at most 30 s of its clock. */
	public static void runUntil(BooleanSupplier condition) {
		// one frame every 16 ms of the looper's clock
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// At most 2000 frames of 16 ms each are run, and the condition is checked before each one.
		for (int frame = 0; frame < 2000 && !condition.getAsBoolean(); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Gives other threads a chance to run between frames.
			Thread.yield();
		}
		// The condition is checked again after the loop, so a condition met on the last frame
		// still passes.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Writes a picture, as a camera or the gallery would, to the path: one of the seed's PNG files. */
	public static void writePicture(String path, String seedImage) throws IOException {
		// The requested path may sit in a directory that does not exist yet.
		new File(path).getParentFile().mkdirs();
		// REPLACE_EXISTING lets a later picture overwrite one already written to the same path.
		Files.copy(Paths.get("stubs", "seed", "upload", seedImage), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Holds the record button for a second and a half while the microphone fills its file. */
	public static void recordVoice(RecordButton button) throws Exception {
		// Pending layout runs first so the button has a size and a screen position before its
		// centre is computed.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		button.getLocationOnScreen(at);
		float x = at[0] + button.getWidth() / 2f;
		float y = at[1] + button.getHeight() / 2f;
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Files.write(Paths.get(RecordButton.PATH_NAME), new byte[] { 'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0 });
		// A real 1.5 s passes between the down and up events, not looper time.
		Thread.sleep(1500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The TextView under the view that shows exactly the text. */
	public static View labelled(View view, String text) {
		// The search is depth-first, so the first matching TextView in child order is returned.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = labelled(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row or cell of the list or grid whose texts contain the text (null if none is shown). */
	public static View child(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children currently laid out are searched, and the first one containing the text
			// wins.
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
