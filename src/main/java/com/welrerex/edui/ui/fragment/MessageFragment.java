/*
 * Builds the message overview list: a fixed first row filled from the local database, followed by
 * the conversations held by EMChatManager, newest first. refresh rebuilds the shared list in place
 * and runs when the view is created, on resume and whenever the fragment is shown again; it does
 * nothing until onCreateView has created the adapter. The title shows the database unread count
 * plus the unread count of every listed conversation. Tapping row 0 opens XiaoMiShuActivity, and
 * any other row opens ChatActivity in group or single mode.
 */
package com.welrerex.edui.ui.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.MessageAdapter;
import com.welrerex.edui.db.DBOperate;
import com.welrerex.edui.entity.MessageInfo;
import com.welrerex.edui.entity.MiShuInfo;
import com.welrerex.edui.ui.BaseFragment;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.ui.chat.XiaoMiShuActivity;
import com.welrerex.edui.util.DistanceUtil;
import com.welrerex.edui.util.MenuLeftUtil;
import com.welrerex.edui.util.MessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：第一行是系统小秘书，然后是单聊和讨论组的会话，最新的在前，带未读消息数
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView tv_left, tv_right, tv_title;
    ImageView iv_left, iv_right, iv_siliding;
    View ll_left;
    ListView lv_mes;
    MessageAdapter adapter;
    /**
     * Wrapped by adapter and refilled in place by refresh, so list positions match ListView
     * positions.
     */
    List<MessageInfo> list = new ArrayList<MessageInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        initTopMenu(view);
        init(view);
        adapter = new MessageAdapter(getActivity(), list);
        lv_mes.setAdapter(adapter);
        lv_mes.setOnItemClickListener(this);
        // refresh needs the adapter, so it runs only after the adapter has been set.
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * 重新列出小秘书和各个会话，标题显示未读消息总数
     */
    public void refresh() {
        // Nothing is loaded until onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }
        list.clear();
        SQLiteDatabase db = AppContext.dbhelper.getReadableDatabase();
        int unread = DBOperate.getUnRead(db);
        MessageInfo mishu = new MessageInfo();
        mishu.setPortrait(String.valueOf(R.drawable.ic_launcher));
        mishu.setNickName("系统小秘书");
        mishu.setMessageNum(String.valueOf(unread));
        MiShuInfo latest = DBOperate.getLatestMiShuContent(db);
        // With no stored content, the first row's preview is an empty string.
        mishu.setDistance_chat(latest == null ? "" : latest.getDescription());
        list.add(mishu);

        List<EMConversation> conversations = new ArrayList<EMConversation>();
        // Conversations without any message are skipped, as is the one whose user name matches
        // MISHU_USERNAME, ignoring case.
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getLastMessage() != null
                    && !MessageUtil.MISHU_USERNAME.equalsIgnoreCase(conversation.getUserName())) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are swapped to sort by last-message time in descending order;
                // times 200 and 100 put the 200 conversation first. Each entry has a last message
                // because of the filter above.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        for (EMConversation conversation : conversations) {
            list.add(toMessageInfo(conversation));
            // For example, 2 unread in the database plus conversations with 3 and 1 unread gives a
            // title count of 6.
            unread += conversation.getUnreadMsgCount();
        }
        tv_title.setText("消息(" + unread + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * 会话的一行：昵称和位置取自对方最近发来的消息(对方尚未回复时取自己发出的消息中对方的昵称)，
     * 讨论组显示讨论组名称，并带上讨论组所属的活动
     */
    private MessageInfo toMessageInfo(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        EMMessage received = null;
        // received is overwritten on each match, so it ends as the last message in getAllMessages
        // order that was not sent by the current user's DuiDui_ id, or null if there is none.
        for (EMMessage message : conversation.getAllMessages()) {
            if (!message.getFrom().equalsIgnoreCase("DuiDui_" + AppContext.userInfo.getUserID())) {
                received = message;
            }
        }
        MessageInfo info = new MessageInfo();
        info.setPortrait(String.valueOf(R.drawable.ic_launcher));
        // For a group, the conversation name is the group id. The activity id and group name come
        // from attributes of the last message, with a fixed label when the name attribute is
        // missing.
        if (last.getChatType() == EMMessage.ChatType.GroupChat) {
            info.setGroupID(conversation.getUserName());
            info.setDuiFriendsID(last.getStringAttribute(MessageUtil.ACTIVITY_ATTRIBUTE, null));
            info.setNickName(last.getStringAttribute(MessageUtil.GROUP_ATTRIBUTE, "讨论组"));
        } else {
            // The single-chat user name starts with DuiDui_, which is cut off to leave the
            // friend's id. Without a received message, the nickname comes from TO_NICK_ATTRIBUTE
            // on the user's own last message, and both branches fall back to the conversation
            // name.
            info.setDuiFriendsID(conversation.getUserName().substring("DuiDui_".length()));
            info.setNickName(received == null ? last.getStringAttribute(MessageUtil.TO_NICK_ATTRIBUTE, conversation.getUserName())
                    : received.getStringAttribute(MessageUtil.NICK_ATTRIBUTE, conversation.getUserName()));
        }
        info.setMessageNum(String.valueOf(conversation.getUnreadMsgCount()));
        String distance = "";
        // A distance is computed only from a received message's Logitude and Latitude attributes,
        // measured against the current location.
        if (received != null) {
            distance = DistanceUtil.getDistance(received.getStringAttribute("Logitude", ""),
                    received.getStringAttribute("Latitude", ""), AppContext.locationInfo.getLng(),
                    AppContext.locationInfo.getLat());
        }
        // A non-empty distance is joined to the message digest as "D | M"; otherwise only the
        // digest is shown.
        info.setDistance_chat((distance.length() > 0 ? distance + " | " : "")
                + CommonUtils.getMessageDigest(last, getActivity()));
        return info;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the fixed entry that refresh always adds first.
        if (position == 0) {
            startActivity(new Intent(getActivity(), XiaoMiShuActivity.class));
            return;
        }
        MessageInfo info = list.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Only group rows get a group id, so its presence selects group mode.
        if (info.getGroupID() != null) {
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", info.getGroupID());
            intent.putExtra("info", info);
        } else {
            intent.putExtra("userId", info.getDuiFriendsID());
            intent.putExtra("nickName", info.getNickName());
        }
        startActivity(intent);
    }

    private void initTopMenu(View view) {
        View v = view.findViewById(R.id.include_top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
        ll_left = v.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);

        tv_left.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        // The right-hand label is fixed text; the title's count is set by refresh.
        tv_title.setText("消息");
        tv_right.setText("忽略未读");
    }

    private void init(View view) {
        lv_mes = (ListView) view.findViewById(R.id.lv_fragment_message);
        iv_siliding = (ImageView) view.findViewById(R.id.iv_siliding);
        iv_siliding.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_siliding:
                new MenuLeftUtil().initSliding(getActivity()).toggle();
                break;

            default:
                break;
        }
    }
}
