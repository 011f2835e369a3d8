/*
 * Backend stand-in (see Backend): profiles, and the users each user has blocked.
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProfileActions {

	/** Blocks as [user, blocked user] UserId pairs. */
	public static final List<String[]> blocks = new ArrayList<String[]>();

	public static void register() {
		Backend.onReset("profile", blocks::clear);
		Backend.register("defriendcommand", ProfileActions::block);
	}

	/** userid puts DefriendUserId on the blacklist, which also refuses that user's chat messages. */
	private static JsonObject block(Backend.Request r) {
		String userId = r.str("userid");
		String blocked = r.str("DefriendUserId");
		if (AccountActions.user(userId) == null || AccountActions.user(blocked) == null) {
			return Backend.error("用户不存在");
		}
		blocks.add(new String[] { userId, blocked });
		EMChatServer.addToBlackList("DuiDui_" + userId, "DuiDui_" + blocked);
		return Backend.ok("");
	}
}
