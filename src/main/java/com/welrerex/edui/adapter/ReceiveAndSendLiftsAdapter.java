/*
 * Fills each row of a gift list from a ReceiveOrSendLiftInfo entry, showing the other user's name,
 * age and sex badge, rank, gift text, message, time and two images. The index passed to the
 * constructor picks the wording. Mode 1 shows a received gift and a visible button that opens
 * LiftCenterActivity for that user; mode 2 shows a sent gift and hides the button. getView
 * inflates a row once, caches its views in a Holder kept as the row's tag, and refills recycled
 * rows from that Holder.
 */
package com.welrerex.edui.adapter;

import android.content.Context;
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
import com.welrerex.edui.entity.ReceiveOrSendLiftInfo;
import com.welrerex.edui.ui.personcenter.LiftCenterActivity;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑星单列表
 * 
 */
public class ReceiveAndSendLiftsAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<ReceiveOrSendLiftInfo> list;
	Context context;
	/**
	 * Mode read in getView: 1 for received gifts, 2 for sent; any other value sets neither the
	 * phrased gift text nor the message.
	 */
	int index;

	public ReceiveAndSendLiftsAdapter(Context context, List<ReceiveOrSendLiftInfo> list, int index) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list is assigned to the parameter, so the field stays null and getCount reports 0
		// rows.
		if (list == null) {
			list = new ArrayList<ReceiveOrSendLiftInfo>();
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
	public ReceiveOrSendLiftInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReceiveOrSendLiftInfo info = list.get(position); 
		Holder holder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_receivelifts, null);
			holder = new Holder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.iv_activity_black_list_portrait);
			holder.nickName = (TextView) convertView.findViewById(R.id.tv_activity_black_list_nickname);
			holder.age = (TextView) convertView.findViewById(R.id.tv_activity_black_list_sex_and_age);
			holder.grade = (TextView) convertView.findViewById(R.id.tv_activity_black_list_grade);
			holder.think = (TextView) convertView.findViewById(R.id.tv_activity_black_list_cance);
			holder.liftName = (TextView) convertView.findViewById(R.id.tv_activity_black_list_introduce);
			holder.liftImage = (ImageView) convertView.findViewById(R.id.iv_lift_pic);
			holder.sendTalk = (TextView) convertView.findViewById(R.id.tv_send_lift_talk);
			holder.lift_time = (TextView) convertView.findViewById(R.id.tv_receive_time);
			holder.duibi_charm = (TextView) convertView.findViewById(R.id.tv_duibi_charm);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nickName.setText(info.getNickName());
		holder.age.setText(info.getAge());
		// Sex "0" gives the girl badge background and icon, "1" the boy ones; getSex must not
		// return null, since equalsIgnoreCase is called on it.
		if (info.getSex().equalsIgnoreCase("0")) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age, R.drawable.grils_space);
		} else if (info.getSex().equalsIgnoreCase("1")) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age, R.drawable.boy_space);
		}
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));

		// This empty listener replaces any listener a recycled row still carries; mode 1 replaces
		// it again below.
		holder.think.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// 对币提升魅力值
		String str = "2堆币提升200魅力值";
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Spans color characters by index in the fixed text, end exclusive: 0 to 1 covers the
		// leading "2", and 5 to 8 covers "200".
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), 5, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.duibi_charm.setText(style);

		holder.liftName.setText(info.getLiftName().toString());
		if (index == 1) {
			holder.think.setVisibility(View.VISIBLE);
			holder.think.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, LiftCenterActivity.class);
					intent.putExtra("userID", info.getUserID());
					// NEW_TASK lets the activity start from a non-Activity context;
					// EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);

				}
			});
			SpannableStringBuilder stylename = new SpannableStringBuilder("送您一个" + info.getLiftName().toString() + "!");
			// The prefix is 4 characters long, so a 3-character gift name is colored from 4 to 7,
			// which leaves the trailing "!" plain.
			stylename.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), 4,
					4 + info.getLiftName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.liftName.setText(stylename);
			holder.sendTalk.setText("他说：" + info.getSendTalk().toString());

		} else if (index == 2) {
			holder.think.setVisibility(View.GONE);
			SpannableStringBuilder stylename = new SpannableStringBuilder("您送给TA一个" + info.getLiftName().toString() + "!");
			// Same coloring after a 7-character prefix, so a 3-character name spans 7 to 10.
			stylename.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.yellow)), 7,
					7 + info.getLiftName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.liftName.setText(stylename);
			holder.sendTalk.setText("你说：" + info.getSendTalk().toString());
		}
		// Lift time arrives as a string of seconds and is multiplied by 1000 into milliseconds
		// before formatting; non-numeric text makes parseLong throw.
		holder.lift_time.setText(TimeUtil.getAllTime(Long.parseLong(info.getLiftTime().toString()) * 1000));
		// Both images load asynchronously from the upload base address plus the entry's relative
		// path; only the portrait uses AppContext.roundOptions.
		ImageLoader.getInstance().displayImage(
				"http://api.service.example/upload/" + info.getPortrait(), holder.portrait,
				AppContext.roundOptions);
		ImageLoader.getInstance().displayImage("http://api.service.example/upload/" + info.getLiftImage(), holder.liftImage);
		return convertView;
	}

	private class Holder {

		ImageView portrait;
		TextView nickName, age, grade, think, liftName, sendTalk, lift_time, duibi_charm;
		ImageView liftImage;
	}

	/**
	 * 设置TextView左边的图片
	 * 
	 * @param tv
	 */
	private void setDrawableLeft(TextView tv, int imgId) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to the drawable's minimum size first; the nulls clear the other three sides.
		Drawable drawable = context.getResources().getDrawable(imgId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 设置边界
		tv.setCompoundDrawables(drawable, null, null, null);// 画在左边
	}
}
