/*
 * Lists one user's activities in a paged, pull-to-refresh view, in one of two modes chosen by the
 * TYPE intent extra. With TYPE_ME, setSponsor posts the logged-in user's id to useractivitysquery.
 * With TYPE_OTHER, setActivities posts the user_id extra to JoinActivitysQuery and also reads each
 * item's User object. Both parse Items into ActivitiesInfo entries in the shared list and send
 * handler message 1 or 2, which sets the title and binds or refreshes a FindAdapter. init runs the
 * first request, onRefresh and onLoadMore re-dispatch on the same TYPE using pageindex, and item
 * clicks open DetailActivity for the tapped activity.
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
import com.welrerex.edui.adapter.FindAdapter;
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

public class MySponsorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Values a caller puts in the "TYPE" extra. init, onRefresh and onLoadMore compare them
	 * case-insensitively to pick the query.
	 */
	public static String TYPE_ME = "type_me";
	public static String TYPE_OTHER = "type_other";
	
	XListView lv_activities;
	List<ActivitiesInfo> list;
	FindAdapter adapter;
	ActivitiesInfo info;
	int pageindex = 1;
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;
	
	/**
	 * Set once in init and never changed afterwards, so every request made by this activity goes
	 * to the same API.
	 */
	String TYPE = "";

	/*
	 * 参加此人的活动
	 */
	String userId = "";
	String portrait = "";
	String nickName = "";
	String sex = "";
	String age = "";
	String duiNum = "";
	String introduce = "";
	/*
	 * end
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

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		// The title is left empty here. handler sets it, by mode, when the first page arrives.
		tv_left.setText("返回");
	}

	private void init() {
		initTopMenu();
		pageindex = 1;
		// This view's clicks go to onClick, which opens ActivityFirstActivity.
		findViewById(R.id.ll_activity_activitie_detail_enroll).setOnClickListener(this);
		lv_activities = (XListView) findViewById(R.id.lv_mysponsor_activities);
		lv_activities.setOnItemClickListener(this);
		lv_activities.setPullLoadEnable(true);
		lv_activities.setPullRefreshEnable(true);
		lv_activities.setXListViewListener(this);
		
		Intent intent = getIntent();
		TYPE = intent.getStringExtra("TYPE");
		userId = intent.getStringExtra("user_id");
		portrait = intent.getStringExtra("portrait");
		nickName = intent.getStringExtra("nickName");
		sex = intent.getStringExtra("sex");
		age = intent.getStringExtra("age");
		duiNum = intent.getStringExtra("duiNum");
		introduce = intent.getStringExtra("introduce");
		
		// If TYPE matches neither constant, no request is sent and the list stays empty. Refresh
		// and load more then only change pageindex.
		if(TYPE.equalsIgnoreCase(TYPE_ME)) {
			setSponsor();
		} else if(TYPE.equalsIgnoreCase(TYPE_OTHER)) {
			setActivities();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysponsor_activities);
		init();
	}
	
	/*
	 * 我发起的活动
	 */
	private void setSponsor() {
		JSONObject object = new JSONObject();
		try {
			// The logged-in user's id is used here, whereas setActivities sends the user_id extra.
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String apiName = "useractivitysquery";
		API.apiPost(MySponsorActivity.this, object.toString(), apiName, new JsonHttpResponseHandler() {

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
				lv_activities.stopLoadMore();
				lv_activities.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					JSONObject object = response.optJSONObject("Value");
					JSONArray array = object.optJSONArray("Items");
					if (list == null) {
						list = new ArrayList<ActivitiesInfo>();
					}
					// Page 1 replaces whatever an earlier request put in the list. Later pages
					// append to it.
					if (pageindex == 1) {
						list.clear();
					}
					if(array!=null){
						// getJSONObject throws on an entry that is not an object. The catch then
						// ends the loop at that entry, keeps the entries added before it, and
						// still goes on to the handler message.
						try {
							for (int i = 0; i < array.length(); i++) {
								info = new ActivitiesInfo();
								info.setActivityId(array.getJSONObject(i).optString("ActivityId"));
								info.setImage(array.getJSONObject(i).optString("Image"));
								info.setThemeType(array.getJSONObject(i).optString("Theme"));
								info.setThemeName(array.getJSONObject(i).optString("Title"));
								info.setDistance(array.getJSONObject(i).optString("Distance"));
								info.setSitaName(array.getJSONObject(i).optString("ExternaName"));
								info.setAddress(array.optJSONObject(i).optString("Address"));
								info.setThemeTime(array.getJSONObject(i).optString("StartTime"));
								info.setSexLimit(array.getJSONObject(i).optString("Sex"));
								info.setVoiceTime(array.optJSONObject(i).optString("VoiceTime"));
								info.setIntroduce(array.getJSONObject(i).optString("Description"));
								info.setCostType(array.getJSONObject(i).optString("ExpenseType"));
								info.setPeoNumLimit(array.getJSONObject(i).optString("PeopleNum"));
								info.setEnrollNum(array.getJSONObject(i).optString("JoinNum"));
	
								list.add(info);
								// Logs the whole list after each add, so page n logs the list once
								// per entry.
								Log.i("result", list.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Message 1 selects the TYPE_ME branch of handler, with its title and adapter
					// mode 1.
					handler.sendEmptyMessage(1);
				} else {
					// Undoes a load-more increment, so the same page is requested again next time.
					// A failed refresh leaves pageindex at 0.
					pageindex--;
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageindex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});
	}
	
	/*
	 * 参加此人的活动
	 */
	private void setActivities() {
		JSONObject object = new JSONObject();
		try {
			// Unlike setSponsor, this sends the id of the user named by the user_id extra, not the
			// logged-in user.
			object.put("UserId", userId);
			object.put("Page", pageindex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String apiName = "JoinActivitysQuery";
		API.apiPost(MySponsorActivity.this, object.toString(), apiName, new JsonHttpResponseHandler() {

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
				lv_activities.stopLoadMore();
				lv_activities.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					JSONObject object = response.optJSONObject("Value");
					JSONArray array = object.optJSONArray("Items");
					if (list == null) {
						list = new ArrayList<ActivitiesInfo>();
					}
					if (pageindex == 1) {
						list.clear();
					}
					if(array!=null){
						try {
							for (int i = 0; i < array.length(); i++) {
								info = new ActivitiesInfo();
								info.setActivityId(array.getJSONObject(i).optString("ActivityId"));
								info.setImage(array.getJSONObject(i).optString("Image"));
								info.setThemeType(array.getJSONObject(i).optString("Theme"));
								info.setThemeName(array.getJSONObject(i).optString("Title"));
								info.setDistance(array.getJSONObject(i).optString("Distance"));
								info.setSitaName(array.getJSONObject(i).optString("ExternalName"));
								info.setAddress(array.optJSONObject(i).optString("Address"));
								info.setThemeTime(array.getJSONObject(i).optString("StartTime"));
								info.setSexLimit(array.getJSONObject(i).optString("Sex"));
								info.setVoiceTime(array.optJSONObject(i).optString("VoiceTime"));
								info.setIntroduce(array.getJSONObject(i).optString("Description"));
								info.setCostType(array.getJSONObject(i).optString("ExpenseType"));
								info.setPeoNumLimit(array.getJSONObject(i).optString("PeopleNum"));
								info.setEnrollNum(array.getJSONObject(i).optString("JoinNum"));
								
								// When "User" is missing, user is null and the next line throws; the
								// outer catch stops the page there.
								JSONObject user = array.getJSONObject(i).optJSONObject("User");
								info.setPortrait1(user.optString("Image"));
								info.setNickName(user.optString("Nick"));
								info.setAge(user.optString("Age"));
								info.setSex(user.optString("Sex"));
								// optString gives an empty string when DuiZhi is absent, and
								// parseInt then throws NumberFormatException. The outer catch
								// handles it the same way as a missing User.
								info.setDuiNum(Integer.parseInt(user.optString("DuiZhi")));
								info.setUserID(user.optString("UserId"));
								
								list.add(info);
								Log.i("result", list.toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Message 2 selects the TYPE_OTHER branch of handler, with its title and
					// adapter mode 2.
					handler.sendEmptyMessage(2);
				} else {
					pageindex--;
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageindex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});
	}
	
	/**
	 * Created with the activity on the main thread, so the list and title are updated there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://我发起的活动
				tv_title.setText("我发起的活动");
				if(adapter == null) {
					// Because TYPE never changes, the adapter is built only once, with the mode of
					// whichever message arrives first. Later messages only notify, since the
					// adapter shares the same list object.
					adapter = new FindAdapter(MySponsorActivity.this, list, 1);
					lv_activities.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			
			case 2:
				tv_title.setText("正发起的活动");
				if(adapter == null) {
					adapter = new FindAdapter(MySponsorActivity.this, list, 2);
					lv_activities.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_top_menu_left) {
			finish();
		} else if(id == R.id.ll_activity_activitie_detail_enroll) {//活动发布
			startActivity(new Intent(this, ActivityFirstActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// XListView counts its header views in position, so they are subtracted to index into
		// list. For example, with one header, the first row is position 1, which maps to list
		// index 0.
		ActivitiesInfo info = list.get(position - lv_activities.getHeaderViewsCount());
		if (info != null) {
			// 查看详情
			Intent intent = new Intent(MySponsorActivity.this, DetailActivity.class);
			intent.putExtra("ActivityID", info.getActivityId());
			// Fixed at 2 for every row, whichever mode the list is in.
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		pageindex = 1;
		// Resetting to 1 makes the next reply replace the list, whichever query TYPE selects.
		if(TYPE.equalsIgnoreCase(TYPE_ME)) {
			setSponsor();
		} else if(TYPE.equalsIgnoreCase(TYPE_OTHER)) {
			setActivities();
		}
	}

	@Override
	public void onLoadMore() {
		pageindex++;
		// Incremented before the request. The failure handlers in both query methods decrement it
		// again.
		if(TYPE.equalsIgnoreCase(TYPE_ME)) {
			setSponsor();
		} else if(TYPE.equalsIgnoreCase(TYPE_OTHER)) {
			setActivities();
		}
	}

}
