package com.welrerex.edui.MyHorizontalScrollView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.PerLiftNum;

import java.util.List;

/**
 * 收到的礼物横条：每个礼物一格，显示图片、名字和数量
 * 
 */
public class HorizontalScrollViewAdapter {
	private LayoutInflater inflater;
	private List<PerLiftNum> list;

	public HorizontalScrollViewAdapter(Context context, List<PerLiftNum> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public View getView(int position, ViewGroup parent) {
		PerLiftNum info = list.get(position);
		View view = inflater.inflate(R.layout.item_horizontal_scroll_view_adapter, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.iv_horizontal_scroll_lift_image);
		TextView name = (TextView) view.findViewById(R.id.tv_horizontal_scroll_lift_name);
		TextView num = (TextView) view.findViewById(R.id.tv_horizontal_scroll_lift_num);
		ImageLoader.getInstance().displayImage(API.imageUrl + info.getLiftImage(), image, AppContext.options);
		name.setText(info.getLiftName());
		num.setText("x" + info.getLiftNum());
		return view;
	}
}
