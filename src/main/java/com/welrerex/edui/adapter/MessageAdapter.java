/*
 * Binds MessageInfo rows to a list view, each showing a round portrait, a nickname, a message
 * count and a combined distance-and-content text. Each row's child views are cached in a Holder
 * through the view tag. The list given to the constructor is held by reference.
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

public class MessageAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<MessageInfo> list;

	public MessageAdapter(Context context, List<MessageInfo> list) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// With a null argument the list field stays null, and getCount then reports zero rows.
		if (list == null) {
			new ArrayList<MessageInfo>();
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		MessageInfo info = list.get(position);
		// Only fresh rows are inflated and searched; recycled rows reuse the Holder stored in
		// their tag.
		if (view == null) {

			holder = new Holder();
			view = inflater.inflate(R.layout.item_fragment_message, null);

			holder.portrait = (ImageView) view
					.findViewById(R.id.iv_fragment_message_portrait);
			holder.nickName = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_nickname);
			holder.messageNum = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_eachnum);
			holder.distance_chat = (TextView) view
					.findViewById(R.id.tv_item_fragment_message_distance_and_content);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();

		}

		ImageLoader.getInstance().displayImage("drawable://" + info.getPortrait(), holder.portrait,
				AppContext.roundOptions);
		holder.nickName.setText(info.getNickName().toString());
		// Appending "" turns the count into a string, so a numeric count is shown as text rather
		// than passed to setText's resource-id overload.
		holder.messageNum.setText(info.getMessageNum() + "");
		holder.distance_chat.setText(info.getDistance_chat().toString());

		return view;
	}

	public class Holder {

		ImageView portrait;
		TextView nickName;
		TextView messageNum;
		TextView distance_chat;

	}
}
