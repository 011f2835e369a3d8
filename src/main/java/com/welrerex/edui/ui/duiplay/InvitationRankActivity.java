/*
 * Shows one campaign's invitation leaderboard together with the current user's own count and rank.
 * onCreate builds the views, then setInvitationRank posts the campaign id (from the "PlayID"
 * extra) and the current user id to "invitationrankquery". The success callback fills myRankInfo
 * from "MyRank" and rebuilds list from "Items". It then messages handler, which writes the two
 * summary lines and binds a new DuiPlayRankAdapter to lv_rank. Tapping a row opens
 * SeeInformationActivity for that user, and the left top-menu button closes the screen.
 */
package com.welrerex.edui.ui.duiplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiPlayRankAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.entity.MyActivityInfo;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationRankActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    View ll_left;
    View ll_right;
    TextView tv_left;
    TextView tv_right;
    TextView tv_title;
    ImageView iv_left;
    ImageView iv_right;
    ImageView iv_duipaly_title;
    ImageView iv_portrait;

    TextView tv_themeName;
    TextView tv_enrollNum;
    ListView lv_rank;

    DuiPlayRankAdapter adapter;
    List<ActivitiesInfo> list;
    ActivitiesInfo info;
   /**
    * Created up front so handleMessage can call its getters even when the response has no "MyRank"
    * object. In that case handleMessage falls back to the "0" and "暂无" texts if the getters return
    * null or empty.
    */
   MyActivityInfo myRankInfo = new MyActivityInfo();

    /**
     * Runs on the main thread. The network callback only fills myRankInfo and list, then posts a
     * message here so that all view updates happen in one place.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: an invitation count of "5" shows "您邀请的人数：5", while a null or empty count
            // shows 0.
            if(!StringUtils.isNullOrEmpty(myRankInfo.getInvitationNum())){
                tv_themeName.setText("您邀请的人数："+myRankInfo.getInvitationNum());
            }else{
                tv_themeName.setText("您邀请的人数： 0");
            }

            // A rank of "3" shows "排名: 第3名". A null or empty rank shows "暂无" instead.
            if(!StringUtils.isNullOrEmpty(myRankInfo.getRank())){
                tv_enrollNum.setText("排名: 第"+myRankInfo.getRank()+"名");
            }else{
                tv_enrollNum.setText("排名： 暂无");
            }

            // A fresh adapter is built over the list just parsed on every message, so the view
            // shows the latest response.
            DuiPlayRankAdapter adapter = new DuiPlayRankAdapter(getApplicationContext(), list, 3);
            lv_rank.setAdapter(adapter);
        };
    };

    /**
     * Binds the shared top-bar include, shows the back arrow with "返回" and the "排行" title, and
     * hides both right-side views. Both sides get this activity as click listener, but onClick
     * acts only on the left one.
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
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("排行");
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout. The
     * "您的邀请" text is a placeholder until the handler overwrites it.
     */
    private void init(){
        initTopMenu();
        tv_themeName = (TextView)findViewById(R.id.tv_duiplay_themename);
        tv_themeName.setText("您的邀请");
        tv_enrollNum = (TextView)findViewById(R.id.tv_duiplay_enrollnum);

        lv_rank = (ListView)findViewById(R.id.lv_duiplay_rank);
        lv_rank.setOnItemClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiplay_rank);
        // Views are bound before the request starts, so the handler always has tv_themeName,
        // tv_enrollNum and lv_rank to write to.
        init();
        setInvitationRank();
    }

    private String playID;
    /*====================================设置邀请排行===============================================*/
    private void setInvitationRank(){
        JSONObject object = new JSONObject();
        // If the caller omits the "PlayID" extra this is null, and JSONObject.put with a null
        // value leaves "CampaignId" out of the body.
        playID = getIntent().getStringExtra("PlayID");
        try {
            object.put("CampaignId", playID);
            // Expects AppContext.userInfo to be set before this screen opens; the server uses this
            // id to work out "MyRank".
            object.put("CurUserId", AppContext.userInfo.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "invitationrankquery";
        API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                // Shows the inherited pd dialog only when it exists and is not already on screen;
                // onFinish below mirrors this check when dismissing.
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
                // optBoolean returns false when "HasError" is missing, so a response without that
                // key is treated as a success.
                if(!response.optBoolean("HasError")){
                    JSONObject object = response.optJSONObject("Value");
                    JSONArray array = object.optJSONArray("Items");
                    JSONObject myRank =  object.optJSONObject("MyRank");
                    if(myRank != null){
                        myRankInfo.setInvitationNum(myRank.optString("invitateNum"));
                        myRankInfo.setRank(myRank.optString("Rank"));
                    }
                    // Replaced with a new list on each successful response rather than appended
                    // to. onItemClick indexes into whichever list is current.
                    list = new ArrayList<ActivitiesInfo>();
                    if(array !=null){
                    for (int i = 0; i < array.length(); i++) {
                        info = new ActivitiesInfo();
                        // Each item's fields are read with optString, so a missing key becomes an
                        // empty string rather than an exception.
                        info.setRankNum(array.optJSONObject(i).optString("Rank"));
                        info.setUserID(array.optJSONObject(i).optString("UserId"));
                        info.setNickName(array.optJSONObject(i).optString("Nick"));
                        info.setImage(array.optJSONObject(i).optString("Image"));
                        info.setEnrollNum(array.optJSONObject(i).optString("invitateNum"));
                        // DuiZhi is read as an int. A missing or non-numeric value reads as 0.
                        info.setDuiNum(array.optJSONObject(i).optInt("DuiZhi"));
                        info.setSex(array.optJSONObject(i).optString("Sex"));
                        info.setIntroduce(array.optJSONObject(i).optString("Mood"));
                        info.setAge(array.optJSONObject(i).optString("Age"));
                        list.add(info);
                    }
                    }
                    // handleMessage ignores the message code, so any message triggers a full view
                    // refresh from myRankInfo and list.
                    handler.sendEmptyMessage(1);
                }else{
                    // On a server-reported error, list and myRankInfo stay as they were and no
                    // view refresh is sent.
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Converts the row position to a data index by subtracting list headers. This screen adds
        // none, so position 2 maps to list.get(2).
        ActivitiesInfo info = list.get(position - lv_rank.getHeaderViewsCount());
        if (info != null) {
            Intent intent = new Intent(InvitationRankActivity.this,
                    SeeInformationActivity.class);
            // The profile screen receives the tapped user's id under the "user_id" key.
            intent.putExtra("user_id", info.getUserID());
            startActivity(intent);
        }
    }
}
