/*
 * Shows the people the signed-in user follows as a paged, pull-to-refresh list. onCreate only
 * builds the header and list; loading starts in onResume, which resets to page 1 each time the
 * screen comes back, while onRefresh and onLoadMore set pageindex before calling setFollowList.
 * Each successful response is parsed into list and merged into friendList, and a Handler message
 * makes the adapter show it; failures step pageindex back by one. Tapping a row opens that
 * person's profile.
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

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.FriendAdapter;
import com.welrerex.edui.entity.Friend;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowListActivity extends BaseActivity implements View.OnClickListener,
                                                    XListView.IXListViewListener {
  ImageView iv_left, iv_right;
  TextView tv_title, tv_right, tv_left;
  View ll_left, ll_right;
  XListView  lv_rank;
  /**
   * Only the left back area reacts to clicks; the right-hand text and icon are set GONE, so the
   * right area shows nothing even though its icon is assigned.
   */
  private void initTopMenu() {
    tv_left = (TextView)findViewById(R.id.tv_top_menu_left);
    iv_left = (ImageView)findViewById(R.id.iv_top_menu_left);
    tv_title = (TextView)findViewById(R.id.tv_top_menu_title);
    iv_right = (ImageView)findViewById(R.id.iv_top_menu_right);
    tv_right = (TextView)findViewById(R.id.tv_top_menu_right);
    ll_left = findViewById(R.id.ll_top_menu_left);
    ll_left.setOnClickListener(this);
    ll_right = findViewById(R.id.ll_top_menu_right);
    ll_right.setOnClickListener(this);
    tv_left.setVisibility(View.VISIBLE);
    iv_left.setVisibility(View.VISIBLE);
    tv_title.setVisibility(View.VISIBLE);
    tv_right.setVisibility(View.GONE);
    iv_right.setVisibility(View.GONE);
    iv_left.setImageResource(R.drawable.back);
    iv_right.setImageResource(R.drawable.chat_settings);
    tv_left.setText("返回");
    tv_title.setText("关注的人");
  }

  FriendAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_duifriend_list);
    // No request is made here, because onResume follows onCreate on first start and performs the
    // first load.
    init();
  }

  /**
   * Page number sent as Page. init and onResume set it to 1 and onLoadMore raises it, while a
   * failed response lowers it, so a failed page 2 load leaves 1 and the next pull asks for 2
   * again.
   */
  int pageindex;
  Friend info;
  private void init() {

    initTopMenu();
    pageindex = 1;
    lv_rank = (XListView) findViewById(R.id.lv_duifrieds_list);
    lv_rank.setPullLoadEnable(true);
    lv_rank.setPullRefreshEnable(true);
    lv_rank.setXListViewListener(this);
    lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // The row's Friend comes from the list view's own getItemAtPosition, and its user id is
        // passed as the user_id extra to the profile screen.
        startActivity(new Intent(parent.getContext(),
            SeeInformationActivity.class).putExtra(
            "user_id",
            ((Friend)(parent.getItemAtPosition(position))).getUserId()));
      }
    });
  }

  /**
   * Reloads on every resume, such as on return from a profile, from page 1.
   */
  @Override
  protected void onResume() {
    super.onResume();
    pageindex = 1;
    setFollowList();
  }
  private void setFollowList() {
    // list holds only the last response page; the shown rows live in friendList, so clearing list
    // leaves the display unchanged.
    if(list != null)
      list.clear();
    JSONObject params = new JSONObject();
    try {
      params.put("UserId", AppContext.userInfo.getUserID());
      params.put("Page", pageindex);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String action = "attentionlistquery";
    API.apiPost(this, params.toString(), action, new JsonHttpResponseHandler() {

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
        // onFinish runs after success and failure alike, so the progress dialog and whichever pull
        // animation is running are stopped here in both cases.
        lv_rank.stopLoadMore();
        lv_rank.stopRefresh();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // optBoolean returns false when HasError is missing, so a response without that key is
        // treated as success.
        if (!response.optBoolean("HasError")) {
          JSONObject jsonObject = response.optJSONObject("Value");
          JSONArray jsonArray = jsonObject.optJSONArray("items");
          // UPPER_CAMEL_CASE maps a Java field such as userId to the JSON key UserId when the
          // items array is read into Friend objects.
          Gson gson =
              new GsonBuilder().setFieldNamingPolicy(
                  FieldNamingPolicy.UPPER_CAMEL_CASE).create();
          list = gson.fromJson(jsonArray.toString(),
              new TypeToken<List<Friend>>() {
              }.getType());
          if (friendList == null) {
            // Made once, on the first successful response, and the Handler's adapter is built
            // around this same instance; replacing it later would leave the adapter reading the
            // old list.
            friendList = new ArrayList<Friend>(0);
          }
          // Page 1 replaces the shown rows and later pages append.
          if (pageindex == 1) {
            friendList.clear();
          }
          // On a resume after two loaded pages, the page 1 response clears friendList first, so
          // the screen drops back to the first page's rows.
          friendList.addAll(list);

          // The adapter keeps a reference to friendList, so later pages only need a
          // data-set-changed notice.
          handler.sendEmptyMessage(1);
        } else {
          // roll back the page that failed to load
          pageindex--;
          MyUIUtil.showNetFailure(getApplicationContext(), response);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        pageindex--;
        UIUtils.showToast(getApplicationContext(),
            "请求服务器失败");
      }

      // A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Passing a null body sends this case through the String overload, so the page rollback
        // and the toast happen once, in one place.
        onFailure(statusCode, headers, (String) null, throwable);
      }
    });
  }

  /**
   * list holds only the latest parsed page; friendList accumulates every page shown and is the
   * list the adapter reads.
   */
  List<Friend> list, friendList;
  /**
   * Created on the activity's thread, so the adapter work in handleMessage runs on the UI thread;
   * the message code is not checked.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (adapter == null) {
        adapter = new FriendAdapter(getApplicationContext(), friendList);
        lv_rank.setAdapter(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  };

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
  public void onRefresh() {
    pageindex = 1;
    setFollowList();
  }

  @Override
  public void onLoadMore() {
    // Raised before the request so setFollowList sends the next page; a failure undoes it.
    pageindex++;
    setFollowList();
  }
}
