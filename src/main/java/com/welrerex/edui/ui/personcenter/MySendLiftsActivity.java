/*
 * Shows the gifts the logged-in user has sent as a paged, pull-to-refresh list. onCreate builds
 * the top bar and the XListView. Every onResume, refresh or load more then goes through
 * setSendLifts, which posts the user id and pageindex to the sendgiftsquery API. A successful
 * reply is parsed into ReceiveOrSendLiftInfo entries in the shared list, and a message to handler
 * then binds or refreshes the adapter over that list. pageindex is the only paging state: it is
 * set to 1 to replace the list, incremented to append, and decremented again when a request fails.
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
import com.welrerex.edui.adapter.ReceiveAndSendLiftsAdapter;
import com.welrerex.edui.entity.ReceiveOrSendLiftInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendLiftsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	XListView lv_invitation;
	/**
	 * Created on the first successful reply and then reused. The adapter holds this same instance,
	 * so it is cleared and refilled in place rather than replaced.
	 */
	List<ReceiveOrSendLiftInfo> list;
	ReceiveAndSendLiftsAdapter adapter;
	ReceiveOrSendLiftInfo info;
	/**
	 * Page sent with the next request. A reply for page 1 replaces the list; any higher page
	 * appends to it.
	 */
	int pageindex = 1;
	
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right, iv_portrait;
	View ll_left, ll_right;

	/**
	 * Only the back control and the title are shown. ll_right still gets the click listener, but
	 * onClick has no case for it, so tapping it does nothing.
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
		tv_title.setText("我赠送的礼物");
	}
	
	private void init() {
		initTopMenu();
		pageindex = 1;
		lv_invitation = (XListView) findViewById(R.id.lv_send_and_receive_invatation);
		lv_invitation.setPullLoadEnable(true);
		lv_invitation.setPullRefreshEnable(true);
		// Pull gestures reach onRefresh and onLoadMore through this activity as the
		// IXListViewListener.
		lv_invitation.setXListViewListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_and_receive_invitation);
		// No request is sent here; the first page is loaded by onResume, which runs after
		// onCreate.
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume from page 1, which replaces what is shown.
		pageindex = 1;
		setSendLifts();
	}

	/*
	 * 我赠送的礼物
	 */
	private void setSendLifts() {
		// A JSONException from put is only printed, so the request still goes out with whatever
		// keys were already set.
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String apiName = "sendgiftsquery";
		API.apiPost(MySendLiftsActivity.this, object.toString(), apiName, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The guards stop pd from being shown twice when requests overlap, and stop it
				// from being dismissed when it is not showing.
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
				// Both stops are called because this one request serves both the refresh and the
				// load-more gesture.
				lv_invitation.stopLoadMore();
				lv_invitation.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean reads a missing HasError as false, so a reply without the flag is
				// treated as a success.
				if (!response.optBoolean("HasError")) {
					JSONObject object = response.optJSONObject("Value");
					JSONArray array = object.optJSONArray("Gifts");
					if (list == null) {
						list = new ArrayList<ReceiveOrSendLiftInfo>();
					}
					// For example, after pages 1 and 2 hold, say, 20 entries, a refresh sets
					// pageindex to 1 and the reply replaces all 20. A load more to page 3 appends
					// instead.
					if (pageindex == 1) {
						list.clear();
					}
					object.optString("Total");
					if(array!=null){
						for (int i = 0; i < array.length(); i++) {
							// info is a field reassigned for each entry, so every list element is
							// its own new object.
							info = new ReceiveOrSendLiftInfo();
							info.setuLiftID(array.optJSONObject(i).optString("UserGiftId"));
							info.setIsThanks(array.optJSONObject(i).optString("IsAppreciat"));
							info.setSendTalk(array.optJSONObject(i).optString("Message"));
							info.setLiftTime(array.optJSONObject(i).optString("Time"));
	
							JSONObject gift = array.optJSONObject(i).optJSONObject("Gift");
							info.setLiftID(gift.optString("GiftId"));
							info.setLiftName(gift.optString("Title"));
							info.setLiftImage(gift.optString("Image"));
							info.setCost(gift.optString("Cost"));
							info.setDuiZhi(gift.optString("DuiZhi"));
	
							JSONObject receivedUser = array.optJSONObject(i).optJSONObject("ReceivedUser");
							info.setAge(receivedUser.optString("Age"));
							info.setDuiNum(Integer.parseInt(receivedUser.optString("DuiZhi")));
							info.setPortrait(receivedUser.optString("Image"));
							info.setNickName(receivedUser.optString("Nick"));
							info.setSex(receivedUser.optString("Sex"));
							info.setUserID(receivedUser.optString("UserId"));
							list.add(info);
						}
					}
					// An empty or missing Gifts array still sends the message, so a refresh that
					// returns no gifts clears the shown list.
					handler.sendEmptyMessage(1);
				} else {
					// Rolls back the increment from onLoadMore. For example, 2 becomes 3, the
					// request fails, pageindex goes back to 2, and the next load more asks for
					// page 3 again. A failed refresh leaves pageindex at 0, so the next load more
					// requests page 1 and replaces the list.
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
	 * Created as the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter == null) {
				// By the time this runs, list is non-null because onSuccess creates it before
				// sending. Later messages only notify, since the adapter already holds the same
				// list object.
				adapter = new ReceiveAndSendLiftsAdapter(getApplicationContext(), list, 2);
				lv_invitation.setAdapter(adapter);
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
		// Resetting to 1 makes onSuccess clear the list before adding the reply.
		pageindex = 1;
		setSendLifts();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request. The failure paths undo it, so a failed page is asked for
		// again.
		pageindex++;
		setSendLifts();
	}

}
