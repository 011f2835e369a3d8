/*
 * Shows a campaign's gifts and a grid of its best-organizer activities, and fetches both from the
 * server each time the screen resumes. setPrizeList and setOganizerList post JSON requests keyed
 * by the PlayID intent extra. On success their callbacks fill list or duiplayList and send message
 * 1 or 2 to handler, which builds the gift views or the grid adapter. Clicks open the rank screen,
 * the publish screen or an activity's detail page, and each passes the campaign id on under the
 * key playID.
 */
package com.welrerex.edui.ui.duiplay.oganizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiplayLookAdapter;
import com.welrerex.edui.entity.DuiplayLookInfo;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.publish.ActivityFirstActivity;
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

public class BestOganizerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout ll_prize;
    HeaderGridView gv_organ;
    ImageView iv_left, iv_right, iv_portrait;
    TextView tv_left, tv_title, tv_right;
    View ll_left, ll_right;
    LiftInfo info;
    /**
     * Gift rows from the last successful campaigngiftsquery call, replaced as a whole on each
     * success and read by handler case 1.
     */
    List<LiftInfo> list;
    DuiplayLookAdapter adapter;
    /**
     * Grid rows from the last successful bestactivitylistquery call, read by handler case 2 and
     * indexed by onItemClick.
     */
    List<DuiplayLookInfo> duiplayList;
    DuiplayLookInfo duiplayInfo;
    View space;

    /**
     * Sets up the shared top bar: a back entry on the left and a text label on the right, whose
     * container opens the rank screen in onClick.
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
        // The right side shows text and hides its image, so the only visible cue for the rank
        // screen is the label set below.
        tv_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);

        iv_left.setImageResource(R.drawable.back);

        tv_left.setText("返回");
        tv_title.setText("最佳组织者");
        tv_right.setText("排行");
    }

    private void init() {
        initTopMenu();
        ll_prize = (LinearLayout) findViewById(R.id.ll_prize);
        findViewById(R.id.ll_take_part_in_me).setOnClickListener(this);
        gv_organ = (HeaderGridView) findViewById(R.id.gv_invitation_rank);
        // The header is added to the grid before any adapter is set in handler case 2. Grid
        // positions passed to onItemClick therefore count header cells ahead of the first row.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_space_header, null);
        gv_organ.addHeaderView(view);
        gv_organ.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiplay_look);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are fetched in onResume rather than onCreate, so returning from the rank or
        // publish screen reloads the gifts and the organizers.
        setPrizeList();
        setOganizerList();
    }
        /**
         * Shared campaign id, overwritten from the PlayID extra at the start of each fetch.
         */
        String playID="";
    private void setPrizeList() {
        JSONObject obj = new JSONObject();
        playID=getIntent().getStringExtra("PlayID");
        try {
            // If the PlayID extra is absent, playID is null, and JSONObject.put with a null value
            // removes the key, so CampaignId is left out of the request.
            obj.put("CampaignId",playID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //接口名
        String action = "campaigngiftsquery";
        API.apiPost(this, obj.toString(), action, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog is shown only when it isn't already visible, so the
                // callbacks never show it twice.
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
                // optBoolean yields false when HasError is missing, so a reply without that flag
                // is treated as a success.
                boolean hasError = response.optBoolean("HasError");
                if (hasError == false) {
                    // A missing "Value" array, such as a campaign with no gifts, leaves the list
                    // empty.
                    JSONArray arr = response.optJSONArray("Value");
                    list = new ArrayList<LiftInfo>();
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        info = new LiftInfo();
                        info.setLiftID(obj.optString("GiftId"));
                        info.setLiftImage(obj.optString("Image"));
                        info.setLiftName(obj.optString("Name"));
                        info.setTotal(obj.optString("Number"));
                        list.add(info);
                    }
                    // Building the views is left to handler; message 1 selects the gift branch.
                    handler.sendEmptyMessage(1);
                } else {
                    // On a server-side error, list keeps its previous contents and nothing is
                    // redrawn.
                    MyUIUtil.showNetFailure(getApplicationContext(),response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UIUtils.showToast(getApplicationContext(), "请求服务器失败");
            }

        });
    }

    private void setOganizerList() {
        JSONObject obj = new JSONObject();
        playID=getIntent().getStringExtra("PlayID");
        try {
            obj.put("CampaignId", playID);
            // Only page 1 is requested; no later page is ever fetched.
            obj.put("Page", 1);
            // Latitude and longitude come from the location held in AppContext at the time of the
            // call.
            obj.put("Lat", AppContext.locationInfo.getLat());
            obj.put("Lng", AppContext.locationInfo.getLng());
            // Sex and Theme are sent as fixed values and aren't read from the intent or the user.
            obj.put("Sex", 2);
            obj.put("Theme", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String action = "bestactivitylistquery";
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
                    // A missing Value object or Items array gives an empty list, and message 2 is
                    // still sent, so the grid is reset to an empty adapter.
                    JSONArray arr = obj == null ? null : obj.optJSONArray("Items");
                    duiplayList = new ArrayList<DuiplayLookInfo>();
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                           duiplayInfo = new DuiplayLookInfo();
                            duiplayInfo.setImageID(arr.optJSONObject(i).optString("Image"));
                            duiplayInfo.setNickName(arr.optJSONObject(i).optString("Nick"));
                            // The row's ActivityId is kept in the userID field; onItemClick later
                            // sends it to the detail page as ActivityID.
                            duiplayInfo.setUserID(arr.optJSONObject(i).optString("ActivityId"));
                            duiplayInfo.setPeopleNum(arr.optJSONObject(i).optString("Num"));
                            duiplayInfo.setSexLimit(arr.optJSONObject(i).optString("Sex"));
                            duiplayInfo.setIsLike(arr.optJSONObject(i).optString("IsJoin"));
                            duiplayList.add(duiplayInfo);
                        }
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    MyUIUtil.showNetFailure(getApplicationContext(),response);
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
     * Handles the messages from both fetches: 1 rebuilds the gift strip from list, and 2 installs
     * a new grid adapter over duiplayList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each gift adds a new LiftShow to ll_prize, after the views of the last
                    // load are removed.
                    ll_prize.removeAllViews();
                    for (int i = 0; i < list.size(); i++) {
                        LiftShow item = new LiftShow(BestOganizerActivity.this);
                        item.setTextViewText(list.get(i).getLiftName());
                        // Image is a file name from the server, joined to a fixed upload base
                        // address to form the full image address.
                        item.setImageResource("http://api.sample-host.example/upload/" + list.get(i).getLiftImage());
                        ll_prize.addView(item);
                    }
                    break;
                case 2:
                    // A fresh adapter is built on each load, so the grid always shows the most
                    // recent duiplayList.
                    adapter = new DuiplayLookAdapter(getApplicationContext(), duiplayList, 1);
                    gv_organ.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_menu_left://返回
                finish();
                break;
            case R.id.ll_top_menu_right:
                // The rank screen reads the campaign id under the lowercase key playID, not
                // PlayID.
                Intent intent1 = new Intent(BestOganizerActivity.this, BestOrganizerRankActivity.class);
                intent1.putExtra("playID",getIntent().getStringExtra("PlayID"));
                startActivity(intent1);
                break;
            case R.id.ll_take_part_in_me:
                Intent intent = new Intent(BestOganizerActivity.this, ActivityFirstActivity.class);
                // The publish screen also receives type "1" alongside the campaign id.
                intent.putExtra("type","1");
                intent.putExtra("playID",getIntent().getStringExtra("PlayID"));
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header offset is fixed at 3: position 3 maps to index 0 of duiplayList, and position
        // 5 opens the third row.
        DuiplayLookInfo info = duiplayList.get(position-3);
        if (info != null) {
            Intent intent = new Intent(BestOganizerActivity.this, DetailActivity.class);
            intent.putExtra("ActivityID", info.getUserID());
            startActivity(intent);
        }
    }
}
