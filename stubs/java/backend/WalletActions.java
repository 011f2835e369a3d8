/*
 * Backend stand-in (see Backend): the gift catalogue (seed file stubs/seed/gifts.json), users' balances
 * (the user's "Amount", raised by a recharge the billing stand-in reports paid), the gifts sent, and the
 * users each user has blocked (ProfileActions.blocks).
 */
package backend;

import billing.Billing;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WalletActions {

	/** Gifts sent, oldest first: UserGiftId, GiftId, FromUserId, ToUserId, Message, Time (epoch seconds). */
	public static final List<JsonObject> sent = new ArrayList<JsonObject>();

	public static void register() {
		Backend.onReset("wallet", sent::clear);
		AccountActions.statistics.put("RecieveGifts", userId -> count("ToUserId", userId));
		AccountActions.statistics.put("SendGifts", userId -> count("FromUserId", userId));
		Backend.register("sendgiftcommand", WalletActions::sendGift);
		Backend.register("giftlistquery", WalletActions::giftList);
		Backend.register("receivedgiftsquery", r -> gifts(r, "ToUserId", "FromUserId", "Items", "SendUser"));
		Backend.register("sendgiftsquery", r -> gifts(r, "FromUserId", "ToUserId", "Gifts", "ReceivedUser"));
		Backend.register("accountquery", WalletActions::account);
		Backend.register("rechargecommand", WalletActions::recharge);
		Backend.register("defriendlistquery", WalletActions::blockList);
		Backend.register("UnDeFriendCommand", WalletActions::unblock);
	}

	private static int count(String key, String userId) {
		int n = 0;
		for (JsonObject g : sent) {
			n += AccountActions.get(g, key).equals(userId) ? 1 : 0;
		}
		return n;
	}

	public static JsonObject gift(String giftId) {
		for (JsonElement g : Backend.seed("gifts").getAsJsonArray()) {
			if (AccountActions.get(g.getAsJsonObject(), "GiftId").equals(giftId)) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/** userId sends giftId to Touserid; its Cost comes off the sender's Amount. */
	private static JsonObject sendGift(Backend.Request r) {
		JsonObject from = AccountActions.user(r.str("userId"));
		JsonObject to = AccountActions.user(r.str("Touserid"));
		JsonObject gift = gift(r.str("giftId"));
		if (from == null || to == null || gift == null) {
			return Backend.error("参数错误");
		}
		double amount = Double.parseDouble(AccountActions.get(from, "Amount"));
		double cost = Double.parseDouble(AccountActions.get(gift, "Cost"));
		if (amount < cost) {
			return Backend.error("余额不足，请先充值");
		}
		from.addProperty("Amount", String.valueOf((int) (amount - cost)));
		JsonObject g = new JsonObject();
		g.addProperty("UserGiftId", String.valueOf(sent.size() + 1));
		g.addProperty("GiftId", r.str("giftId"));
		g.addProperty("FromUserId", r.str("userId"));
		g.addProperty("ToUserId", r.str("Touserid"));
		g.addProperty("Message", r.str("Message"));
		g.addProperty("Time", String.valueOf(System.currentTimeMillis() / 1000));
		sent.add(g);
		MessageActions.notify(r.str("Touserid"), 5, "", AccountActions.get(from, "Nick") + "送了你" + AccountActions.get(gift, "Title"));
		return Backend.ok("");
	}

	/** The catalogue, each gift with how often it was sent: { Total, Gifts }. */
	private static JsonObject giftList(Backend.Request r) {
		List<JsonObject> gifts = new ArrayList<JsonObject>();
		for (JsonElement e : Backend.seed("gifts").getAsJsonArray()) {
			JsonObject g = e.getAsJsonObject();
			int n = 0;
			for (JsonObject s : sent) {
				n += AccountActions.get(s, "GiftId").equals(AccountActions.get(g, "GiftId")) ? 1 : 0;
			}
			g.addProperty("SendCount", String.valueOf(n));
			gifts.add(g);
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(gifts.size()));
		value.add("Gifts", ActivityActions.page(gifts, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	/**
	 * The gifts UserId received (or sent), newest first, with the other user under userKey. IsAppreciat:
	 * the receiver has sent the sender a gift since.
	 */
	private static JsonObject gifts(Backend.Request r, String mine, String other, String listKey, String userKey) {
		String userId = r.str("UserId");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (int i = sent.size() - 1; i >= 0; i--) {
			JsonObject g = sent.get(i);
			if (!AccountActions.get(g, mine).equals(userId)) {
				continue;
			}
			boolean thanked = false;
			for (JsonObject later : sent.subList(i + 1, sent.size())) {
				thanked |= AccountActions.get(later, "FromUserId").equals(AccountActions.get(g, "ToUserId"))
						&& AccountActions.get(later, "ToUserId").equals(AccountActions.get(g, "FromUserId"));
			}
			JsonObject item = new JsonObject();
			for (String key : new String[] { "UserGiftId", "Message", "Time" }) {
				item.add(key, g.get(key));
			}
			item.addProperty("IsAppreciat", thanked ? "True" : "False");
			item.add("Gift", gift(AccountActions.get(g, "GiftId")).deepCopy());
			item.add(userKey, AccountActions.brief(AccountActions.user(AccountActions.get(g, other))));
			items.add(item);
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(items.size()));
		value.add(listKey, ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	/** The user's balance. */
	private static JsonObject account(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		return u == null ? Backend.error("用户不存在") : Backend.ok(AccountActions.get(u, "Amount"));
	}

	/** Adds Amount to the user's balance for an order the billing stand-in reports paid, once; replies the new balance. */
	private static JsonObject recharge(Backend.Request r) {
		JsonObject u = AccountActions.user(r.str("UserId"));
		int amount = r.integer("Amount", 0);
		if (u == null) {
			return Backend.error("用户不存在");
		}
		if (amount <= 0 || !Billing.consume(r.str("OrderId"), amount)) {
			return Backend.error("订单未支付");
		}
		u.addProperty("Amount", String.valueOf(Integer.parseInt(AccountActions.get(u, "Amount")) + amount));
		return Backend.ok(AccountActions.get(u, "Amount"));
	}

	/** The users userid has blocked: { Total, Items }. */
	private static JsonObject blockList(Backend.Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String[] b : ProfileActions.blocks) {
			if (b[0].equals(r.str("userid")) && AccountActions.user(b[1]) != null) {
				items.add(AccountActions.brief(AccountActions.user(b[1])));
			}
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", String.valueOf(items.size()));
		value.add("Items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	/** userid takes DeFriendId off the blacklist, which lets that user's chat messages through again. */
	private static JsonObject unblock(Backend.Request r) {
		String userId = r.str("userid");
		String blocked = r.str("DeFriendId");
		JsonObject reply;
		if (!ProfileActions.blocks.removeIf(b -> b[0].equals(userId) && b[1].equals(blocked))) {
			reply = Backend.error("该用户不在黑名单中");
		} else {
			EMChatServer.removeFromBlackList("DuiDui_" + userId, "DuiDui_" + blocked);
			reply = Backend.ok("");
		}
		return reply;
	}
}
