/*
 * Backend stand-in (see Backend): news for a user from the system assistant. The assistant is a chat
 * account of its own; each piece of news is a chat message from it whose attribute "MiShu" is the
 * MiShuInfo JSON the app keeps (id, type, content, description, createtime in ms).
 */
package backend;

import com.easemob.chat.EMChatServer;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessageActions {

	/** The assistant's chat account. */
	public static final String ASSISTANT = "DuiDui_xiaomishu";

	public static void register() {
	}

	/**
	 * Tells the user some news through the assistant: type as XiaoMiShuAdapter reads it (3 activity,
	 * 4 invitation, 5 received gift, 9 visitor, 10 new fan ...), content the id the detail link opens.
	 */
	public static void notify(String userId, int type, String content, String description) {
		EMChatServer.createAccount(ASSISTANT, UUID.randomUUID().toString());
		JsonObject info = new JsonObject();
		info.addProperty("id", UUID.randomUUID().toString());
		info.addProperty("type", type);
		info.addProperty("content", content);
		info.addProperty("description", description);
		info.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("MiShu", info.toString());
		EMChatServer.sendTextMessage(ASSISTANT, "DuiDui_" + userId, description, attributes);
	}
}
