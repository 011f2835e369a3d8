package com.welrerex.edui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.entity.PersonImage;

import java.util.List;

/**
 * 个人相册九宫格：最多显示8张缩略图
 * 
 */
public class PicAdapter extends BaseAdapter {
	private static final int MAX_COUNT = 8;
	List<PersonImage> list;

	public PicAdapter(List<PersonImage> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return Math.min(list.size(), MAX_COUNT);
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
		ImageView iv;
		if (view == null) {
			// 没有构造参数里的Context，取GridView的Context
			iv = new ImageView(parent.getContext());
			// 每格为屏宽减去边距后的四分之一，正方形
			int size = (AppContext.displayMetrics.widthPixels - 50) / 4;
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			iv = (ImageView) view;
		}
		String image = list.get(position).getImage();
		if (image == null || image.length() == 0) {
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageDrawable(null);
		} else if (image.startsWith("/")) {
			// 本地刚选的图片
			ImageLoader.getInstance().displayImage("file://" + image, iv, AppContext.options);
		} else {
			ImageLoader.getInstance().displayImage(API.imageUrl + image, iv, AppContext.options);
		}
		return iv;
	}
}
