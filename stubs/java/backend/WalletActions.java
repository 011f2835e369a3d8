/*
 * Backend stand-in (see Backend): the gift catalogue (seed file stubs/seed/gifts.json), users' balances
 * (the user's "Amount") and the gifts sent.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class WalletActions {

	/** Gifts sent, oldest first: GiftId, FromUserId, ToUserId, Message, Time (epoch seconds). */
	public static final List<JsonObject> sent = new ArrayList<JsonObject>();

	public static void register() {
		Backend.onReset("wallet", sent::clear);
		AccountActions.statistics.put("RecieveGifts", userId -> count("ToUserId", userId));
		AccountActions.statistics.put("SendGifts", userId -> count("FromUserId", userId));
		Backend.register("sendgiftcommand", WalletActions::sendGift);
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
		g.addProperty("GiftId", r.str("giftId"));
		g.addProperty("FromUserId", r.str("userId"));
		g.addProperty("ToUserId", r.str("Touserid"));
		g.addProperty("Message", r.str("Message"));
		g.addProperty("Time", String.valueOf(System.currentTimeMillis() / 1000));
		sent.add(g);
		MessageActions.notify(r.str("Touserid"), 5, "", AccountActions.get(from, "Nick") + "送了你" + AccountActions.get(gift, "Title"));
		return Backend.ok("");
	}
}
