/*
 * Shows search results as rows with a portrait, a nickname and a line naming the list the user
 * came from, and opens SeeInformationActivity for a user when their portrait is tapped. getView
 * inflates a row once, keeps its views in a Holder stored as the row's tag and refills recycled
 * rows.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list passed to the constructor, which only reassigns the parameter,
	 * leaves the adapter with zero rows.
	 */
	List<UserInfoOther> list = new ArrayList<UserInfoOther>();
	LayoutInflater inflater;
	Context context;

	public SearchListAdapter(Context context, List<UserInfoOther> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			list = new ArrayList<UserInfoOther>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserInfoOther getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfoOther info = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search, null);
			holder = new Holder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.iv_activity_black_list_portrait);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_activity_black_list_nickname);
			holder.introduce = (TextView) convertView.findViewById(R.id.tv_activity_black_list_introduce);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nickName.setText(info.getNickName());
		// Type "1" marks a user found among fans and "2" among follows; a null or other type sets
		// no text, so the view keeps whatever it showed before.
		if(info.getType()!=null&&info.getType().equalsIgnoreCase("1")){
			holder.introduce.setText("来自粉丝列表");
		}else if(info.getType()!=null&&info.getType().equalsIgnoreCase("2")){
			holder.introduce.setText("来自关注列表");
		}
		
		// The portrait loads asynchronously from the upload base address plus the user's relative
		// path, rounded through AppContext.roundOptions.
		ImageLoader.getInstance().displayImage("http://api.service.example/upload/" + info.getPortrait(), holder.portrait,
				AppContext.roundOptions);
		// A new listener is set on each bind so that a recycled row opens the user it now shows,
		// not the one it held before.
		holder.portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SeeInformationActivity.class);
				intent.putExtra("user_id", info.getUserID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class Holder {
		ImageView portrait;
		TextView nickName;
		TextView introduce;
	}
}
