/*
 * Fills a ranking ListView: each row shows an activity name, portrait, nickname, sex badge, grade,
 * introduction, ranking place and an optional count line. The index given at construction picks
 * the mode: 1 and 2 show the count as sign-ups or likes, and 3 hides the name block.
 * Mode-dependent visibility is set only when a row is first inflated, since index never changes
 * for an adapter. The texts are rewritten on every getView call through the recycled Holder.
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
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DuiPlayRankAdapter extends BaseAdapter {
	/**
	 * Starts empty, so a null list passed to the constructor leaves this one in place and getCount
	 * returns 0.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Context context;
	LayoutInflater inflater;
	int index;

	public DuiPlayRankAdapter(Context context, List<ActivitiesInfo> list,
			int index) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			list = new ArrayList<ActivitiesInfo>();
		} else {
			this.list = list;
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_duiplay_rank, null);
			holder = new Holder();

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
			holder.enrollNum = (TextView) convertView
					.findViewById(R.id.tv_item_fragment_find_enrollnum);
			// Applied only at inflation. Recycled rows keep this visibility because all rows of
			// one adapter share the same index. Other index values keep the layout's own
			// visibility.
			if (index == 1) {
				holder.enrollNum.setVisibility(View.VISIBLE);
			} else if (index == 2) {
				holder.enrollNum.setVisibility(View.VISIBLE);
			} else if (index == 3) {
				convertView.findViewById(R.id.ll_duiplay_name).setVisibility(
						View.GONE);
			}
			holder.introduce = (TextView) convertView
					.findViewById(R.id.tv_duiplay_rank_introduce);
			holder.rankNum = (TextView) convertView
					.findViewById(R.id.tv_duiplay_ranknum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The count is written only when present. For example, "12" reads "12 人已报名" in mode 1 and
		// "12人已赞" in mode 2, while mode 3 writes nothing.
		if (!StringUtils.isNullOrEmpty(info.getEnrollNum())) {
			if (index == 1) {
				holder.enrollNum.setText(info.getEnrollNum() + " 人已报名");
			} else if (index == 2) {
				holder.enrollNum.setText(info.getEnrollNum() + "人已赞");
			}
		}
		// A null or empty activity name leaves the title text as it was.
		if (!StringUtils.isNullOrEmpty(info.getActivityName())) {
			holder.themeName.setText(info.getActivityName().toString());
		}
		holder.nickName.setText(info.getNickName());
		// "0" picks the girl badge and "1" the boy badge. getSex must be non-null.
		if (info.getSex().equalsIgnoreCase("0")) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age, R.drawable.grils_space);
		} else if (info.getSex().equalsIgnoreCase("1")) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age, R.drawable.boy_space);
		}
		// A rank of "3" becomes "第3名". getRankNum must be non-null.
		holder.rankNum.setText("第" + info.getRankNum().toString() + "名");// 名次
		holder.introduce.setText(info.getIntroduce().toString());
		// Grade text is whatever RankUtil returns for the DuiNum value.
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()).toString());
		ImageLoader.getInstance().displayImage(
				"http://api.app.example/upload/" + info.getImage(),
				holder.portrait, AppContext.roundOptions);
		return convertView;
	}

	private class Holder {
		ImageView portrait;
		TextView themeName;
		TextView introduce;
		TextView nickName;
		TextView age;
		TextView grade;
		TextView rankNum;
		TextView enrollNum;
	}

	/**
	 * Bounds must be set before setCompoundDrawables, so they take the drawable's minimum size.
	 * The icon goes on the left only.
	 */
	private void setDrawableLeft(TextView v, int drawableLeft) {
		Drawable drawable = context.getResources().getDrawable(drawableLeft);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		v.setCompoundDrawables(drawable, null, null, null);
	}
}
