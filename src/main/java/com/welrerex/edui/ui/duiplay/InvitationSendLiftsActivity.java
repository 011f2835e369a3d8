/*
 * Shows the campaign page for inviting users to win gifts: a strip of gifts and a grid of
 * participants' invitation entries. onCreate sets up the views and starts two independent
 * requests. "campaigngiftsquery" is sent with the campaign id, and "campaigninvitationsquery" asks
 * for page 1. Each success callback parses into its own list and messages handler: code 1 adds one
 * LiftShow per gift to ll_prize, and code 2 binds a DuiplayLookAdapter to gv_organ. The top-right
 * "排行" button and the join button open InvitationRankActivity and JoinInvitationActivity, both
 * given the same "PlayID".
 */
package com.welrerex.edui.ui.duiplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiplayLookAdapter;
import com.welrerex.edui.entity.DuiplayLookInfo;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.ui.stub.HeaderGridView;
import com.welrerex.edui.ui.stub.LiftShow;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationSendLiftsActivity extends BaseActivity implements View.OnClickListener {
    View ll_left;
    View ll_right;
    TextView tv_left;
    TextView tv_right;
    TextView tv_title;
    ImageView iv_left;
    ImageView iv_right;

    ImageView iv_duipaly_title;
    ImageView iv_portrait;
    HeaderGridView gv_organ;
    DuiplayLookAdapter adapter;
    /**
     * Gifts from the gifts request. It is read only by handler case 1.
     */
    List<LiftInfo> list;
    /**
     * Invitation entries from the invitations request. It is read only by handler case 2.
     */
    List<DuiplayLookInfo> invitationList;
    DuiplayLookInfo invitationInfo;
    LiftInfo info;
    TextView tv_good;
    TextView tv_take;

    LinearLayout ll_prize;

    /**
     * Dispatches on the message code because two requests report here and may finish in either
     * order. Each case reads only the list its own request filled, so neither depends on the
     * other.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Example: a response with three gifts adds three LiftShow views to ll_prize,
                    // in response order.
                    for(int i=0;i<list.size();i++){
                        LiftShow view = new LiftShow(InvitationSendLiftsActivity.this);
                        view.setTextViewText(list.get(i).getLiftName());
                        // The image address is a fixed upload prefix followed by the gift's
                        // "Image" value. For example, "a.png" becomes the prefix plus "a.png".
                        view.setImageResource("http://files.example/upload/" + list.get(i).getLiftImage());
                        ll_prize.addView(view);
                    }
                    break;
                case 2:
                    // The third argument is passed as given. The adapter is kept in the field as
                    // well as set on the grid.
                    adapter = new DuiplayLookAdapter(getApplicationContext(), invitationList, 3);
                    gv_organ.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same top bar as the rank screen, except the right-hand text is visible and reads "排行".
     * onClick routes taps on it to InvitationRankActivity.
     */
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
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("邀请获好礼");
        tv_right.setText("排行");
    }

    private void init(){
        initTopMenu();
        ll_prize = (LinearLayout)findViewById(R.id.ll_prize);
        tv_take = (TextView)findViewById(R.id.tv_take_part_in_me);
        tv_take.setText("我也要邀请获好礼");
        // The join row uses this activity as its listener, so its taps reach the
        // ll_take_part_in_me case in onClick.
        findViewById(R.id.ll_take_part_in_me).setOnClickListener(this);
        gv_organ = (HeaderGridView) findViewById(R.id.gv_invitation_rank);
        iv_duipaly_title = (ImageView)findViewById(R.id.iv_duiplay__look_title);
        iv_duipaly_title.setImageResource(R.drawable.send_lifts);
        // Inflates a spacer header with no parent and adds it to the grid. This happens here in
        // init, before handler case 2 sets an adapter.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View head = mInflater.inflate(R.layout.item_space_header, null);
        gv_organ.addHeaderView(head);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiplay_look);
        init();
        // The two requests are independent and their completion order is not fixed. That is why
        // handler keeps separate cases and separate lists for them.
        setPrizeList();
        setInvitationList();
    }

    /*====================================设置礼品列表===============================================*/
    String playID = "";
    private void setPrizeList(){
        JSONObject object = new JSONObject();
        playID = getIntent().getStringExtra("PlayID");
        try {
            object.put("CampaignId", playID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "campaigngiftsquery";
        API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if(pd != null && !pd.isShowing()){
                    pd.show();
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if(pd != null && pd.isShowing()){
                    pd.dismiss();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // optBoolean treats a missing "HasError" as false, so such a response is parsed as
                // a success.
                if(!response.optBoolean("HasError")){
                    // A response without a "Value" array, such as a campaign with no gifts,
                    // leaves the list empty.
                    JSONArray array = response.optJSONArray("Value");
                    list = new ArrayList<LiftInfo>();
                    // The null check sits in the loop condition, so a missing array skips the
                    // loop. The handler is still messaged and adds nothing.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        info = new LiftInfo();
                        info.setLiftID(object.optString("GiftId"));
                        info.setLiftImage(object.optString("Image"));
                        info.setLiftName(object.optString("Name"));
                        // "Number" is kept as text; no numeric parsing happens here.
                        info.setTotal(object.optString("Number"));
                        list.add(info);
                    }
                    handler.sendEmptyMessage(1);
                }else{
                    MyUIUtil.showNetFailure(getApplicationContext(), response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UIUtils.showToast(getApplicationContext(), "请求服务器失败");
            }
        });


    }
    /*==================================设置邀请码列表===============================================*/
    private void setInvitationList(){
        JSONObject object = new JSONObject();
        try {
            // Only the page number is sent. This request carries no campaign id, and just the
            // first page is fetched.
            object.put("Page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "campaigninvitationsquery";
        API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (!response.optBoolean("HasError")) {
                    JSONArray array = response.optJSONArray("Value");
                    // The list is created even when "Value" is missing, so handler case 2 always
                    // receives a non-null, possibly empty list.
                    invitationList = new ArrayList<DuiplayLookInfo>();
                    if(array !=null){
                        for (int i = 0; i < array.length(); i++) {
                            invitationInfo = new DuiplayLookInfo();
                            invitationInfo.setImageID(array.optJSONObject(i).optString("Image"));
                            invitationInfo.setNickName(array.optJSONObject(i).optString("Nick"));
                            invitationInfo.setUserID(array.optJSONObject(i).optString("UserId"));
                            invitationInfo.setInvitationCode(array.optJSONObject(i).optString("InvitatiomCode"));
                            invitationInfo.setInvitationNum(array.optJSONObject(i).optString("InvitateNum"));
                            invitationList.add(invitationInfo);
                        }
                    }
                    // Sent after a successful parse even if the list is empty; the grid then shows
                    // only its header.
                    handler.sendEmptyMessage(2);
                } else {
                    // On a server-reported error the grid keeps whatever it showed before, because
                    // no message is sent.
                    MyUIUtil.showNetFailure(getApplicationContext(), response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UIUtils.showToast(getApplicationContext(), "请求服务器失败");
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_menu_left:
                finish();
                break;
            case R.id.ll_top_menu_right:
                // Opens the leaderboard for the same campaign by forwarding playID under the
                // "PlayID" key that InvitationRankActivity reads.
                Intent rankIntent = new Intent(InvitationSendLiftsActivity.this,InvitationRankActivity.class);
                rankIntent.putExtra("PlayID", playID);
                startActivity(rankIntent);
                break;
            case R.id.ll_take_part_in_me:
                // Opens the join screen for the same campaign with the same "PlayID" extra.
                Intent intent = new Intent(InvitationSendLiftsActivity.this,JoinInvitationActivity.class);
                intent.putExtra("PlayID", playID);
                startActivity(intent);
                break;
        }
    }
}
