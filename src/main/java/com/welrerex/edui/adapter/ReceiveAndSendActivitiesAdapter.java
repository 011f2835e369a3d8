/*
 * Shows invitation and activity entries (ProActivitiesInfo) in one row layout whose invitation
 * line depends on the index given at construction. Indexes 1 and 2 write a cost sentence into that
 * line with one character coloured yellow, and 3 hides the line and shows the theme time instead.
 * getView creates or reuses a row through a Holder in the view tag, then fills the title and theme
 * icon, the sex-coloured age badge, rank, portrait, place name, address and a distance formatted
 * in m or km. Tapping the portrait opens the own-profile screen or another user's profile by
 * comparing user IDs.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ProActivitiesInfo;
import com.welrerex.edui.ui.personcenter.InitiatorActivitiesActivity;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReceiveAndSendActivitiesAdapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	List<ProActivitiesInfo> list = new ArrayList<ProActivitiesInfo>();
	/**
	 * Chooses in getView what happens to the invitation line; values other than 1 to 3 write
	 * nothing to it.
	 */
	int index; // 1，发出的邀请；2，收到的邀请；3，我约

	/**
	 * A non-null list is kept by reference; while list is null, getCount reports zero rows.
	 */
	public ReceiveAndSendActivitiesAdapter(Activity context, List<ProActivitiesInfo> list, int index) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null)
			new ArrayList<ProActivitiesInfo>();
		else
			this.list = list;
		this.index = index;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ProActivitiesInfo getItem(int position) {
		// Returns the entry typed as ProActivitiesInfo, so callers need no cast.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//info--当前条目
		final ProActivitiesInfo info = list.get(position);
		Holder holder;
		// A new row is inflated and its views are looked up once; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sended_invitation,null);
			holder = new Holder();
			holder.themeName = (TextView) convertView.findViewById(R.id.tv_item_fragment_find_title);
			holder.overTime = (TextView) convertView.findViewById(R.id.tv_activity_black_list_time);
			holder.portrait = (ImageView) convertView.findViewById(R.id.iv_activity_black_list_portrait);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_activity_black_list_nickname);
			holder.age = (TextView) convertView.findViewById(R.id.tv_activity_black_list_sex_and_age);
			holder.grade = (TextView) convertView.findViewById(R.id.tv_activity_black_list_grade);
			// myInvitation and invitationMe below are looked up from the same ID, so both refer to
			// one TextView, and index decides which text goes into it.
			holder.myInvitation = (TextView) convertView.findViewById(R.id.tv_activity_sended_invitation_invitation);
			holder.siteName = (TextView) convertView.findViewById(R.id.tv_item_fragment_find_sitename);
			holder.address = (TextView) convertView.findViewById(R.id.tv_item_fragment_find_address);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_item_fragment_find_distance);
			holder.invitationMe = (TextView) convertView.findViewById(R.id.tv_activity_sended_invitation_invitation);
			// Kept as a plain View because only its visibility and click listener are used.
			holder.comment=convertView.findViewById(R.id.rl_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.themeName.setText(info.getThemeName());
		// The theme code is compared case-sensitively against 0 to 7 to pick the icon left of the
		// title; other codes set no icon.
		if(info.getThemeType().equals("6")){
			//体育运动
			setDrawableLeft(holder.themeName,R.drawable.theme_sports);
		} else if(info.getThemeType().equals("1")){
			//吃饭小酌
			setDrawableLeft(holder.themeName,R.drawable.theme_eat_drink);
		} else if(info.getThemeType().equals("2")){
			//看电影
			setDrawableLeft(holder.themeName,R.drawable.theme_movies);
		} else if(info.getThemeType().equals("3")){
			//KTV
			setDrawableLeft(holder.themeName,R.drawable.theme_ktv);
		} else if(info.getThemeType().equals("4")){
			//酒吧
			setDrawableLeft(holder.themeName,R.drawable.theme_bar);
		}else if(info.getThemeType().equals("7")){
			//购物逛街
			setDrawableLeft(holder.themeName,R.drawable.theme_shopping);
		}else if(info.getThemeType().equals("5")){
			//茶语咖啡
			setDrawableLeft(holder.themeName,R.drawable.theme_teacoffie);
		}else if(info.getThemeType().equals("0")){
			//其他
			setDrawableLeft(holder.themeName,R.drawable.theme_other);
		}
		holder.nickName.setText(info.getNickName());
		//显示性别
		if(info.getUsex().equalsIgnoreCase("0")){
			// Sex code 0 gets the girl background and icon and 1 the boy ones; other codes leave
			// the badge as it was.
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age,R.drawable.grils_space);
		}else if(info.getUsex().equalsIgnoreCase("1")){
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age,R.drawable.boy_space);
		}
		holder.age.setText(info.getAge());
		// The rank name is set for every row from duiNum, with no range check here.
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		ImageLoader.getInstance().displayImage("http://media.example/upload/"+info.getPortrait1(), holder.portrait,AppContext.roundOptions);
		// A new listener is set on each bind, so a recycled row opens the profile of the entry
		// currently shown.
		holder.portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
					context.startActivity(new Intent(context,PersonInformationActivity.class));
				}else{
					Intent intent=new Intent(context,SeeInformationActivity.class);
					intent.putExtra("user_id", info.getUserID());
					context.startActivity(intent);
				}

			}
		});
		// Concatenating an empty string makes a null site name appear as the text null instead of
		// throwing.
		holder.siteName.setText(info.getSitaName()+"");  //地点名称
		holder.address.setText(info.getAddress().toString());
		// The distance string is parsed as a double, and values above 1000 are shown in km with at
		// most two decimals, so 1534.2 becomes 1.53km. Values above 0 up to 1000 stay in m, so
		// 250.456 becomes 250.46m. Zero, a negative value or an empty string leaves the text as it
		// was, and non-numeric text throws NumberFormatException.
		if(!StringUtils.isNullOrEmpty(info.getDistance())){
			double distance=Double.parseDouble(info.getDistance());
			DecimalFormat df=new DecimalFormat("##.##");
			if(distance>1000){
				holder.distance.setText(df.format(distance/1000)+"km");
			}else if(distance<=1000&&distance>0){

				holder.distance.setText(df.format(distance)+"m");
			}
		}
		if (index == 1) {
			// The cost is placed inside the sentence, so a cost of 50 puts 50 there; the span from
			// 0 to 1 colours only the first character yellow.
			String title = "您邀请TA参加花费"+info.getCostNum()+"元的约会";
			SpannableStringBuilder style=new SpannableStringBuilder(title);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.myInvitation.setText(style);
		} else if (index == 2) {
			// Here the span from 2 to 3 colours only the third character yellow.
			String title="邀请您参加TA花费"+info.getCostNum()+"元的约会";
			SpannableStringBuilder style=new SpannableStringBuilder(title);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)),2,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.invitationMe.setText(style);
		}else if(index==3){
			//我约
			convertView.findViewById(R.id.tv_activity_sended_invitation_invitation).setVisibility(View.GONE);
			// For index 3 the invitation line is hidden by its ID, and the theme time is
			// multiplied by 1000 before TimeUtil formats it; a non-numeric value throws
			// NumberFormatException.
			holder.overTime.setVisibility(View.VISIBLE);
			holder.overTime.setText("时间：" + TimeUtil.getCommentTime(Long.parseLong(info.getThemeTime().toString())*1000));
			holder.comment.setVisibility(View.GONE);
				// The listener opens InitiatorActivitiesActivity only when the tapped view's ID is
				// rl_comment, which is the view it is attached to.
				holder.comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.rl_comment:
							Intent intent = new Intent(context, InitiatorActivitiesActivity.class);
							context.startActivity(intent);
							break;

						default:
							break;
						}
					}
				});
		}
		return convertView;
	}

	/**
	 * Caches one row's views; the myInvitation and invitationMe fields share a single TextView.
	 */
	private class Holder {
		TextView themeName;
		TextView overTime;
		TextView nickName;
		TextView grade;
		TextView siteName;
		TextView address;
		TextView distance;
		TextView myInvitation;
		TextView invitationMe;
		TextView age;
		ImageView portrait;
		View comment;
	}
	
	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * minimum size first; the other three sides are cleared.
	 */
	private void setDrawableLeft(TextView tv,int resid){

		Drawable drawable=context.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable,null,null,null);
	
	}
}
