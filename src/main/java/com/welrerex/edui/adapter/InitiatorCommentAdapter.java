/*
 * Shows one row per CommentInfo with its initiator and time, followed by the entries of
 * getCommentList and of getCommentListToMe, each rebuilt as inflated item_comment views on every
 * bind. The appraise control opens a CommentEditDialog when the row's ToUserID differs from
 * AppContext.userInfo's ID and getCommentList is still empty. A confirmed rating and text pass
 * through the myRating and myComment fields to setRemark, which posts them and, on success, puts
 * the new comment at the front of that list and refreshes the rows, hiding the control. When the
 * IDs match, the control opens CommentSelectActivity instead. Call init first to create the
 * progress dialog that the request shows.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.welrerex.edui.ui.personcenter.CommentSelectActivity;
import com.welrerex.edui.ui.stub.CommentEditDialog;
import com.welrerex.edui.ui.stub.MyRatingBar;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiatorCommentAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    List<CommentInfo> list;
    /**
     * Stays null until init runs; the request callbacks check for null, so without init no
     * progress dialog appears.
     */
    public ProgressDialog pd = null;
    /**
     * myRating and myComment hold the last dialog submission; setRemark and its success callback
     * read these fields instead of taking parameters.
     */
    int myRating;
    String myComment;

    private class Holder {
        TextView nickName;
        TextView time;
        FrameLayout fl_appraise;
        TextView appraise;
        TextView initiator;
        RelativeLayout rl_comment;
        LinearLayout ll_comment;
        LinearLayout ll_comment_tome;
    }

    public InitiatorCommentAdapter(Activity context, List<CommentInfo> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept as given, including null, which getCount reports as zero rows.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        final CommentInfo info = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_initiator_comment, null);
            holder = new Holder();
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_activity_initiator);
            holder.time = (TextView) convertView.findViewById(R.id.tv_activity_time);
            holder.fl_appraise = (FrameLayout) convertView.findViewById(R.id.fl_comment_joined);
            holder.appraise = (TextView) convertView.findViewById(R.id.tv_activity_black_list_cance);
            holder.rl_comment = (RelativeLayout) convertView.findViewById(R.id.rl_comment);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.ll_comment_tome = (LinearLayout) convertView.findViewById(R.id.ll_comment_to_me);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nickName.setText("发起人：" + info.getNickName());
        // ThemeTime is a string treated as seconds and multiplied by 1000 to give milliseconds for
        // TimeUtil, so "120" becomes 120000.
        holder.time.setText("时间：" + TimeUtil.getCommentTime((Long.parseLong(info.getThemeTime()) * 1000L)));
        if (info != null) {
            View view = holder.fl_appraise;
            // Recycled rows still hold the previous item's comment views, so both containers are
            // cleared before new ones are added.
            holder.ll_comment.removeAllViews();
            if (info.getCommentList() != null && info.getCommentList().size() > 0) {
                for (int i = 0; i < info.getCommentList().size(); i++) {
                    final View vComment = inflater.inflate(R.layout.item_comment, null);
                    TextView comment = (TextView) vComment.findViewById(R.id.tv_item_fragment_find_comment);
                    TextView myNick = (TextView) vComment.findViewById(R.id.tv_item_fragment_find_nickname);
                    MyRatingBar rb = (MyRatingBar) vComment.findViewById(R.id.rb_activity_person_center_score);
                    myNick.setText(info.getCommentList().get(i).getToNick());
                    // A null or empty Cre_start shows zero stars; otherwise the string is parsed
                    // as an int star count and throws NumberFormatException if it is not numeric.
                    if (StringUtils.isNullOrEmpty(info.getCommentList().get(i).getCre_start())) {
                        rb.setRating(0);
                    } else {
                        rb.setRating(Integer.parseInt(info.getCommentList().get(i).getCre_start()));
                    }
                    comment.setText(info.getCommentList().get(i).getComment().toString());
                    holder.ll_comment.addView(vComment);
                }
            }
            holder.ll_comment_tome.removeAllViews();
            if (info.getCommentListToMe() != null && info.getCommentListToMe().size() > 0) {
                convertView.findViewById(R.id.tv_if_comment).setVisibility(View.GONE);
                for (int i = 0; i < info.getCommentListToMe().size(); i++) {
                    final View vComment = inflater.inflate(R.layout.item_comment, null);
                    TextView comment = (TextView) vComment.findViewById(R.id.tv_item_fragment_find_comment);
                    TextView myNick = (TextView) vComment.findViewById(R.id.tv_item_fragment_find_nickname);
                    MyRatingBar rb = (MyRatingBar) vComment.findViewById(R.id.rb_activity_person_center_score);
                    myNick.setText(info.getCommentListToMe().get(i).getToNick());
                    if (StringUtils.isNullOrEmpty(info.getCommentListToMe().get(i).getCre_start())) {
                        rb.setRating(0);
                    } else {
                        rb.setRating(Integer.parseInt(info.getCommentListToMe().get(i).getCre_start()));
                    }
                    comment.setText(info.getCommentListToMe().get(i).getComment());
                    holder.ll_comment_tome.addView(vComment);
                }
            } else {
                // The hint is hidden again above, so a recycled row does not keep showing it.
                convertView.findViewById(R.id.tv_if_comment).setVisibility(View.VISIBLE);
            }
            // A row whose ToUserID is not this user's ID can be rated once: the control shows only
            // while getCommentList is empty.
            if(!info.getToUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
                if (info.getCommentList() == null || info.getCommentList().size() <= 0) {
                    holder.fl_appraise.setVisibility(View.VISIBLE);
                    // A fresh dialog is built on each bind, and the listener set below captures
                    // this row's info, so a tap rates the item the row currently shows.
                    final CommentEditDialog ced = new CommentEditDialog(context);
                    ced.setActivity(context);
                    ced.setPositiveButtonClickListener(new CommentEditDialog.PositiveButtonClickListener() {
                        @Override
                        public void onClick(String st, int rating) {
                            myRating = rating;
                            myComment = st;
                            // Only a positive rating closes the dialog. After that, empty text
                            // shows a toast and sends nothing, while non-empty text calls
                            // setRemark.
                            if (myRating > 0) {
                                ced.dismiss();
                                if (StringUtils.isNullOrEmpty(myComment)) {
                                    Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_LONG).show();
                                } else {
                                    setRemark(info, position, view);
                                }
                            } else {
                                Toast.makeText(context, "评分范围是1-5", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    holder.appraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            ced.show();
                        }
                    });
                } else {
                    holder.fl_appraise.setVisibility(View.GONE);
                }
            }else if(info.getToUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
                // When the IDs match, the control stays visible whatever the comment lists hold,
                // and it launches CommentSelectActivity with the user ID and activity ID.
                holder.fl_appraise.setVisibility(View.VISIBLE);
                holder.appraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        Intent intent = new Intent(context, CommentSelectActivity.class);
                        intent.putExtra("ManagerUserId", info.getToUserID());
                        intent.putExtra("ActivityId", info.getActivityId());
                        context.startActivity(intent);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Creates the progress dialog only once; repeat calls keep the existing one, and a touch
     * outside it does not cancel it.
     */
    public void init() {
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Posts the rating as an ActivityRemarkCommand request, with the row's ToUserID as the rated
     * user and this user's ID as the rater. The success path updates the row in memory, so the
     * list changes without a new load.
     */
    private void setRemark(final CommentInfo info, final int position, final View appraise) {
        JSONObject json = new JSONObject();
        String method = "ActivityRemarkCommand";
        try {
            json.put("UserId", info.getToUserID());
            json.put("RemarkUserId", AppContext.userInfo.getUserID());
            json.put("ActivityId", info.getActivityId());
            json.put("Score", myRating);
            json.put("Comment", myComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        API.apiPost(context, json.toString(), method, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only when init created it and it is not already showing.
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // HasError is read as a string; a missing or non-"true" value counts as success.
                if (!Boolean.parseBoolean(response.optString("HasError").toLowerCase())) {
                    CommentDetail info1 = new CommentDetail();
                    info1.setComment(myComment);
                    // The new entry takes the submitted score as a string and the row's nickname
                    // as its ToNick, the same fields getView reads for each comment.
                    info1.setCre_start(myRating + "");
                    info.setIsRemark("true");
                    info1.setToNick(info.getNickName());
                    // A row with a null list reached the dialog, so the list is made here.
                    if (info.getCommentList() == null) {
                        info.setCommentList(new ArrayList<CommentDetail>());
                    }
                    // Inserting at index 0 puts the new comment first; once the list is non-empty,
                    // notifyDataSetChanged rebinds the row and the appraise control is hidden.
                    info.getCommentList().add(0, info1);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "评价失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A transport failure only reaches the superclass; no toast is shown, and onFinish
                // still closes the progress dialog.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }
}
