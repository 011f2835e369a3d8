/*
 * Shows the joined activities of the signed-in user. onResume posts a UserJoinedActivitysQuery
 * request with the stored user ID and page 1. The response callback turns each item into a
 * CommentInfo that carries its received and sent remark lists. Once parsing fills the list field,
 * an empty message to handler builds a new InitiatorCommentAdapter over that list and sets it on
 * lv_invitation. The pd dialog is shown when the request starts and hidden when it finishes.
 */
package com.welrerex.edui.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.InitiatorCommentAdapter;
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

public class InitiatorActivitiesActivity extends BaseActivity implements View.OnClickListener {
    ListView lv_invitation;



    // top_menu组件
    TextView tv_left, tv_right, tv_title;
    View ll_left, ll_right;
    ImageView iv_left, iv_right, iv_portrait;
    InitiatorCommentAdapter adapter;
	/**
	 * Page sent with each query. Nothing in this class changes it, so every response is handled as
	 * page 1 and replaces the list contents.
	 */
	int pageindex=1;
    /**
     * Parsing reassigns info, list1, list2, info1 and info2 for every item. After a response they
     * point at the last item's objects, while each CommentInfo keeps the lists it was given.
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
        // onCreate sets the layout before calling this, and that order is needed because these
        // lookups search the content view.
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
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the foreground, and also on the first launch.
        setComment();
    }
    /**
     * Created as a field, so it is bound to the thread that constructs the activity. The message
     * number is ignored, and each message replaces the adapter with a new one built over the
     * current list.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter=new InitiatorCommentAdapter(InitiatorActivitiesActivity.this, list);
            lv_invitation.setAdapter(adapter);
        }
    };

    private void setComment() {
        JSONObject json = new JSONObject();
        String urlApi = "UserJoinedActivitysQuery";
        // A JSONException is only printed, and the request still goes out with whatever keys were
        // added before it.
        try {
            //userid
            json.put("UserId", AppContext.userInfo.getUserID());
            //页数,默认为第一页
            json.put("Page", pageindex);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        API.apiPost(InitiatorActivitiesActivity.this, json.toString(), urlApi, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The check avoids showing a dialog that is missing or already on screen.
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing HasError reads as false, so the body is parsed unless the server flags
                // an error. On an error the list and the adapter are left as they were.
                if (!response.optBoolean("HasError")) {
                	JSONObject json=response.optJSONObject("Value");
                	if(json!=null){
                        //总数
                        json.optString("total");
                        //items 里面的数据 多个活动的 数据列表
                        JSONArray arr=json.optJSONArray("items");
                        if(arr!=null){
                        	// The list is created on the first successful parse and reused
                        	// afterwards. Because the page is 1 it is cleared, so a resumed screen
                        	// shows fresh results instead of appending them again.
                        	if(list==null){
                        		list=new ArrayList<>();
                        	}
                        	if(pageindex==1){
                        		list.clear();
                        	}
                        	for(int i=0;i<arr.length();i++){
                        		//每个活动的数据
                        		info=new CommentInfo();
                        		// json now points at the current item. The items array was already
                        		// taken from the Value object, so reusing the variable does not
                        		// affect the loop.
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
                        			// Each receiveremark entry becomes a CommentDetail holding the
                        			// nick, comment and score as strings. A new list per item
                        			// keeps two activities from sharing remarks.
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
                        			// sendremark entries go through the same mapping into list2.
                        			// That list is stored with setCommentList, while the received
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
                	// Sent whenever HasError is false, even if Value or items is absent, so the
                	// adapter is rebuilt over the list as it stands.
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
				// Shows the body text of the failed response as the toast.
				UIUtils.showToast(getApplicationContext(), responseString);
			}

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the dialog is closed either
                // way.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
               
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left back area finishes the screen. The right area is registered but hidden, so
        // it falls to default.
        switch (v.getId()) {
            case R.id.ll_top_menu_left:
                finish();
                break;
            default:
                break;
        }
    }

}
