/*
 * Shows the joined activities of the user whose ID arrives in the launching Intent's "user_id"
 * extra. onResume posts a UserJoinedActivitysQuery request for page 1. The response callback maps
 * each item to a CommentInfo with its received and sent remark lists. A message to handler then
 * sets a new InitiatorOtherAdapter over the filled list on lv_invitation. The pd dialog spans the
 * request from start to finish.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.InitiatorOtherAdapter;
import com.welrerex.edui.entity.CommentDetail;
import com.welrerex.edui.entity.CommentInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitiatorOtherActivity extends BaseActivity implements View.OnClickListener {
    ListView lv_invitation;



    // top_menu组件
    TextView tv_left, tv_right, tv_title;
    View ll_left, ll_right;
    ImageView iv_left, iv_right, iv_portrait;
    InitiatorOtherAdapter adapter;
	/**
	 * Page sent with each query. It is only set here, so every request asks for page 1 and every
	 * response replaces the list contents.
	 */
	int pageindex=1;
    /**
     * These parse-time fields are reassigned for each item. When a response ends they refer to the
     * last item's objects, and each CommentInfo holds its own pair of lists.
     */
    CommentInfo info;
    //参与过的活动列表
    List<CommentInfo> list;
    //接受我的评论列表
    List<CommentDetail> list1;
    //发送出去的评论列表
    List<CommentDetail> list2;
    //接受我的评论信息
    CommentDetail info1;
    //发送出去的评论信息
    CommentDetail info2;
    private void initTopMenu() {
        View v = findViewById(R.id.include_top_menu);
        tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
        tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
        ll_left = v.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);
        ll_right = v.findViewById(R.id.ll_top_menu_right);
        ll_right.setOnClickListener(this);
        tv_left.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("参与过的活动");
    }

    private void init() {
        // Must run after setContentView, because the top menu and the list view are looked up in
        // the inflated layout.
        initTopMenu();
        lv_invitation = (ListView) findViewById(R.id.lv_send_and_receive_invatation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume reloads the list whenever the screen returns, not just when it
        // is first created.
        setComment();
    }
    /**
     * Bound to the thread that creates the activity. The message number is ignored, and every
     * message replaces the adapter with one built over the current list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter=new InitiatorOtherAdapter(InitiatorOtherActivity.this, list);
            lv_invitation.setAdapter(adapter);
        }
    };

    private void setComment() {
        JSONObject json = new JSONObject();
        Intent intent=getIntent();
    	// The caller must pass the user to show as a string extra named "user_id", because that
    	// value is sent as UserId in the query.
    	String user_id=intent.getStringExtra("user_id");
    	intent.getStringExtra("nickName");
        String urlApi = "UserJoinedActivitysQuery";
        // If put throws, the exception is only printed and the request is sent without the
        // remaining keys.
        try {
            //userid
            json.put("UserId", user_id);
            //页数,默认为第一页
            json.put("Page", pageindex);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        API.apiPost(InitiatorOtherActivity.this, json.toString(), urlApi, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The body is parsed only when HasError is false or missing. Otherwise the failure
                // is reported, and the current list and adapter stay unchanged.
                if (!response.optBoolean("HasError")) {
                	JSONObject json=response.optJSONObject("Value");
                	if(json!=null){
                        //总数
                        json.optString("total");
                        //items 里面的数据 多个活动的 数据列表
                        JSONArray arr=json.optJSONArray("items");
                        if(arr!=null){
                        	// The list is created once and then reused. With page 1 it is emptied
                        	// first, so reloading on resume does not duplicate activities.
                        	if(list==null){
                        		list=new ArrayList<>();
                        	}
                        	if(pageindex==1){
                        		list.clear();
                        	}
                        	for(int i=0;i<arr.length();i++){
                        		//每个活动的数据
                        		info=new CommentInfo();
                        		// From here json holds the current item rather than the Value
                        		// object. This does not affect the loop, because arr was taken out
                        		// earlier.
                        		json=arr.optJSONObject(i);
                        		//邀请人的昵称
                        		info.setNickName(json.optString("Nick"));
                        		//活动编号
                        		info.setActivityId(json.optString("ActivityId"));
                        		//是否评论
                        		info.setIsRemark(json.optString("IsRemark"));
                        		//发起人toUserId
                        		info.setToUserID(json.optString("OwnerUserId"));
                        		//活动开始时间
                        		info.setThemeTime(json.optString("StartTime"));
                        		//接受我的评论列表remarkList,即一场活动list1
                        		JSONArray remarkArr=json.optJSONArray("receiveremark");
                        			//接受我的评论列表
                        			list1=new ArrayList<>();
                        			list1.clear();
                        			// Every receiveremark entry becomes a CommentDetail with nick,
                        			// comment and score strings. The list is new for each item, so
                        			// activities never share it.
                        			for(int j=0;j<remarkArr.length();j++){
                        				info1=new CommentDetail();
                        				//nick
                        				info1.setToNick(remarkArr.optJSONObject(j).optString("RemarkNick"));   
                        				//remark
                        				info1.setComment(remarkArr.optJSONObject(j).optString("Comment"));
                        				//score
                        				info1.setCre_start(remarkArr.optJSONObject(j).optString("Score"));
                        				list1.add(info1);
                        			}
                        		//发送出去的评论列表sendremark，即另一个list2
                        		JSONArray remarkArrTo=json.optJSONArray("sendremark");
                        			//发送出去的评论列表
                            		list2=new ArrayList<>();
                        			list2.clear();
                        			// sendremark entries are mapped the same way into list2. This
                        			// list is attached with setCommentList, and the received
                        			// remarks go to setCommentListToMe.
                        			for(int k=0;k<remarkArrTo.length();k++){
                        				info2=new CommentDetail();
                        				//nick
                        				info2.setToNick(remarkArrTo.optJSONObject(k).optString("RemarkNick"));   
                        				//remark
                        				info2.setComment(remarkArrTo.optJSONObject(k).optString("Comment"));
                        				//score
                        				info2.setCre_start(remarkArrTo.optJSONObject(k).optString("Score"));
                        				list2.add(info2);
                        			}
                           
                        		//发送评论的列表存储到info中
                            	info.setCommentList(list2);
                            	//接受评论的列表存储到info中
                            	info.setCommentListToMe(list1);
                            	//本场活动 依次添加
                            	list.add(info);
                        		
                        	}
                        	
                        }

                	}
                	// Sent for every non-error response, even one without Value or items, so the
                	// list view is rebuilt from the list in whatever state it is.
                	handler.sendEmptyMessage(1);	
                	
                    
                }
                else {
                    MyUIUtil.showNetFailure(getApplicationContext(), response);
                }

            }
   
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The toast shows the response body text that came back with the failure.
				UIUtils.showToast(getApplicationContext(), responseString);
			}

            @Override
            public void onFinish() {
                super.onFinish();
                // Because onFinish follows both success and failure, the dialog never stays open
                // after a request.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
               
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left back area ends the screen. Clicks on the hidden right area reach default
        // and do nothing.
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

}
