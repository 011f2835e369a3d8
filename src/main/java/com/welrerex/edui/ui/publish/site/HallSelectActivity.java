/*
 * Lists venues near the current position and opens a venue's details on a tap. On create, it posts
 * nearbyhallsquery with the latitude and longitude from AppContext.locationInfo. Each item of the
 * reply's Value array is turned into a HallInfo by toHallInfo and added to list, and the adapter
 * is then notified. list is the same object handed to HallSelectAdapter, so it is cleared and
 * refilled in place. toHallInfo is package-level and static so HallDetailsActivity can use it too.
 */
package com.welrerex.edui.ui.publish.site;

import android.content.Intent;
import android.os.Bundle;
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
import com.welrerex.edui.adapter.HallSelectAdapter;
import com.welrerex.edui.entity.HallInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择场所：列出附近的场所，点"去这里"把场所带回发布页（HallSelectAdapter 里 setResult），
 * 点一行看场所详情
 */
public class HallSelectActivity extends BaseActivity implements View.OnClickListener {
	View ll_left;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right;
	ListView lv_hall;
	/**
	 * Shared by reference with the adapter. Replacing the object instead of changing its contents
	 * would leave the adapter showing the old list.
	 */
	List<HallInfo> list = new ArrayList<HallInfo>();
	HallSelectAdapter adapter;

	private void initTopMenu() {
		View menu_top = findViewById(R.id.include_top_menu);
		tv_left = (TextView) menu_top.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) menu_top.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) menu_top.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) menu_top.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) menu_top.findViewById(R.id.tv_top_menu_right);
		ll_left = menu_top.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("选择场所");
	}

	private void init() {
		initTopMenu();
		lv_hall = (ListView) findViewById(R.id.lv_hall_select);
		adapter = new HallSelectAdapter(this, list);
		lv_hall.setAdapter(adapter);
		// A row tap opens the details screen with that row's hall id.
		lv_hall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HallSelectActivity.this, HallDetailsActivity.class);
				intent.putExtra("type", "1");
				// position indexes list directly, since no header views are added to this
				// ListView.
				intent.putExtra("hallID", list.get(position).getHallID());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_select);
		init();
		setHallList();
	}

	private void setHallList() {
		JSONObject object = new JSONObject();
		try {
			object.put("Lat", AppContext.locationInfo.getLat());
			object.put("Lng", AppContext.locationInfo.getLng());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, object.toString(), "nearbyhallsquery", new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (pd != null && !pd.isShowing())
					pd.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (pd != null && pd.isShowing())
					pd.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					JSONArray array = response.optJSONArray("Value");
					// The list is cleared before adding, so a repeated query replaces rows instead
					// of appending them. A missing Value array leaves the list empty.
					list.clear();
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(toHallInfo(array.optJSONObject(i)));
					}
					// Without this call the ListView would not redraw the changed list.
					adapter.notifyDataSetChanged();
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

	/** 一个场所：nearbyhallsquery 的列表项和 hallquery 的 Value 同样的键 */
	static HallInfo toHallInfo(JSONObject object) {
		HallInfo info = new HallInfo();
		info.setHallID(object.optString("HallId"));
		info.setHallName(object.optString("Name"));
		// Image is joined onto API.imageUrl, so a value such as a.jpg becomes imageUrl followed by
		// a.jpg.
		info.setHallImage(API.imageUrl + object.optString("Image"));
		info.setAvg_cost(object.optString("AvgCost"));
		info.setHall_address(object.optString("Address"));
		info.setHall_address1(object.optString("Address1"));
		info.setCuisine(object.optString("Cuisine"));
		info.setFollowNum(object.optString("FollowNum"));
		// Distance is read as a number, and a missing or non-numeric value becomes 0. The other
		// fields are kept as strings.
		info.setDistance(object.optDouble("Distance", 0));
		// Lat and Lng are kept as strings here, and HallDetailsActivity passes them on to the
		// route screen.
		info.setLatitude(object.optString("Lat"));
		info.setLongitude(object.optString("Lng"));
		info.setPhone(object.optString("Phone"));
		info.setAvg_rating(object.optString("AvgRating"));
		info.setCommentUrl(object.optString("CommentUrl"));
		return info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		}
	}
}
