/*
 * Lists the activities that the signed-in user has enrolled in, paged, with pull-to-refresh and
 * load-more. The user id comes from AppContext.userInfo. init wires the views and fetches page 1
 * once from onCreate; unlike the joined-activities screen, nothing reloads on resume. setEnroll
 * posts the user id and page to "UserJoinActivitysQuery". Its callbacks parse the items into the
 * shared list, roll pageindex back on any failure, and message the handler to create or refresh
 * the EnrollAdapter. Tapping a row opens DetailActivity for that activity's id. The enroll view
 * opens ActivityFirstActivity.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.EnrollAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.find.DetailActivity;
import com.welrerex.edui.ui.publish.ActivityFirstActivity;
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
 * 我报名的活动列表
 */
public class MyEnrollActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;

	XListView lv_activities;
	EnrollAdapter adapter;
	List<ActivitiesInfo> list;
	/**
	 * Zero until init sets it to 1; afterwards it follows the same reset, increment and rollback
	 * rules as the other paged list.
	 */
	int pageindex;
	ActivitiesInfo info;

	private void initTopMenu() {
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("我报名的");
	}

	private void init() {
		initTopMenu();
		pageindex = 1;
		// This view sits outside the list, and its clicks go to onClick, which starts
		// ActivityFirstActivity.
		findViewById(R.id.ll_activity_activitie_detail_enroll)
				.setOnClickListener(this);
		lv_activities = (XListView) findViewById(R.id.lv_mysponsor_activities);
		lv_activities.setOnItemClickListener(this);
		lv_activities.setPullLoadEnable(true);
		lv_activities.setPullRefreshEnable(true);
		lv_activities.setXListViewListener(this);
		// The only automatic fetch; later loads come only from pull-to-refresh or load-more.
		setEnroll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysponsor_activities);
		init();
	}

	private void setEnroll() {
		JSONObject object = new JSONObject();
		try {
			// Needs AppContext.userInfo to be set before this screen opens, since its id is read
			// directly.
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "UserJoinActivitysQuery";
		API.apiPost(this, object.toString(), apiName,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						if (pd != null && !pd.isShowing()) {
							pd.show();
						}
					};

					// Stops both indicators, because one request method serves refresh and
					// load-more alike.
					public void onFinish() {
						super.onFinish();
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						lv_activities.stopLoadMore();
						lv_activities.stopRefresh();
					};

					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A missing "HasError" key reads as false, so that reply is handled as a
						// success.
						if (!response.optBoolean("HasError")) {
							JSONObject object = response.optJSONObject("Value");
							JSONArray array = object.optJSONArray("Items");
							if (list == null) {
								list = new ArrayList<ActivitiesInfo>();
							}
							// A page-1 reply replaces the list, whether it came from init or from
							// a refresh.
							if (pageindex == 1) {
								list.clear();
							}
							if (array != null) {

								for (int i = 0; i < array.length(); i++) {
									info = new ActivitiesInfo();
									info.setActivityId(array.optJSONObject(i)
											.optString("ActivityId"));
									info.setImage(array.optJSONObject(i)
											.optString("Image"));
									info.setThemeType(array.optJSONObject(i)
											.optString("Theme"));
									info.setThemeName(array.optJSONObject(i)
											.optString("Title"));
									info.setDistance(array.optJSONObject(i)
											.optString("Distance"));
									info.setSitaName(array.optJSONObject(i)
											.optString("ExternalName"));
									info.setAddress(array.optJSONObject(i)
											.optString("Address"));
									info.setThemeTime(array.optJSONObject(i)
											.optString("StartTime"));
									info.setSexLimit(array.optJSONObject(i)
											.optString("Sex"));
									info.setVoiceTime(array.optJSONObject(i)
											.optString("VoiceTime"));
									info.setIntroduce(array.optJSONObject(i)
											.optString("Description"));

									info.setCostType(array.optJSONObject(i)
											.optString("ExpenseType"));
									info.setPeoNumLimit(array.optJSONObject(i)
											.optString("PeopleNum"));
									info.setEnrollNum(array.optJSONObject(i)
											.optString("JoinNum"));
									// Poster details come from the nested "User" object, while the
									// activity fields above come from the item itself.
									JSONObject user = array.optJSONObject(i)
											.optJSONObject("User");
									info.setAge(user.optString("Age"));
									// Expects DuiZhi as an integer string; a missing key yields
									// "", and parseInt throws NumberFormatException on it.
									info.setDuiNum(Integer.parseInt(user
											.optString("DuiZhi")));
									info.setPortrait1(user.optString("Image"));
									info.setNickName(user.optString("Nick"));
									info.setSex(user.optString("Sex"));
									info.setUserID(user.optString("UserId"));

									list.add(info);
									// Logs the whole list after each add, so a page of n items
									// writes n ever-longer log lines.
									Log.i("result", list.toString());
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							// Undoes the increment, e.g. a failed load-more for page 4 leaves the
							// cursor at 3 so the next load-more asks for 4 again.
							pageindex--;
							MyUIUtil.showNetFailure(getApplicationContext(),
									response);
						}
					};

					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Transport failures also roll the page back here.
						pageindex--;
						// Transport failures show a fixed toast instead of the server's error
						// text.
						UIUtils.showToast(getApplicationContext(),
								"请求服务器失败");
					};

					// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
					@Override
					public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Passing (String) null selects the String overload, so this path also
						// rolls back the page and shows the toast.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});

	}

	/**
	 * Bound to the main thread as an activity field, so the adapter is created and notified on the
	 * UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter == null) {
				// Built once, around the same list the parser fills, so later pages only need
				// notifyDataSetChanged.
				adapter = new EnrollAdapter(getApplicationContext(), list);
				lv_activities.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_activity_activitie_detail_enroll:
			startActivity(new Intent(this, ActivityFirstActivity.class));
			break;
		case R.id.ll_top_menu_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView positions count its header views, so with one header a tap at position 1 maps
		// to list index 0.
		ActivitiesInfo info = list.get(position
				- lv_activities.getHeaderViewsCount());
		if (info != null) {
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("ActivityID", info.getActivityId());
			// Passes the activity id and a fixed type of 3 to the detail screen.
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Back to page 1, so the reply clears the list before adding items.
		pageindex = 1;
		setEnroll();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request and lowered again by either failure path if it fails.
		pageindex++;
		setEnroll();
	}
}
