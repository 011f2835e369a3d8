/*
 * Shows the signed-in user's recent visitors in a grid, fetched once when the screen is created.
 * setComevisit posts the user id and a fixed first page to "visitorsquery". On success it refills
 * the list with each visitor's details and posts a message to handler, which builds a fresh
 * ComeVisitAdapter and sets it on the grid. There is no paging or pull-to-refresh; a progress
 * dialog covers the request from onStart to onFinish.
 */
package com.welrerex.edui.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.ComeVisitAdapter;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 最近访客
 */
public class ComeVisitActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced by a new instance on every handled message rather than reused.
	 */
	ComeVisitAdapter adapter;

	TextView tv_left, tv_title, tv_right;
	View ll_left, ll_right;
	ImageView iv_left, iv_right;

	GridView gv_comevisit;
	List<UserInfoOther> list;
	/**
	 * Scratch holder for the entry being parsed; it is reassigned for each array element, so
	 * afterwards it refers to the last visitor added.
	 */
	UserInfoOther info;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Rebinding a new adapter each time means the grid always reflects the freshly
			// refilled list.
			adapter = new ComeVisitAdapter(ComeVisitActivity.this, list);
			gv_comevisit.setAdapter(adapter);
		}
	};

	private void initTopMenu() {
		View v = findViewById(R.id.include_top_menu);

		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);

		ll_left = v.findViewById(R.id.ll_top_menu_left);
		// Only the left area gets a click listener; the right-hand views are merely hidden.
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		// 设置图标
		iv_left.setImageResource(R.drawable.back);

		// title
		tv_left.setText("返回");
		tv_title.setText("最近访客");
	}

	private void init() {
		initTopMenu();
		gv_comevisit = (GridView) findViewById(R.id.gv_comevisit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand so the root view is still in hand to set its background after
		// setContentView.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_comevisit, null);
		setContentView(v);
		v.setBackgroundResource(R.color.white);

		init();
		// This is the only request; returning to the screen does not reload the visitors.
		setComevisit();
	}

	/**
	 * 最近访客列表
	 */
	private void setComevisit() {
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			// The page is sent as the string "1", so only the first page is ever requested.
			object.put("Page", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "visitorsquery";

		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {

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
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean yields false when "HasError" is absent, so a response without that
				// flag is treated as a success.
				if (!response.optBoolean("HasError")) {
					JSONObject value = response.optJSONObject("Value");
					JSONArray array = value.optJSONArray("Items");
					value.optString("Total");
					if(list==null)
						list = new ArrayList<UserInfoOther>();
					// Cleared on every success because each response holds the whole first page.
					list.clear();
					if (array != null) {
						for(int i = 0; i < array.length(); i++) {
							info = new UserInfoOther();
							// optString returns an empty string for any missing key, so incomplete
							// entries are still added.
							info.setAge(array.optJSONObject(i).optString("Age"));
							info.setDuiNum(array.optJSONObject(i).optString("DuiZhi"));
							info.setPortrait(array.optJSONObject(i).optString("Image"));
							info.setIntroduce(array.optJSONObject(i).optString("Mood"));
							info.setUserID(array.optJSONObject(i).optString("UserId"));
							info.setNickName(array.optJSONObject(i).optString("Nick"));
							info.setSex(array.optJSONObject(i).optString("Sex"));
							info.setVisitTime(array.optJSONObject(i).optString("Time"));
							list.add(info);
						}
					}
					// Sent even for an empty array, so the grid is rebound over an empty list.
					handler.sendEmptyMessage(1);
				} else {
					// The whole response goes to MyUIUtil.showNetFailure to report the server's
					// error.
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure with a text body only produces a toast; nothing is retried and the
				// grid keeps its previous contents.
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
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

}
