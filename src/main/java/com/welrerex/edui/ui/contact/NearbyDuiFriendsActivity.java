/*
 * Shows a paged list of nearby users fetched from the "nearbyusersquery" API, using the stored
 * location, the user ID, the current page and two filter codes. onCreate wires the top bar, the
 * pull-to-refresh list and a hidden filter panel, then requests page 1. Refresh resets the page to
 * 1 and load-more increments it; each success replaces the shared list on page 1 and appends to it
 * on later pages. The handler then binds or refreshes the adapter. Radio choices only store filter
 * codes, which are sent when the panel is closed from the right top button, and failed requests
 * step the page counter back.
 */
package com.welrerex.edui.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.NearbyPersonAdatpter;
import com.welrerex.edui.entity.NearbyPersonInfo;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo 附近的堆友
 */
public class NearbyDuiFriendsActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	TextView tv_verify, tv_left, tv_title, tv_right;

	View filter;
	ImageView iv_left, iv_right;

	View ll_left, ll_right;

	XListView lv_nearby;

	RadioButton rb_sex_noLimit, rb_sex_boy, rb_sex_girl, rb_time_noLimit,
			rb_time_15m, rb_time_1h, rb_time_1d;

	RadioGroup rg_sex, rg_time;

	/**
	 * The single backing list for the adapter; responses clear or append to this same object, so
	 * the adapter sees changes without being rebuilt.
	 */
	List<NearbyPersonInfo> list = new ArrayList<NearbyPersonInfo>();

	int sex = 2;
	int time = 0;

	/**
	 * The 1-based page sent as "Page"; onRefresh and closing the filter panel set it to 1,
	 * onLoadMore adds 1, and any failed request subtracts 1 again.
	 */
	int pageindex = 1;

	NearbyPersonAdatpter adapter;

	/**
	 * Network callbacks post here so that adapter work happens in handleMessage; the message code
	 * is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The adapter is created on the first result and wraps the shared list; later results
			// only notify it.
			if (adapter == null) {
				adapter = new NearbyPersonAdatpter(list,
						NearbyDuiFriendsActivity.this);
				lv_nearby.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		}

	};

	private void initTopMenu() {
		View include = findViewById(R.id.include_top_menu);
		tv_left = (TextView) include.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) include.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) include.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) include.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) include.findViewById(R.id.tv_top_menu_right);

		ll_left = include.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		ll_right = include.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);

		iv_right.setImageResource(R.drawable.filter);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("附近的人");
	}

	private void init() {
		initTopMenu();
		pageindex = 1;

		filter = findViewById(R.id.include_nearby_filter);
		// The filter panel starts hidden and is shown or hidden only through the right top button
		// in onClick.
		filter.setVisibility(View.GONE);
		filter.setOnClickListener(this);

		lv_nearby = (XListView) findViewById(R.id.lv_nearby_person);
		lv_nearby.setOnItemClickListener(this);
		// Both pull gestures are enabled; the listener set below routes them to onRefresh and
		// onLoadMore.
		lv_nearby.setPullLoadEnable(true);
		lv_nearby.setPullRefreshEnable(true);
		lv_nearby.setXListViewListener(this);

	}

	private void filterInit() {

		filter = findViewById(R.id.include_nearby_filter);
		filter.setVisibility(View.GONE);
		filter.setOnClickListener(this);

		rg_sex = (RadioGroup) filter
				.findViewById(R.id.rg_activity_register_sex);
		rg_time = (RadioGroup) filter.findViewById(R.id.rg_nearby_uptime);
		rg_sex.setOnCheckedChangeListener(this);
		rg_time.setOnCheckedChangeListener(this);

		rb_sex_boy = (RadioButton) filter.findViewById(R.id.rb_sex_boy);
		rb_sex_girl = (RadioButton) filter.findViewById(R.id.rb_sex_girl);
		rb_sex_noLimit = (RadioButton) filter.findViewById(R.id.rb_sex_no_limit);

		rb_time_15m = (RadioButton) filter.findViewById(R.id.rb_nearby_uptime_fifteenmin);
		rb_time_1h = (RadioButton) filter.findViewById(R.id.rb_nearby_uptime_onehour);
		rb_time_1d = (RadioButton) filter.findViewById(R.id.rb_nearby_uptime_oneday);
		rb_time_noLimit = (RadioButton) filter.findViewById(R.id.rb_nearby_uptime_nolimit);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_person);
		init();
		// filterInit must follow init because it looks up radio buttons inside the panel and
		// installs the change listener.
		filterInit();
		setNearByFir();
	}

	/**
	 * Sent as "SexFilter": 1 for boy, 0 for girl, 2 for no limit, as set in onCheckedChanged; it
	 * starts at 2, matching no limit.
	 */
	int sexFilter = 2;
	/**
	 * Sent as "UpdateTimeFilter": 0 for no limit, 1 for 15 minutes, 2 for one hour, 3 for one day.
	 */
	int upDateTimeFilter = 0;

	private void setNearByFir() {
		JSONObject object = new JSONObject();
		try {
			object.put("Lat", AppContext.locationInfo.getLat());
			object.put("Lng", AppContext.locationInfo.getLng());
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
			object.put("SexFilter", sexFilter);
			object.put("UpdateTimeFilter", upDateTimeFilter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "nearbyusersquery";
		API.apiPost(this, object.toString(), apiName,
				new JsonHttpResponseHandler() {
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
						// Both spinners are stopped on every finish, because the callback does not
						// know whether a refresh or a load-more started it.
						lv_nearby.stopLoadMore();
						lv_nearby.stopRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// If "HasError" is absent, optBoolean gives false, so the reply is treated
						// as a success.
						if (!response.optBoolean("HasError")) {
							if (list == null) {
								list = new ArrayList<NearbyPersonInfo>();
							}

							JSONArray array = response.optJSONArray("Value");
							// Without a "Value" array the old rows stay, even on page 1, but the
							// handler is still messaged below.
							if (array != null) {
								if (pageindex == 1) {
									list.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									NearbyPersonInfo info = new NearbyPersonInfo();
									info.setUserID(array.optJSONObject(i)
											.optString("UserID"));
									info.setNickName(array.optJSONObject(i)
											.optString("Nick"));
									info.setPotrait(array.optJSONObject(i)
											.optString("Image"));
									info.setAge(array.optJSONObject(i).optString(
											"Age"));
									info.setSex(array.optJSONObject(i)
											.optString("Sex"));
									// optString yields an empty string for a missing "DuiZhi", and
									// parseInt throws on anything that is not an integer.
									info.setDuiNum(Integer.parseInt(array
											.optJSONObject(i).optString("DuiZhi")));
									info.setIntroduce(array.optJSONObject(i)
											.optString("Mood"));
									// UpdateTime is in seconds
									info.setDistanceAndUptime(array
											.optJSONObject(i).optString(
													"Distance")
											+ " | "
											+ TimeUtil.getAllTime(Long
													.parseLong(array
															.optJSONObject(i)
															.optString(
																	"UpdateTime")) * 1000));
									list.add(info);
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							// The page number is stepped back so the next load-more asks for the
							// same page again; a failed page-1 request leaves it at 0.
							pageindex--;
							MyUIUtil.showNetFailure(NearbyDuiFriendsActivity.this,
									response);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						pageindex--;
						UIUtils.showToast(NearbyDuiFriendsActivity.this, "请求服务器失败");
					}

					// A failure whose body is not JSON (an empty error reply) lands here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Passing a null JSONObject picks the JSON overload, so a failure with a
						// non-JSON body still decrements the page and shows the toast.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.ll_top_menu_right:
			// The right button works as a toggle. Closing the visible panel applies the chosen
			// filters from page 1. Opening it sends nothing.
			if (filter.isShown()) {
				pageindex = 1;
				setNearByFir();
				filter.setVisibility(View.GONE);
			} else {
				filter.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Only the stored codes change here; nothing is requested until the filter panel is
		// closed.
		if (group == rg_sex) {
			if (checkedId == rb_sex_boy.getId()) {
				sexFilter = 1;
			} else if (checkedId == rb_sex_girl.getId()) {
				sexFilter = 0;
			} else if (checkedId == rb_sex_noLimit.getId()) {
				sexFilter = 2;
			}
		} else if (group == rg_time) {
			if (checkedId == rb_time_15m.getId()) {
				upDateTimeFilter = 1;
			} else if (checkedId == rb_time_1h.getId()) {
				upDateTimeFilter = 2;
			} else if (checkedId == rb_time_1d.getId()) {
				upDateTimeFilter = 3;
			} else if (checkedId == rb_time_noLimit.getId()) {
				upDateTimeFilter = 0;
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// XListView positions include its header views; with one header, position 1 maps to list
		// index 0.
		NearbyPersonInfo info = list.get(position
				- lv_nearby.getHeaderViewsCount());
		Intent intent = new Intent(this, SeeInformationActivity.class);
		intent.putExtra("user_id", info.getUserID());
		startActivity(intent);

	}

	@Override
	public void onRefresh() {
		pageindex = 1;
		setNearByFir();
	}

	@Override
	public void onLoadMore() {
		pageindex = pageindex + 1;
		setNearByFir();
	}

	public LocationClient mLocationClient = null;
	public GeofenceClient mGeofenceClient;
	public static String TAG = "LocTestDemo";
	private LocationClient mLocClient;

}
