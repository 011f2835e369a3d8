package com.welrerex.edui.adapter;

import android.app.Activity;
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
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.List;

/**
 * 我的奖品列表：奖品图片、名字和中奖时间
 * 
 */
public class MyPrizesAdapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	/**
	 * The activity's own list: it adds rows in place and then calls notifyDataSetChanged.
	 */
	List<LiftInfo> list;

	public MyPrizesAdapter(Activity context, List<LiftInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		LiftInfo info = list.get(position);
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_my_prizes_adapter, parent, false);
			holder.image = (ImageView) view.findViewById(R.id.iv_my_prizes_image);
			holder.name = (TextView) view.findViewById(R.id.tv_my_prizes_name);
			holder.time = (TextView) view.findViewById(R.id.tv_my_prizes_time);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(API.imageUrl + info.getLiftImage(), holder.image, AppContext.options);
		holder.name.setText(info.getLiftName());
		// Time is in seconds, as for the other gift lists.
		if (StringUtils.isNullOrEmpty(info.getTime())) {
			holder.time.setText("");
		} else {
			holder.time.setText(TimeUtil.getAllTime(Long.parseLong(info.getTime()) * 1000));
		}
		return view;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView time;
	}
}
