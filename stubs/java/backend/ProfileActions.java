/*
 * Backend stand-in (see Backend): profiles (the user's own data, pictures and portrait, and what other
 * users see of it), visits to a profile, reports, and the users each user has blocked.
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileActions {

	/** Blocks as [user, blocked user] UserId pairs. */
	public static final List<String[]> blocks = new ArrayList<String[]>();
	/** Reports as [user, reported user, reason] triples. */
	public static final List<String[]> reports = new ArrayList<String[]>();
	/** Profile views as [viewer, viewed user, time in epoch seconds], oldest first. */
	public static final List<String[]> visits = new ArrayList<String[]>();
	private static int nextImageId;

	public static void register() {
		Backend.onReset("profile", () -> {
			blocks.clear();
			reports.clear();
			visits.clear();
			nextImageId = 1;
		});
		Backend.register("defriendcommand", ProfileActions::block);
		Backend.register("reportusercommand", ProfileActions::report);
		Backend.register("myInfoQuery", ProfileActions::myInfo);
		Backend.register("UserImageQuery", ProfileActions::images);
		Backend.register("editheadimagecommand", ProfileActions::editPortrait);
		Backend.register("editusercommand", ProfileActions::editUser);
		Backend.register("addImagescommand", ProfileActions::addImages);
		Backend.register("userinfoquery", ProfileActions::userInfo);
		Backend.register("userstatisticsquery", ProfileActions::statistics);
		Backend.register("visitorsquery", ProfileActions::visitors);
	}

	/** userid puts DefriendUserId on the blacklist, which also refuses that user's chat messages. */
	private static JsonObject block(Backend.Request r) {
		String userId = r.str("userid");
		String blocked = r.str("DefriendUserId");
		if (AccountActions.user(userId) == null || AccountActions.user(blocked) == null) {
			return Backend.error("用户不存在");
		}
		if (blocks.stream().noneMatch(b -> b[0].equals(userId) && b[1].equals(blocked))) {
			blocks.add(new String[] { userId, blocked });
		}
		EMChatServer.addToBlackList("DuiDui_" + userId, "DuiDui_" + blocked);
		return Backend.ok("");
	}

	/** userid reports Reportuserid for the reason Reportype (the text the user chose). */
	private static JsonObject report(Backend.Request r) {
		if (AccountActions.user(r.str("userid")) == null || AccountActions.user(r.str("Reportuserid")) == null) {
			return Backend.error("用户不存在");
		}
		if (r.str("Reportype").isEmpty()) {
			return Backend.error("请选择举报类型");
		}
		reports.add(new String[] { r.str("userid"), r.str("Reportuserid"), r.str("Reportype") });
		return Backend.ok("");
	}

	/** A number the server keeps as a number: "0" when it was never set. */
	private static String number(JsonObject user, String key) {
		String v = AccountActions.get(user, key);
		return v.isEmpty() ? "0" : v;
	}

	private static JsonObject myInfo(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		JsonObject v = new JsonObject();
		v.addProperty("Nick", AccountActions.get(u, "Nick"));
		v.addProperty("Birthday", AccountActions.get(u, "Birthday"));
		v.addProperty("Mood", AccountActions.get(u, "Mood"));
		v.addProperty("Tags", AccountActions.get(u, "Tags"));
		for (String key : new String[] { "Emotion", "Height", "Job", "Salary" }) {
			v.addProperty(key, number(u, key));
		}
		return Backend.ok(v);
	}

	/** The user's pictures as {"ImageName","ImageId"}, newest last. */
	private static JsonObject images(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("Images")) {
			JsonObject i = new JsonObject();
			i.add("ImageName", e.getAsJsonObject().get("Image"));
			i.add("ImageId", e.getAsJsonObject().get("ImageId"));
			items.add(i);
		}
		JsonObject v = new JsonObject();
		v.addProperty("total", String.valueOf(items.size()));
		v.add("items", items);
		return Backend.ok(v);
	}

	/** A new portrait, the form file "Image"; the reply is its name under /upload/. */
	private static JsonObject editPortrait(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		if (!r.files.containsKey("Image")) {
			return Backend.error("请选择头像");
		}
		u.addProperty("Image", r.files.get("Image"));
		return Backend.ok(r.files.get("Image"));
	}

	/** Nick, job, birthday (epoch seconds), height, mood, emotion, salary and tags. */
	private static JsonObject editUser(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		if (!r.str("Nick").trim().isEmpty()) {
			u.addProperty("Nick", r.str("Nick").trim());
		}
		u.addProperty("Birthday", String.valueOf((long) r.number("Birthday")));
		for (String key : new String[] { "Job", "Height", "Mood", "Emotion", "Salary", "Tags" }) {
			u.addProperty(key, r.str(key));
		}
		u.addProperty("UpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
		return Backend.ok("");
	}

	/** Adds every uploaded form file to the user's pictures. */
	private static JsonObject addImages(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		if (r.files.isEmpty()) {
			return Backend.error("请选择图片");
		}
		for (String name : new java.util.TreeMap<String, String>(r.files).values()) {
			JsonObject i = new JsonObject();
			i.addProperty("ImageId", String.valueOf(nextImageId++));
			i.addProperty("Image", name);
			u.getAsJsonArray("Images").add(i);
		}
		return Backend.ok("");
	}

	/** Gifts the user received, one entry per gift with how many times it was sent. */
	private static JsonArray receivedGifts(String userId) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject g : WalletActions.sent) {
			if (AccountActions.get(g, "ToUserId").equals(userId)) {
				counts.merge(AccountActions.get(g, "GiftId"), 1, Integer::sum);
			}
		}
		JsonArray gifts = new JsonArray();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			JsonObject gift = WalletActions.gift(c.getKey());
			JsonObject g = new JsonObject();
			g.addProperty("GiftId", c.getKey());
			g.add("Title", gift.get("Title"));
			g.add("Image", gift.get("Image"));
			g.addProperty("SendCount", String.valueOf(c.getValue()));
			gifts.add(g);
		}
		return gifts;
	}

	/**
	 * UserId's profile as CurUserId sees it: distance between them in km, follow state, pictures and
	 * received gifts. A view of another user's profile is recorded as a visit and told to that user.
	 */
	private static JsonObject userInfo(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		JsonObject me = AccountActions.user(r.str("CurUserId"));
		if (u == null || me == null) {
			return Backend.error("用户不存在");
		}
		String userId = AccountActions.get(u, "UserId");
		String myId = AccountActions.get(me, "UserId");
		if (!userId.equals(myId)) {
			visits.add(new String[] { myId, userId, String.valueOf(System.currentTimeMillis() / 1000) });
			MessageActions.notify(userId, 9, myId, AccountActions.get(me, "Nick") + "看了你的资料");
		}
		JsonObject v = AccountActions.brief(u);
		for (String key : new String[] { "Credit", "UpdateTime", "Tags" }) {
			v.addProperty(key, AccountActions.get(u, key));
		}
		for (String key : new String[] { "Emotion", "Job", "Salary" }) {
			v.addProperty(key, number(u, key));
		}
		v.addProperty("Distance", km(me, u));
		JsonArray images = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("Images")) {
			JsonObject i = new JsonObject();
			i.add("ImageID", e.getAsJsonObject().get("ImageId"));
			i.add("Image", e.getAsJsonObject().get("Image"));
			images.add(i);
		}
		v.add("Images", images);
		v.add("Gifts", receivedGifts(userId));
		JsonObject s = AccountActions.statistic(userId);
		JsonArray activitys = new JsonArray();
		activitys.add(RecordActions.coming(userId).size());
		activitys.add(s.get("JoinedActivitys"));
		v.add("Activitys", activitys);
		v.addProperty("IsAttention", ContactActions.isFollowing(myId, userId) ? "True" : "False");
		return Backend.ok(v);
	}

	/** The distance between two users' places in km with two decimals, "" when a place is unknown. */
	private static String km(JsonObject a, JsonObject b) {
		double m = ActivityActions.metres(a, AccountActions.get(b, "Lat"), AccountActions.get(b, "Lng"));
		return m == Double.MAX_VALUE ? "" : String.format(java.util.Locale.US, "%.2f", m / 1000);
	}

	private static JsonObject statistics(Backend.Request r) {
		if (AccountActions.user(r.str("UserId")) == null) {
			return Backend.error("用户不存在");
		}
		return Backend.ok(AccountActions.statistic(r.str("UserId")));
	}

	/** The users who viewed UserId's profile, the latest visit of each, newest first; "Page" 1-based. */
	private static JsonObject visitors(Backend.Request r) {
		String userId = r.str("UserId");
		if (AccountActions.user(userId) == null) {
			return Backend.error("用户不存在");
		}
		Map<String, JsonObject> latest = new LinkedHashMap<String, JsonObject>();
		for (int i = visits.size() - 1; i >= 0; i--) {
			String[] visit = visits.get(i);
			if (visit[1].equals(userId) && !latest.containsKey(visit[0])) {
				JsonObject item = AccountActions.brief(AccountActions.user(visit[0]));
				item.addProperty("Time", visit[2]);
				latest.put(visit[0], item);
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("Total", String.valueOf(latest.size()));
		v.add("Items", ActivityActions.page(new ArrayList<JsonObject>(latest.values()), r.integer("Page", 1)));
		return Backend.ok(v);
	}
}
