/*
 * Backend stand-in (see Backend): accounts. Verify codes "sent" by SMS are kept in codes, where a test or
 * a run reads them; users are made by createusercommand and filled by edituserbasecommand; a forgotten
 * password is replaced by FindUserPasswordCommand.
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.ToIntFunction;

public class AccountActions {

	/** Users by UserId, with the keys UserLoginQuery answers (plus Mobile and Password). */
	public static final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** The last verify code sent to each mobile. */
	public static final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** The counters of a user's Statistic, each computed by the area that holds its data. */
	public static final Map<String, ToIntFunction<String>> statistics = new LinkedHashMap<String, ToIntFunction<String>>();
	private static final String[] STATISTIC_KEYS = { "MyActivitys", "JoinedActivitys", "JoiningActivitys",
			"SendInvites", "RecieveInvites", "RecieveGifts", "SendGifts", "Follows", "Attentions" };
	private static final Random random = new Random();
	private static int nextId;

	public static void register() {
		Backend.onReset("account", () -> {
			users.clear();
			codes.clear();
			nextId = 10000;
		});
		Backend.register("sendverifycodecommand", AccountActions::sendVerifyCode);
		Backend.register("createusercommand", AccountActions::createUser);
		Backend.register("edituserbasecommand", AccountActions::editUserBase);
		Backend.register("FindUserPasswordCommand", AccountActions::findUserPassword);
		Backend.register("UserLoginQuery", AccountActions::login);
	}

	public static JsonObject user(String userId) {
		return users.get(userId);
	}

	public static JsonObject userByMobile(String mobile) {
		for (JsonObject u : users.values()) {
			if (u.get("Mobile").getAsString().equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	static String get(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Age in whole years from a birthday in epoch seconds; "" when unknown. */
	public static String age(JsonObject user) {
		String birthday = get(user, "Birthday");
		if (birthday.isEmpty()) {
			return "";
		}
		long days = (System.currentTimeMillis() / 1000 - Long.parseLong(birthday)) / 86400;
		return String.valueOf((int) (days / 365.25));
	}

	/** What other users see of a user in lists: UserId, Nick, Image, Sex, Age, DuiZhi, Mood. */
	public static JsonObject brief(JsonObject user) {
		JsonObject b = new JsonObject();
		for (String key : new String[] { "UserId", "Nick", "Image", "Sex", "DuiZhi", "Mood" }) {
			b.add(key, user.get(key));
		}
		b.addProperty("Age", age(user));
		return b;
	}

	public static JsonObject statistic(String userId) {
		JsonObject s = new JsonObject();
		for (String key : STATISTIC_KEYS) {
			ToIntFunction<String> f = statistics.get(key);
			s.addProperty(key, String.valueOf(f == null ? 0 : f.applyAsInt(userId)));
		}
		return s;
	}

	private static JsonObject sendVerifyCode(Backend.Request r) {
		String mobile = r.str("Mobile");
		if (mobile.length() != 11) {
			return Backend.error("手机号码不正确");
		}
		codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		return Backend.ok("");
	}

	/** Checks and uses up the code sent to the mobile. */
	static boolean checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	private static JsonObject createUser(Backend.Request r) {
		String mobile = r.str("Mobile");
		if (userByMobile(mobile) != null) {
			return Backend.error("该手机号已注册");
		}
		if (!checkCode(mobile, r.str("Code"))) {
			return Backend.error("验证码错误");
		}
		String id = String.valueOf(nextId++);
		JsonObject u = new JsonObject();
		u.addProperty("UserId", id);
		u.addProperty("Mobile", mobile);
		u.addProperty("Password", r.str("Password"));
		u.addProperty("Sex", String.valueOf(r.integer("Sex", 1)));
		u.addProperty("Nick", "");
		u.addProperty("Image", "");
		u.add("Images", new JsonArray());
		u.addProperty("Birthday", "");
		u.addProperty("DuiZhi", "0");
		u.addProperty("Credit", "0");
		u.addProperty("Amount", "0");
		u.addProperty("EasemobPassword", Long.toHexString(random.nextLong()));
		for (String key : new String[] { "Height", "Emotion", "Job", "Mood", "Salary", "Lat", "Lng" }) {
			u.addProperty(key, "");
		}
		u.addProperty("UpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
		users.put(id, u);
		EMChatServer.createAccount("DuiDui_" + id, get(u, "EasemobPassword"));
		return Backend.ok(id);
	}

	/** Nick, birthday, mood and place of a new user, with the avatar as the form file "Image". */
	private static JsonObject editUserBase(Backend.Request r) {
		JsonObject u = user(r.str("UserId"));
		if (u == null) {
			return Backend.error("用户不存在");
		}
		for (String key : new String[] { "Nick", "Birthday", "Mood", "Lat", "Lng" }) {
			u.addProperty(key, r.str(key));
		}
		if (r.files.containsKey("Image")) {
			u.addProperty("Image", r.files.get("Image"));
		}
		u.addProperty("UpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
		return Backend.ok(get(u, "EasemobPassword"));
	}

	/** A new password for the user of the mobile, against the code sent to it; answers the UserId. */
	private static JsonObject findUserPassword(Backend.Request r) {
		JsonObject u = userByMobile(r.str("Mobile"));
		if (u == null) {
			return Backend.error("该手机号未注册");
		}
		if (!checkCode(r.str("Mobile"), r.str("Code"))) {
			return Backend.error("验证码错误");
		}
		u.addProperty("Password", r.str("Password"));
		return Backend.ok(get(u, "UserId"));
	}

	private static JsonObject login(Backend.Request r) {
		JsonObject u = userByMobile(r.str("Mobile"));
		if (u == null || !get(u, "Password").equals(r.str("Password"))) {
			return Backend.error("账号或密码错误");
		}
		JsonObject v = u.deepCopy();
		v.remove("Password");
		v.add("images", v.remove("Images"));
		v.add("Statistic", statistic(get(u, "UserId")));
		return Backend.ok(v);
	}
}
