/*
 * Shows the signed-in user's wallet balance under a top bar with a back item and a charge button
 * that opens ChargeActivity. onCreate inflates the layout and binds the views once. onResume then
 * posts an "accountquery" request carrying the current user's id each time the screen comes
 * forward, so the balance is read again after a return from charging. The reply's "Value" string
 * is written into tv_money exactly as received.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.personcenter.charge.ChargeActivity;
import com.welrerex.universallib.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	// 上下页面切换
	View ll_left;
	ImageView iv_left;
	TextView tv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;

	TextView tv_money;

	/**
	 * 初始化上下页面切换控件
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
		tv_left.setText("返回");
		tv_title.setText("我的钱包");
	}

	/**
	 * Must run after setContentView, because every lookup here reads the inflated layout. tv_money
	 * has to be bound before the first balance reply arrives.
	 */
	private void init() {
		initTopMenu();
		findViewById(R.id.tv_mywallet_charge).setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_mywallet_money);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setWallet();
	}

	private void setWallet() {
		JSONObject jo = new JSONObject();
		// If put fails, the trace is printed and the request still goes out as an empty object.
		try {
			jo.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String method = "accountquery";
		API.apiPost(this, jo.toString(), method, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if (null != pd && !pd.isShowing()) {
					pd.show();
				}
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				Log.i("result",
						response.optString("Value") + "         " + "11111111111");

				// An error reply leaves the balance shown as it was.
				if(!response.optBoolean("HasError")){
					// A missing or empty "Value" shows "0.00" instead of a blank field. For
					// example, {"HasError":false} displays 0.00, while {"Value":"12.50"} displays
					// 12.50.
					if(!StringUtils.isNullOrEmpty(response.optString("Value"))){
					tv_money.setText(response.optString("Value"));
					}else{
						tv_money.setText("0.00");
					}
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and after failure, so pd is dismissed on every path
				// even though onFailure itself changes nothing.
				if (null != pd && pd.isShowing()) {
					pd.dismiss();
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mywallet_charge:
			startActivity(new Intent(MyWalletActivity.this,
					ChargeActivity.class));
			break;
		case R.id.ll_top_menu_left:
			finish();
			break;
		default:
			break;
		}
	}
}
