/*
 * Binds nearby users (NearbyPersonInfo) to rows of item_nearby_person, one row per entry. getView
 * inflates a row once and keeps its child views in a Holder stored as the view tag. It then fills
 * the portrait, nickname, rank name, introduction, an age badge coloured by sex, and a combined
 * distance and upload-time text. Rows have no click handling.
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
import com.welrerex.edui.entity.NearbyPersonInfo;
import com.welrerex.edui.util.RankUtil;

import java.util.ArrayList;
import java.util.List;

public class NearbyPersonAdatpter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<NearbyPersonInfo> list;
	
	/**
	 * A non-null list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged; getCount reports zero while list is null.
	 */
	public NearbyPersonAdatpter(List<NearbyPersonInfo> list, Context context) {
		super();
		this.context = context;
		inflater=LayoutInflater.from(context);
		if(list == null)
			new ArrayList<NearbyPersonInfo>();
		else
			this.list=list;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry typed as Object, so callers must cast it to NearbyPersonInfo.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NearbyPersonInfo info = list.get(position);
		Holder holder ;
		// Only a row that is not recycled is inflated and has its views looked up; a reused row
		// takes its Holder from the tag.
		if(view==null){
			holder = new Holder();
			view = inflater.inflate(R.layout.item_nearby_person, null);
			holder.portrait = (ImageView) view.findViewById(R.id.iv_nearby_person_portrait);
			holder.nickName = (TextView) view.findViewById(R.id.tv_nearby_person_nickname);
			holder.age = (TextView) view.findViewById(R.id.tv_nearby_person_sex_and_age);
			holder.grade = (TextView) view.findViewById(R.id.tv_nearby_person_grade);
			holder.introduce = (TextView) view.findViewById(R.id.tv_nearby_person_introduce);
			holder.distance_time = (TextView) view.findViewById(R.id.tv_distance_and_uptime);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		
	
		// The portrait loads asynchronously with the rounded options, and its path is appended to
		// the server upload prefix.
		ImageLoader.getInstance().displayImage("http://media.example/upload/"+info.getPotrait(), holder.portrait, AppContext.roundOptions);
		holder.nickName.setText(info.getNickName());
		// Every row gets a rank name from RankUtil, with no range check on duiNum here.
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		holder.introduce.setText(info.getIntroduce());
		holder.age.setText(info.getAge());
		//显示性别
		if(info.getSex().equalsIgnoreCase("0")){
			// Sex code 0 selects the girl background and icon and 1 the boy ones; other codes
			// leave the badge unchanged.
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age,R.drawable.grils_space);
		}else if(info.getSex().equalsIgnoreCase("1")){
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age,R.drawable.boy_space);
		}
		// Distance and upload time arrive already combined in one string from the entry.
		holder.distance_time.setText(info.getDistanceAndUptime());
		return view;
	}

	/**
	 * Holds one row's views so that rebinding does not repeat findViewById.
	 */
	public class Holder{
		ImageView portrait;
		TextView nickName;
		TextView grade;
		TextView distance_time;
		TextView introduce;
		TextView age;
	}
	
	/**
	 * Bounds must be set before setCompoundDrawables will draw the icon, so they are set to the
	 * drawable's minimum size; the other three sides are cleared.
	 */
	private void setDrawableLeft(TextView tv,int resid){

		Drawable drawable=context.getResources().getDrawable(resid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable,null,null,null);
	
	}
}
