/*
 * Helpers around the chat SDK's messages. They tag outgoing messages with the current location and
 * store messages from the system secretary account in the local mishu table. saveMiShu handles one
 * incoming message, and saveUnreadMiShu replays the secretary conversation's unread tail through
 * it. The constants are the account name and the message attribute keys.
 */
package com.welrerex.edui.util;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.db.DBOperate;
import com.welrerex.edui.entity.MiShuInfo;

import java.util.List;

public class MessageUtil {

	/** 系统小秘书的环信帐号 */
	public static final String MISHU_USERNAME = "DuiDui_xiaomishu";
	/** 小秘书消息的属性：MiShuInfo的JSON */
	public static final String MISHU_ATTRIBUTE = "MiShu";
	/** 发送人昵称、讨论组名称的属性 */
	public static final String NICK_ATTRIBUTE = "NickName";
	public static final String GROUP_ATTRIBUTE = "GroupName";
	/** 单聊时对方昵称、讨论组所属活动的属性 */
	public static final String TO_NICK_ATTRIBUTE = "ToNickName";
	public static final String ACTIVITY_ATTRIBUTE = "ActivityID";

	/**
	 * Adds the current coordinates under the keys Latitude and Logitude, spelled as here, so
	 * readers must use the same keys. Any exception is swallowed and the message is returned with
	 * whatever was set before it.
	 */
	public static EMMessage getMessageWithPosition(EMMessage msg){
		try{
			msg.setAttribute("Latitude", AppContext.locationInfo.getLat());
			msg.setAttribute("Logitude", AppContext.locationInfo.getLng());
		}catch(Exception e){
		}
		return msg;
	}

	/**
	 * 小秘书发来的消息存入本地数据库(mishu表)，其它消息不处理
	 * 
	 * @return 是否是小秘书的消息
	 */
	public static boolean saveMiShu(EMMessage msg) {
		// The sender check ignores case; messages from any other account are left untouched and
		// false is returned.
		if (!MISHU_USERNAME.equalsIgnoreCase(msg.getFrom())) {
			return false;
		}
		String json = msg.getStringAttribute(MISHU_ATTRIBUTE, "");
		MiShuInfo info = null;
		try {
			info = new Gson().fromJson(json, MiShuInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty or unparsable MiShu attribute leaves info null, so nothing is stored, yet the
		// unread count is still reset and true is returned.
		if (info != null) {
			DBOperate.addMiShu(AppContext.dbhelper.getWritableDatabase(), info.getId(), json, info.getCreatetime(), "0");
		}
		EMChatManager.getInstance().getConversation(MISHU_USERNAME).resetUnreadMsgCount();
		return true;
	}

	/**
	 * 未登录时小秘书发来的消息(会话中的未读消息)存入本地数据库
	 */
	public static void saveUnreadMiShu() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(MISHU_USERNAME);
		List<EMMessage> messages = conversation.getAllMessages();
		// The start index is fixed before the loop, so resets inside saveMiShu don't shift it: 10
		// messages with 3 unread saves indices 7, 8 and 9.
		for (int i = messages.size() - conversation.getUnreadMsgCount(); i < messages.size(); i++) {
			saveMiShu(messages.get(i));
		}
		conversation.resetUnreadMsgCount();
	}
}
