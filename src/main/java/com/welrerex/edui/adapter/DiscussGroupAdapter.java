/*
 * Binds MessageInfo items into discussion group rows showing portrait, name, member count and
 * introduction text, reusing inflated rows through a Holder stored in the view's tag.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组列表
 */
public class DiscussGroupAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<MessageInfo> list;

	public DiscussGroupAdapter(Context context, List<MessageInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Only a non-null list is stored. For null, the field stays null and getCount returns 0,
		// so no row is ever requested.
		if (list == null) {
			list = new ArrayList<MessageInfo>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		MessageInfo info = list.get(position);
		Holder holder;
		// Child views are looked up only when a row is first inflated; recycled rows take them
		// from the tag and have all four fields overwritten below.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_discuss_group, null);
			holder.portrait1 = (ImageView) view
					.findViewById(R.id.iv_fragment_message_portrait1);
			holder.nickName = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_nickname);
			holder.messageNum = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_peoplenum);
			holder.distance_chat = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_distance_and_content);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Uses the plain display options rather than the round ones, with the upload base prefixed
		// to the portrait name.
		ImageLoader.getInstance().displayImage(
				"http://api.example/upload/" + info.getPortrait(), holder.portrait1,
				AppContext.options);

		holder.nickName.setText(info.getNickName().toString());
		// String.valueOf turns the count into text, since an int passed straight to setText would
		// be taken as a string resource id.
		holder.messageNum
				.setText(String.valueOf(info.getMessageNum()));
		holder.distance_chat.setText(info.getIntroduce().toString());

		return view;
	}

	public class Holder {
		ImageView portrait1;// 头像
		TextView nickName;// 昵称
		TextView messageNum;// 人数
		TextView distance_chat;// 简介
	}
}
