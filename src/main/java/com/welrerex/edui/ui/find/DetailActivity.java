/*
 * Activity detail screen. It posts the user id, the activity id from "ActivityID" and the current
 * location to "activityquery". It copies the Value JSON into an ActivitiesInfo and draws it with
 * showDetails. The enroll button stays hidden until data arrives, then appears unless the activity
 * is the user's own, and reads "已报名" once the user has joined. setEnroll checks the sex limit
 * locally, then posts JoinActivityCommand. On success it calls setActivityDetails again, so the
 * count and button come from the server. Three switch helpers turn the theme, sex-limit and cost
 * codes into labels and pass unknown codes through unchanged.
 */
package com.welrerex.edui.ui.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.ui.publish.site.HallDetailsActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情：由 "ActivityID" 查询一个活动（发现列表、我发起的、我报名的、最佳组织者、小秘书都打开这里），
 * 别人的活动可以报名
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
	View ll_left, ll_enroll;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right;
	ImageView iv_portrait, iamge;
	TextView tv_themeName, tv_nickName, tv_age, grade, themeType, enrollNum, siteName, address, distance;
	TextView themeTime, sexLimit, costType, introduce, tv_voiceTime, tv_enroll;
	View fl_voice;
	/**
	 * Null until the first successful query; the portrait and venue taps check for it before using
	 * it.
	 */
	ActivitiesInfo info;
	String activityID;
	/** 当前用户是否已报名（activityquery 的 IsJoin） */
	boolean isJoin;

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
		tv_title.setText("活动详情");
	}

	private void init() {
		initTopMenu();
		iv_portrait = (ImageView) findViewById(R.id.iv_item_fragment_find_portrait);
		iv_portrait.setOnClickListener(this);
		tv_themeName = (TextView) findViewById(R.id.tv_item_fragment_find_title);
		tv_nickName = (TextView) findViewById(R.id.tv_item_fragment_find_nickname);
		tv_age = (TextView) findViewById(R.id.tv_item_fragment_find_sex_and_age);
		grade = (TextView) findViewById(R.id.tv_item_fragment_find_grade);
		themeType = (TextView) findViewById(R.id.tv_item_fragment_find_themetype);
		enrollNum = (TextView) findViewById(R.id.tv_item_fragment_find_enroll);
		siteName = (TextView) findViewById(R.id.tv_item_fragment_find_sitename);
		siteName.setOnClickListener(this);
		address = (TextView) findViewById(R.id.tv_item_fragment_find_address);
		distance = (TextView) findViewById(R.id.tv_item_fragment_find_distance);
		themeTime = (TextView) findViewById(R.id.tv_item_fragment_find_time);
		sexLimit = (TextView) findViewById(R.id.tv_item_fragment_find_limit_sex);
		costType = (TextView) findViewById(R.id.tv_item_fragment_find_costtype);
		introduce = (TextView) findViewById(R.id.tv_item_fragment_find_declaration);
		iamge = (ImageView) findViewById(R.id.iv_item_fragment_find_pic);
		fl_voice = findViewById(R.id.fl_voice);
		fl_voice.setOnClickListener(this);
		tv_voiceTime = (TextView) findViewById(R.id.tv_voice_time);
		ll_enroll = findViewById(R.id.ll_activity_activitie_detail_enroll);
		ll_enroll.setOnClickListener(this);
		tv_enroll = (TextView) findViewById(R.id.tv_activities_enroll);
		// The picture, voice and enroll views start hidden, and showDetails reveals each one only
		// when its data is present.
		iamge.setVisibility(View.GONE);
		fl_voice.setVisibility(View.GONE);
		ll_enroll.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitie_detail);
		// Read before setActivityDetails, which sends the id, and later reused by setEnroll.
		activityID = getIntent().getStringExtra("ActivityID");
		init();
		setActivityDetails();
	}

	private void setActivityDetails() {
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("ActivityId", activityID);
			// The current location goes with the query; the Distance the server returns is shown
			// as-is.
			object.put("Lat", AppContext.locationInfo.getLat());
			object.put("Lng", AppContext.locationInfo.getLng());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, object.toString(), "activityquery", new JsonHttpResponseHandler() {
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
					JSONObject object = response.optJSONObject("Value");
					info = new ActivitiesInfo();
					info.setActivityId(object.optString("ActivityId"));
					info.setThemeName(object.optString("Title"));
					info.setThemeType(object.optString("Theme"));
					info.setDistance(object.optString("Distance"));
					info.setAddress(object.optString("Address"));
					info.setSitaName(object.optString("ExternaName"));
					info.setHallId(object.optString("ExternalID"));
					info.setThemeTime(object.optString("StartTime"));
					info.setSexLimit(object.optString("Sex"));
					info.setCostType(object.optString("ExpenseType"));
					info.setActivityIntro(object.optString("Description"));
					info.setEnrollNum(object.optString("JoinNum"));
					info.setPeoNumLimit(object.optString("PeopleNum"));
					info.setImage(object.optString("Image"));
					info.setVoice(object.optString("Voice"));
					info.setVoiceTime(object.optString("VoiceTime"));
					// Compared to "True" ignoring case, so "true" or "True" means joined; any
					// other value, including a missing key (""), means not joined.
					isJoin = object.optString("IsJoin").equalsIgnoreCase("True");
					JSONObject user = object.optJSONObject("User");
					info.setPortrait1(user.optString("Image"));
					info.setUserID(user.optString("UserId"));
					info.setNickName(user.optString("Nick"));
					info.setSex(user.optString("Sex"));
					info.setAge(user.optString("Age"));
					// 堆值 arrives as text and is parsed to an int for RankUtil.
					info.setDuiNum(Integer.parseInt(user.optString("DuiZhi")));
					showDetails();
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

	private void showDetails() {
		ImageLoader.getInstance().displayImage(API.imageUrl + info.getPortrait1(), iv_portrait, AppContext.roundOptions);
		tv_nickName.setText(info.getNickName());
		// "0" gets the girl style and "1" the boy style; any other code leaves the age label's
		// background and icon unchanged.
		if (info.getSex().equalsIgnoreCase("0")) {
			tv_age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(tv_age, R.drawable.grils_space);
		} else if (info.getSex().equalsIgnoreCase("1")) {
			tv_age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(tv_age, R.drawable.boy_space);
		}
		tv_age.setText(info.getAge());
		grade.setText(RankUtil.getRankName(info.getDuiNum()));
		tv_themeName.setText(info.getThemeName());
		themeType.setText(getThemeName(info.getThemeType()));
		// For example, JoinNum "3" and PeopleNum "10" show "报名人数：3/10".
		enrollNum.setText("报名人数：" + info.getEnrollNum() + "/" + info.getPeoNumLimit());
		// StartTime is in seconds, and the ×1000 turns it into milliseconds; "1000" becomes
		// 1000000 ms.
		themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info.getThemeTime()) * 1000));
		siteName.setText(info.getSitaName());
		address.setText(info.getAddress());
		distance.setText(info.getDistance());
		sexLimit.setText(getSexLimit(info.getSexLimit()));
		costType.setText(getCostType(info.getCostType()));
		introduce.setText(info.getActivityIntro());
		if (!StringUtils.isNullOrEmpty(info.getImage())) {
			iamge.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(API.imageUrl + info.getImage(), iamge, AppContext.options);
		}
		if (!StringUtils.isNullOrEmpty(info.getVoice())) {
			fl_voice.setVisibility(View.VISIBLE);
			// VoiceTime "12" shows as "12'".
			tv_voiceTime.setText(info.getVoiceTime() + "'");
		}
		// 自己发起的活动不能报名；已报名的显示"已报名"
		if (info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())) {
			// The owner check runs before the joined check, so the user's own activity never shows
			// the button, even if IsJoin is true.
			ll_enroll.setVisibility(View.GONE);
		} else if (isJoin) {
			ll_enroll.setVisibility(View.VISIBLE);
			tv_enroll.setText("已报名");
			ll_enroll.setBackgroundResource(R.drawable.bottom_button2);
			// The button stays visible as a label but stops taking taps.
			ll_enroll.setClickable(false);
		} else {
			ll_enroll.setVisibility(View.VISIBLE);
			tv_enroll.setText("我要报名");
		}
	}

	/**
	 * Only reachable after showDetails has shown the button, so info is loaded by then.
	 */
	private void setEnroll() {
		// 限制女性 ("0") and 限制男性 ("1") take only users of that sex, as the campaign list's sign-up does
		if ((info.getSexLimit().equals("0") || info.getSexLimit().equals("1"))
				&& !AppContext.userInfo.getSex().equals(info.getSexLimit())) {
			UIUtils.showToast(getApplicationContext(), "性别不符合要求");
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("ActivityId", activityID);
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, object.toString(), "JoinActivityCommand", new JsonHttpResponseHandler() {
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
					UIUtils.showToast(getApplicationContext(), "报名成功");
					// Reloads the activity so the sign-up count and the "已报名" state reflect what
					// the server now holds.
					setActivityDetails();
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
		case R.id.ll_activity_activitie_detail_enroll:
			setEnroll();
			break;
		case R.id.iv_item_fragment_find_portrait:
			if (info == null) {
				break;
			}
			// The user's own activity opens their own profile; anyone else's opens
			// SeeInformationActivity with the "user_id" extra.
			if (info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())) {
				startActivity(new Intent(this, PersonInformationActivity.class));
			} else {
				Intent seeIntent = new Intent(this, SeeInformationActivity.class);
				seeIntent.putExtra("user_id", info.getUserID());
				startActivity(seeIntent);
			}
			break;
		case R.id.tv_item_fragment_find_sitename:
			if (info != null && !StringUtils.isNullOrEmpty(info.getHallId())) {
				Intent hallIntent = new Intent(this, HallDetailsActivity.class);
				// Opens the hall only when the activity has an ExternalID, passing type "1" and
				// that id as "hallID".
				hallIntent.putExtra("type", "1");
				hallIntent.putExtra("hallID", info.getHallId());
				startActivity(hallIntent);
			}
			break;
		case R.id.fl_voice:// 播放语音
			// MediaPlayer.create prepares the player itself and returns null on failure, which is
			// why it is checked before start.
			MediaPlayer player = MediaPlayer.create(this, Uri.parse(API.imageUrl + info.getVoice()));
			if (player != null) {
				player.start();
			}
			break;
		}
	}

	private void setDrawableLeft(TextView tv, int resourceId) {
		Drawable drawble = getResources().getDrawable(resourceId);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
		tv.setCompoundDrawables(drawble, null, null, null);
	}

	/**
	 * Maps theme codes "0" to "7" to labels; any other code comes back unchanged, so "9" shows
	 * "9".
	 */
	private String getThemeName(String str) {
		switch (str) {
		case "0":
			return "其他";
		case "1":
			return "吃饭小酌";
		case "2":
			return "看电影";
		case "3":
			return "KTV";
		case "4":
			return "酒吧";
		case "5":
			return "茶语咖啡";
		case "6":
			return "体育活动";
		case "7":
			return "购物逛街";
		}
		return str;
	}

	/**
	 * "2" means no limit; setEnroll rejects a user only for "0" or "1". Unknown codes pass through
	 * unchanged.
	 */
	private String getSexLimit(String str) {
		switch (str) {
		case "0":
			return "限制女性";
		case "1":
			return "限制男性";
		case "2":
			return "男女不限";
		}
		return str;
	}

	/**
	 * Maps cost codes "1" to "3" to labels; other codes are shown as they came.
	 */
	private String getCostType(String str) {
		switch (str) {
		case "1":
			return "AA制";
		case "2":
			return "我请客";
		case "3":
			return "再议";
		}
		return str;
	}
}
