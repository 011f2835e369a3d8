/*
 * Shows a paged list of activities that one user has joined, with pull-to-refresh and load-more.
 * The user id comes from the launching intent's "user_id" extra. setAttend posts the user id and
 * page number to "JoinActivitysQuery". Its success callback turns each returned item into a
 * ProActivitiesInfo, adds it to the shared list and messages the handler, which creates the
 * adapter the first time and afterwards only notifies it. pageIndex is the shared page cursor:
 * onResume and onRefresh reset it to 1, onLoadMore raises it before the request, and every failure
 * lowers it again. The progress dialog pd and the list's refresh/load-more indicators are handled
 * in onStart and onFinish.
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
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.ReceiveAndSendActivitiesAdapter;
import com.welrerex.edui.entity.ProActivitiesInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttendActivitiesActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;
	XListView lv_invitation;
	ReceiveAndSendActivitiesAdapter adapter;
	/**
	 * Null until the first successful response; the adapter keeps this same list, so clear() and
	 * add() become visible once the adapter is notified.
	 */
	List<ProActivitiesInfo> list;
	/**
	 * Page number of the most recent request; page 1 is the one that clears the list before adding
	 * items.
	 */
	int pageIndex = 1;
	/**
	 * Reused for each parsed item; every loop pass points it at a new object before adding it to
	 * the list.
	 */
	ProActivitiesInfo info;
	ImageView iv_portrait;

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
		tv_title.setText("参与过的");
	}

	/**
	 * Enables both pull gestures; the XListView sends them to onRefresh and onLoadMore through
	 * this activity as listener.
	 */
	private void init() {
		lv_invitation = (XListView) findViewById(R.id.lv_send_and_receive_invatation);
		lv_invitation.setPullLoadEnable(true);
		lv_invitation.setPullRefreshEnable(true);
		lv_invitation.setXListViewListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_and_receive_invitation);
		initTopMenu();
		// No request is made here; the first fetch comes from onResume, which always runs after
		// onCreate.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume from page 1, which replaces what is shown.
		pageIndex = 1;
		setAttend();
	}

	private void setAttend() {
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", getIntent().getStringExtra("user_id"));
			object.put("Page", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "JoinActivitysQuery";
		API.apiPost(this, object.toString(), apiName,
				new JsonHttpResponseHandler() {
					// Shows the dialog only if it is not already up, so a second request does not
					// show it again.
					public void onStart() {
						super.onStart();
						if (pd != null && !pd.isShowing()) {
							pd.show();
						}
					};

					public void onFinish() {
						super.onFinish();
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// Both indicators are stopped, because the same request serves refresh and
						// load-more and the code does not track which one started it.
						lv_invitation.stopLoadMore();
						lv_invitation.stopRefresh();
					};

					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optBoolean gives false when "HasError" is absent, so a reply without
						// that key is treated as success.
						if (!response.optBoolean("HasError")) {
							JSONObject object = response.optJSONObject("Value");
							JSONArray array = object.optJSONArray("Items");
							if (list == null) {
								list = new ArrayList<ProActivitiesInfo>();
							}
							// Page 1 replaces the contents: for example, after pages 1–3 have
							// loaded, a refresh empties the list and then adds page 1's items
							// only.
							if (pageIndex == 1) {
								list.clear();
							}
							object.optString("Total");
							// A reply with no "Items" array leaves the list as it was, but the
							// handler is still messaged below.
							if (array != null) {

								for (int i = 0; i < array.length(); i++) {
									info = new ProActivitiesInfo();
									info.setActivityId(array.optJSONObject(i)
											.optString("ActivityId"));
									info.setThemeType(array.optJSONObject(i)
											.optString("Theme"));
									info.setThemeName(array.optJSONObject(i)
											.optString("Title"));
									info.setAddress(array.optJSONObject(i)
											.optString("Address"));
									info.setThemeTime(array.optJSONObject(i)
											.optString("StartTime"));
									info.setSexLimit(array.optJSONObject(i)
											.optString("Sex"));
									info.setCostType(array.optJSONObject(i)
											.optString("ExpenseType"));
									info.setIntroduce(array.optJSONObject(i)
											.optString("Description"));

									info.setCostType(array.optJSONObject(i)
											.optString("ExpenseType"));
									info.setPeoNumLimit(array.optJSONObject(i)
											.optString("PeopleNum"));
									info.setEnrollNum(array.optJSONObject(i)
											.optString("JoinNum"));

									info.setImage(array.optJSONObject(i)
											.optString("Image"));
									info.setSitaName(array.optJSONObject(i)
											.optString("ExternalName"));

									// The nested "User" object supplies the poster's portrait, id,
									// nickname, sex, age and DuiZhi value.
									JSONObject user = array.optJSONObject(i)
											.optJSONObject("User");
									info.setPortrait1(user.optString("Image"));
									info.setUserID(user.optString("UserId"));
									info.setNickName(user.optString("Nick"));
									info.setUsex(user.optString("Sex"));
									info.setAge(user.optString("Age"));
									// DuiZhi must arrive as an integer string; optString returns
									// "" when the key is missing, and parseInt throws
									// NumberFormatException on it.
									info.setDuiNum(Integer.parseInt(user
											.optString("DuiZhi")));
									list.add(info);
								}
							}
							// Hands the update to the handler; the message's what value (1) is not
							// read there.
							handler.sendEmptyMessage(1);
						} else {
							// Rolls the cursor back, e.g. a load-more that raised it to 3 and
							// failed returns it to 2, so the next load-more asks for page 3 again;
							// a failed page-1 request drops it to 0, and the next load-more asks
							// for page 1, which clears and refills the list.
							pageIndex--;
							MyUIUtil.showNetFailure(getApplicationContext(),
									response);
						}
					};

					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Transport failures roll the page back as server-reported errors do.
						pageIndex--;
						// Unlike the server-error branch, only a fixed "request failed" toast is
						// shown, and the body text is not read.
						UIUtils.showToast(getApplicationContext(), "请求服务器失败");
					};

					// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
					@Override
					public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// The (String) null cast selects the String overload, so both failure
						// paths share one rollback and toast.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});

	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and the
	 * adapter is always touched on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter == null) {
				adapter = new ReceiveAndSendActivitiesAdapter(
						MyAttendActivitiesActivity.this, list, 3);
				lv_invitation.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		}
	}

	/**
	 * Starts again from page 1, which clears the list when the reply arrives.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		setAttend();
	}

	/**
	 * Raises the page before the request; the failure callbacks lower it again if the request does
	 * not succeed.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		setAttend();
	}
}
