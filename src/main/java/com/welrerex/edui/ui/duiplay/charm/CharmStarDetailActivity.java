/*
 * 魅力之星 detail screen. It posts "charmstaruserId" to "charmstardetailquery" and keeps the Value
 * object in charmStar. It then sends an empty message to the Handler, which fills the photo,
 * nickname, declaration, charm value, rank and voice button. Tapping the voice button streams the
 * audio file from the API image host with a new MediaPlayer.
 */
package com.welrerex.edui.ui.duiplay.charm;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅力之星 -> 详情：照片、宣言、魅力值、排名和语音
 *
 */
public class CharmStarDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left;
	ImageView iv_photo;
	TextView tv_nick, tv_enounce, tv_likeNum, tv_rank, tv_voice;
	/**
	 * Null until a successful response arrives; the voice tap checks it, and the Handler relies on
	 * it being set before its message is sent.
	 */
	JSONObject charmStar;
	String charmstaruserId;

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there; the message code is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A missing "User" leaves the nickname blank. optString returns "" for absent keys, so
			// the other labels show their prefix alone; Rank "3" shows "排名：第3名".
			JSONObject user = charmStar.optJSONObject("User");
			ImageLoader.getInstance().displayImage(API.imageUrl + charmStar.optString("Image"), iv_photo, AppContext.options);
			tv_nick.setText(user == null ? "" : user.optString("Nick"));
			tv_enounce.setText("魅力宣言：" + charmStar.optString("Enounce"));
			tv_likeNum.setText("魅力值：" + charmStar.optString("LikeNum"));
			tv_rank.setText("排名：第" + charmStar.optString("Rank") + "名");
			// The voice button is hidden when "Voice" is missing or empty.
			tv_voice.setVisibility(StringUtils.isNullOrEmpty(charmStar.optString("Voice")) ? View.GONE : View.VISIBLE);
		};
	};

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
		tv_title.setText("魅力之星");
	}

	private void init() {
		initTopMenu();
		iv_photo = (ImageView) findViewById(R.id.iv_charm_detail_photo);
		tv_nick = (TextView) findViewById(R.id.tv_charm_detail_nick);
		tv_enounce = (TextView) findViewById(R.id.tv_charm_detail_enounce);
		tv_likeNum = (TextView) findViewById(R.id.tv_charm_detail_likenum);
		tv_rank = (TextView) findViewById(R.id.tv_charm_detail_rank);
		tv_voice = (TextView) findViewById(R.id.tv_charm_detail_voice);
		tv_voice.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charm_star_detail);
		init();
		setCharmStar();
	}

	private void setCharmStar() {
		JSONObject object = new JSONObject();
		charmstaruserId = getIntent().getStringExtra("charmstaruserId");
		try {
			// A missing extra makes put receive null, which leaves the key out of the request.
			object.put("CharmstaruserId", charmstaruserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "charmstardetailquery";
		API.apiPost(this, object.toString(), action, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the dialog only if it is not already showing, and onFinish dismisses it
				// only if it is.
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
				// Success needs both HasError false and a Value object; anything else is reported
				// through MyUIUtil.showNetFailure.
				if (!response.optBoolean("HasError") && response.optJSONObject("Value") != null) {
					charmStar = response.optJSONObject("Value");
					handler.sendEmptyMessage(1);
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
		case R.id.tv_charm_detail_voice:
			if (charmStar != null) {
				// Each tap creates a new player. prepare() is the blocking form, so the tap waits
				// until the stream is ready; setup errors are only printed.
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(API.imageUrl + charmStar.optString("Voice"));
					player.prepare();
					player.start();
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
