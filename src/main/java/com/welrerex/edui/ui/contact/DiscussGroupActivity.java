/*
 * Lists the user's discussion groups page by page from a remote API and opens a group chat when
 * one is tapped. setDisGroupList posts the user id and the current pageIndex. Its response handler
 * maps each returned item into a MessageInfo and appends it to the shared list, clearing the list
 * first for page 1. It then posts to a Handler that creates or refreshes the adapter.
 * Pull-to-refresh resets pageIndex to 1 and load-more increments it before requesting; an error
 * response or failed request steps it back.
 */
package com.welrerex.edui.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DiscussGroupAdapter;
import com.welrerex.edui.entity.MessageInfo;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论组
 */
public class DiscussGroupActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    ImageView iv_left;
    ImageView iv_right;
    TextView tv_title;
    TextView tv_left;
    TextView tv_right;
    View ll_left;
    View ll_right;
    XListView lv_rank;

    /**
     * Page number sent as Page, starting at 1; refresh and load-more set it before each request
     * and failures step it back.
     */
    int pageIndex = 1;
    MessageInfo info;
    List<MessageInfo> list;
    DiscussGroupAdapter adapter;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views; the message's what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter is created on the first successful response, which is also when list
            // first becomes non-null; later responses only notify it.
            if (adapter == null) {
                adapter = new DiscussGroupAdapter(getApplicationContext(), list);
                lv_rank.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_group);
        init();
        setDisGroupList();
    }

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
        tv_title.setText("我的讨论组");
    }

    private void init() {
        initTopMenu();
        lv_rank = (XListView) findViewById(R.id.lv_discuss_group);
        lv_rank.setPullRefreshEnable(true);
        lv_rank.setPullLoadEnable(true);
        lv_rank.setXListViewListener(this);
        lv_rank.setOnItemClickListener(this);

        pageIndex = 1;
    }

    private void setDisGroupList() {
        JSONObject object = new JSONObject();
        try {
            // Requires AppContext.userInfo to be set; a JSONException is only logged and the
            // request still goes out.
            object.put("UserId", AppContext.userInfo.getUserID());
            object.put("Page", pageIndex);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String apiName = "grouplistquery";
        API.apiPost(DiscussGroupActivity.this, object.toString(),
                apiName,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // pd comes from the base activity; it is shown only if present and not
                        // already visible, and onFinish hides it.
                        if (pd != null && !pd.isShowing()) {
                            pd.setMessage("正在请求数据");
                            pd.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Both pull indicators stop after every request, success or failure,
                        // whichever gesture started it.
                        lv_rank.stopRefresh();
                        lv_rank.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // optBoolean yields false for a missing HasError key, so such a body takes
                        // the success path.
                        if (!response.optBoolean("HasError")) {
                            // On success Value must be an object; Items may be absent, in which
                            // case nothing is added.
                            JSONArray array = response.optJSONObject("Value").optJSONArray("Items");
                            if (list == null) {
                                list = new ArrayList<MessageInfo>();
                            }
                            // Page 1 replaces the list and later pages append: after a refresh,
                            // rows loaded from page 2 are cleared and page 1's items refill the
                            // list.
                            if (pageIndex == 1) {
                                list.clear();
                            }
                            // The redraw message is sent even when Items is absent, so a cleared
                            // page-1 list is shown cleared.
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject group = array.optJSONObject(i);
                                    info = new MessageInfo();
                                    // Each item becomes a MessageInfo; optString gives a default
                                    // for any missing key, so absent fields do not throw.
                                    info.setDuiFriendsID(group.optString("ActivityId"));
                                    info.setPortrait(group.optString("Image"));
                                    info.setNickName(group.optString("Title"));
                                    info.setMessageNum(group.optString("MemberNum"));
                                    info.setIntroduce(group.optString("Descripton"));
                                    info.setGroupID(group.optString("GroupId"));
                                    info.setIsManager(group.optString("IsManage"));
                                    list.add(info);
                                }
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            // Undoes the step made before the request, so the next load-more asks
                            // for the same page: a failure at page 3 sets 2, and load-more
                            // requests 3 again. A failed refresh drops 1 to 0, so the next
                            // load-more requests page 1 and clears the list.
                            pageIndex--;
                            MyUIUtil.showNetFailure(getApplicationContext(), response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        pageIndex--;
                        UIUtils.showToast(getApplicationContext(), "请求服务器失败");
                    }

                    // A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Passes a null body to the String overload so the rollback and toast live
                        // in one place.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_top_menu_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions count XListView header rows, so the header count is subtracted; with
        // one header, position 1 maps to list index 0.
        MessageInfo info = list.get(position - lv_rank.getHeaderViewsCount());
        if (info != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", info.getGroupID());
            intent.putExtra("info", info);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1, whose response clears the list before refilling it.
        pageIndex = 1;
        setDisGroupList();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        setDisGroupList();
    }
}
