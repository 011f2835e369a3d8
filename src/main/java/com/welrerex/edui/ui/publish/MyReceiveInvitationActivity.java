/*
 * Shows a paged list of invitations the current user has received. Opening the screen,
 * pull-to-refresh and load-more each set pageindex and then call setRecInvitation, which posts the
 * user id and page number to the "userjoinInvitationsquery" endpoint. A successful response is
 * parsed into ProActivitiesInfo entries in the shared list, which is cleared for page 1 and
 * appended to otherwise. A handler message then either creates the adapter or tells it the data
 * changed. Tapping a row opens ReceiveInvitationDetailsActivity with that invitation's id and
 * status.
 */
package com.welrerex.edui.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.ReceiveAndSendActivitiesAdapter;
import com.welrerex.edui.entity.ProActivitiesInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的邀请列表
 */
public class MyReceiveInvitationActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	View ll_left, ll_right;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right;
	XListView lv_invitation;
	ReceiveAndSendActivitiesAdapter adapter;
	/**
	 * Shared between the response parser and the adapter. It is created on the first successful
	 * response, so it stays null until one arrives.
	 */
	List<ProActivitiesInfo> list;
	ProActivitiesInfo info;
	/**
	 * Page number sent with the next request, where 1 means reload from the start. Load-more
	 * increments it before the request, and a failed request steps it back so the same page is
	 * asked for again.
	 */
	int pageindex = 1;

	private void initTopMenu() {
		View menu_top = findViewById(R.id.include_top_menu);

		tv_left = (TextView) menu_top.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) menu_top.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) menu_top.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) menu_top.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) menu_top.findViewById(R.id.tv_top_menu_right);

		ll_left = menu_top.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
		ll_right = menu_top.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("收到的邀请");
	}

	private void init() {
		initTopMenu();
		pageindex = 1;
		lv_invitation = (XListView) findViewById(R.id.lv_send_and_receive_invatation);
		lv_invitation.setOnItemClickListener(this);
		// Both pull gestures reach onRefresh and onLoadMore through the listener registered on the
		// next lines.
		lv_invitation.setPullLoadEnable(true);
		lv_invitation.setPullRefreshEnable(true);
		lv_invitation.setXListViewListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_and_receive_invitation);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, reloading from page 1 so that a page loaded by
		// load-more is not appended a second time.
		pageindex = 1;
		setRecInvitation();
	}

	private void setRecInvitation() {
		String apiName = "userjoinInvitationsquery";
		// 参数
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// pd comes from BaseActivity. It is shown only when it exists and isn't already
				// visible, so back-to-back requests don't show it twice.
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
				// Runs after success and failure alike, so the header or footer spinner stops
				// whichever gesture started the request.
				lv_invitation.stopLoadMore();
				lv_invitation.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean returns false when HasError is absent, so a missing flag is treated
				// as success.
				boolean isNotSucess = response.optBoolean("HasError");
				if (!isNotSucess) {
					JSONObject value = response.optJSONObject("Value");
					JSONArray obj = value.optJSONArray("Items");
					if (list == null) {
						list = new ArrayList<ProActivitiesInfo>();
					}
					// Page 1 replaces the contents and later pages append. For example, the items
					// from page 2 go after the items from page 1.
					if (pageindex == 1) {
						list.clear();
					}
					// If Items is missing or not an array, the list stays as it was, but the
					// adapter is still notified.
					if (obj != null) {
						for (int i = 0; i < obj.length(); i++) {
							info = new ProActivitiesInfo();
							// 邀请ID
							info.setInvitationId(obj.optJSONObject(i).optString("InvitationId"));
							// 用户信息
							JSONObject user = obj.optJSONObject(i).optJSONObject("user");
							info.setPortrait1(user.optString("UserImage"));
							info.setUserID(user.optString("UserId"));
							info.setNickName(user.optString("NickName"));
							info.setUsex(user.optString("Sex"));
							info.setAge(user.optString("Age"));
							// DuiZhi arrives as a string and is stored as an int.
							info.setDuiNum(Integer.parseInt(user.optString("DuiZhi")));

							info.setWithFirend(obj.optJSONObject(i).optString("WithFriend"));
							info.setCostNum(obj.optJSONObject(i).optString("Cost"));
							info.setInvitationStatus(obj.optJSONObject(i).optString("Status"));
							info.setThemeType(obj.optJSONObject(i).optString("Theme"));
							info.setThemeName(obj.optJSONObject(i).optString("Title"));
							info.setDistance(obj.optJSONObject(i).optString("Distance"));
							info.setSitaName(obj.optJSONObject(i).optString("ExternalName"));
							info.setAddress(obj.optJSONObject(i).optString("Address"));
							info.setThemeTime(obj.optJSONObject(i).optString("StartTime"));
							info.setThemeTime(obj.optJSONObject(i).optString("StartTime"));
							info.setCreateTime(obj.optJSONObject(i).optString("CreateTime"));
							info.setCostType(obj.optJSONObject(i).optString("ExpenseType"));
							info.setIntroduce(obj.optJSONObject(i).optString("Description"));
							info.setCostType(obj.optJSONObject(i).optString("ExpenseType"));

							list.add(info);
						}
					}
					// Hands the UI update to handler, which builds the adapter or refreshes it.
					handler.sendEmptyMessage(1);
				} else {
					// Undoes the increment made by onLoadMore, so the next load-more asks for the
					// same page again.
					pageindex--;
					// json部分返回出错
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageindex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates to the String overload, so the page rollback and the toast are written
				// once for both failure forms.
				onFailure(statusCode, headers, (String) null, throwable);
			}

		});
	}

	/**
	 * Any message, whatever its what value, triggers the update. The first call wraps list in a
	 * new adapter. Later calls only notify, because list is cleared and refilled in place and the
	 * adapter keeps the same object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter == null) {
				adapter = new ReceiveAndSendActivitiesAdapter(MyReceiveInvitationActivity.this, list, 2);
				lv_invitation.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			//返回
			finish();
			break;

		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the list view include its header views, so the header count is
		// subtracted. With one header, for example, position 1 maps to list.get(0).
		ProActivitiesInfo info = list.get(position - lv_invitation.getHeaderViewsCount());
		// A row without an id or status opens nothing.
		if (StringUtils.isNullOrEmpty(info.getInvitationId()) || StringUtils.isNullOrEmpty(info.getInvitationStatus())) {
			return;
		}
		Intent intent = new Intent(this, ReceiveInvitationDetailsActivity.class);
		intent.putExtra(
				"InvitationId",
				info.getInvitationId()
				);
		intent.putExtra(
				"Status",
				info.getInvitationStatus()
				);
		startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see com.welrerex.universallib.listview.xlistview.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		pageindex = 1;
		setRecInvitation();
	}

	/* (non-Javadoc)
	 * @see com.welrerex.universallib.listview.xlistview.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		pageindex++;
		setRecInvitation();
	}

}
