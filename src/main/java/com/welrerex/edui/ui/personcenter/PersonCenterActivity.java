/*
 * Builds the user's personal center, a set of entries that each open another screen, six of which
 * also show a count. onCreate binds the views, queues a "userstatisticsquery" post for the current
 * user, and then fills the six labels from the counts already held in the shared
 * AppContext.userInfo. When that request succeeds, LoginActivity.readStatistic writes the reply's
 * "Value" object into the same userInfo and setInformation runs again. The labels therefore show
 * cached counts first and server counts after. Any screen that reads AppContext.userInfo later
 * sees the updated counts.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.login.LoginActivity;
import com.welrerex.edui.ui.personcenter.charge.ChargeActivity;
import com.welrerex.edui.ui.publish.MyReceiveInvitationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView iv_portrait;
	TextView tv_pro_act;
	TextView tv_take_act;
	TextView tv_initiate_invi;
	TextView tv_rec_invi;
	TextView tv_getlift;
	TextView tv_senlift;

	/**
	 * The settings, information, money, recharge and recent-visitors views are only given
	 * listeners. The six count entries are also kept in fields, because setInformation rewrites
	 * their text after each update.
	 */
	private void init() {

		iv_portrait = (ImageView) findViewById(R.id.iv_activity_person_center_portrait);

		findViewById(R.id.tv_activity_person_center_settings)
				.setOnClickListener(this);
		findViewById(R.id.tv_activity_person_center_information)
				.setOnClickListener(this);
		findViewById(R.id.tv_activity_person_center_money)
				.setOnClickListener(this);
		findViewById(R.id.tv_activity_person_center_recharge)
				.setOnClickListener(this);
		findViewById(R.id.tv_activity_person_center_recent_visitors)
				.setOnClickListener(this);
		tv_pro_act = (TextView) findViewById(R.id.tv_activity_person_center_promotional_activity);
		tv_pro_act.setOnClickListener(this);
		tv_initiate_invi = (TextView) findViewById(R.id.tv_activity_person_center_initiate_invitation);
		tv_initiate_invi.setOnClickListener(this);
		tv_rec_invi = (TextView) findViewById(R.id.tv_activity_person_center_receive_invitation);
		tv_rec_invi.setOnClickListener(this);
		tv_getlift = (TextView) findViewById(R.id.tv_activity_person_center_get_gefts);
		tv_getlift.setOnClickListener(this);
		tv_senlift = (TextView) findViewById(R.id.tv_activity_person_center_send_gefts);
		tv_senlift.setOnClickListener(this);
		tv_take_act = (TextView) findViewById(R.id.tv_activity_person_center_take_activity);
		tv_take_act.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		init();
		setPersonCenter();
		// The counts come from AppContext.userInfo as it stands when the screen is created, until
		// the userstatisticsquery result replaces them.
		setInformation();
	}

	/**
	 * Each getter must return a decimal integer string, since Integer.parseInt throws on null,
	 * empty or non-numeric text. A count above zero is appended in parentheses: "3" gives
	 * 发起的活动(3), while "0" or a negative value shows the bare label. Some labels put a space before
	 * the parenthesis and some do not.
	 */
	private void setInformation() {
		if (Integer.parseInt(AppContext.userInfo.getPro_activity()) > 0) {
			tv_pro_act.setText("发起的活动(" + AppContext.userInfo.getPro_activity()
					+ ")");
		} else {
			tv_pro_act.setText("发起的活动");
		}

		if (Integer.parseInt(AppContext.userInfo.getJoin_activity()) > 0) {
			tv_take_act.setText("我参与过的活动 ("
					+ AppContext.userInfo.getJoin_activity() + ")");
		} else {
			tv_take_act.setText("我参与过的活动");
		}

		if (Integer.parseInt(AppContext.userInfo.getPro_invitation()) > 0) {
			tv_initiate_invi.setText("我发起的邀请("
					+ AppContext.userInfo.getPro_invitation() + ")");
		} else {
			tv_initiate_invi.setText("我发起的邀请");
		}

		if (Integer.parseInt(AppContext.userInfo.getRec_invitation()) > 0) {
			tv_rec_invi.setText("我接收的邀请 ("
					+ AppContext.userInfo.getRec_invitation() + ")");
		} else {
			tv_rec_invi.setText("我接收的邀请");
		}

		if (Integer.parseInt(AppContext.userInfo.getRec_gifts()) > 0) {
			tv_getlift.setText("我收到的礼物(" + AppContext.userInfo.getRec_gifts()
					+ ")");
		} else {
			tv_getlift.setText("我收到的礼物");
		}

		if (Integer.parseInt(AppContext.userInfo.getSend_gifts()) > 0) {
			tv_senlift.setText("我赠送的礼物 ("
					+ AppContext.userInfo.getSend_gifts() + ")");
		} else {
			tv_senlift.setText("我赠送的礼物");
		}

	}

	private void setPersonCenter() {
		// If put fails, the trace is printed and an empty object is posted, with no UserId.
		JSONObject jb = new JSONObject();
		try {
			jb.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String method = "userstatisticsquery";
		API.apiPost(this, jb.toString(), method,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// pd is shown only when it is non-null and not already showing. onFinish
						// uses the mirror check, so a single dialog opens and closes around the
						// request.
						if (null != pd && !pd.isShowing()) {
							pd.show();
						}
					};

					@Override
					public void onFinish() {
						super.onFinish();
						if (null != pd && pd.isShowing()) {
							pd.dismiss();
						}
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A reply whose "HasError" is missing counts as success. On success
						// the fresh counts are stored and shown.
						if (response.optBoolean("HasError")) {
							// The whole error reply goes to MyUIUtil.showNetFailure with the
							// application context, and the displayed counts stay as they were.
							MyUIUtil.showNetFailure(getApplicationContext(),
									response);
						} else {
							// optJSONObject returns null when "Value" is absent or is not an
							// object, so readStatistic can receive null here. setInformation has
							// to follow it so the labels read the updated userInfo.
							LoginActivity.readStatistic(AppContext.userInfo, response.optJSONObject("Value"));
							setInformation();
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// A transport or HTTP failure shows a fixed toast and leaves the counts
						// unchanged. pd is still dismissed in onFinish, which runs after success
						// and failure alike.
						UIUtils.showToast(getApplicationContext(), "请求服务器失败");
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Each entry starts its screen on top of this one. The promoted-activity list gets the
		// extra "TYPE" set to "type_me", and the attended list gets "user_id" set to the current
		// user's id. The other screens are started without extras, and unmatched ids fall through
		// to the empty default.
		switch (v.getId()) {
		case R.id.tv_activity_person_center_information:
			startActivity(new Intent(PersonCenterActivity.this,
					PersonInformationActivity.class));
			break;
		case R.id.tv_activity_person_center_money:
			startActivity(new Intent(PersonCenterActivity.this,
					MyWalletActivity.class));
			break;
		case R.id.tv_activity_person_center_recharge:
			startActivity(new Intent(PersonCenterActivity.this,
					ChargeActivity.class));
			break;
		case R.id.tv_activity_person_center_recent_visitors:
			startActivity(new Intent(PersonCenterActivity.this,
					ComeVisitActivity.class));
			break;
		case R.id.tv_activity_person_center_promotional_activity:
			startActivity(new Intent(PersonCenterActivity.this,
					MySponsorActivity.class).putExtra("TYPE", "type_me"));
			break;
		case R.id.tv_activity_person_center_take_activity:
			startActivity(new Intent(PersonCenterActivity.this,
					MyAttendActivitiesActivity.class).putExtra("user_id", AppContext.userInfo.getUserID()));
			break;
		case R.id.tv_activity_person_center_initiate_invitation:
			startActivity(new Intent(PersonCenterActivity.this,
					MySendInvitationActivity.class));
			break;
		case R.id.tv_activity_person_center_receive_invitation:
			startActivity(new Intent(PersonCenterActivity.this,
					MyReceiveInvitationActivity.class));
			break;
		case R.id.tv_activity_person_center_get_gefts:
			startActivity(new Intent(PersonCenterActivity.this,
					MyReceiveLiftsActivity.class));
			break;
		case R.id.tv_activity_person_center_send_gefts:
			startActivity(new Intent(PersonCenterActivity.this,
					MySendLiftsActivity.class));
			break;
		case R.id.tv_activity_person_center_settings:
			startActivity(new Intent(PersonCenterActivity.this,
					SettingsActivity.class));
			break;
		default:
			break;
		}
	}
}
