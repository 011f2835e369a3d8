/*
 * Shows the best-organizer ranking for one campaign, together with the current user's own activity
 * and rank. setOganizerRank runs once from onCreate and posts the campaign id and current user id.
 * The success callback stores the MyRank object in myActivityInfo and the Items array in list,
 * then sends a message to handler. handler fills the two summary labels and installs a new list
 * adapter. Tapping a row opens that row's user profile.
 */
package com.welrerex.edui.ui.duiplay.oganizer;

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

/**
 * 描述：最佳组织者排行榜
 */
public class BestOrganizerRankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    ListView lv_rank;
    DuiPlayRankAdapter adapter;
    ActivitiesInfo info;
    ImageView iv_left, iv_right, iv_portrait,iv_duipaly_title;
    /**
     * Created when the field is declared, so handler can read its fields even when the reply has
     * no MyRank.
     */
    MyActivityInfo myActivityInfo=new MyActivityInfo();
    TextView tv_left, tv_title, tv_right,tv_themeName,tv_enrollNum;
    View ll_left, ll_right;
    /**
     * Rank rows from the last successful reply, read by handler and indexed by onItemClick.
     */
    List<ActivitiesInfo> list;

    /**
     * Same top bar as the organizer screen, but the right side is hidden, so only the back entry
     * responds to clicks.
     */
    private void initTopMenu() {
        View view = findViewById(R.id.include_top_menu);
        tv_left = (TextView) view.findViewById(R.id.tv_top_menu_left);
        iv_left = (ImageView) view.findViewById(R.id.iv_top_menu_left);
        tv_title = (TextView) view.findViewById(R.id.tv_top_menu_title);
        iv_right = (ImageView) view.findViewById(R.id.iv_top_menu_right);
        tv_right=(TextView)view.findViewById(R.id.tv_top_menu_right);
        ll_left = view.findViewById(R.id.ll_top_menu_left);
        ll_left.setOnClickListener(this);
        ll_right = view.findViewById(R.id.ll_top_menu_right);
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

    private void init() {
        initTopMenu();
        tv_themeName=(TextView)findViewById(R.id.tv_duiplay_themename);
        tv_enrollNum=(TextView)findViewById(R.id.tv_duiplay_enrollnum);
        lv_rank = (ListView) findViewById(R.id.lv_duiplay_rank);
        lv_rank.setOnItemClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiplay_rank);
        init();
        // The ranking is fetched once per creation, so returning to this screen shows the data
        // loaded when it was created.
        setOganizerRank();
    }
    private String playID;

    private void setOganizerRank() {
        JSONObject obj = new JSONObject();
        // The lowercase playID key matches what BestOganizerActivity puts in its intent.
        playID=getIntent().getStringExtra("playID");
        try {
            obj.put("CampaignId", playID);
            // CurUserId comes from the user held in AppContext, so that the reply can include this
            // user's rank as MyRank.
            obj.put("CurUserId", AppContext.userInfo.getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String action = "bestactivityrankquery";
        API.apiPost(this, obj.toString(), action, new JsonHttpResponseHandler() {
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
                boolean hasError = response.optBoolean("HasError");
                if (hasError == false) {
                    JSONObject obj = response.optJSONObject("Value");
                    JSONArray arr = obj.optJSONArray("Items");
                    JSONObject myRank=obj.optJSONObject("MyRank");
                    // myActivityInfo is filled only when MyRank is present; otherwise its fields
                    // stay empty and handler shows the placeholder text.
                    if (myRank!=null) {
                        myActivityInfo.setMyActivityID(myRank.optString("ActivityId"));
                        myActivityInfo.setMyActivityName(myRank.optString("Title"));
                        myActivityInfo.setCreateTime(myRank.optString("CreateTime"));
                        myActivityInfo.setJoinNum(myRank.optString("ParticipateNum"));
                        myActivityInfo.setRank(myRank.optString("Rank"));
                    }
                    // A missing Items array leaves the list empty, and message 1 is still sent, so
                    // the view shows an empty ranking.
                    list = new ArrayList<ActivitiesInfo>();
                    if (arr!=null) {
                        for (int i = 0; i < arr.length(); i++) {
                            info = new ActivitiesInfo();
                            // Rank is stored as text, exactly as the server sends it.
                            info.setRankNum(arr.optJSONObject(i).optString("Rank"));
                            // UserId is what onItemClick forwards to the profile screen;
                            // ActivityId and the other fields only feed the adapter.
                            info.setUserID(arr.optJSONObject(i).optString("UserId"));
                            info.setActivityId(arr.optJSONObject(i).optString("ActivityId"));
                            info.setActivityName(arr.optJSONObject(i).optString("Title"));
                            info.setNickName(arr.optJSONObject(i).optString("Nick"));
                            info.setImage(arr.optJSONObject(i).optString("Image"));
                            info.setEnrollNum(arr.optJSONObject(i).optString("ParticipateNum"));
                            // DuiZhi is the only field read as a number. A missing, empty or
                            // non-numeric value reads as 0.
                            info.setDuiNum(arr.optJSONObject(i).optInt("DuiZhi"));
                            info.setSex(arr.optJSONObject(i).optString("Sex"));
                            info.setIntroduce(arr.optJSONObject(i).optString("Mood"));
                            info.setAge(arr.optJSONObject(i).optString("Age"));
                            list.add(info);
                        }
                    }
                    handler.sendEmptyMessage(1);
                } else {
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

    /**
     * msg.what isn't checked, so any message sent to this handler repaints both labels and
     * replaces the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty or null activity name shows a placeholder instead; the rank label below
            // follows the same rule.
            if (!StringUtils.isNullOrEmpty(myActivityInfo.getMyActivityName()))
            {
                tv_themeName.setText("您的活动："+myActivityInfo.getMyActivityName());
            }else {
                tv_themeName.setText("您的活动： 暂无");
            }
            if (!StringUtils.isNullOrEmpty(myActivityInfo.getRank()))
            {
                tv_enrollNum.setText("排名:" + myActivityInfo.getRank());
            }else {
                tv_enrollNum.setText("排名： 暂无");
            }
            // A local adapter is built from list on each message, and the adapter field declared
            // above isn't assigned here.
            DuiPlayRankAdapter adapter = new DuiPlayRankAdapter(getApplicationContext(), list,1);
            lv_rank.setAdapter(adapter);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_left://返回
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count makes positions line up with list indexes. No header is
        // added in this class, so position 2 maps to index 2.
        ActivitiesInfo info = list.get(position - lv_rank.getHeaderViewsCount());
        if (info != null) {
            Intent intent = new Intent(BestOrganizerRankActivity.this, SeeInformationActivity.class);
            // The profile screen receives the row's UserId under the key user_id.
            intent.putExtra("user_id", info.getUserID());
            startActivity(intent);
        }
    }
}
