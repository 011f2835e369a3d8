/*
 * Backend stand-in (see Backend): follows and fans, discussion groups and their members, nearby users and
 * the friend search. Each activity has one group (GroupId "g" + ActivityId) holding its organiser and the
 * users in its Members; the organiser accepts, removes and mutes members, each member may block the
 * group's messages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.easemob.chat.EMChatServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactActions {

	/** Follows as [follower, followed] UserId pairs, oldest first. */
	public static final List<String[]> follows = new ArrayList<String[]>();
	/** Per ActivityId: the members the organiser accepted, the muted ones, those who block the group's messages. */
	static final Map<String, Set<String>> accepted = new HashMap<String, Set<String>>();
	static final Map<String, Set<String>> shielded = new HashMap<String, Set<String>>();
	static final Map<String, Set<String>> blockingMessages = new HashMap<String, Set<String>>();

	public static void register() {
		Backend.onReset("contact", () -> {
			follows.clear();
			accepted.clear();
			shielded.clear();
			blockingMessages.clear();
		});
		AccountActions.statistics.put("Follows", userId -> followers(userId).size());
		AccountActions.statistics.put("Attentions", userId -> followings(userId).size());
		Backend.register("grouplistquery", ContactActions::groupList);
		Backend.register("addattentionCommand", ContactActions::follow);
		Backend.register("removeattentioncommand", ContactActions::unfollow);
		Backend.register("followlistquery", r -> friendList(followers(r.str("UserId")), r.integer("Page", 1)));
		Backend.register("attentionlistquery", r -> friendList(followings(r.str("UserId")), r.integer("Page", 1)));
		Backend.register("groupmemberquery", ContactActions::groupMembers);
		Backend.register("groupblockmsgcommand", ContactActions::blockMessages);
		Backend.register("groupshieldspeechcommand", ContactActions::shieldSpeech);
		Backend.register("pickgroupmembersCommand", ContactActions::pickMembers);
		Backend.register("removegroupmembersCommand", ContactActions::removeMembers);
		Backend.register("nearbyusersquery", ContactActions::nearbyUsers);
		Backend.register("searchfriendquery", ContactActions::search);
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

	/** A page of fans or follows: Value.items of the users' brief. */
	private static JsonObject friendList(List<String> userIds, int page) {
		List<JsonObject> users = new ArrayList<JsonObject>();
		for (String id : userIds) {
			users.add(AccountActions.brief(AccountActions.user(id)));
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(users.size()));
		value.add("items", ActivityActions.page(users, page));
		return Backend.ok(value);
	}

	private static Set<String> set(Map<String, Set<String>> map, String activityId) {
		return map.computeIfAbsent(activityId, k -> new HashSet<String>());
	}

	/** The organiser first, then the members in the order they joined. */
	private static List<String> groupUsers(JsonObject activity) {
		List<String> out = new ArrayList<String>();
		out.add(AccountActions.get(activity, "UserId"));
		for (JsonElement m : activity.getAsJsonArray("Members")) {
			out.add(m.getAsString());
		}
		return out;
	}

	/** The activity whose group the user is in (organiser or member), or null. */
	private static JsonObject groupOf(Backend.Request r, String userKey) {
		JsonObject a = ActivityActions.activities.get(r.str("ActivityId"));
		return a == null || !groupUsers(a).contains(r.str(userKey)) ? null : a;
	}

	private static boolean isOrganiser(JsonObject activity, String userId) {
		return AccountActions.get(activity, "UserId").equals(userId);
	}

	/** The group's users for UserId, a member or the organiser; IsManage when UserId organises it. */
	private static JsonObject groupMembers(Backend.Request r) {
		JsonObject a = groupOf(r, "UserId");
		if (a == null) {
			return Backend.error("你不在这个讨论组中");
		}
		String activityId = AccountActions.get(a, "ActivityId");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String id : groupUsers(a)) {
			JsonObject u = AccountActions.user(id);
			JsonObject item = AccountActions.brief(u);
			item.add("image", item.remove("Image"));
			item.add("Mobile", u.get("Mobile"));
			item.addProperty("ShieldSpeech", set(shielded, activityId).contains(id));
			item.addProperty("IsAccecpt", isOrganiser(a, id) || set(accepted, activityId).contains(id));
			items.add(item);
		}
		JsonObject value = new JsonObject();
		value.addProperty("IsManage", isOrganiser(a, r.str("UserId")));
		value.addProperty("BlockMessage", set(blockingMessages, activityId).contains(r.str("UserId")));
		value.addProperty("Total", String.valueOf(items.size()));
		value.add("items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	/** UserId blocks (IsBlock true) or receives again the messages of the group. */
	private static JsonObject blockMessages(Backend.Request r) {
		JsonObject a = groupOf(r, "UserId");
		if (a == null) {
			return Backend.error("你不在这个讨论组中");
		}
		Set<String> blocking = set(blockingMessages, AccountActions.get(a, "ActivityId"));
		if (Boolean.parseBoolean(r.str("IsBlock"))) {
			blocking.add(r.str("UserId"));
		} else {
			blocking.remove(r.str("UserId"));
		}
		return Backend.ok("");
	}

	/** The activity when ManagerUserId organises it, or null. */
	private static JsonObject managed(Backend.Request r) {
		JsonObject a = ActivityActions.activities.get(r.str("ActivityId"));
		return a == null || !isOrganiser(a, r.str("ManagerUserId")) ? null : a;
	}

	/** The organiser mutes (IsShield true) or unmutes the member UserId; the app then blocks him in the chat group. */
	private static JsonObject shieldSpeech(Backend.Request r) {
		JsonObject a = managed(r);
		if (a == null) {
			return Backend.error("只有组织者可以禁言");
		}
		if (!isMember(a, r.str("UserId"))) {
			return Backend.error("该用户不是讨论组成员");
		}
		Set<String> muted = set(shielded, AccountActions.get(a, "ActivityId"));
		if (Boolean.parseBoolean(r.str("IsShield"))) {
			muted.add(r.str("UserId"));
		} else {
			muted.remove(r.str("UserId"));
		}
		return Backend.ok("");
	}

	/** The organiser accepts the members in PickUserIds. */
	private static JsonObject pickMembers(Backend.Request r) {
		JsonObject a = managed(r);
		if (a == null) {
			return Backend.error("只有组织者可以接受成员");
		}
		for (JsonElement id : r.data.getAsJsonArray("PickUserIds")) {
			if (isMember(a, id.getAsString())) {
				set(accepted, AccountActions.get(a, "ActivityId")).add(id.getAsString());
			}
		}
		return Backend.ok("");
	}

	/** The organiser takes the members in RemoveUserIds out of the activity and its chat group. */
	private static JsonObject removeMembers(Backend.Request r) {
		JsonObject a = managed(r);
		if (a == null) {
			return Backend.error("只有组织者可以移除成员");
		}
		String activityId = AccountActions.get(a, "ActivityId");
		JsonArray members = a.getAsJsonArray("Members");
		for (JsonElement id : r.data.getAsJsonArray("RemoveUserIds")) {
			String userId = id.getAsString();
			for (int i = members.size() - 1; i >= 0; i--) {
				if (members.get(i).getAsString().equals(userId)) {
					members.remove(i);
				}
			}
			set(accepted, activityId).remove(userId);
			set(shielded, activityId).remove(userId);
			set(blockingMessages, activityId).remove(userId);
			EMChatServer.removeGroupMember(AccountActions.get(a, "GroupId"), "DuiDui_" + userId);
		}
		return Backend.ok("");
	}

	/**
	 * Other users with a place, nearest to Lat/Lng first. SexFilter: 0 girls, 1 boys, 2 anyone;
	 * UpdateTimeFilter: last updated within 15 minutes (1), an hour (2), a day (3), any time (0).
	 */
	private static JsonObject nearbyUsers(Backend.Request r) {
		int sex = r.integer("SexFilter", 2);
		long[] within = { Long.MAX_VALUE, 15 * 60, 60 * 60, 24 * 60 * 60 };
		int time = r.integer("UpdateTimeFilter", 0);
		long now = System.currentTimeMillis() / 1000;
		String lat = r.str("Lat");
		String lng = r.str("Lng");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject u : AccountActions.users.values()) {
			if (AccountActions.get(u, "UserId").equals(r.str("UserId")) || AccountActions.get(u, "Lat").isEmpty()
					|| (sex != 2 && !AccountActions.get(u, "Sex").equals(String.valueOf(sex)))
					|| (time > 0 && time < within.length
							&& now - Long.parseLong(AccountActions.get(u, "UpdateTime")) > within[time])) {
				continue;
			}
			found.add(u);
		}
		found.sort((x, y) -> Double.compare(ActivityActions.metres(x, lat, lng), ActivityActions.metres(y, lat, lng)));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject u : found) {
			JsonObject item = AccountActions.brief(u);
			item.add("UserID", item.remove("UserId"));
			item.addProperty("Distance", ActivityActions.distance(u, lat, lng));
			item.add("UpdateTime", u.get("UpdateTime"));
			items.add(item);
		}
		return Backend.ok(ActivityActions.page(items, r.integer("Page", 1)));
	}

	/** The user's fans (Type 1) and then follows (Type 2) whose nick contains Query. */
	private static JsonObject search(Backend.Request r) {
		String query = r.str("Query").trim();
		List<String> seen = new ArrayList<String>();
		JsonArray found = new JsonArray();
		for (int type = 1; type <= 2; type++) {
			for (String id : type == 1 ? followers(r.str("UserId")) : followings(r.str("UserId"))) {
				JsonObject u = AccountActions.user(id);
				if (!seen.contains(id) && AccountActions.get(u, "Nick").contains(query)) {
					seen.add(id);
					JsonObject item = AccountActions.brief(u);
					item.addProperty("Type", String.valueOf(type));
					found.add(item);
				}
			}
		}
		return Backend.ok(found);
	}
}
