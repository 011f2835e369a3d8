/*
 * Binds activity rows into the same item layout as EnrollAdapter, but takes the poster details
 * from a source chosen by the index given at construction. With index 1, the nickname, sex badge,
 * age, portrait and rank come from AppContext.userInfo; with index 2, they come from each row.
 * getView reuses recycled rows through a Holder kept in the view's tag and fills the theme, place,
 * time and cost fields from the row. It then picks one of four picture and voice layouts,
 * depending on which of the two the row has. Tapping the portrait opens either
 * PersonInformationActivity or SeeInformationActivity for the row's user.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表的适配器；index 为 1 时显示当前用户的资料，为 2 时显示活动发起者的资料
 */
public class FindAdapter extends BaseAdapter {

	/**
	 * When the constructor receives null this field keeps its initial empty list, so getCount
	 * returns 0.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Context context;
	LayoutInflater inflater;
	String themeName;
	/**
	 * Selects the poster branch in getView: 1 uses AppContext.userInfo, 2 uses the row; any other
	 * value sets neither the nickname, age, portrait, introduction, rank nor the portrait click.
	 */
	int index;

	/**
	 * A non-null list is kept by reference, not copied; index is fixed for the adapter's lifetime.
	 */
	public FindAdapter(Context context, List<ActivitiesInfo> list, int index) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null)
			new ArrayList<ActivitiesInfo>();
		else
			this.list = list;
		this.index = index;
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
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;

		// Only a fresh row inflates and looks up its children; a recycled row reuses the Holder
		// from its tag.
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
		// Theme codes "0" to "7" become labels; an unknown code is shown as the raw string.
		holder.themeType.setText(getThemeName(info.getThemeType().toString()));
		holder.themeName.setText(info.getThemeName().toString());

		// The theme code also picks the title's left icon, e.g. "6" gives the sports icon; any
		// other code sets none.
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
		// In this branch each row shows the same person, because the values come from
		// AppContext.userInfo; only the introduction and the click target depend on the row.
		if (index == 1) {
			holder.nickName.setText(AppContext.userInfo.getNickName());
			if (AppContext.userInfo.getSex().equalsIgnoreCase("0")) {
				holder.age.setBackgroundResource(R.drawable.girl_background);
				setDrawableLeft(holder.age, R.drawable.grils_space);

			} else if (AppContext.userInfo.getSex().equalsIgnoreCase("1")) {
				holder.age.setBackgroundResource(R.drawable.boy_background);
				setDrawableLeft(holder.age, R.drawable.boy_space);
			}
			// Birth holds seconds; times 1000 it goes to TimeUtil.computeAge in milliseconds, and
			// non-numeric text throws NumberFormatException.
			holder.age.setText(TimeUtil.computeAge(Long.parseLong(AppContext.userInfo.getBirth())*1000));
			ImageLoader.getInstance()
					.displayImage("http://files.example/upload/" + AppContext.userInfo.getPortrait(), holder.portrait,AppContext.roundOptions);
			holder.introduce.setText(info.getIntroduce().toString());
			// The user's DuiNum is parsed as an int before RankUtil.getRankName; non-numeric text
			// throws NumberFormatException.
			holder.grade.setText(RankUtil.getRankName(Integer.parseInt(AppContext.userInfo.getDuiNum())));
			// A new listener is set on each bind, so a recycled portrait opens the profile for the
			// row now shown; info is final so the anonymous class can capture it.
			holder.portrait.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// IDs are compared case-insensitively; on a match the own-profile screen
					// opens, otherwise SeeInformationActivity gets the row's ID under the
					// "user_id" extra.
					if (info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())) {
						context.startActivity(new Intent(context, PersonInformationActivity.class));
					}else {
						Intent intent = new Intent(context, SeeInformationActivity.class);
						intent.putExtra("user_id", info.getUserID());
						context.startActivity(intent);
					}
					
				}
			});
		} else if (index == 2) {
			// Poster details here come from the row, so each row can show a different person.
			holder.nickName.setText(info.getNickName());
			if (info.getSex().equalsIgnoreCase("0")) {
				holder.age.setBackgroundResource(R.drawable.girl_background);
				setDrawableLeft(holder.age, R.drawable.grils_space);

			} else if (info.getSex().equalsIgnoreCase("1")) {
				holder.age.setBackgroundResource(R.drawable.boy_background);
				setDrawableLeft(holder.age, R.drawable.boy_space);
			}
			holder.age.setText(info.getAge());
			ImageLoader.getInstance().displayImage(
					"http://files.example/upload/" + info.getPortrait1(),
					holder.portrait, AppContext.roundOptions);
			holder.portrait.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())) {
						context.startActivity(new Intent(context, PersonInformationActivity.class));
					}else {
						Intent intent = new Intent(context, SeeInformationActivity.class);
						intent.putExtra("user_id", info.getUserID());
						context.startActivity(intent);
					}
					
				}
			});
			holder.introduce.setText(info.getIntroduce().toString());
			// The row's DuiNum is passed to RankUtil.getRankName without parsing.
			holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		}

		holder.enrollNum.setText("报名人数：" + info.getEnrollNum().toString());
		Log.i("result", info.getEnrollNum());

		holder.siteName.setText(info.getSitaName());
		holder.address.setText(info.getAddress().toString());
		holder.distance.setText(info.getDistance().toString());
		// ThemeTime holds seconds; times 1000 it is passed on in milliseconds, and non-numeric
		// text throws NumberFormatException.
		holder.themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info
				.getThemeTime()) * 1000));
		holder.sexLimit.setText(getSexLimit(info.getSexLimit().toString()));
		holder.costType.setText(getCostType(info.getCostType().toString()));

		// The four checks cover each combination of empty and non-empty picture and voice exactly
		// once, so every row sets the visibility of both the picture and the voice frame.
		if (StringUtils.isNullOrEmpty(info.getImage()) && StringUtils.isNullOrEmpty(info.getVoice())) {
			holder.iamge.setVisibility(View.GONE);
			holder.fl_voice.setVisibility(View.GONE);
		}
		
		if (StringUtils.isNullOrEmpty(info.getImage())
				&& !StringUtils.isNullOrEmpty(info.getVoice())) {
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.default_speaker, holder.iamge,
					AppContext.options);
			// The duration string is shown unparsed with a trailing apostrophe, e.g. "15" as 15';
			// unlike EnrollAdapter, no zero check hides the frame here.
			holder.voiceTime.setText(info.getVoiceTime() + "'");
			holder.voice.setImageResource(R.drawable.audio);
		}
		// With a picture only, the voice frame is hidden and the picture loads from the upload
		// base path.
		if (!StringUtils.isNullOrEmpty(info.getImage())
				&& StringUtils.isNullOrEmpty(info.getVoice())) {
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"http://files.example/upload/" + info.getImage(), holder.iamge,
					AppContext.options);
		}
		// With both, the uploaded picture is shown together with the voice frame and audio icon.
		if (!StringUtils.isNullOrEmpty(info.getImage())
				&& !StringUtils.isNullOrEmpty(info.getVoice())) {
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://files.example/upload/" + info.getImage(), holder.iamge,
					AppContext.options);
			holder.voiceTime.setText(info.getVoiceTime() + "'");
			holder.voice.setImageResource(R.drawable.audio);
		}
		return convertView;

	}

	/**
	 * Replaces the view's compound drawables with this one on the left, clearing any top, right or
	 * bottom drawable.
	 */
	private void setDrawableLeft(TextView tv, int id) {
		Drawable drawable = context.getResources().getDrawable(id);

		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置要显示的图片大小

		tv.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Maps a theme code to its label; codes outside "0"-"7" come back unchanged, and a null code
	 * throws NullPointerException at the switch.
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
	 * Cost codes "1", "2" and "3" become their labels; "0" or any other string is shown raw.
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
		FrameLayout fl_voice;
		TextView voiceTime;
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
