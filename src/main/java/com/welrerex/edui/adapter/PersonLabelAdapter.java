package com.welrerex.edui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrerex.edui.entity.ActivitiesInfo;

import java.util.List;

/**
 * 个人标签页面的预设标签
 * 
 */
public class PersonLabelAdapter extends BaseAdapter {
	Activity context;
	List<ActivitiesInfo> list;

	public PersonLabelAdapter(Activity context, List<ActivitiesInfo> list) {
		this.context = context;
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
		TextView tv;
		if (view == null) {
			tv = new TextView(context);
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextColor(Color.DKGRAY);
		} else {
			tv = (TextView) view;
		}
		tv.setText(list.get(position).getPersonLabel());
		return tv;
	}
}
