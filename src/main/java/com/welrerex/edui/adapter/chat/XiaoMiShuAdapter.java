/*
 * Lists MiShuInfo messages, each with a time label, a description and a detail link. Tapping the
 * link opens a page chosen by the message's numeric type. Tapping elsewhere on the row asks for
 * confirmation and then deletes the message from the database and from the list. The list is held
 * by reference, so deletions also show in the caller's list. The list must not be null, because
 * getCount reads its size directly.
 */
package com.welrerex.edui.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.db.DBOperate;
import com.welrerex.edui.entity.MiShuInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.contact.FansListActivity;
import com.welrerex.edui.ui.contact.FollowListActivity;
import com.welrerex.edui.ui.contact.NearbyDuiFriendsActivity;
import com.welrerex.edui.ui.duiplay.InvitationSendLiftsActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarDetailActivity;
import com.welrerex.edui.ui.duiplay.oganizer.BestOganizerActivity;
import com.welrerex.edui.ui.duiplay.wheel.FortuneWheelActivity;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.personcenter.ComeVisitActivity;
import com.welrerex.edui.ui.personcenter.InitiatorActivitiesActivity;
import com.welrerex.edui.ui.personcenter.MyReceiveLiftsActivity;
import com.welrerex.edui.ui.personcenter.MySendLiftsActivity;
import com.welrerex.edui.ui.personcenter.MyWalletActivity;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.ui.publish.ReceiveInvitationDetailsActivity;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.dialog.TipDialog;

import java.util.Date;
import java.util.List;

public class XiaoMiShuAdapter extends BaseAdapter {
	private LayoutInflater inflator = null;
	private Context context = null;
	List<MiShuInfo> list;

	public XiaoMiShuAdapter(Context con, List<MiShuInfo> list) {
		context = con;
		inflator = LayoutInflater.from(con);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final MiShuInfo info = list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflator.inflate(R.layout.item_mishu, null);
			vh.tv_description = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
			vh.tv_time = (TextView) convertView.findViewById(R.id.timestamp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Createtime is a string of milliseconds. The label is hidden when DateUtils.isCloseEnough
		// judges this message close to the one before it, and the first row always shows it.
		if (position > 0 && DateUtils.isCloseEnough(Long.parseLong(info.getCreatetime()), Long.parseLong(list.get(position - 1).getCreatetime()))) {
			vh.tv_time.setVisibility(View.GONE);
		} else {
			Date date = new Date(Long.parseLong(info.getCreatetime()));
			vh.tv_time.setText(DateUtils.getTimestampString(date));
			vh.tv_time.setVisibility(View.VISIBLE);
		}

		// Overwrites the text set above with TimeUtil's format for every row; the visibility
		// chosen above still decides whether the label shows.
		vh.tv_time.setText(TimeUtil.getAllTime(Long.parseLong(info.getCreatetime())));
		vh.tv_description.setText(info.getDescription());
		// Listeners are set anew on each bind so that a recycled row acts on the message it now
		// holds.
		vh.tv_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jumpOtherPage(info);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final TipDialog td = new TipDialog(context);
				td.setMessage("是否要删除该条消息");
				td.setPositiveButtonClickListener(new TipDialog.PositiveButtonClickListener() {

					@Override
					public void onClick() {
						// The stored row is deleted by id first. Then the same object is removed
						// from the list, and notifyDataSetChanged makes the ListView redraw
						// without it.
						DBOperate.deleteMiShu(AppContext.dbhelper.getWritableDatabase(), info.getId());
						list.remove(info);
						notifyDataSetChanged();
					}
				});
				td.show();
			}
		});
		return convertView;
	}

	/**
	 * @描述 相应跳转
	 * @param info
	 */
	private void jumpOtherPage(MiShuInfo info) {
		Intent intent = new Intent();
		// Starts from an Intent with no component, and each listed type replaces it with one aimed
		// at an activity. Content carries the id extra where the page needs one; for example, type
		// 3 passes it as "ActivityID".
		switch (info.getType()) {
		case 1:// 个人信息
			intent = new Intent(context, PersonInformationActivity.class);
			break;
		case 2:// 查看对手个人页
			intent = new Intent(context, SeeInformationActivity.class);
			intent.putExtra("user_id", info.getContent());
			break;
		case 3:// 活动
			intent = new Intent(context, DetailActivity.class);
			intent.putExtra("ActivityID", info.getContent());
			break;
		case 4:// 邀约
			intent = new Intent(context, ReceiveInvitationDetailsActivity.class);
			intent.putExtra("InvitationId", info.getContent());
			intent.putExtra("Status", "1");// 新的邀约，待回复
			break;
		case 5:// 我收到的嘚啵单
			intent = new Intent(context, MyReceiveLiftsActivity.class);
			break;
		case 6:// 我送出的嘚啵单
			intent = new Intent(context, MySendLiftsActivity.class);
			break;
		case 7:// 我发布的活动
			intent = new Intent(context, InitiatorActivitiesActivity.class);
			break;
		case 8:// 我的钱包页面
			intent = new Intent(context, MyWalletActivity.class);
			break;
		case 9:// 看望日志页面
			intent = new Intent(context, ComeVisitActivity.class);
			break;
		case 10:// 粉丝列表
			intent = new Intent(context, FansListActivity.class);
			break;
		case 11:// 关注列表
			intent = new Intent(context, FollowListActivity.class);
			break;
		case 12:// 搜索
			intent = new Intent(context, NearbyDuiFriendsActivity.class);
			break;
		// Types 13 and 14 both open MainActivity with no extras.
		case 13:// 列表--主动撩
			intent = new Intent(context, MainActivity.class);
			break;
		case 14:// 列表--被动撩
			intent = new Intent(context, MainActivity.class);
			break;
		case 15:
			// 转盘 LikeType 1幸运转盘 2最佳组织者 3魅力之星 4活动助力
			String[] parts = info.getContent().split("_");
			if (Integer.parseInt(parts[0]) == 1) {
				intent = new Intent(context, FortuneWheelActivity.class);
				intent.putExtra("PlayID", parts[1]);
			} else if (Integer.parseInt(parts[0]) == 2) {
				intent = new Intent(context, BestOganizerActivity.class);
				intent.putExtra("PlayID", parts[1]);
			}

			if (Integer.parseInt(parts[0]) == 3) {
				intent = new Intent(context, CharmStarActivity.class);
				intent.putExtra("PlayID", parts[1]);
			}

			if (Integer.parseInt(parts[0]) == 4) {
				intent = new Intent(context, InvitationSendLiftsActivity.class);
				intent.putExtra("PlayID", parts[1]);
			}
			break;
		case 16:// 最新的魅力之星
			intent = new Intent(context, CharmStarDetailActivity.class);
			intent.putExtra("charmstaruserId", info.getContent());
			break;
		}
		// Types not listed in the switch leave the Intent empty: there is no page to open.
		if (intent.getComponent() == null) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * Per-row cache of the three TextViews, stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		TextView tv_description;
		TextView tv_detail;
		TextView tv_time;
	}
}
