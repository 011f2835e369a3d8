/*
 * Shows a paged list of the current user's prizes for one campaign, whose id arrives as the
 * "PlayID" intent extra. onResume and pull-to-refresh set pageindex to 1, load-more raises it, and
 * each then calls setPrizeList to post the query. The response callback fills the shared list,
 * clearing it for page 1 and appending otherwise, then messages the Handler. The Handler builds
 * the adapter on the first result and afterwards only notifies it. An error or failed response
 * steps pageindex back by one.
 */
package com.welrerex.edui.ui.duiplay.wheel;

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
import com.welrerex.edui.adapter.MyPrizesAdapter;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPrizesActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;
	XListView lv_prizes;
	/**
	 * Reassigned for every parsed item, so after a response it only holds the last entry added to
	 * list.
	 */
	LiftInfo info;
	/**
	 * Stays null until the first successful response; the adapter is given this same reference, so
	 * later clears and appends show up through notifyDataSetChanged.
	 */
	List<LiftInfo> list;
	MyPrizesAdapter adapter;
	/**
	 * One-based page number sent as "Page"; it is changed before each request and rolled back when
	 * the request fails.
	 */
	int pageindex = 1;

	/**
	 * The message carries no data (its what value is ignored); it only moves the adapter update
	 * out of the network callback into this Handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The adapter cannot be made earlier because list does not exist before the first
			// response; later loads mutate the same list, so notifying is enough.
			if (adapter == null) {
				adapter = new MyPrizesAdapter(MyPrizesActivity.this, list);
				lv_prizes.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Only the left area has a case in onClick; the right area gets the listener but taps on it do
	 * nothing.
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
		ll_right = v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("我的奖品");
	}

	/**
	 * No data is loaded here; onResume starts the first request, and the list view reports
	 * gestures back through onRefresh and onLoadMore.
	 */
	private void init() {
		initTopMenu();
		pageindex = 1;
		lv_prizes = (XListView) findViewById(R.id.lv_myPrizes);
		lv_prizes.setPullLoadEnable(true);
		lv_prizes.setPullRefreshEnable(true);
		lv_prizes.setXListViewListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprizes);
		init();
	}

	/**
	 * Runs on every return to the foreground, so pages added by load-more are replaced by page 1
	 * again.
	 */
	protected void onResume() {
		super.onResume();
		pageindex = 1;
		setPrizeList();
	}

	private void setPrizeList() {
		JSONObject object = new JSONObject();
		// getStringExtra gives null when the extra is absent.
		String playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Endpoint name handed to API.apiPost together with the JSON body.
		String str = "usercampaigngiftsquery";

		API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler() {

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
				// Both indicators are stopped whichever gesture started the request, and onFinish
				// runs after success and failure alike.
				lv_prizes.stopLoadMore();
				lv_prizes.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A missing HasError reads as false and is handled as success.
				if (!response.optBoolean("HasError")) {
					JSONObject object = response.optJSONObject("Value");
					JSONArray array = object.optJSONArray("Items");
					if (list == null) {
						list = new ArrayList<LiftInfo>();
					}
					// Page 1 replaces the contents, later pages append: after pages 1 and 2 are
					// shown, a refresh clears both and shows page 1 only.
					if (pageindex == 1) {
						list.clear();
					}
					// Without Items the list is left as it was, but the Handler is still messaged.
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							object = array.optJSONObject(i);
							info = new LiftInfo();
							info.setLiftID(object.optString("GiftId"));
							info.setLiftImage(object.optString("Image"));
							info.setLiftName(object.optString("Title"));
							info.setTime(object.optString("Time"));
							list.add(info);
						}
					}
					handler.sendEmptyMessage(1);
				} else {
					// Undoes the step taken before the request: load-more raised pageindex from 2
					// to 3, this puts it back to 2, so the next load-more asks for page 3 again.
					pageindex--;
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Same rollback as the error branch, for transport failures.
				pageindex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The cast selects the String overload, so the rollback and toast happen once for
				// both failure kinds.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		}
	}

	/**
	 * Resetting to page 1 makes the success callback clear the list before adding items.
	 */
	public void onRefresh() {
		pageindex = 1;
		setPrizeList();
	}

	/**
	 * Incremented before the request; a failure decrements it again.
	 */
	public void onLoadMore() {
		pageindex++;
		setPrizeList();
	}
}
