/*
 * Lists the members of an activity together with their remark status, page by page in a
 * pull-to-refresh list. The activity id and a manager user id come from the launching intent.
 * setFriendsList sends both, along with pageIndex, to "ActivityMemberRemarksQuery" and parses the
 * "Value" array into ActivitiesInfo items. Each item is tagged with the activity id; handler then
 * creates a CommentSelectListAdapter or notifies the existing one. Paging works as on the other
 * list screens: refresh resets pageIndex to 1, load-more raises it first, and either failure path
 * lowers it again.
 */
package com.welrerex.edui.ui.personcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.CommentSelectListAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentSelectActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Created on the first successful response and then changed in place, so the adapter keeps the
	 * object it was built with.
	 */
	List<ActivitiesInfo> list;
	ActivitiesInfo info;
	CommentSelectListAdapter adapter;
	TextView tv_left, tv_title, tv_right;
	View ll_left, ll_right;
	ImageView iv_left, iv_right;
	XListView lv_rank;
	CheckBox cb = null;
	String groupId;

	/**
	 * The first message creates the adapter; later ones only notify, relying on list being the
	 * same object.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter == null) {
				adapter = new CommentSelectListAdapter(CommentSelectActivity.this, list);
				lv_rank.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}
	};

	private void initTopMenu() {

		// Unlike the other screens, these lookups search the whole content view, and findViewById
		// returns the first view with a matching id.
		tv_left = (TextView) findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) findViewById(R.id.tv_top_menu_right);

		ll_left = findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		ll_right = findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		// 设置图标
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.chat_settings);

		tv_left.setText("返回");
		tv_title.setText("小伙伴列表");
	}

	private void init() {
		initTopMenu();
		lv_rank = (XListView) findViewById(R.id.lv_duifrieds_list);
		// Pull-down reaches onRefresh and pull-up reaches onLoadMore through the listener set
		// below.
		lv_rank.setPullLoadEnable(true);
		lv_rank.setPullRefreshEnable(true);
		lv_rank.setXListViewListener(this);
		groupId = getIntent().getStringExtra("groupId");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duifriend_list);
		init();
		// The first page is fetched once on creation; nothing reloads it on resume.
		setFriendsList();
	}

	/**
	 * One-based page number sent as "Page"; the success handler reads it to decide between
	 * clearing and appending.
	 */
	int pageIndex = 1;

	@SuppressLint("DefaultLocale")
	private void setFriendsList() {
		JSONObject object = new JSONObject();
		Intent intent = getIntent();
		// Extras are read on every call, so refresh and load-more always target the same activity;
		// a missing extra is null, and put with a null value leaves that key out of the body.
		String ActivityId = intent.getStringExtra("ActivityId");
		String ManagerUserId = intent.getStringExtra("ManagerUserId");

		try {
			object.put("ActivityId", ActivityId);
			object.put("UserId", ManagerUserId);
			object.put("Page", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "ActivityMemberRemarksQuery";

		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (pd != null && !pd.isShowing()) {
					// The message is set only when the dialog is about to be shown, not when it is
					// already visible.
					pd.setMessage("正在请求网络...");
					pd.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// Both indicators are stopped because the callback cannot tell which gesture
				// started the request.
				lv_rank.stopRefresh();
				lv_rank.stopLoadMore();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (!response.optBoolean("HasError")) {
					// Here "Value" is itself the array of members, not an object wrapping an
					// "Items" array.
					JSONArray array = response.optJSONArray("Value");
					if (list == null)
						list = new ArrayList<ActivitiesInfo>();
					// Page 1 replaces the list; page 2 and later append, e.g. refresh then
					// load-more shows page 1 items followed by page 2 items.
					if (pageIndex == 1)
						list.clear();

					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							info = new ActivitiesInfo();
							JSONObject obj = array.optJSONObject(i);
							info.setAge(obj.optString("Age"));
							// DuiZhi is read as a number; optInt yields 0 when it is missing or
							// not numeric.
							info.setDuiNum(obj.optInt("DuiZhi"));
							// The image key is lowercase "image" in this response.
							info.setImage(obj.optString("image"));
							info.setIntroduce(obj.optString("Mood"));
							info.setNickName(obj.optString("Nick"));
							info.setSex(obj.optString("Sex"));
							info.setIsRemark(obj.optString("IsRemark"));
							// The activity id comes from the intent, not the response; the
							// member's "UserId" becomes the target user id.
							info.setActivityId(ActivityId);
							info.setToUserID(obj.optString("UserId"));

							list.add(info);
						}
					}
					// Posted even when "Value" is missing, so the adapter learns of a cleared list.
					handler.sendEmptyMessage(1);

				} else {
					// Undoes the increment from onLoadMore, e.g. a failed move from page 2 to 3
					// returns to 2, so the next pull asks for 3 again.
					pageIndex--;
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageIndex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Sends the body-less or JSON-bodied failure through the String overload so both
				// share the rollback and the toast.
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the success handler clear the list before adding the fresh
		// results.
		pageIndex = 1;
		setFriendsList();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the failure paths lower it again if the page does not arrive.
		pageIndex++;
		setFriendsList();
	}

}
