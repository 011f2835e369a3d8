/*
 * Feeds a list view with users who visited, reusing the rank-item layout and hiding its title,
 * enroll count and rank number views. Each row shows the nickname, the age on a badge chosen by
 * sex, a rank name derived from the user's count, a relative visit time and a round portrait.
 * Tapping a portrait opens SeeInformationActivity with that user's id. addAll appends more users
 * to the same list and redraws the view.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ComeVisitAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	List<UserInfoOther> list = new ArrayList<UserInfoOther>();
	Activity context;
	/**
	 * The given list is kept by reference; null becomes an empty list so getCount and addAll still
	 * work.
	 */
	public ComeVisitAdapter (Activity context,List<UserInfoOther> list){
		this.context = context;
		inflater = LayoutInflater.from(context);		
		if (list == null) {
			this.list = new ArrayList<UserInfoOther>();			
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
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.item_duiplay_rank, null);
			holder = new Holder();
			holder.themeName= (TextView)convertView.findViewById(R.id.tv_item_fragment_find_title);
			holder.portrait=(ImageView)convertView.findViewById(R.id.iv_item_fragment_find_portrait);
			holder.nickName=(TextView)convertView.findViewById(R.id.tv_item_fragment_find_nickname);
			holder.age =(TextView)convertView.findViewById(R.id.tv_item_fragment_find_sex_and_age);
			holder.grade = (TextView)convertView.findViewById(R.id.tv_item_fragment_find_grade);
			holder.enrollNum = (TextView)convertView.findViewById(R.id.tv_item_fragment_find_enrollnum);
			holder.visitTime =(TextView)convertView.findViewById(R.id.tv_duiplay_rank_introduce);
			holder.rankNum = (TextView)convertView.findViewById(R.id.tv_duiplay_ranknum);
			
			convertView.setTag(holder);
			
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		holder.themeName.setVisibility(View.GONE);
		holder.nickName.setText(info.getNickName());
		holder.age.setText(info.getAge());
		
		// Sex "0" gets the girl badge and "1" the boy badge; any other value sets neither, so a
		// recycled row keeps the badge it showed before.
		if ("0".equals(info.getSex())) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age,R.drawable.grils_space);
		}else if ("1".equals(info.getSex())) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age,R.drawable.boy_space);
		}
		
		holder.enrollNum.setVisibility(View.GONE);
		holder.rankNum.setVisibility(View.GONE);
		    		
		// The visit time is read as seconds and scaled to milliseconds, so "1500000000" becomes
		// 1500000000000 before formatting; a null or non-numeric value throws here.
		long visitTime = Long.parseLong(info.getVisitTime()) * 1000;
		holder.visitTime.setText(TimeUtil.getCommentTime(visitTime));
		// getDuiNum must be an integer string, and its value selects the rank name from RankUtil.
		holder.grade.setText(RankUtil.getRankName(Integer.parseInt(info.getDuiNum())));
		

		ImageLoader.getInstance().displayImage(API.imageUrl+info.getPortrait(), holder.portrait,AppContext.roundOptions);		
		// The listener is attached only to the portrait, so only the portrait case acts and the
		// default branch does nothing.
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_item_fragment_find_portrait:
					Intent intent = new Intent(context, SeeInformationActivity.class);
					intent.putExtra("user_id", info.getUserID());
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		return convertView;
	}
	
	private class Holder{
		TextView themeName;
		ImageView portrait;
		TextView nickName;
		TextView age;
		TextView grade;
		TextView enrollNum;
		TextView visitTime;	
		TextView rankNum;	
	}
	
	    /**
	     * setCompoundDrawables draws a drawable at its bounds, so they are set first to the
	     * drawable's minimum width and height.
	     */
	    private void setDrawableLeft(TextView tv,int id){
    	        Drawable drawable =context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
	}
	    
	    /**
	     * Appends to the list held since construction and redraws; a null argument makes addAll
	     * throw.
	     */
	    public void addAll(List<UserInfoOther> list) {
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

}
