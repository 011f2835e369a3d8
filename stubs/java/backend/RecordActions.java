/*
 * Backend stand-in (see Backend): a user's activity records, read from ActivityActions.activities and
 * their Members (the activities a user published, signed up for and took part in), and the ratings
 * that an activity's organiser and its members give each other.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class RecordActions {

	/** Ratings, oldest first: ActivityId, UserId (the one rated), RemarkUserId, Score (1-5), Comment, Time. */
	public static final List<JsonObject> remarks = new ArrayList<JsonObject>();

	public static void register() {
		Backend.onReset("record", remarks::clear);
		AccountActions.statistics.putIfAbsent("JoinedActivitys", userId -> joined(userId).size());
		AccountActions.statistics.putIfAbsent("JoiningActivitys", userId -> joining(userId).size());
		Backend.register("useractivitysquery", RecordActions::published);
		Backend.register("JoinActivitysQuery", RecordActions::open);
		Backend.register("UserJoinActivitysQuery", RecordActions::signedUp);
		Backend.register("UserJoinedActivitysQuery", RecordActions::takenPart);
		Backend.register("ActivityMemberRemarksQuery", RecordActions::memberRemarks);
		Backend.register("ActivityRemarkCommand", RecordActions::remark);
	}

	static String owner(JsonObject a) {
		return AccountActions.get(a, "UserId");
	}

	static boolean started(JsonObject a) {
		try {
			return Long.parseLong(AccountActions.get(a, "StartTime").trim()) <= System.currentTimeMillis() / 1000;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Activities matching the test, newest first. */
	static List<JsonObject> find(Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : ActivityActions.activities.values()) {
			if (test.test(a)) {
				found.add(a);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** Activities the user signed up for that have not started yet. */
	static List<JsonObject> joining(String userId) {
		return find(a -> ContactActions.isMember(a, userId) && !started(a));
	}

	/** Activities the user published that have not started, which others can still join. */
	static List<JsonObject> coming(String userId) {
		return find(a -> owner(a).equals(userId) && !started(a));
	}

	/** Started activities the user organised or was a member of. */
	static List<JsonObject> joined(String userId) {
		return find(a -> (owner(a).equals(userId) || ContactActions.isMember(a, userId)) && started(a));
	}

	/** { Total, Items } of one page of activities as the lists read them (the site under both spellings). */
	private static JsonObject items(List<JsonObject> all, Backend.Request r) {
		JsonObject user = AccountActions.user(r.str("UserId"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : all) {
			JsonObject item = ActivityActions.listItem(a, user == null ? "" : AccountActions.get(user, "Lat"),
					user == null ? "" : AccountActions.get(user, "Lng"));
			String site = a.has("ExternalName") ? AccountActions.get(a, "ExternalName") : AccountActions.get(a, "ExternaName");
			item.addProperty("ExternalName", site);
			item.addProperty("ExternaName", site);
			items.add(item);
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(all.size()));
		value.add("Items", ActivityActions.page(items, r.integer("Page", 1)));
		return value;
	}

	/** The activities UserId published. */
	private static JsonObject published(Backend.Request r) {
		String userId = r.str("UserId");
		return Backend.ok(items(find(a -> owner(a).equals(userId)), r));
	}

	private static JsonObject open(Backend.Request r) {
		return Backend.ok(items(coming(r.str("UserId")), r));
	}

	private static JsonObject signedUp(Backend.Request r) {
		return Backend.ok(items(joining(r.str("UserId")), r));
	}

	/** The ratings given in an activity, each with the nick of the other party as RemarkNick. */
	private static JsonArray remarkList(String activityId, String key, String userId, String otherKey) {
		JsonArray out = new JsonArray();
		for (JsonObject m : remarks) {
			if (AccountActions.get(m, "ActivityId").equals(activityId) && AccountActions.get(m, key).equals(userId)) {
				JsonObject o = new JsonObject();
				o.addProperty("RemarkNick", AccountActions.get(AccountActions.user(AccountActions.get(m, otherKey)), "Nick"));
				o.addProperty("Comment", AccountActions.get(m, "Comment"));
				o.addProperty("Score", AccountActions.get(m, "Score"));
				out.add(o);
			}
		}
		return out;
	}

	/** Started activities UserId took part in, with the ratings UserId received and gave there. */
	private static JsonObject takenPart(Backend.Request r) {
		String userId = r.str("UserId");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : joined(userId)) {
			String id = AccountActions.get(a, "ActivityId");
			JsonObject item = new JsonObject();
			item.addProperty("ActivityId", id);
			item.addProperty("OwnerUserId", owner(a));
			item.addProperty("Nick", AccountActions.get(AccountActions.user(owner(a)), "Nick"));
			item.addProperty("StartTime", AccountActions.get(a, "StartTime"));
			JsonArray sent = remarkList(id, "RemarkUserId", userId, "UserId");
			item.addProperty("IsRemark", String.valueOf(sent.size() > 0));
			item.add("receiveremark", remarkList(id, "UserId", userId, "RemarkUserId"));
			item.add("sendremark", sent);
			items.add(item);
		}
		JsonObject value = new JsonObject();
		value.addProperty("total", String.valueOf(items.size()));
		value.add("items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	static boolean rated(String activityId, String remarkUserId, String userId) {
		for (JsonObject m : remarks) {
			if (AccountActions.get(m, "ActivityId").equals(activityId) && AccountActions.get(m, "RemarkUserId").equals(remarkUserId)
					&& AccountActions.get(m, "UserId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The members of ActivityId, each marked whether its organiser UserId has rated them yet. */
	private static JsonObject memberRemarks(Backend.Request r) {
		JsonObject a = ActivityActions.activities.get(r.str("ActivityId"));
		if (a == null) {
			return Backend.error("活动不存在");
		}
		List<JsonObject> members = new ArrayList<JsonObject>();
		for (int i = 0; i < a.getAsJsonArray("Members").size(); i++) {
			String memberId = a.getAsJsonArray("Members").get(i).getAsString();
			JsonObject m = AccountActions.brief(AccountActions.user(memberId));
			m.add("image", m.remove("Image"));
			m.addProperty("IsRemark", String.valueOf(rated(r.str("ActivityId"), r.str("UserId"), memberId)));
			members.add(m);
		}
		return Backend.ok(ActivityActions.page(members, r.integer("Page", 1)));
	}

	/**
	 * RemarkUserId rates UserId in ActivityId (Score 1-5 and a Comment): a member rates the organiser,
	 * the organiser each member, once each, after the activity started. The rated user's Credit becomes
	 * the rounded mean of the scores they received.
	 */
	private static JsonObject remark(Backend.Request r) {
		JsonObject a = ActivityActions.activities.get(r.str("ActivityId"));
		String userId = r.str("UserId");
		String remarkUserId = r.str("RemarkUserId");
		int score = r.integer("Score", 0);
		JsonObject reply;
		if (a == null || AccountActions.user(userId) == null || AccountActions.user(remarkUserId) == null) {
			reply = Backend.error("活动不存在");
		} else if (!(owner(a).equals(userId) && ContactActions.isMember(a, remarkUserId))
				&& !(owner(a).equals(remarkUserId) && ContactActions.isMember(a, userId))) {
			reply = Backend.error("只能评价同一活动的发起人或参与者");
		} else if (!started(a)) {
			reply = Backend.error("活动还没有开始");
		} else if (score < 1 || score > 5 || r.str("Comment").trim().isEmpty()) {
			reply = Backend.error("请给出1-5星和评价内容");
		} else if (rated(r.str("ActivityId"), remarkUserId, userId)) {
			reply = Backend.error("你已经评价过了");
		} else {
			JsonObject m = new JsonObject();
			m.addProperty("ActivityId", r.str("ActivityId"));
			m.addProperty("UserId", userId);
			m.addProperty("RemarkUserId", remarkUserId);
			m.addProperty("Score", String.valueOf(score));
			m.addProperty("Comment", r.str("Comment"));
			m.addProperty("Time", String.valueOf(System.currentTimeMillis() / 1000));
			remarks.add(m);
			int sum = 0;
			int n = 0;
			for (JsonObject o : remarks) {
				if (AccountActions.get(o, "UserId").equals(userId)) {
					sum += Integer.parseInt(AccountActions.get(o, "Score"));
					n++;
				}
			}
			AccountActions.user(userId).addProperty("Credit", String.valueOf(Math.round((float) sum / n)));
			reply = Backend.ok("");
		}
		return reply;
	}
}
