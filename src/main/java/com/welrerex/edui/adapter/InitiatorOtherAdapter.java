/*
 * Binds a list of CommentInfo rows to a list view, each showing the initiator's nickname, a time
 * and two nested lists of comment rows: reviews the person gave and reviews the person received.
 * getView reuses row views through a Holder kept in the view tag, and it rebuilds both nested
 * lists from scratch on every bind. setRemark posts the score and text held in myRating and
 * myComment. While that request runs it shows the ProgressDialog that init creates. On success it
 * puts the new comment at the front of the row's list and refreshes the adapter.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.CommentDetail;
import com.welrerex.edui.entity.CommentInfo;
import com.welrerex.edui.ui.stub.MyRatingBar;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiatorOtherAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	List<CommentInfo> list;

	public InitiatorOtherAdapter(Activity context,
			List<CommentInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before any data exists.
		return list == null ? 0 : list.size();
	}

	@Override
	public CommentInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		final CommentInfo info = list.get(position);
		// Inflation and view lookups happen only for fresh rows; recycled rows take their cached
		// views from the tag.
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.item_initiator_comment, null);
			holder = new Holder();

			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_activity_initiator);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_activity_time);
			holder.fl_appraise = (FrameLayout) convertView
					.findViewById(R.id.fl_comment_joined);
			// The frame is hidden once, when the row is created, and nothing later in the bind
			// shows it, so recycled rows keep it hidden.
			holder.fl_appraise.setVisibility(View.GONE);
			holder.appraise = (TextView) convertView
					.findViewById(R.id.tv_activity_black_list_cance);
			holder.rl_comment = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.ll_comment_tome = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_to_me);
			holder.whotowho1 = (TextView) convertView
					.findViewById(R.id.tv_i_to_who);
			holder.whotowho2 = (TextView) convertView
					.findViewById(R.id.tv_who_to_me);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.nickName.setText("发起人：" + info.getNickName());
		// The theme time is read as a numeric string of seconds and scaled to milliseconds, e.g.
		// "1500000000" becomes 1500000000000; a null or non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		holder.time.setText("时间："
				+ TimeUtil.getCommentTime(1000 * Long.parseLong(info
						.getThemeTime())));
		// 设置评论
		if (info != null) {
			holder.whotowho1.setText("他对别人的评价");
			// A recycled row still holds the comment views of its previous item, so clearing first
			// keeps them from piling up.
			holder.ll_comment.removeAllViews();
			if (info.getCommentList() != null
					&& info.getCommentList().size() > 0) {
				for (int i = 0; i < info.getCommentList().size(); i++) {
					View view = inflater.inflate(R.layout.item_comment, null);
					TextView comment = (TextView) view
							.findViewById(R.id.tv_item_fragment_find_comment);
					TextView myNick = (TextView) view
							.findViewById(R.id.tv_item_fragment_find_nickname);
					MyRatingBar rb = (MyRatingBar) view
							.findViewById(R.id.rb_activity_person_center_score);

					myNick.setText(info.getCommentList().get(i).getToNick());
					// A null or empty star value shows zero stars; otherwise it must parse as an
					// integer, e.g. "4" shows a rating of 4.
					if (StringUtils.isNullOrEmpty(info.getCommentList().get(i)
							.getCre_start())) {
						rb.setRating(0);
					} else {
						rb.setRating(Integer.parseInt(info.getCommentList()
								.get(i).getCre_start()));
					}
					comment.setText(info.getCommentList().get(i).getComment()
							.toString());
					holder.ll_comment.addView(view);
				}
			}
			holder.whotowho2.setText("别人对他的评价");
			// The received list is cleared for the same recycling reason as the given list.
			holder.ll_comment_tome.removeAllViews();
			if (info.getCommentListToMe() != null
					&& info.getCommentListToMe().size() > 0) {
				// The placeholder text is set in both branches because a recycled row may carry
				// the other state from its previous item.
				convertView.findViewById(R.id.tv_if_comment).setVisibility(
						View.GONE);
				for (int i = 0; i < info.getCommentListToMe().size(); i++) {
					View view = inflater.inflate(R.layout.item_comment, null);
					TextView comment = (TextView) view
							.findViewById(R.id.tv_item_fragment_find_comment);
					TextView myNick = (TextView) view
							.findViewById(R.id.tv_item_fragment_find_nickname);
					MyRatingBar rb = (MyRatingBar) view
							.findViewById(R.id.rb_activity_person_center_score);

					myNick.setText(info.getCommentListToMe().get(i).getToNick());
					if (StringUtils.isNullOrEmpty(info.getCommentListToMe()
							.get(i).getCre_start())) {
						rb.setRating(0);
					} else {
						rb.setRating(Integer.parseInt(info.getCommentListToMe()
								.get(i).getCre_start()));
					}
					comment.setText(info.getCommentListToMe().get(i)
							.getComment());
					holder.ll_comment_tome.addView(view);
				}
			} else {
				convertView.findViewById(R.id.tv_if_comment).setVisibility(
						View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Caches each row's child views so getView looks them up only once per inflated row.
	 */
	private class Holder {
		TextView nickName;
		TextView time;
		TextView initiator;
		TextView appraise;
		RelativeLayout rl_comment;
		FrameLayout fl_appraise;
		LinearLayout ll_comment;
		LinearLayout ll_comment_tome;
		TextView whotowho1;
		TextView whotowho2;

	}

	/**
	 * Stays null until init is called; the request callbacks check for null, so requests also run
	 * without a dialog.
	 */
	public ProgressDialog pd = null;

	public void init() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * The score and text that setRemark sends and then copies into the new local comment; callers
	 * set them before calling it.
	 */
	int myRating;
	String myComment;

	private void setRemark(final CommentInfo info, int position, View appraise) {
		JSONObject jsonObject = new JSONObject();

		String command = "ActivityRemarkCommand";
		// A JSONException is only printed, and the request is still sent with whatever fields were
		// added.
		try {
			jsonObject.put("UserId", info.getToUserID());
			jsonObject.put("RemarkUserId", AppContext.userInfo.getUserID());
			jsonObject.put("ActivityId", info.getActivityId());
			jsonObject.put("Score", myRating);
			jsonObject.put("Comment", myComment);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		API.apiPost(context, jsonObject.toString(), command,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (pd != null && !pd.isShowing()) {
							pd.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A missing HasError reads as an empty string, which parses as false, so a
						// reply without the flag counts as success.
						if (!Boolean.parseBoolean(response
								.optString("HasError").toLowerCase())) {

							// The star count is stored as a string, e.g. 5 becomes "5", so the
							// Integer.parseInt in getView can read it back.
							CommentDetail info1 = new CommentDetail();
							info1.setComment(myComment);
							info1.setCre_start(myRating + "");
							info.setIsRemark("true");
							info1.setToNick(info1.getToNick());
							// Inserting at index 0 puts the new comment first; the row's comment
							// list must be non-null here.
							info.getCommentList().add(0, info1);
							notifyDataSetChanged();

						} else {
							Toast.makeText(context, "评价失败", Toast.LENGTH_LONG)
									.show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog is dismissed
						// either way.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

				});
	}
}
