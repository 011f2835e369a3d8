/*
 * Backend stand-in (see Backend): invitations, part of the backend stand-in. One user invites another
 * with createInvitationcommand (multipart: the JSON in "data", the files Image, Voice and Video); the
 * invited user accepts or refuses it with ProcessInvitationCommand. Status: 1 waiting, 2 accepted,
 * 3 refused, 4 ended (still waiting when its start time has passed).
 */
package backend;

import com.google.gson.JsonObject;
import com.welrerex.edui.util.DistanceUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InvitationActions {

	/** Invitations by InvitationId, with the keys createInvitationcommand sends plus the stored ones. */
	public static final Map<String, JsonObject> invitations = new LinkedHashMap<String, JsonObject>();
	private static int nextId;

	public static void register() {
		Backend.onReset("invitation", () -> {
			invitations.clear();
			nextId = 1;
		});
		AccountActions.statistics.put("SendInvites", userId -> of("UserId", userId).size());
		AccountActions.statistics.put("RecieveInvites", userId -> of("ToUserId", userId).size());
		Backend.register("createInvitationcommand", InvitationActions::create);
		Backend.register("userInvitationsquery", r -> list(r, "UserId", "ToUserId"));
		Backend.register("userjoinInvitationsquery", r -> list(r, "ToUserId", "UserId"));
		Backend.register("Invitationquery", InvitationActions::query);
		Backend.register("ProcessInvitationCommand", InvitationActions::process);
	}

	/** The invitations whose key (UserId: sent by, ToUserId: sent to) is the user, newest first. */
	static List<JsonObject> of(String key, String userId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject i : invitations.values()) {
			if (AccountActions.get(i, key).equals(userId)) {
				out.add(0, i);
			}
		}
		return out;
	}

	static String status(JsonObject i) {
		String status = AccountActions.get(i, "Status");
		if (status.equals("1") && Long.parseLong(AccountActions.get(i, "StartTime")) < System.currentTimeMillis() / 1000) {
			return "4";
		}
		return status;
	}

	private static JsonObject create(Backend.Request r) {
		JsonObject from = AccountActions.user(r.str("UserId"));
		String toUserId = r.str("ToUserId");
		if (from == null) {
			return Backend.error("用户不存在");
		}
		if (AccountActions.user(toUserId) == null || toUserId.equals(r.str("UserId"))) {
			return Backend.error("请选择要邀请的人");
		}
		if (r.str("Title").trim().isEmpty()) {
			return Backend.error("请填写邀请主题");
		}
		long start = (long) r.number("StartDate");
		if (start <= System.currentTimeMillis() / 1000) {
			return Backend.error("请选择开始时间");
		}
		JsonObject i = r.data.deepCopy();
		String id = String.valueOf(nextId++);
		i.addProperty("InvitationId", id);
		i.addProperty("StartTime", String.valueOf(start));
		i.addProperty("ExternalId", r.str("ExternalID"));
		i.addProperty("Image", r.files.getOrDefault("Image", ""));
		i.addProperty("Voice", r.files.getOrDefault("Voice", ""));
		i.addProperty("VoiceLength", r.files.containsKey("Voice") ? String.valueOf(seconds(Backend.upload(r.files.get("Voice")))) : "");
		i.addProperty("Video", r.files.getOrDefault("Video", ""));
		i.addProperty("VideoPic", "");
		i.addProperty("Status", "1");
		i.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
		invitations.put(id, i);
		MessageActions.notify(toUserId, 4, id, AccountActions.get(from, "Nick") + "邀请你参加" + r.str("Title"));
		return Backend.ok(id);
	}

	/** A page of the asker's invitations (key: the asker's side), each with the other side as "user". */
	private static JsonObject list(Backend.Request r, String key, String other) {
		JsonObject asker = AccountActions.user(r.str("UserId"));
		if (asker == null) {
			return Backend.error("用户不存在");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject i : of(key, r.str("UserId"))) {
			JsonObject item = new JsonObject();
			for (String k : new String[] { "InvitationId", "WithFriend", "Cost", "Theme", "Title", "ExternalName",
					"Address", "StartTime", "CreateTime", "Description" }) {
				item.add(k, i.get(k));
			}
			item.addProperty("Status", status(i));
			double metres = ActivityActions.metres(i, AccountActions.get(asker, "Lat"), AccountActions.get(asker, "Lng"));
			item.addProperty("Distance", metres == Double.MAX_VALUE ? "" : String.valueOf((long) metres));
			JsonObject u = AccountActions.brief(AccountActions.user(AccountActions.get(i, other)));
			JsonObject user = new JsonObject();
			user.add("UserImage", u.get("Image"));
			user.add("UserId", u.get("UserId"));
			user.add("NickName", u.get("Nick"));
			user.add("Sex", u.get("Sex"));
			user.add("Age", u.get("Age"));
			user.add("DuiZhi", u.get("DuiZhi"));
			item.add("user", user);
			items.add(item);
		}
		JsonObject value = new JsonObject();
		value.addProperty("Total", items.size());
		value.add("Items", ActivityActions.page(items, r.integer("Page", 1)));
		return Backend.ok(value);
	}

	/** The one side of an invitation as the detail screens read it; the mobile only once accepted. */
	private static JsonObject side(JsonObject i, String key) {
		JsonObject u = AccountActions.user(AccountActions.get(i, key));
		JsonObject side = AccountActions.brief(u);
		side.addProperty("Mobile", status(i).equals("2") ? AccountActions.get(u, "Mobile") : "");
		return side;
	}

	private static JsonObject query(Backend.Request r) {
		JsonObject i = invitations.get(r.str("InvitationId"));
		JsonObject asker = AccountActions.user(r.str("UserId"));
		if (i == null || asker == null) {
			return Backend.error("邀请不存在");
		}
		if (!AccountActions.get(i, "UserId").equals(r.str("UserId")) && !AccountActions.get(i, "ToUserId").equals(r.str("UserId"))) {
			return Backend.error("这不是你的邀请");
		}
		JsonObject value = i.deepCopy();
		value.addProperty("Status", status(i));
		value.addProperty("Distance", DistanceUtil.getDistance(AccountActions.get(i, "Lng"), AccountActions.get(i, "Lat"),
				AccountActions.get(asker, "Lng"), AccountActions.get(asker, "Lat")));
		value.add("SendUser", side(i, "UserId"));
		value.add("ReceivedUser", side(i, "ToUserId"));
		return Backend.ok(value);
	}

	private static JsonObject process(Backend.Request r) {
		JsonObject i = invitations.get(r.str("InvitationId"));
		if (i == null || !AccountActions.get(i, "ToUserId").equals(r.str("UserId"))) {
			return Backend.error("邀请不存在");
		}
		if (status(i).equals("4")) {
			return Backend.error("邀请已过期");
		}
		if (!status(i).equals("1")) {
			return Backend.error("你已经处理过这个邀请");
		}
		i.addProperty("Status", r.str("Accept").equalsIgnoreCase("true") ? "2" : "3");
		return Backend.ok("");
	}

	/** Length in whole seconds (rounded up) of a recording: WAV from its header, MP4/3GP from mvhd. */
	static int seconds(byte[] sound) {
		if (sound == null || sound.length < 12) {
			return 0;
		}
		ByteBuffer b = ByteBuffer.wrap(sound);
		String head = new String(sound, 0, 4, StandardCharsets.ISO_8859_1);
		if (head.equals("RIFF")) {
			b.order(ByteOrder.LITTLE_ENDIAN);
			int byteRate = 0;
			for (int at = 12; at + 8 <= sound.length; at += 8 + b.getInt(at + 4)) {
				String chunk = new String(sound, at, 4, StandardCharsets.ISO_8859_1);
				if (chunk.equals("fmt ")) {
					byteRate = b.getInt(at + 16);
				} else if (chunk.equals("data") && byteRate > 0) {
					return (int) Math.ceil(b.getInt(at + 4) / (double) byteRate);
				}
			}
			return 0;
		}
		int at = new String(sound, StandardCharsets.ISO_8859_1).indexOf("mvhd");
		if (at < 0 || at + 36 > sound.length) {
			return 0;
		}
		boolean v1 = sound[at + 4] == 1;
		long scale = b.getInt(at + (v1 ? 24 : 16)) & 0xffffffffL;
		long duration = v1 ? b.getLong(at + 28) : b.getInt(at + 20) & 0xffffffffL;
		return scale == 0 ? 0 : (int) Math.ceil(duration / (double) scale);
	}
}
