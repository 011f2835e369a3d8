package com.welrerex.edui.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppManager;
import com.welrerex.edui.AppTestCase;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.chat.ChatActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the messages tests: several users on one device, taking turns. */
public abstract class MessagesTestCase extends AppTestCase {

	static final String PWD = "123456";

	/** Logs out whoever is logged in (as the settings screen does) and logs the mobile in. */
	static MainActivity as(String mobile) {
		// Clearing the stored info and AppContext.userInfo as well means logIn cannot pick up the
		// previous user.
		AppManager.getAppManager().logout();
		RuntimeEnvironment.getApplication().getSharedPreferences(Content.USER, Context.MODE_PRIVATE).edit()
				.remove(Content.INFO).commit();
		AppContext.userInfo = null;
		// Drains the started intents, so that nextStarted() in a test returns only screens opened
		// by the new user.
		while (nextStarted() != null) {
			// forget the screens the last user opened
		}
		return logIn(mobile, PWD);
	}

	/** Publishes an activity (with its discussion group "g" + id) as the publishing screen would. */
	static String newActivity(String owner, String title) {
		// StartTime is in seconds, one day (86400 s) ahead, so a clock at 1,700,000,000 s gives
		// 1,700,086,400. The reply's Value is the new activity's id.
		return call("createactivitycommand", "{\"UserId\":\"" + owner + "\",\"Title\":\"" + title
				+ "\",\"Theme\":\"1\",\"Sex\":\"2\",\"PeopleNum\":\"5\",\"Description\":\"一起去\","
				+ "\"ExpenseType\":0,\"Address\":\"香山\",\"ExternaName\":\"香山公园\",\"StartTime\":"
				+ (System.currentTimeMillis() / 1000 + 86400) + ",\"Lat\":39.99,\"Lng\":116.19}")
				.get("Value").getAsString();
	}

	/** The title of the Messages tab. */
	static String title(ListView lv) {
		// The title view sits in the list's grandparent.
		return ((TextView) ((View) lv.getParent().getParent()).findViewById(R.id.tv_top_menu_title)).getText().toString();
	}

	/** Opens the Messages tab and returns its list. */
	static ListView messagesTab(MainActivity main) {
		main.findViewById(R.id.tv_main_message).performClick();
		waitFor(() -> main.findViewById(R.id.lv_fragment_message) != null);
		return (ListView) main.findViewById(R.id.lv_fragment_message);
	}

	/** The texts of one row of a list. */
	static String row(ListView lv, int position) {
		// getView with no recycled view builds a fresh row from the adapter's data, whether or not
		// the row is laid out.
		return texts(lv.getAdapter().getView(position, null, lv));
	}

	static void send(ChatActivity chat, String text) {
		((TextView) chat.findViewById(R.id.et_chat_content)).setText(text);
		chat.findViewById(R.id.tv_chat_send).performClick();
		// The condition holds at once, and the call is there for the waiting it does, so the send
		// has been handled when this returns.
		waitFor(() -> true);
	}

	/** Confirms the confirm dialog on screen. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_tip_dialog_sure).performClick();
		// Idling the main looper runs the work that the confirm button posted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
