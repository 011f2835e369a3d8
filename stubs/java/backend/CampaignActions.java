/*
 * Backend stand-in (see Backend): campaigns, read from the seed file stubs/seed/campaigns.json, with their
 * prizes (campaigngifts.json) and the fortune wheel's items (wheelitems.json). The rest is kept in memory:
 * the wheel's draws, charm star entries and their likes, and the activities entered for best organizer.
 * The invitation campaign ranks users by the invitations they sent (their Statistic "SendInvites").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CampaignActions {

	/** Spins a user may make in a day, as FortuneWheelActivity counts them. */
	static final int SPINS_A_DAY = 6;
	/** Wheel draws, oldest first: CampaignId, UserId, ItemId, Name, GiftId, Image, Time (epoch seconds). */
	public static final List<JsonObject> draws = new ArrayList<JsonObject>();
	/** Charm star entries, oldest first: CharmstaruserId, CampaignId, UserId, Enounce, Image, Voice, Video, CreateTime, Likes. */
	public static final List<JsonObject> charmStars = new ArrayList<JsonObject>();
	/** Activities entered for best organizer, oldest first: CampaignId, ActivityId, UserId, CreateTime. */
	public static final List<JsonObject> bestActivities = new ArrayList<JsonObject>();
	private static Random random;
	private static int nextId;

	public static void register() {
		Backend.onReset("campaign", () -> {
			draws.clear();
			charmStars.clear();
			bestActivities.clear();
			random = new Random(9);
			nextId = 1;
		});
		Backend.register("campaignsquery", r -> Backend.ok(Backend.seed("campaigns")));
		Backend.register("campaigngiftsquery", CampaignActions::gifts);
		Backend.register("wheellotteryquery", CampaignActions::wheelItems);
		Backend.register("joinwheelLotterycommand", CampaignActions::spin);
		Backend.register("UserWheelLotteryCountQuery", r -> Backend.ok(String.valueOf(spinsToday(r.str("CampaignId"), r.str("UserId")))));
		Backend.register("wheellotteryluckyquery", CampaignActions::winners);
		Backend.register("usercampaigngiftsquery", CampaignActions::userGifts);
		Backend.register("charmstarlistquery", CampaignActions::charmList);
		Backend.register("charmstarrankquery", CampaignActions::charmRank);
		Backend.register("charmstardetailquery", CampaignActions::charmDetail);
		Backend.register("joincharmstarcommand", CampaignActions::joinCharm);
		Backend.register("likecharmstarcommand", CampaignActions::likeCharm);
		Backend.register("bestactivitylistquery", CampaignActions::bestList);
		Backend.register("bestactivityrankquery", CampaignActions::bestRank);
		Backend.register("joinbestactivitycommand", CampaignActions::joinBest);
		Backend.register("campaigninvitationsquery", CampaignActions::inviters);
		Backend.register("invitationrankquery", CampaignActions::inviteRank);
	}

	static JsonObject campaign(String campaignId) {
		for (JsonElement c : Backend.seed("campaigns").getAsJsonArray()) {
			if (AccountActions.get(c.getAsJsonObject(), "CampaignId").equals(campaignId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The seed list under the campaign id in stubs/seed/<name>.json (empty when it has none). */
	private static JsonArray seedOf(String name, String campaignId) {
		JsonElement e = Backend.seed(name).getAsJsonObject().get(campaignId);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	private static JsonObject gifts(Backend.Request r) {
		if (campaign(r.str("CampaignId")) == null) {
			return Backend.error("活动不存在");
		}
		return Backend.ok(seedOf("campaigngifts", r.str("CampaignId")));
	}

	private static JsonObject gift(String campaignId, String giftId) {
		for (JsonElement g : seedOf("campaigngifts", campaignId)) {
			if (AccountActions.get(g.getAsJsonObject(), "GiftId").equals(giftId)) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/** The wheel's items: ItemId, Name, SortOrder. */
	private static JsonObject wheelItems(Backend.Request r) {
		JsonArray items = new JsonArray();
		for (JsonElement e : seedOf("wheelitems", r.str("CampaignId"))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "ItemId", "Name", "SortOrder" }) {
				item.add(key, e.getAsJsonObject().get(key));
			}
			items.add(item);
		}
		return Backend.ok(items);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static LocalDate day(long seconds) {
		return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static int spinsToday(String campaignId, String userId) {
		int n = 0;
		for (JsonObject d : draws) {
			if (AccountActions.get(d, "CampaignId").equals(campaignId) && AccountActions.get(d, "UserId").equals(userId)
					&& day(d.get("Time").getAsLong()).equals(LocalDate.now())) {
				n++;
			}
		}
		return n;
	}

	/** Draws one of the wheel's items by its Chance; a prize item (one with a GiftId) is kept as the user's. */
	private static JsonObject spin(Backend.Request r) {
		String campaignId = r.str("CampaignId");
		String userId = r.str("UserId");
		JsonArray items = seedOf("wheelitems", campaignId);
		if (AccountActions.user(userId) == null || items.size() == 0) {
			return Backend.error("活动不存在");
		}
		if (spinsToday(campaignId, userId) >= SPINS_A_DAY) {
			return Backend.error("今天转盘次数已用完，请明天再来!");
		}
		int total = 0;
		for (JsonElement e : items) {
			total += e.getAsJsonObject().get("Chance").getAsInt();
		}
		int n = random.nextInt(total);
		JsonObject item = null;
		for (JsonElement e : items) {
			item = e.getAsJsonObject();
			n -= item.get("Chance").getAsInt();
			if (n < 0) {
				break;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("CampaignId", campaignId);
		d.addProperty("UserId", userId);
		d.add("ItemId", item.get("ItemId"));
		d.add("Name", item.get("Name"));
		d.addProperty("GiftId", AccountActions.get(item, "GiftId"));
		JsonObject gift = gift(campaignId, AccountActions.get(item, "GiftId"));
		d.addProperty("Image", gift == null ? "" : AccountActions.get(gift, "Image"));
		d.addProperty("Time", now());
		draws.add(d);
		JsonObject value = new JsonObject();
		value.add("ItemId", item.get("ItemId"));
		value.addProperty("TodayJoinCount", String.valueOf(spinsToday(campaignId, userId)));
		value.addProperty("Description", gift == null ? AccountActions.get(item, "Name") : "恭喜您获得了【" + AccountActions.get(item, "Name") + "】");
		return Backend.ok(value);
	}

	private static List<JsonObject> prizes(String campaignId, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : draws) {
			if (AccountActions.get(d, "CampaignId").equals(campaignId) && !AccountActions.get(d, "GiftId").isEmpty()
					&& (userId == null || AccountActions.get(d, "UserId").equals(userId))) {
				out.add(0, d);
			}
		}
		return out;
	}

	/** The latest prizes won on the wheel: UserId, Nick, Name. */
	private static JsonObject winners(Backend.Request r) {
		JsonArray out = new JsonArray();
		for (JsonObject d : prizes(r.str("CampaignId"), null)) {
			JsonObject w = new JsonObject();
			w.add("UserId", d.get("UserId"));
			w.addProperty("Nick", AccountActions.get(AccountActions.user(AccountActions.get(d, "UserId")), "Nick"));
			w.add("Name", d.get("Name"));
			if (out.size() < 10) {
				out.add(w);
			}
		}
		return Backend.ok(out);
	}

	/** The user's prizes in the campaign, newest first: GiftId, Image, Title, Time. */
	private static JsonObject userGifts(Backend.Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject d : prizes(r.str("CampaignId"), r.str("UserId"))) {
			JsonObject p = new JsonObject();
			p.add("GiftId", d.get("GiftId"));
			p.add("Image", d.get("Image"));
			p.add("Title", d.get("Name"));
			p.addProperty("Time", d.get("Time").getAsString());
			items.add(p);
		}
		JsonObject value = new JsonObject();
		value.add("Items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	private static JsonObject charmStar(String id) {
		for (JsonObject c : charmStars) {
			if (AccountActions.get(c, "CharmstaruserId").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static int likes(JsonObject entry) {
		return entry.getAsJsonArray("Likes").size();
	}

	/** The campaign's entries, most liked first (the earlier entry first on a tie). */
	private static List<JsonObject> charmRanking(String campaignId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : charmStars) {
			if (AccountActions.get(c, "CampaignId").equals(campaignId)) {
				out.add(c);
			}
		}
		out.sort((x, y) -> likes(y) - likes(x));
		return out;
	}

	/** Entries, newest first: Image (the entry's photo), Nick, CharmstaruserId, LikeNum, IsLike. */
	private static JsonObject charmList(Backend.Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : charmStars) {
			if (AccountActions.get(c, "CampaignId").equals(r.str("CampaignId"))) {
				JsonObject item = new JsonObject();
				item.add("Image", c.get("Image"));
				item.addProperty("Nick", AccountActions.get(AccountActions.user(AccountActions.get(c, "UserId")), "Nick"));
				item.add("CharmstaruserId", c.get("CharmstaruserId"));
				item.addProperty("LikeNum", String.valueOf(likes(c)));
				// the list is asked for without a user, so no entry can be marked as liked by the asker
				item.addProperty("IsLike", "False");
				items.add(0, item);
			}
		}
		return Backend.ok(ActivityActions.page(items, r.integer("Page", 1)));
	}

	/** A user as the rank lists show them, with their place. */
	private static JsonObject ranked(int rank, String userId) {
		JsonObject item = AccountActions.brief(AccountActions.user(userId));
		item.addProperty("Rank", String.valueOf(rank));
		return item;
	}

	private static JsonObject charmRank(Backend.Request r) {
		JsonArray items = new JsonArray();
		JsonArray mine = new JsonArray();
		List<JsonObject> ranking = charmRanking(r.str("CampaignId"));
		for (int i = 0; i < ranking.size(); i++) {
			JsonObject c = ranking.get(i);
			JsonObject item = ranked(i + 1, AccountActions.get(c, "UserId"));
			item.addProperty("LikeNum", String.valueOf(likes(c)));
			item.add("Enounce", c.get("Enounce"));
			items.add(item);
			if (AccountActions.get(c, "UserId").equals(r.str("CurUserId"))) {
				JsonObject my = new JsonObject();
				my.add("charmstarID", c.get("CharmstaruserId"));
				my.add("CreateTime", c.get("CreateTime"));
				my.addProperty("LikeNum", String.valueOf(likes(c)));
				my.addProperty("Rank", String.valueOf(i + 1));
				my.add("Enounce", c.get("Enounce"));
				mine.add(my);
			}
		}
		JsonObject value = new JsonObject();
		value.add("MyRank", mine);
		value.add("Items", items);
		return Backend.ok(value);
	}

	/** One entry for CharmStarDetailActivity: the entry's keys, the entrant (User), LikeNum and Rank. */
	private static JsonObject charmDetail(Backend.Request r) {
		JsonObject c = charmStar(r.str("CharmstaruserId"));
		if (c == null) {
			return Backend.error("该魅力之星不存在");
		}
		JsonObject value = c.deepCopy();
		value.remove("Likes");
		value.addProperty("LikeNum", String.valueOf(likes(c)));
		value.addProperty("Rank", String.valueOf(charmRanking(AccountActions.get(c, "CampaignId")).indexOf(c) + 1));
		value.add("User", AccountActions.brief(AccountActions.user(AccountActions.get(c, "UserId"))));
		return Backend.ok(value);
	}

	/** Form field data {CampaignId, UserId, Enounce, Lat, Lng}; files Image, Voice and optionally Video. */
	private static JsonObject joinCharm(Backend.Request r) {
		String userId = r.str("UserId");
		if (AccountActions.user(userId) == null || campaign(r.str("CampaignId")) == null) {
			return Backend.error("活动不存在");
		}
		if (!r.files.containsKey("Image") || !r.files.containsKey("Voice")) {
			return Backend.error("请上传照片和语音");
		}
		for (JsonObject c : charmRanking(r.str("CampaignId"))) {
			if (AccountActions.get(c, "UserId").equals(userId)) {
				return Backend.error("你已经参加了魅力之星");
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("CharmstaruserId", "c" + nextId++);
		c.addProperty("CampaignId", r.str("CampaignId"));
		c.addProperty("UserId", userId);
		c.addProperty("Enounce", r.str("Enounce"));
		c.addProperty("Image", r.files.get("Image"));
		c.addProperty("Voice", r.files.get("Voice"));
		c.addProperty("Video", r.files.getOrDefault("Video", ""));
		c.addProperty("Lat", r.str("Lat"));
		c.addProperty("Lng", r.str("Lng"));
		c.addProperty("CreateTime", String.valueOf(now()));
		c.add("Likes", new JsonArray());
		charmStars.add(c);
		return Backend.ok("");
	}

	/** UserId likes the entry CharmstarId, once. */
	private static JsonObject likeCharm(Backend.Request r) {
		JsonObject c = charmStar(r.str("CharmstarId"));
		if (c == null || AccountActions.user(r.str("UserId")) == null) {
			return Backend.error("该魅力之星不存在");
		}
		for (JsonElement e : c.getAsJsonArray("Likes")) {
			if (e.getAsString().equals(r.str("UserId"))) {
				return Backend.error("你已经赞过了");
			}
		}
		c.getAsJsonArray("Likes").add(r.str("UserId"));
		return Backend.ok("");
	}

	private static int joins(JsonObject entered) {
		JsonObject a = ActivityActions.activities.get(AccountActions.get(entered, "ActivityId"));
		return a == null ? 0 : a.getAsJsonArray("Members").size();
	}

	/** The campaign's activities, most joined first (the earlier entry first on a tie). */
	private static List<JsonObject> bestRanking(String campaignId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : bestActivities) {
			if (AccountActions.get(b, "CampaignId").equals(campaignId)
					&& ActivityActions.activities.containsKey(AccountActions.get(b, "ActivityId"))) {
				out.add(b);
			}
		}
		out.sort((x, y) -> joins(y) - joins(x));
		return out;
	}

	/** Activities entered, newest first: Image, Nick (the organiser), ActivityId, Num (joins), Sex (its limit), IsJoin. */
	private static JsonObject bestList(Backend.Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject b : bestActivities) {
			JsonObject a = ActivityActions.activities.get(AccountActions.get(b, "ActivityId"));
			if (a == null || !AccountActions.get(b, "CampaignId").equals(r.str("CampaignId"))) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.add("Image", a.get("Image"));
			item.addProperty("Nick", AccountActions.get(AccountActions.user(AccountActions.get(a, "UserId")), "Nick"));
			item.add("ActivityId", a.get("ActivityId"));
			item.addProperty("Num", String.valueOf(joins(b)));
			item.addProperty("Sex", AccountActions.get(a, "Sex"));
			// the list is asked for without a user, so no activity can be marked as joined by the asker
			item.addProperty("IsJoin", "False");
			items.add(0, item);
		}
		JsonObject value = new JsonObject();
		value.add("Items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	private static JsonObject entry(JsonObject item) {
		for (JsonObject b : bestActivities) {
			if (AccountActions.get(b, "ActivityId").equals(AccountActions.get(item, "ActivityId"))) {
				return b;
			}
		}
		return null;
	}

	private static JsonObject bestRank(Backend.Request r) {
		JsonArray items = new JsonArray();
		JsonObject mine = null;
		List<JsonObject> ranking = bestRanking(r.str("CampaignId"));
		for (int i = 0; i < ranking.size(); i++) {
			JsonObject a = ActivityActions.activities.get(AccountActions.get(ranking.get(i), "ActivityId"));
			JsonObject item = ranked(i + 1, AccountActions.get(a, "UserId"));
			item.add("ActivityId", a.get("ActivityId"));
			item.add("Title", a.get("Title"));
			item.addProperty("ParticipateNum", String.valueOf(joins(ranking.get(i))));
			items.add(item);
			if (mine == null && AccountActions.get(a, "UserId").equals(r.str("CurUserId"))) {
				mine = new JsonObject();
				mine.add("ActivityId", a.get("ActivityId"));
				mine.add("Title", a.get("Title"));
				mine.add("CreateTime", a.get("CreateTime"));
				mine.add("ParticipateNum", item.get("ParticipateNum"));
				mine.add("Rank", item.get("Rank"));
			}
		}
		JsonObject value = new JsonObject();
		if (mine != null) {
			value.add("MyRank", mine);
		}
		value.add("Items", items);
		return Backend.ok(value);
	}

	/** The organiser UserId enters their activity ActivityId in the campaign, once. */
	private static JsonObject joinBest(Backend.Request r) {
		JsonObject a = ActivityActions.activities.get(r.str("ActivityId"));
		if (a == null || campaign(r.str("CampaignId")) == null || !AccountActions.get(a, "UserId").equals(r.str("UserId"))) {
			return Backend.error("活动不存在");
		}
		if (entry(a) != null) {
			return Backend.error("该活动已经参加了最佳组织者");
		}
		JsonObject b = new JsonObject();
		b.addProperty("CampaignId", r.str("CampaignId"));
		b.add("ActivityId", a.get("ActivityId"));
		b.add("UserId", a.get("UserId"));
		b.addProperty("CreateTime", String.valueOf(now()));
		bestActivities.add(b);
		return Backend.ok("");
	}

	private static int invitationsSent(String userId) {
		return AccountActions.statistic(userId).get("SendInvites").getAsInt();
	}

	/** UserIds that sent invitations, most first. */
	private static List<String> inviteRanking() {
		List<String> out = new ArrayList<String>();
		for (String userId : AccountActions.users.keySet()) {
			if (invitationsSent(userId) > 0) {
				out.add(userId);
			}
		}
		Collections.sort(out, (x, y) -> invitationsSent(y) - invitationsSent(x));
		return out;
	}

	/** The inviters, most invitations first: Image, Nick, UserId, InvitatiomCode, InvitateNum. */
	private static JsonObject inviters(Backend.Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String userId : inviteRanking()) {
			JsonObject u = AccountActions.user(userId);
			JsonObject item = new JsonObject();
			item.add("Image", u.get("Image"));
			item.add("Nick", u.get("Nick"));
			item.add("UserId", u.get("UserId"));
			item.add("InvitatiomCode", u.get("UserId"));
			item.addProperty("InvitateNum", String.valueOf(invitationsSent(userId)));
			items.add(item);
		}
		return Backend.ok(ActivityActions.page(items, r.integer("Page", 1)));
	}

	private static JsonObject inviteRank(Backend.Request r) {
		if (campaign(r.str("CampaignId")) == null) {
			return Backend.error("活动不存在");
		}
		JsonArray items = new JsonArray();
		List<String> ranking = inviteRanking();
		for (int i = 0; i < ranking.size(); i++) {
			JsonObject item = ranked(i + 1, ranking.get(i));
			item.addProperty("invitateNum", String.valueOf(invitationsSent(ranking.get(i))));
			items.add(item);
		}
		String me = r.str("CurUserId");
		JsonObject mine = new JsonObject();
		mine.addProperty("invitateNum", AccountActions.user(me) == null ? "0" : String.valueOf(invitationsSent(me)));
		mine.addProperty("Rank", ranking.contains(me) ? String.valueOf(ranking.indexOf(me) + 1) : "");
		JsonObject value = new JsonObject();
		value.add("MyRank", mine);
		value.add("Items", items);
		return Backend.ok(value);
	}
}
