/*
 * Backend stand-in (see Backend): activities, made by createactivitycommand, listed nearest first by
 * nearbyactivitysquery and shown one at a time by activityquery; the venues an activity takes place at
 * (seed venues.json), listed nearest first by nearbyhallsquery and shown by hallquery.
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrerex.edui.util.DistanceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityActions {

	/** Activities by ActivityId, with the keys createactivitycommand sends plus Image, Voice, Video, CreateTime. */
	public static final Map<String, JsonObject> activities = new LinkedHashMap<String, JsonObject>();
	/** Venues by HallId, from the seed; CommentPage is a page served under /upload/. */
	public static final Map<String, JsonObject> venues = new LinkedHashMap<String, JsonObject>();
	static final int PAGE_SIZE = 10;
	private static int nextId;

	public static void register() {
		Backend.onReset("activity", () -> {
			activities.clear();
			nextId = 1;
			venues.clear();
			for (JsonElement v : Backend.seed("venues").getAsJsonArray()) {
				venues.put(AccountActions.get(v.getAsJsonObject(), "HallId"), v.getAsJsonObject());
			}
		});
		AccountActions.statistics.put("MyActivitys", userId -> {
			int n = 0;
			for (JsonObject a : activities.values()) {
				n += AccountActions.get(a, "UserId").equals(userId) ? 1 : 0;
			}
			return n;
		});
		Backend.register("createactivitycommand", ActivityActions::create);
		Backend.register("nearbyactivitysquery", ActivityActions::nearby);
		Backend.register("JoinActivityCommand", ActivityActions::join);
		Backend.register("activityquery", ActivityActions::detail);
		Backend.register("nearbyhallsquery", ActivityActions::nearbyHalls);
		Backend.register("hallquery", ActivityActions::hall);
	}

	/** One activity as the lists show it, plus IsJoin ("True"/"False") for the asking UserId. */
	private static JsonObject detail(Backend.Request r) {
		JsonObject a = activities.get(r.str("ActivityId"));
		if (a == null) {
			return Backend.error("活动不存在");
		}
		JsonObject item = listItem(a, r.str("Lat"), r.str("Lng"));
		item.addProperty("IsJoin", ContactActions.isMember(a, r.str("UserId")) ? "True" : "False");
		return Backend.ok(item);
	}

	/** A venue with its distance from Lat/Lng in whole metres and the full address of its comment page. */
	private static JsonObject venue(JsonObject v, String lat, String lng) {
		JsonObject item = v.deepCopy();
		double m = metres(v, lat, lng);
		item.addProperty("Distance", m == Double.MAX_VALUE ? 0 : Math.round(m));
		item.addProperty("CommentUrl", "http://api.service.example/upload/" + AccountActions.get(v, "CommentPage"));
		item.remove("CommentPage");
		return item;
	}

	private static JsonObject nearbyHalls(Backend.Request r) {
		List<JsonObject> found = new ArrayList<JsonObject>(venues.values());
		found.sort((x, y) -> Double.compare(metres(x, r.str("Lat"), r.str("Lng")), metres(y, r.str("Lat"), r.str("Lng"))));
		JsonArray out = new JsonArray();
		for (JsonObject v : found) {
			out.add(venue(v, r.str("Lat"), r.str("Lng")));
		}
		return Backend.ok(out);
	}

	private static JsonObject hall(Backend.Request r) {
		JsonObject v = venues.get(r.str("HallId"));
		if (v == null) {
			return Backend.error("场所不存在");
		}
		return Backend.ok(venue(v, r.str("Lat"), r.str("Lng")));
	}

	/** UserId joins ActivityId (or ActivityID): a member of the activity and of its discussion group. */
	private static JsonObject join(Backend.Request r) {
		JsonObject a = activities.get(r.str("ActivityId"));
		String userId = r.str("UserId");
		if (a == null || AccountActions.user(userId) == null) {
			return Backend.error("活动不存在");
		}
		if (AccountActions.get(a, "UserId").equals(userId) || ContactActions.isMember(a, userId)) {
			return Backend.error("你已经参加了这个活动");
		}
		a.getAsJsonArray("Members").add(userId);
		EMChatServer.addGroupMember(AccountActions.get(a, "GroupId"), "DuiDui_" + userId);
		MessageActions.notify(AccountActions.get(a, "UserId"), 3, AccountActions.get(a, "ActivityId"),
				AccountActions.get(AccountActions.user(userId), "Nick") + "报名了你的活动");
		return Backend.ok("");
	}

	private static JsonObject create(Backend.Request r) {
		if (AccountActions.user(r.str("UserId")) == null) {
			return Backend.error("用户不存在");
		}
		if (r.str("Title").trim().isEmpty()) {
			return Backend.error("请填写活动主题");
		}
		JsonObject a = r.data.deepCopy();
		String id = String.valueOf(nextId++);
		a.addProperty("ActivityId", id);
		a.addProperty("Image", r.files.getOrDefault("Image", ""));
		a.addProperty("Voice", r.files.getOrDefault("Voice", ""));
		a.addProperty("VoiceTime", r.files.containsKey("Voice") ? r.str("VoiceLen") : "");
		a.addProperty("Video", r.files.getOrDefault("Video", ""));
		a.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
		a.add("Members", new JsonArray());
		a.addProperty("GroupId", "g" + id);
		activities.put(id, a);
		EMChatServer.createGroup("g" + id, "DuiDui_" + r.str("UserId"));
		return Backend.ok(id);
	}

	static String distance(JsonObject from, String lat, String lng) {
		return DistanceUtil.getDistance(AccountActions.get(from, "Lng"), AccountActions.get(from, "Lat"), lng, lat);
	}

	/** The distance from Lat/Lng in metres (haversine on the equatorial radius), MAX_VALUE when a place is unknown. */
	static double metres(JsonObject from, String lat, String lng) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(AccountActions.get(from, "Lat")));
			double lat2 = Math.toRadians(Double.parseDouble(lat));
			double dLng = Math.toRadians(Double.parseDouble(AccountActions.get(from, "Lng")) - Double.parseDouble(lng));
			double h = Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			return 2 * Math.asin(Math.sqrt(h)) * 6378137;
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** An activity as the lists read it, with its organiser as "User" and the distance from the asker. */
	static JsonObject listItem(JsonObject a, String lat, String lng) {
		JsonObject item = a.deepCopy();
		item.remove("Members");
		item.addProperty("Distance", distance(a, lat, lng));
		item.addProperty("JoinNum", String.valueOf(a.getAsJsonArray("Members").size()));
		item.add("User", AccountActions.brief(AccountActions.user(AccountActions.get(a, "UserId"))));
		return item;
	}

	/** Page (1-based) of a list, PAGE_SIZE items each. */
	static JsonArray page(List<JsonObject> all, int page) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/**
	 * Filter.Sex: 0 girls, 1 boys, 2 anyone (an activity open to anyone matches every choice);
	 * Filter.Theme: 0 any theme, 8 其他 (which the publish screens store as "0"), else the theme's number.
	 */
	private static JsonObject nearby(Backend.Request r) {
		JsonObject filter = r.data.has("Filter") ? r.data.getAsJsonObject("Filter") : new JsonObject();
		int sex = filter.has("Sex") ? filter.get("Sex").getAsInt() : 2;
		int theme = filter.has("Theme") ? filter.get("Theme").getAsInt() : 0;
		String lat = r.str("Lat");
		String lng = r.str("Lng");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : activities.values()) {
			String aSex = AccountActions.get(a, "Sex");
			if (sex != 2 && !aSex.equals(String.valueOf(sex)) && !aSex.equals("2")) {
				continue;
			}
			if (theme != 0 && !AccountActions.get(a, "Theme").equals(theme == 8 ? "0" : String.valueOf(theme))) {
				continue;
			}
			found.add(a);
		}
		found.sort((x, y) -> Double.compare(metres(x, lat, lng), metres(y, lat, lng)));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : found) {
			items.add(listItem(a, lat, lng));
		}
		return Backend.ok(page(items, r.integer("Page", 1)));
	}
}
