/*
 * Shows the signed-in user's blacklist in a pull-to-refresh list, one page at a time. setBlackList
 * posts the user id and the current page to "defriendlistquery". On success it copies the returned
 * items into the shared list and posts a message to handler, which binds a BlackListAdapter or
 * refreshes the existing one. pageindex is the shared paging state: onResume and onRefresh reset
 * it to 1, onLoadMore raises it before requesting, and either failure path lowers it again.
 * onFinish hides the progress dialog and stops both list indicators after success or failure
 * alike.
 */
package com.welrerex.edui.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.BlackListAdapter;
import com.welrerex.edui.entity.UserInfoOther;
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
 * 黑名单
 *
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Top-bar views, looked up inside the included top-menu layout; only the left area leads
	 * anywhere, through onClick.
	 */
	TextView tv_left, tv_title, tv_right;
	View ll_left, ll_right;
	ImageView iv_left, iv_right;

	ImageView iv_portrait;
	XListView lv_rank;
	BlackListAdapter adapter;
    /**
     * Created lazily on the first successful response and then changed in place, never replaced,
     * so the same object handed to BlackListAdapter keeps receiving later pages.
     */
    List<UserInfoOther> list;
    /**
     * One-based page number sent as "Page"; the success handler reads it to decide whether to
     * clear or append.
     */
    int pageindex = 1;

	private void initTopMenu() {
		// Lookups are scoped to the included view, so the ids only need to be unique within that
		// bar.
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

		// 设置图标
		iv_left.setImageResource(R.drawable.back);

		// title
		tv_left.setText("返回");
		tv_title.setText("黑名单");
	}

	private void init() {
		lv_rank = (XListView) findViewById(R.id.lv_black_list);
		lv_rank.setPullLoadEnable(true);
		lv_rank.setPullRefreshEnable(true);
		// Pull-down gestures arrive in onRefresh and pull-up gestures in onLoadMore.
		lv_rank.setXListViewListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);

		initTopMenu();
		// No request is made here; the first fetch comes from onResume, which always follows
		// onCreate.
		init();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on creation, so the list is requested again from page 1
		// whenever the screen returns to the foreground.
		pageindex = 1;
		setBlackList();
	}

	private void setBlackList() {
		JSONObject object = new JSONObject();
		String apiName = "defriendlistquery";
		try {
			// JSONObject.put only throws for a null key or a non-finite number, so the catch is
			// not reached with these values.
			object.put("userid", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The guard keeps a dialog that is already showing from being shown a second time.
                if (pd != null && !pd.isShowing()) {
                    pd.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // optBoolean yields false when "HasError" is absent, so a response without that
                // flag is treated as a success.
                if (!response.optBoolean("HasError")) {
                    JSONObject value = response.optJSONObject("Value");
                    if (value != null) {
                        value.optString("Total");
                        if(list==null)
                            list = new ArrayList<UserInfoOther>();
                        // Page 1 replaces the contents; any later page appends, e.g. a refresh
                        // then one load-more leaves page 1 items followed by page 2 items.
                        if (pageindex == 1) {
                            list.clear();
                        }

                        JSONArray array = value.optJSONArray("Items");
                        if (array != null) {
                            for(int i = 0; i < array.length(); i++) {
                                UserInfoOther item =new UserInfoOther();
                                // optString returns an empty string for a missing key, so
                                // incomplete entries still become list items.
                                item.setPortrait(array.optJSONObject(i).optString("Image"));
                                item.setUserID(array.optJSONObject(i).optString("UserId"));
                                item.setSex(array.optJSONObject(i).optString("Sex"));
                                item.setNickName(array.optJSONObject(i).optString("Nick"));
                                list.add(item);
                            }
                        }
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    // Keeps the page in step with what is actually shown: a failed load-more from
                    // 2 to 3 returns it to 2, so the next pull asks for page 3 again.
                    pageindex--;
                    MyUIUtil.showNetFailure(getApplicationContext(), response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                pageindex--;
                UIUtils.showToast(getApplicationContext(), "请求服务器失败");
            }

            // A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends the body-less or JSON-bodied failure through the String overload so both
                // share the page rollback and the toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // Both indicators are stopped because the callback cannot tell whether a refresh
                // or a load-more started the request.
                lv_rank.stopLoadMore();
                lv_rank.stopRefresh();
            }

        });
	}

    /**
     * Built during activity construction on the main thread, so handleMessage runs there; the
     * message code is ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The first message creates the adapter over list; later ones only notify, since list
            // is the same object the adapter was given.
            if (adapter == null) {
                adapter = new BlackListAdapter(getApplicationContext(), list);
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
        }
    }

    @Override
    public void onRefresh() {
        pageindex = 1;
        setBlackList();
    }

    @Override
    public void onLoadMore() {
        pageindex++;
        setBlackList();
    }
}
