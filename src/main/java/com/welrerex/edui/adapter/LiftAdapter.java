/*
 * Lists gifts with an image, name, description, price and count sent. Each row's send button opens
 * an EditDialog preset to the gift's send text, and confirming it passes the typed message to
 * setSendLifts. setSendLifts compares the logged-in user's balance with the gift price. If the
 * balance is lower, it opens ChargeActivity and closes the host activity. Otherwise it posts a
 * send-gift request to the user whose id was given to the constructor and reports the result in a
 * toast.
 */
package com.welrerex.edui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.ui.personcenter.charge.ChargeActivity;
import com.welrerex.universallib.dialog.EditDialog;
import com.welrerex.universallib.util.UIUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiftAdapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	List<LiftInfo> list;
	String userID;

	public LiftAdapter(Activity context, List<LiftInfo> list, String userID) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.userID = userID;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		final LiftInfo info = list.get(position);
		if (view == null) {

			holder = new Holder();
			view = inflater.inflate(R.layout.item_lifts_list, null);

			holder.liftImage = (ImageView) view
					.findViewById(R.id.iv_lift_pic);
			holder.liftName = (TextView) view
					.findViewById(R.id.tv_lift_name);
			holder.liftdescription = (TextView) view
					.findViewById(R.id.tv_send_lift_talk);
			holder.send = (TextView) view
					.findViewById(R.id.tv_lift_send);
			holder.price = (TextView) view
					.findViewById(R.id.tv_lift_moneynum);
			holder.sendNum = (TextView) view
					.findViewById(R.id.tv_lift_sendnum);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();

		}

		// The image address is a fixed upload base with the gift's stored image name appended.
		ImageLoader.getInstance().displayImage("http://api.appserver.example/upload/" + info.getLiftImage(), holder.liftImage);

		holder.liftName.setText(info.getLiftName().toString());
		holder.liftdescription.setText(info.getLiftdescription());
		holder.price.setText(info.getPrice());
		holder.sendNum.setText(info.getSendNum());
		// The listener is replaced on every bind and captures this position's info, so a recycled
		// row sends the gift it currently shows.
		holder.send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				EditDialog dialog = new EditDialog(context);
				dialog.setMessage(info.getSendTalk());
				dialog.setPositiveButtonClickListener(new EditDialog.PositiveButtonClickListener() {
					
					@Override
					public void onClick(String st) {
						// The price is passed as the displayed string and is parsed inside
						// setSendLifts.
						setSendLifts(info.getLiftID(),st,info.getPrice());
					}
				});
				dialog.show();
			}
		});

		return view;
	}


public class Holder {

	ImageView liftImage;
	TextView liftName;
	TextView liftdescription;
	TextView send;
	TextView price;
	TextView sendNum;

}

/**
 * 进行发送礼物
 * 
 * @param giftId
 * @param msg
 * @param money
 */

private void setSendLifts(String giftId,String msg, String money) {

	JSONObject jsonObject = new JSONObject();

	// Both amounts are parsed as doubles. A balance of "10.5" against a price of "20" opens the
	// charge screen; equal amounts go ahead. A non-numeric string throws NumberFormatException.
	if (Double.parseDouble(AppContext.userInfo.getMoneyNum()) < Double.parseDouble(money)) {
		Intent intent = new Intent(context, ChargeActivity.class);
		context.startActivity(intent);
		// Finishing closes the host activity, so the user goes to the charge screen instead of
		// back to the gift list.
		context.finish();
		return;
	}

	String command = "sendgiftcommand";
	try {
		jsonObject.put("userId", AppContext.userInfo.getUserID());
		// Every row sends to the one recipient given to the constructor.
		jsonObject.put("Touserid", userID);
		jsonObject.put("giftId", giftId);
		jsonObject.put("Message", msg);
	} catch (JSONException e) {
		e.printStackTrace();
	}

	API.apiPost(context, jsonObject.toString(), command,
			new JsonHttpResponseHandler() {

				@Override
				public void onStart() {

					super.onStart();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {

					// Only a HasError of "true", in any letter case, counts as an error, and the
					// server's Message is then shown. Any other value, or an absent one, shows the
					// success toast.
					if (!Boolean.parseBoolean(response.optString("HasError")
							.toLowerCase())) {
						UIUtils.showToast(context, "赠送成功");
					} else {
						UIUtils.showToast(context, response.optString("Message"));
					}

				}

				// This overload runs for failures whose body parsed as a JSON object.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {

					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					UIUtils.showToast(context, "请求服务器失败");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});

}
}
