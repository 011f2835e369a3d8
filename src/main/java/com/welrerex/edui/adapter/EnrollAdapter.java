/*
 * Binds a list of ActivitiesInfo rows to a list view, one item_fragment_find row per activity.
 * getView inflates a row only when no recycled view is passed. It caches the row's child views in
 * a Holder stored as the view's tag, then fills them from that row's data. Numeric code strings
 * for theme, sex, sex limit and cost type become labels or left-hand icons through the private
 * helpers, and pictures are fetched through the shared ImageLoader singleton.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户参加的活动列表适配器
 */
public class EnrollAdapter extends BaseAdapter {

	/**
	 * Backing rows; when the constructor receives null this field keeps its initial empty list, so
	 * getCount returns 0 and no row is built.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Context context;
	/**
	 * Created once from the constructor's context and reused for every newly inflated row.
	 */
	LayoutInflater inflater;
	String themeName;

	/**
	 * A non-null list is kept by reference, not copied, so later changes to it appear once the
	 * owner calls notifyDataSetChanged.
	 */
	public EnrollAdapter(Context context, List<ActivitiesInfo> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null)
			new ArrayList<ActivitiesInfo>();
		else
			this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivitiesInfo getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1, as List.get
		// does.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;

		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row takes
		// the else branch and reuses the Holder saved in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fragment_find, null);
			holder = new Holder();
			holder.voiceTime = (TextView) convertView
					.findViewById(R.id.tv_voice_time);
			holder.fl_voice = (FrameLayout) convertView
					.findViewById(R.id.fl_voice);
			holder.themeName = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_title);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_item_fragment_find_portrait);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_nickname);
			holder.age = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_sex_and_age);
			holder.grade = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_grade);
			holder.themeType = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_themetype);
			holder.enrollNum = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_enroll);
			holder.siteName = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_sitename);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_address);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_distance);
			holder.themeTime = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_time);
			holder.sexLimit = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_limit_sex);
			holder.costType = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_costtype);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_declaration);
			holder.iamge = (ImageView) convertView
					.findViewById(R.id.iv_item_fragment_find_pic);
			holder.voice = (ImageView) convertView
					.findViewById(R.id.iv_item_fragment_find_voice);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Theme codes "0" to "7" become labels via getThemeName; an unknown code such as "9" is
		// shown as the raw code.
		holder.themeType.setText(getThemeName(info.getThemeType().toString()));
		holder.themeName.setText(info.getThemeName().toString());
	
		// The same theme code picks the title's left icon, e.g. "6" gives the sports icon and "1"
		// the eat-and-drink icon; any other code sets no icon.
		if (info.getThemeType().equalsIgnoreCase("6")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_sports);
		} else if (info.getThemeType().equalsIgnoreCase("1")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_eat_drink);

		} else if (info.getThemeType().equalsIgnoreCase("2")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_movies);

		} else if (info.getThemeType().equalsIgnoreCase("3")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_ktv);

		} else if (info.getThemeType().equalsIgnoreCase("4")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_bar);

		} else if (info.getThemeType().equalsIgnoreCase("7")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_shopping);

		} else if (info.getThemeType().equalsIgnoreCase("5")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_teacoffie);

		} else if (info.getThemeType().equalsIgnoreCase("0")) {
			setDrawableLeft(holder.themeName, R.drawable.theme_other);

		}

		holder.nickName.setText(info.getNickName());
		// Sex "0" gives the girl background and icon, "1" the boy ones; any other value leaves the
		// age view's background and icon as they were.
		if (info.getSex().equalsIgnoreCase("0")) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age, R.drawable.grils_space);

		} else if (info.getSex().equalsIgnoreCase("1")) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age, R.drawable.boy_space);
		}

		holder.age.setText(info.getAge());
		// The portrait URL is the upload base path plus the row's portrait file name, shown with
		// AppContext.roundOptions.
		ImageLoader.getInstance().displayImage(
				"http://files.example/upload/" + info.getPortrait1(),
				holder.portrait, AppContext.roundOptions);
		// The picture view is hidden when the row has no image name, so a recycled row does not
		// keep showing an earlier row's picture.
		if (!StringUtils.isNullOrEmpty(info.getImage())) {
			holder.iamge.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://files.example/upload/" + info.getImage(), holder.iamge);
		} else {
			holder.iamge.setVisibility(View.GONE);
		}

		holder.enrollNum.setText("报名人数：" + info.getEnrollNum().toString());
		Log.i("result", info.getEnrollNum());
		holder.siteName.setText(info.getSitaName().toString());
		holder.address.setText(info.getAddress().toString());
		holder.distance.setText(info.getDistance().toString() );
		// ThemeTime holds seconds; times 1000 it is passed on in milliseconds, and non-numeric
		// text throws NumberFormatException.
		holder.themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info
				.getThemeTime()) * 1000));
		holder.sexLimit.setText(getSexLimit(info.getSexLimit().toString()));
		holder.costType.setText(getCostType(info.getCostType().toString()));
		holder.introduce.setText(info.getIntroduce().toString());
		// The grade is the organiser's rank, from the row's DuiNum.
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		// The voice frame shows only for a numeric duration above zero, e.g. "15" displays as 15';
		// "0", a negative value or an empty value hides it, and non-numeric text throws
		// NumberFormatException.
		if (!StringUtils.isNullOrEmpty(info.getVoiceTime())) {
			int time = Integer.parseInt(info.getVoiceTime());
			if (time > 0) {
				holder.fl_voice.setVisibility(View.VISIBLE);
				holder.voiceTime.setText(info.getVoiceTime() + "'");
			} else {
				holder.fl_voice.setVisibility(View.GONE);
			}
		} else {
			holder.fl_voice.setVisibility(View.GONE);
		}


		// The audio icon is set only when the row carries a non-empty voice value.
		if (info.getVoice() != null) {
			if (!info.getVoice().equals("")) {
				holder.voice.setImageResource(R.drawable.audio);
			}
		}
		return convertView;

	}

	/**
	 * Replaces the view's compound drawables with this one on the left, clearing any top, right or
	 * bottom drawable; used for both the theme title and the age badge.
	 */
	private void setDrawableLeft(TextView tv, int id) {
		Drawable drawable = context.getResources().getDrawable(id);

		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置要显示的图片大小

		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Maps a theme code to its label; codes outside "0"-"7" match no case and come back unchanged,
	 * and a null code throws NullPointerException at the switch.
	 */
	private String getThemeName(String type) {
		switch (type) {
		case "0":
			type = "其他";
			break;

		case "1":
			type = "吃饭小酌";
			break;
		case "2":
			type = "看电影";
			break;
		case "3":
			type = "KTV";
			break;
		case "4":
			type = "酒吧";
			break;
		case "5":
			type = "茶语咖啡";
			break;
		case "6":
			type = "体育活动";
			break;
		case "7":
			type = "购物逛街";
			break;
		}
		return type;
	}

	/**
	 * Sex-limit codes "0", "1" and "2" become their labels; any other string is returned as is.
	 */
	private String getSexLimit(String type) {
		switch (type) {
		case "0":
			type = "限制女性";
			break;

		case "1":
			type = "限制男性";
			break;
		case "2":
			type = "男女不限";
			break;

		}
		return type;
	}

	/**
	 * Cost codes "1", "2" and "3" become their labels; there is no "0" case, so "0" or any other
	 * string is shown raw.
	 */
	private String getCostType(String type) {
		switch (type) {
		case "1":
			type = "AA制";
			break;

		case "2":
			type = "我请客";
			break;
		case "3":
			type = "再议";
			break;

		}
		return type;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById; one is created per inflated
	 * view and kept as its tag.
	 */
	private class Holder {
		TextView themeName;
		ImageView portrait;
		TextView nickName;
		TextView age;
		TextView grade;
		ImageView iamge;
		TextView introduce;
		ImageView voice;
		TextView voiceTime;
		FrameLayout fl_voice;
		TextView themeType;
		TextView enrollNum;
		TextView siteName;
		TextView address;
		TextView distance;
		TextView themeTime;
		TextView sexLimit;
		TextView costType;

	}

}
