/*
 * Binds a list of activity entries (ActivitiesInfo) to a ListView, one row per entry, using one of
 * two row layouts chosen by the index given at construction. getView inflates a row once, keeps
 * its child views in a Holder saved as the view tag, and then fills every field from the entry.
 * The theme code becomes a label and a title icon, and the sex code becomes a coloured age badge.
 * Code fields and timestamps are turned into text, and the image and voice area is shown or hidden
 * depending on which media paths are present. Tapping the portrait opens either the logged-in
 * user's own profile or the entry owner's profile, decided by comparing user IDs.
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

public class NFindAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, which may be null; getCount treats
	 * null as zero rows.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();

	/**
	 * Picks the row layout in getView: 1 inflates item_fragment_find and 2 inflates
	 * item_duifriends_list.
	 */
	int index; // 1,约吧；2，真人交友
	/**
	 * The caller's list is kept by reference rather than copied, so changes the caller makes to it
	 * appear after notifyDataSetChanged.
	 */
	public NFindAdapter(Context context, List<ActivitiesInfo> list, int index) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.index = index;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list makes the ListView draw nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivitiesInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the ID, so IDs are not stable when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the portrait click listener below can capture this entry.
		final ActivitiesInfo info = list.get(position);
		Holder holder;
		// A fresh row is inflated and its views are looked up once; a recycled row reuses the
		// Holder stored in its tag, so findViewById does not run again while scrolling.
		if (convertView == null) {
			holder = new Holder();
			if (index == 1) {
				// The row is inflated with no parent, so layout params declared on the layout's
				// root are not applied from the list.
				convertView = inflater.inflate(R.layout.item_fragment_find,
						null);
			} else if (index == 2) {
				convertView = inflater.inflate(R.layout.item_duifriends_list,
						null);
			}

			// The same lookups run for both layouts, so each ID below is expected in whichever
			// layout index selected.
			holder.themeName = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_title);
			holder.voiceTime=(TextView) convertView.findViewById(R.id.tv_voice_time);
			holder.fl_voice=(FrameLayout) convertView.findViewById(R.id.fl_voice);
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
			holder.voice=(ImageView) convertView.findViewById(R.id.iv_item_fragment_find_voice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The raw theme code is used twice: getThemeName maps it to the type label, and the chain
		// below matches it against 0 to 7 to pick the icon left of the title. A code outside 0 to
		// 7 shows the code itself as the label and sets no new icon.
		holder.themeType.setText(getThemeName(info.getThemeType().toString()));
		holder.themeName.setText(info.getThemeName().toString());
		if(info.getThemeType().equalsIgnoreCase("6")){
			//体育运动
			setDrawableLeft(holder.themeName,R.drawable.theme_sports);
		} else if(info.getThemeType().equalsIgnoreCase("1")){
			//吃饭小酌
			setDrawableLeft(holder.themeName,R.drawable.theme_eat_drink);
		} else if(info.getThemeType().equalsIgnoreCase("2")){
			//看电影
			setDrawableLeft(holder.themeName,R.drawable.theme_movies);
		} else if(info.getThemeType().equalsIgnoreCase("3")){
			//KTV
			setDrawableLeft(holder.themeName,R.drawable.theme_ktv);
		} else if(info.getThemeType().equalsIgnoreCase("4")){
			//酒吧
			setDrawableLeft(holder.themeName,R.drawable.theme_bar);
		}else if(info.getThemeType().equalsIgnoreCase("7")){
			//购物逛街
			setDrawableLeft(holder.themeName,R.drawable.theme_shopping);
		}else if(info.getThemeType().equalsIgnoreCase("5")){
			//茶语咖啡
			setDrawableLeft(holder.themeName,R.drawable.theme_teacoffie);
		}else if(info.getThemeType().equalsIgnoreCase("0")){
			//其他
			setDrawableLeft(holder.themeName,R.drawable.theme_other);
		}
		holder.nickName.setText(info.getNickName());
		//显示性别
		if(info.getSex().equalsIgnoreCase("0")){
			// Sex code 0 gets the girl background and icon and 1 gets the boy ones; any other code
			// leaves the badge as it was.
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age,R.drawable.grils_space);
		}else if(info.getSex().equalsIgnoreCase("1")){
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age,R.drawable.boy_space);
		}
		holder.age.setText(info.getAge());
		//用户头像
		ImageLoader.getInstance().displayImage("http://media.example/upload/"+info.getPortrait1(), holder.portrait, AppContext.roundOptions);
		// The enrollment count is shown after a label, and the raw value is also logged under the
		// tag result.
		holder.enrollNum.setText("报名人数："+info.getEnrollNum().toString());
		Log.i("result", info.getEnrollNum());
		holder.address.setText(info.getAddress().toString());
		holder.distance.setText(info.getDistance().toString());
		// themeTime is a numeric string that is multiplied by 1000 before TimeUtil formats it; for
		// example, 1500000000 becomes 1500000000000. A non-numeric string throws
		// NumberFormatException.
		holder.themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info.getThemeTime())*1000));
		// The sex-limit and cost codes go through their helpers, which return unknown codes
		// unchanged.
		holder.sexLimit.setText(getSexLimit(info.getSexLimit().toString()));
		holder.costType.setText(getCostType(info.getCostType().toString()));
		holder.introduce.setText(info.getActivityIntro().toString());
		holder.siteName.setText(info.getSitaName()); //场所名称
		// A negative duiNum leaves the grade text untouched; 0 and above are converted to a rank
		// name by RankUtil.
		if(info.getDuiNum()>-1){
			holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		}
		//有无图片
		if(StringUtils.isNullOrEmpty(info.getImage())&&StringUtils.isNullOrEmpty(info.getVoice())){
			// Four mutually exclusive cases depend on whether the image and voice paths are empty.
			// With neither, both views are hidden. With voice only, a local speaker placeholder
			// and the voice length are shown. With image only, the remote image loads and the
			// voice frame is hidden. With both, the image and the voice frame are shown.
			holder.iamge.setVisibility(View.GONE);
			holder.fl_voice.setVisibility(View.GONE);
		}
		if(StringUtils.isNullOrEmpty(info.getImage())&&!StringUtils.isNullOrEmpty(info.getVoice())){
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.VISIBLE);
			//只有语音时显示本地占位图
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_speaker, holder.iamge, AppContext.options);
			// The voice length is followed by an apostrophe, so 12 is shown as 12'.
			holder.voiceTime.setText(info.getVoiceTime()+"'");
			holder.voice.setImageResource(R.drawable.audio);
		}
		if(!StringUtils.isNullOrEmpty(info.getImage())&&StringUtils.isNullOrEmpty(info.getVoice())){
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("http://media.example/upload/"+info.getImage(), holder.iamge, AppContext.options);
		}
		if(!StringUtils.isNullOrEmpty(info.getImage())&&!StringUtils.isNullOrEmpty(info.getVoice())){
			holder.iamge.setVisibility(View.VISIBLE);
			holder.fl_voice.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://media.example/upload/"+info.getImage(), holder.iamge, AppContext.options);
			holder.voiceTime.setText(info.getVoiceTime()+"'");
			holder.voice.setImageResource(R.drawable.audio);
		}
		// A new listener is set on every bind, so a recycled row's portrait always refers to the
		// entry currently shown.
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The IDs are compared case-insensitively, and AppContext.userInfo must already
				// hold the logged-in user when the portrait is tapped.
				if(info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
					context.startActivity(new Intent(context,PersonInformationActivity.class));
				}else{
					Intent intent=new Intent(context,SeeInformationActivity.class);
					// The other user's ID is passed under the key user_id.
					intent.putExtra("user_id", info.getUserID());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so that re-binding skips the lookups.
	 */
	private class Holder {
		TextView themeName;
		TextView nickName;
		TextView grade;
		TextView themeType;
		TextView enrollNum;
		TextView siteName;
		TextView address;
		TextView distance;
		TextView themeTime;
		TextView sexLimit;
		TextView costType;
		TextView introduce;
		TextView age;
		ImageView portrait;
		ImageView iamge;
		ImageView voice;
		TextView voiceTime;
		FrameLayout fl_voice;
	}
	
	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are first set to the
	 * drawable's minimum size; the top, right and bottom drawables are cleared.
	 */
	private void setDrawableLeft(TextView tv,int resid){

		Drawable drawable=context.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable,null,null,null);
	
	}
	
	/**
	 * Maps codes 0 to 7 to display labels; any other string, including an empty one, is returned
	 * unchanged, and a null argument throws in the switch.
	 */
	private String getThemeName(String str){
		switch (str) {
		case "0":
			str="其他";
			break;
		case "1":
			str="吃饭小酌";
			break;
		case "2":
			str="看电影";
			break;
		case "3":
			str="KTV";
			break;
		case "4":
			str="酒吧";
			break;
		case "5":
			str="茶语咖啡";
			break;
		case "6":
			str="体育活动";
			break;
		case "7":
			str="购物逛街";
			break;

		default:
			break;
		}
		return str;
	}
	
	/**
	 * Maps 0, 1 and 2 to sex-restriction labels; other codes pass through unchanged.
	 */
	private String getSexLimit(String str){
		switch (str) {
		case "0":
			str="限制女性";
			break;
		case "1":
			str="限制男性";
			break;
		case "2":
			str="男女不限";
			break;

		default:
			break;
		}
		return str;
	}
	
	/**
	 * Maps 1, 2 and 3 to cost-sharing labels; there is no case for 0, so 0 is shown as the digit
	 * itself.
	 */
	private String getCostType(String str){
		switch (str) {
		case "1":
			str="AA制";
			break;
		case "2":
			str="我请客";
			break;
		case "3":
			str="再议";
			break;

		default:
			break;
		}
		return str;
	}
}
