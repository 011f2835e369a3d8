/*
 * Binds a list of ActivitiesInfo participants into rows showing portrait, nickname, sex badge,
 * rank and introduction, plus a comment button for members not yet remarked. Tapping the button
 * opens a CommentEditDialog. Its positive callback stores the rating and text in the shared fields
 * myRating and myComment, then calls setRemark, which reads those fields to build the request. On
 * a reply without an error flag, the row's isRemark becomes "true" and notifyDataSetChanged
 * rebinds the row, hiding the button. One ProgressDialog is shared by all requests and is shown
 * from onStart to onFinish.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.stub.CommentEditDialog;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentSelectListAdapter extends BaseAdapter {

	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Activity context;
	LayoutInflater inflater;
	/**
	 * Last rating and text from the dialog; setRemark reads these fields, so the callback must set
	 * them before calling it.
	 */
	int myRating;
	String myComment;
	ProgressDialog pd;

	public CommentSelectListAdapter(Activity context,
			List<ActivitiesInfo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Assigning to the parameter here leaves the field at its initial empty list, so a null
		// argument gives zero rows.
		if (list == null) {
			list = new ArrayList<ActivitiesInfo>();
		} else {
			this.list = list;
		}
		// Built once and reused by every setRemark request.
		pd=new ProgressDialog(context);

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
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;
		// Child views are found and cached in a Holder only when a row is first inflated; recycled
		// rows take them from the tag, so each field below is set again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_select, null);
			holder = new Holder();
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_activity_publish_invitation_portrait);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_nickname);
			holder.age = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_sex_and_age);
			holder.grade = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_grade);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_introduce);
			holder.comment = (FrameLayout) convertView
					.findViewById(R.id.fl_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final View view = holder.comment;
		if (info != null) {
			// Lower-casing lets "True" or "TRUE" count as true; any other text, including "false",
			// shows the comment button.
			if (Boolean.parseBoolean(info.getIsRemark().toLowerCase())) {
				holder.comment.setVisibility(View.GONE);
			} else {
				holder.comment.setVisibility(View.VISIBLE);
			}
			holder.nickName.setText(info.getNickName());
			// Sex "0" picks the girl badge and "1" the boy badge; any other value changes neither.
			if (info.getSex().equalsIgnoreCase("0")) {
				holder.age.setBackgroundResource(R.drawable.girl_background);
				setDrawableLeft(holder.age, R.drawable.grils_space);
			} else if (info.getSex().equalsIgnoreCase("1")) {
				holder.age.setBackgroundResource(R.drawable.boy_background);
				setDrawableLeft(holder.age, R.drawable.boy_space);
			}
			holder.introduce.setText(String.valueOf(info.getIntroduce()));
			holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
			// The portrait URL is the upload base plus the image name, drawn with the shared round
			// options.
			ImageLoader.getInstance().displayImage(
					"http://api.example/upload/" + info.getImage(), holder.portrait,
					AppContext.roundOptions);
			// A new dialog and new listeners are built on every bind, so the callbacks capture
			// this row's info and position rather than those of the row the view showed before.
			final CommentEditDialog ced = new CommentEditDialog(context);
			ced.setActivity(context);
			ced.setPositiveButtonClickListener(new CommentEditDialog.PositiveButtonClickListener() {
				@Override
				public void onClick(String comment, int rating) {
					myRating = rating;
					myComment = comment;
					// A rating of 0 keeps the dialog open with a range hint. A positive rating
					// closes the dialog first, so an empty comment is rejected only after the
					// dialog is gone.
					if (myRating > 0) {
						ced.dismiss();
						if (StringUtils.isNullOrEmpty(myComment)) {
							Toast.makeText(context, "评论内容不能为空",
									Toast.LENGTH_LONG).show();
						} else {
							setRemark(info, position,view);
						}
						
					} else {
						Toast.makeText(context, "评分范围是1-5", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
			holder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ced.show();
				}
			});
		}
		return convertView;
	}

	// 调整TextView中的drawable
	private void setDrawableLeft(TextView tv, int resourceId) {
		// setCompoundDrawables draws the drawable within bounds that must already be set, so the
		// bounds take its minimum size.
		Drawable drawable = context.getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private class Holder {
		ImageView portrait;// 头像
		TextView nickName;// 昵称
		TextView age;// 年龄
		TextView grade;// 等级
		TextView introduce;// 介绍
		FrameLayout comment;// 评论
	}

	/**
	 * Posts ActivityRemarkCommand with the rated user, the current user as author, the activity,
	 * and the score and text stored by the dialog callback.
	 */
	private void setRemark(final ActivitiesInfo info, final int position,final View view) {
		JSONObject object = new JSONObject();
		String command = "ActivityRemarkCommand";
		try {
			object.put("UserId", info.getToUserID());// 被评论的人的ID
			object.put("RemarkUserId", AppContext.userInfo.getUserID());// 评论人的ID
			object.put("ActivityId", info.getActivityId());// 活动id
			object.put("Score", myRating);
			object.put("Comment", myComment);
		} catch (JSONException e) {
			// A put failure is only logged; the request is still sent with whatever keys were
			// added.
			e.printStackTrace();
		}
		API.apiPost(context, object.toString(), command,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if(pd!=null&&!pd.isShowing())
						pd.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The error is reported under "HasError", as for the other requests.
						if (!response.optBoolean("HasError")) {
							info.setIsRemark("true");
							notifyDataSetChanged();

						}
					}

					// Failures show nothing beyond the handler's default, and isRemark stays
					// unchanged, so the row keeps its comment button.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the dialog shown in
						// onStart is closed either way.
						super.onFinish();
						if(pd!=null&&pd.isShowing())
							pd.dismiss();
					}

				});
	}
}
