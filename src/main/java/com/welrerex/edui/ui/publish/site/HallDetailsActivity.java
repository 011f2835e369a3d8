/*
 * Shows one venue's details, fetched by the "hallID" intent extra. It posts hallquery with that id
 * and the current position from AppContext.locationInfo. The reply's Value is turned into a
 * HallInfo by HallSelectActivity.toHallInfo and fills the views. info stays null until that reply
 * arrives, and the address and comment clicks check it, so taps before loading do nothing. The
 * address row opens RoutePlanActivity with the venue's position, name and address, and the comment
 * row opens CommentActivity with the comment URL.
 */
package com.welrerex.edui.ui.publish.site;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.HallInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场所详情：由 "hallID" 查询场所；地址一行打开路线（RoutePlanActivity），评论一行打开评论页（CommentActivity）
 */
public class HallDetailsActivity extends BaseActivity implements View.OnClickListener {
	View ll_left;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right, iv_hall;
	TextView tv_hallName, tv_avgCost, tv_grade, tv_cuisine, tv_address, tv_phone, tv_comment;
	/**
	 * Set only by a successful hallquery reply, and read by onClick.
	 */
	HallInfo info;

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
		tv_title.setText("场所详情");
	}

	private void init() {
		initTopMenu();
		iv_hall = (ImageView) findViewById(R.id.iv_hall);
		tv_hallName = (TextView) findViewById(R.id.tv_hall_name);
		tv_avgCost = (TextView) findViewById(R.id.tv_peo_avg);
		tv_grade = (TextView) findViewById(R.id.tv_hall_grade);
		tv_cuisine = (TextView) findViewById(R.id.tv_hall_cuisine);
		tv_address = (TextView) findViewById(R.id.tv_hall_address);
		tv_phone = (TextView) findViewById(R.id.tv_hall_phone);
		tv_comment = (TextView) findViewById(R.id.tv_hall_comment);
		// The click listener sits on the whole address row, not on tv_address.
		findViewById(R.id.ll_hall_address).setOnClickListener(this);
		tv_comment.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_details);
		init();
		setHallDetails();
	}

	private void setHallDetails() {
		JSONObject object = new JSONObject();
		try {
			// The current latitude and longitude are sent along with the hall id.
			object.put("HallId", getIntent().getStringExtra("hallID"));
			object.put("Lat", AppContext.locationInfo.getLat());
			object.put("Lng", AppContext.locationInfo.getLng());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog opens when the request starts and closes in onFinish after either outcome.
		API.apiPost(this, object.toString(), "hallquery", new JsonHttpResponseHandler() {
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
					info = HallSelectActivity.toHallInfo(response.optJSONObject("Value"));
					// The image URL already carries the API.imageUrl prefix added in toHallInfo.
					ImageLoader.getInstance().displayImage(info.getHallImage(), iv_hall);
					tv_hallName.setText(info.getHallName());
					// An average of "0" is shown as no data. For example, "0" gives "人均    ￥暂无"
					// and "85" gives "人均    ￥85".
					if (info.getAvg_cost().equalsIgnoreCase("0")) {
						tv_avgCost.setText("人均    ￥暂无");
					} else {
						tv_avgCost.setText("人均    ￥" + info.getAvg_cost());
					}
					tv_grade.setText("评分：" + info.getAvg_rating());
					tv_cuisine.setText(info.getCuisine());
					// Both address parts are joined by two spaces.
					tv_address.setText(info.getHall_address() + "  " + info.getHall_address1());
					tv_phone.setText("电话：" + info.getPhone());
					// The link text appears only after loading, which is also when clicking it
					// starts to work.
					tv_comment.setText("查看评论");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.ll_hall_address:
			if (info != null) {
				Intent intent = new Intent(this, RoutePlanActivity.class);
				// Latitude and longitude are passed as the strings kept by toHallInfo, under the
				// keys latHall and logHall.
				intent.putExtra("latHall", info.getLatitude());
				intent.putExtra("logHall", info.getLongitude());
				intent.putExtra("hallName", info.getHallName());
				intent.putExtra("hallAdd", info.getHall_address());
				startActivity(intent);
			}
			break;
		case R.id.tv_hall_comment:
			if (info != null) {
				Intent intent = new Intent(this, CommentActivity.class);
				// The comment screen gets only the venue's CommentUrl.
				intent.putExtra("url", info.getCommentUrl());
				startActivity(intent);
			}
			break;
		}
	}
}
