/*
 * Backend stand-in (see Backend): discussion groups. Each activity has one group (GroupId "g" + ActivityId)
 * holding its organiser and the users in its Members.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactActions {

	/** Follows as [follower, followed] UserId pairs, oldest first. */
	public static final List<String[]> follows = new ArrayList<String[]>();

	public static void register() {
		Backend.onReset("contact", follows::clear);
		AccountActions.statistics.put("Follows", userId -> followers(userId).size());
		AccountActions.statistics.put("Attentions", userId -> followings(userId).size());
		Backend.register("grouplistquery", ContactActions::groupList);
		Backend.register("addattentionCommand", ContactActions::follow);
		Backend.register("removeattentioncommand", ContactActions::unfollow);
	}

	public static boolean isFollowing(String follower, String followed) {
		return followings(follower).contains(followed);
	}

	/** UserIds that follow the user (the user's fans). */
	public static List<String> followers(String userId) {
		List<String> out = new ArrayList<String>();
		for (String[] f : follows) {
			if (f[1].equals(userId)) {
				out.add(f[0]);
			}
		}
		return out;
	}

	/** UserIds the user follows. */
	public static List<String> followings(String userId) {
		List<String> out = new ArrayList<String>();
		for (String[] f : follows) {
			if (f[0].equals(userId)) {
				out.add(f[1]);
			}
		}
		return out;
	}

	/** FollowUserId starts following UserId; the followed user is told of the new fan. */
	private static JsonObject follow(Backend.Request r) {
		String follower = r.str("FollowUserId");
		String followed = r.str("UserId");
		if (AccountActions.user(follower) == null || AccountActions.user(followed) == null || follower.equals(followed)) {
			return Backend.error("用户不存在");
		}
		if (!isFollowing(follower, followed)) {
			follows.add(new String[] { follower, followed });
			MessageActions.notify(followed, 10, follower, AccountActions.get(AccountActions.user(follower), "Nick") + "关注了你");
		}
		return Backend.ok("");
	}

	private static JsonObject unfollow(Backend.Request r) {
		follows.removeIf(f -> f[0].equals(r.str("FollowUserId")) && f[1].equals(r.str("UserId")));
		return Backend.ok("");
	}

	static boolean isMember(JsonObject activity, String userId) {
		for (JsonElement m : activity.getAsJsonArray("Members")) {
			if (m.getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The groups of the activities the user organises or has joined; "Page" or "page", 1-based. */
	private static JsonObject groupList(Backend.Request r) {
		String userId = r.str("UserId");
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject a : ActivityActions.activities.values()) {
			boolean manage = AccountActions.get(a, "UserId").equals(userId);
			if (manage || isMember(a, userId)) {
				JsonObject g = new JsonObject();
				g.add("ActivityId", a.get("ActivityId"));
				g.add("GroupId", a.get("GroupId"));
				g.add("Image", a.get("Image"));
				g.add("Title", a.get("Title"));
				g.add("Descripton", a.get("Description"));
				g.addProperty("MemberNum", String.valueOf(a.getAsJsonArray("Members").size() + 1));
				g.addProperty("IsManage", manage ? "1" : "0");
				groups.add(g);
			}
		}
		int page = r.data.has("Page") ? r.integer("Page", 1) : r.integer("page", 1);
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(groups.size()));
		value.add("Items", ActivityActions.page(groups, page));
		return Backend.ok(value);
	}
}
