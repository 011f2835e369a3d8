/*
 * Fills a ListView with team members: each row shows a portrait, nickname, a sex-coloured age
 * badge, grade, introduction and phone. The list given to the constructor is kept by reference and
 * read on each getCount, getItem and getView call, so changes to it show after
 * notifyDataSetChanged. The isManager string, fixed at construction, decides for every row whether
 * the two action labels are shown. Rows are recycled, and their child views are reused through a
 * Holder kept in the view's tag.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.RankUtil;

import java.util.ArrayList;
import java.util.List;

//队伍成员
public class DuiFriendListMasterAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so passing null to the constructor leaves this list in place and
	 * getCount returns 0.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Context context;
	LayoutInflater inflater;
	String isManager;

	public DuiFriendListMasterAdapter(Context context,
			List<ActivitiesInfo> list, String isManager) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			list = new ArrayList<ActivitiesInfo>();
		} else {
			this.list = list;
		}
		this.isManager = isManager;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivitiesInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;
		// A fresh row is inflated and its child views are looked up once. Later calls take them
		// from the tag, so findViewById runs only for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_duifriends_list, null);
			holder = new Holder();

			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_activity_publish_invitation_portrait);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_nickname);
			holder.age = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_sex_and_age);
			holder.grade = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_grade);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_introduce);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_phone);
			holder.signing_up = (TextView) convertView
					.findViewById(R.id.tv_activity_black_list_cance);
			holder.move_group = (TextView) convertView
					.findViewById(R.id.tv_move_group);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nickName.setText(info.getNickName());
		// Sex "0" gets the girl background and icon, and "1" gets the boy ones. Any other value
		// leaves the badge as it is, and getSex must not be null here.
		if (info.getSex().equalsIgnoreCase("0")) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age, R.drawable.grils_space);
		} else if (info.getSex().equalsIgnoreCase("1")) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age, R.drawable.boy_space);
		}
		// The check ignores case: "true" hides both the sign-up and move labels, and "false" shows
		// them. isManager must be non-null.
		if (isManager.equalsIgnoreCase("true")) {
			holder.signing_up.setVisibility(View.GONE);
			holder.move_group.setVisibility(View.GONE);
		} else if (isManager.equalsIgnoreCase("false")) {
			holder.signing_up.setVisibility(View.VISIBLE);
			holder.signing_up.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.move_group.setVisibility(View.VISIBLE);
			holder.move_group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
		// toString is called on phone and introduction, so both must be non-null.
		holder.phone.setText(info.getPhone().toString());
		holder.introduce.setText(info.getIntroduce().toString());
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		// The portrait URL is the server upload path with the image name appended, drawn with the
		// app's shared rounded display options.
		ImageLoader.getInstance().displayImage(
				"http://api.app.example/upload/" + info.getImage(),
				holder.portrait, AppContext.roundOptions);
		return convertView;
	}

	private class Holder {
		ImageView portrait;
		TextView introduce;
		TextView nickName;
		TextView age;
		TextView phone;
		TextView grade;
		TextView signing_up;
		TextView move_group;
	}

	/**
	 * setCompoundDrawables draws only a drawable whose bounds are already set, so the bounds are
	 * sized to its minimum width and height. The top, right and bottom slots are cleared.
	 */
	private void setDrawableLeft(TextView v, int drawableLeft) {
		Drawable drawable = context.getResources().getDrawable(drawableLeft);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		v.setCompoundDrawables(drawable, null, null, null);
	}
}
