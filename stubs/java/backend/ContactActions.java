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

	public static void register() {
		Backend.register("grouplistquery", ContactActions::groupList);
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
