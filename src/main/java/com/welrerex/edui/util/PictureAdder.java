/*
 * Shows a user's pictures in a four-column grid followed by one adder cell, and reports taps to an
 * IStartGetPic listener: null for the adder, the tapped PersonImage otherwise. The fetched picture
 * comes back through addPic, which replaces an equal entry or appends a new one, refreshes the
 * adapter and resizes the grid. The grid height is set by hand from the row count, and it is only
 * applied once the view has layout params.
 */
package com.welrerex.edui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.entity.PersonImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑资料的相册：已有图片后面跟一个"+"格。点图片换图，点"+"加图。
 * Pictures are server names (shown from API.imageUrl) or local paths of newly picked files.
 */
public class PictureAdder extends GridView implements AddPicInterface.IAddPic,
		AdapterView.OnItemClickListener {
	/**
	 * Pictures in display order; the adder cell sits at index list.size(), one past the last
	 * picture.
	 */
	List<PersonImage> list = new ArrayList<PersonImage>();
	GridAdapter adapter;
	Context context;
	private Bitmap adderIcon;
	AddPicInterface.IStartGetPic getPicListener;
	/**
	 * Upper limit on pictures; the adder cell still shows at the limit, but tapping it only shows
	 * a toast.
	 */
	private int maxCount = 8;
	private int columns = 4;
	int width = 80;//图片宽度
	int height = 80;//图片高度

	public PictureAdder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setNumColumns(columns);
		setSelector(new ColorDrawable(0));
		setHorizontalSpacing(15);
		setVerticalSpacing(15);
	}

	public void setWidthAndHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Shows the given pictures (a copy of the list; null means none) followed by the adder icon.
	 */
	public void init(Bitmap addBitmap, AddPicInterface.IStartGetPic getPic, List<PersonImage> images) {
		this.getPicListener = getPic;
		this.adderIcon = addBitmap;
		list.clear();
		if (images != null) {
			list.addAll(images);
		}
		adapter = new GridAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
		updateHeight();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getPicListener == null) {
			return;
		}
		if (position == list.size()) {
			// "+"格
			if (list.size() >= maxCount) {
				Toast.makeText(context, "已经达到添加图片数量的上限", Toast.LENGTH_SHORT).show();
			} else {
				getPicListener.startGetPic(null);
			}
		} else {
			getPicListener.startGetPic(list.get(position));
		}
	}

	/**
	 * A picture already in the grid (the tapped one, given its new path) is redrawn in place;
	 * any other is appended before the adder.
	 */
	@Override
	public void addPic(PersonImage pi) {
		if (pi == null) {
			return;
		}
		// indexOf uses PersonImage.equals, so that method decides whether an entry is replaced or
		// a new one is appended.
		int index = list.indexOf(pi);
		if (index >= 0) {
			list.set(index, pi);
		} else {
			list.add(pi);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateHeight();
	}

	private void updateHeight() {
		int cells = list.size() + 1;
		// Ceiling division over the pictures plus the adder. Example: 4 pictures give 5 cells and
		// (5 + 3) / 4 = 2 rows, so with the defaults the height is 2 * (80 + 15) = 190.
		int rows = (cells + columns - 1) / columns;
		ViewGroup.LayoutParams p = getLayoutParams();
		if (p != null) {
			p.height = rows * (this.height + 15);
			setLayoutParams(p);
		}
	}

	/**
	 * One square cell per picture, then the adder icon.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			if (convertView == null) {
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(width, height));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				iv = (ImageView) convertView;
			}
			if (position == list.size()) {
				// A recycled view may still have a pending load for a picture; cancelling it keeps
				// that image from replacing the adder icon.
				ImageLoader.getInstance().cancelDisplayTask(iv);
				iv.setImageBitmap(adderIcon);
				return iv;
			}
			String image = list.get(position).getImage();
			if (image != null && image.startsWith("/")) {
				ImageLoader.getInstance().displayImage("file://" + image, iv, AppContext.options);
			} else {
				ImageLoader.getInstance().displayImage(API.imageUrl + image, iv, AppContext.options);
			}
			return iv;
		}
	}

}
