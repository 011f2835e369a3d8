/*
 * Shows the user's balance and recharges it by a chosen amount. On create, it posts accountquery
 * for AppContext.userInfo's ID and shows the returned Value. The charge button reads the amount
 * from the radio group and calls Billing.pay. Only when pay returns an order id does it post
 * rechargecommand with the user ID, amount and order id. The reply's Value is the new balance,
 * which is written into AppContext.userInfo, stored under Content.INFO and shown.
 */
package com.welrerex.edui.ui.personcenter.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import billing.Billing;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.Content;
import com.welrerex.edui.R;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值：显示余额，选择金额后支付，支付成功后由服务器加到余额上
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener {

	// 上下页面切换
	View ll_left;
	ImageView iv_left;
	TextView tv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;

	/**
	 * Shows the balance text built by setMoney.
	 */
	TextView tv_money;
	RadioGroup rg_amount;

	/**
	 * 初始化上下页面切换控件
	 */
	private void initTopMenu() {
		// The top-bar views are looked up inside the included layout, not the activity root.
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		// Only the back arrow, the back text and the title are shown, and both right-hand items
		// are hidden.
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("充值");
	}

	private void init() {
		initTopMenu();
		tv_money = (TextView) findViewById(R.id.tv_charge_money);
		rg_amount = (RadioGroup) findViewById(R.id.rg_charge_amount);
		findViewById(R.id.tv_charge).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		init();
		// This runs after init, because the reply writes to tv_money, which init looks up.
		setAccount();
	}

	/**
	 * 查询余额
	 */
	private void setAccount() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This query has no onStart or onFinish, so no progress dialog is shown while it runs.
		API.apiPost(this, jo.toString(), "accountquery", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					setMoney(response.optString("Value"));
				} else {
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
	}

	private void setMoney(String money) {
		// A missing balance is shown as zero, for example "当前余额：0堆币".
		if (StringUtils.isNullOrEmpty(money)) {
			money = "0";
		}
		tv_money.setText("当前余额：" + money + "堆币");
	}

	private int getAmount() {
		// The 50 button gives 50 and the 100 button gives 100. Any other checked button, or none
		// (id -1), gives 10.
		int id = rg_amount.getCheckedRadioButtonId();
		if (id == R.id.rb_charge_50) {
			return 50;
		} else if (id == R.id.rb_charge_100) {
			return 100;
		}
		return 10;
	}

	/**
	 * 支付后充值，未支付时余额不变
	 */
	private void setCharge() {
		final int amount = getAmount();
		String orderId = Billing.pay("堆币充值", amount);
		// A null order id stops here before any request, so the balance on the server and on
		// screen stays unchanged.
		if (orderId == null) {
			UIUtils.showToast(getApplicationContext(), "支付未完成，充值失败");
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("UserId", AppContext.userInfo.getUserID());
			jo.put("Amount", amount);
			jo.put("OrderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, jo.toString(), "rechargecommand", new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog opens when the request starts and closes in onFinish, which runs
				// after both success and failure.
				if (null != pd && !pd.isShowing()) {
					pd.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					// 礼物赠送时用本地余额判断是否需要充值
					AppContext.userInfo.setMoneyNum(response.optString("Value"));
					// The saved JSON under INFO is what LoginActivity restores, so the new balance
					// survives a restart.
					share.edit().putString(Content.INFO, new Gson().toJson(AppContext.userInfo)).commit();
					setMoney(response.optString("Value"));
					UIUtils.showToast(getApplicationContext(), "充值成功");
				} else {
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (null != pd && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_charge:
			setCharge();
			break;
		case R.id.ll_top_menu_left:
			finish();
			break;
		default:
			break;
		}
	}
}
