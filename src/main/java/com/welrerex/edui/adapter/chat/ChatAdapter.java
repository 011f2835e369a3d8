package com.welrerex.edui.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.DateUtils;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.util.MessageUtil;

import java.util.Date;
import java.util.List;

/**
 * 聊天消息：时间、发送人昵称和内容
 */
public class ChatAdapter extends BaseAdapter {
	private LayoutInflater inflator = null;
	private Context context = null;
	List<EMMessage> list;

	public ChatAdapter(Context con, List<EMMessage> list) {
		context = con;
		inflator = LayoutInflater.from(con);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		EMMessage message = list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflator.inflate(R.layout.item_chat, null);
			vh.tv_time = (TextView) convertView.findViewById(R.id.timestamp);
			vh.tv_nick = (TextView) convertView.findViewById(R.id.tv_chat_nick);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 与上一条消息时间相近时不显示时间
		if (position > 0 && DateUtils.isCloseEnough(message.getMsgTime(), list.get(position - 1).getMsgTime())) {
			vh.tv_time.setVisibility(View.GONE);
		} else {
			vh.tv_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			vh.tv_time.setVisibility(View.VISIBLE);
		}
		if (message.getFrom().equalsIgnoreCase("DuiDui_" + AppContext.userInfo.getUserID())) {
			vh.tv_nick.setText("我");
		} else {
			vh.tv_nick.setText(message.getStringAttribute(MessageUtil.NICK_ATTRIBUTE, message.getFrom()));
		}
		vh.tv_content.setText(CommonUtils.getMessageDigest(message, context));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_time;
		TextView tv_nick;
		TextView tv_content;
	}
}
