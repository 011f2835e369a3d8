/*
 * Chat screen for one conversation in the chat SDK. It handles either a single chat, whose account
 * is "DuiDui_" plus userId, or a group chat with a groupId and a MessageInfo. onCreate resolves
 * the conversation and the title. onResume registers a listener and reloads every message while
 * marking them read, and onPause removes the listener, so only the visible screen reacts. Outgoing
 * text carries the sender's nickname, location and, for groups, the group name and activity id.
 * Each successful send reloads the list on the UI thread.
 */
package com.welrerex.edui.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.TextMessageBody;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.chat.ChatAdapter;
import com.welrerex.edui.ui.contact.DuifriendsListActivity;
import com.welrerex.edui.entity.MessageInfo;
import com.welrerex.edui.util.MessageUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：单聊(userId)或讨论组群聊(chatType为2，groupId，info)
 * 
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "chatType" extra; any value other than 2 is treated as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	View ll_left;
	ImageView iv_left;
	TextView tv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;

	ListView lv;
	EditText et_content;

	private int chatType;
	/** 对方的环信帐号或讨论组ID */
	private String toChatUsername;
	private MessageInfo info;
	/** 单聊时对方的昵称(打开聊天的界面给出) */
	private String nickName;
	private EMConversation conversation;
	private ChatAdapter adapter;
	/**
	 * This list is shared with ChatAdapter. refresh refills it in place and notifies the adapter
	 * rather than replacing it, because the adapter keeps this reference.
	 */
	private List<EMMessage> list = new ArrayList<EMMessage>();

	private EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onNewMessage(EMMessage message) {
			// 只显示本会话的消息
			String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			// Group messages are matched by recipient, which is the group id, and single-chat ones
			// by sender, ignoring case.
			if (toChatUsername.equalsIgnoreCase(id)) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_chat);
		// Defaults to single chat when the extra is missing.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			info = (MessageInfo) getIntent().getSerializableExtra("info");
		} else {
			// For example, userId "123" gives the chat account "DuiDui_123".
			toChatUsername = "DuiDui_" + getIntent().getStringExtra("userId");
			nickName = getIntent().getStringExtra("nickName");
		}
		// The conversation must be looked up before initTopMenu, because the single-chat title is
		// read from its messages.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		initTopMenu();
		lv = (ListView) findViewById(R.id.lv_chat);
		et_content = (EditText) findViewById(R.id.et_chat_content);
		findViewById(R.id.tv_chat_send).setOnClickListener(this);
		adapter = new ChatAdapter(this, list);
		lv.setAdapter(adapter);
	}

	private void initTopMenu() {
		View v = findViewById(R.id.top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		// The group title and the members button appear only when info was passed; otherwise the
		// single-chat branch sets the title.
		if (chatType == CHATTYPE_GROUP && info != null) {
			tv_title.setText(info.getNickName());
			// 群成员
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.chat_settings);
			v.findViewById(R.id.ll_top_menu_right).setOnClickListener(this);
		} else {
			// 单聊的标题是对方的昵称：打开聊天时给出的，或对方发来的消息中的
			tv_title.setText(nickName == null ? "聊天" : nickName);
			// Each matching message overwrites the title, so the last message from the other side
			// wins. A message without the nickname attribute sets "聊天".
			for (EMMessage message : conversation.getAllMessages()) {
				if (toChatUsername.equalsIgnoreCase(message.getFrom())) {
					tv_title.setText(message.getStringAttribute(MessageUtil.NICK_ATTRIBUTE, "聊天"));
				}
			}
		}
	}

	/** 重新读取会话中的消息，并将其置为已读 */
	private void refresh() {
		// Clears the unread count before reloading, since showing the messages counts as reading
		// them.
		conversation.resetUnreadMsgCount();
		list.clear();
		list.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		lv.setSelection(list.size() - 1);
	}

	/**
	 * 发送文字消息，带上自己的昵称、位置(群聊时还有讨论组名称)
	 */
	private void sendText(String content) {
		// The caller passes trimmed text, so input made only of whitespace sends nothing.
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			if (info != null) {
				message.setAttribute(MessageUtil.GROUP_ATTRIBUTE, info.getNickName());
				message.setAttribute(MessageUtil.ACTIVITY_ATTRIBUTE, info.getDuiFriendsID());
			}
		} else if (nickName != null) {
			message.setAttribute(MessageUtil.TO_NICK_ATTRIBUTE, nickName);
		}
		message.addBody(new TextMessageBody(content));
		// Addresses the message to toChatUsername, which is the group id or the prefixed
		// single-chat account.
		message.setReceipt(toChatUsername);
		message.setAttribute(MessageUtil.NICK_ATTRIBUTE, AppContext.userInfo.getNickName());
		MessageUtil.getMessageWithPosition(message);
		// Both callbacks post to runOnUiThread before touching views or showing a toast.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The input is cleared only after a successful send, so text that failed
						// to send stays for a retry.
						et_content.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						UIUtils.showToast(getApplicationContext(), "发送失败：" + error);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.tv_chat_send:
			sendText(et_content.getText().toString().trim());
			break;
		case R.id.ll_top_menu_right:
			Intent members = new Intent(this, DuifriendsListActivity.class);
			// Reached only when info was present, since the click listener for this button is set
			// in that case only.
			members.putExtra("ActivityID", info.getDuiFriendsID());
			members.putExtra("groupId", info.getGroupID());
			startActivity(members);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a conversation there is nothing to load or listen for.
		if (conversation == null) {
			return;
		}
		EMChatManager.getInstance().addMessageListener(messageListener);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, so the listener is registered only while the screen is in the
		// foreground.
		EMChatManager.getInstance().removeMessageListener(messageListener);
	}
}
