/*
 * Shows one received invitation and lets the user accept or refuse it. onCreate binds the views,
 * and init sets the accept and refuse buttons from an optional Status extra. Each onResume posts
 * the InvitationId extra to Invitationquery. A successful reply fills info and imageInfo and
 * signals handler, which paints every field and sets the buttons from the fetched status. Taps go
 * through onClick: accept or refuse posts to ProcessInvitationCommand, and answerHandler then
 * repaints the buttons using the isAccept field.
 */
package com.welrerex.edui.ui.publish;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.ui.personcenter.ViewPagerActivity;
import com.welrerex.edui.ui.publish.site.HallDetailsActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveInvitationDetailsActivity extends BaseActivity implements View.OnClickListener {
	ImageView iv_left, iv_video, iv_right;
	TextView tv_left, tv_title, tv_right;
	View ll_left, ll_accept, ll_refuse;
	ImageView iv_portrait, iv_audio, video, iamge;
	TextView tv_nickName, tv_costType, tv_money;
	TextView tv_age, tv_themeName, grade, siteName, distance, sexLimit, tv_enroll, costType;
	TextView themeTime, address, introduce, tv_voiceTime, tv_withFriend;
	/**
	 * Both objects are rebuilt on every successful fetch and stay null before the first one, which
	 * is why onClick and handler check info first.
	 */
	PersonImage imageInfo;
	ActivitiesInfo info;
	/**
	 * Built fresh on each image tap and holds only imageInfo, so the pager always gets a one-item
	 * list.
	 */
	List<PersonImage> imageList;
	ListView lv_findActivities;
	RelativeLayout rl_voice, rl_video;
	FrameLayout fl_voice;
	TextView tv_accept, tv_refuse;

	/**
	 * Runs after each successful fetch and paints the whole screen from info and imageInfo. Its
	 * later steps can undo earlier ones, so the order of the blocks matters.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (info != null) {
				ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + info.getPortrait1(), iv_portrait, AppContext.roundOptions);
				// The four blocks cover every mix of image and voice. With neither, the whole
				// media row is hidden. Otherwise the big picture shows either the image or a
				// speaker icon.
				if ((StringUtils.isNullOrEmpty(imageInfo.getImage())) && (StringUtils.isNullOrEmpty(info.getVoice()))) {
					rl_voice.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(imageInfo.getImage()) && (StringUtils.isNullOrEmpty(info.getVoice()))) {
					fl_voice.setVisibility(View.GONE);
					// The full-size image comes from the upload path with the "_min.jpg" suffix
					// removed, so "abc_min.jpg" loads "abc".
					ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + imageInfo.getImage().replace("_min.jpg", ""), iamge);
				}
				if (!StringUtils.isNullOrEmpty(info.getVoice()) && (StringUtils.isNullOrEmpty(imageInfo.getImage()))) {
					fl_voice.setVisibility(View.VISIBLE);
					tv_voiceTime.setText(info.getVoiceTime() + "'");
					// With voice but no image, the speaker icon fills the picture slot and is made
					// unclickable, so it cannot open an empty pager.
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_speaker, iamge);
					iamge.setClickable(false);
				}
				if (!StringUtils.isNullOrEmpty(info.getVoice()) && !StringUtils.isNullOrEmpty(imageInfo.getImage())) {
					fl_voice.setVisibility(View.VISIBLE);
					tv_voiceTime.setText(info.getVoiceTime() + "'");
					ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + imageInfo.getImage().replace("_min.jpg", ""), iamge);
				}
				ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + info.getVideoPic(), video);
				tv_themeName.setText(info.getThemeName());
				// Each theme code from "0" to "7" picks an icon for the title. Any other code
				// leaves the title without an icon.
				if (info.getThemeType().equalsIgnoreCase("6")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_sports);
				} else if (info.getThemeType().equalsIgnoreCase("1")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_eat_drink);
				} else if (info.getThemeType().equalsIgnoreCase("2")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_movies);
				} else if (info.getThemeType().equalsIgnoreCase("3")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_ktv);
				} else if (info.getThemeType().equalsIgnoreCase("4")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_bar);
				} else if (info.getThemeType().equalsIgnoreCase("7")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_shopping);
				} else if (info.getThemeType().equalsIgnoreCase("5")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_teacoffie);
				} else if (info.getThemeType().equalsIgnoreCase("0")) {
					setDrawableLeft(tv_themeName, R.drawable.theme_other);
				}
				tv_nickName.setText(info.getNickName());
				// Sex "0" and "1" each get their own badge background and icon. Any other value
				// leaves the badge as the layout defines it.
				if (info.getSex().equalsIgnoreCase("0")) {
					tv_age.setBackgroundResource(R.drawable.girl_background);
					setDrawableLeft(tv_age, R.drawable.grils_space);
				} else if (info.getSex().equalsIgnoreCase("1")) {
					tv_age.setBackgroundResource(R.drawable.boy_background);
					setDrawableLeft(tv_age, R.drawable.boy_space);
				}
				tv_age.setText(info.getAge());
				// The span covers offsets 2 to 3 of the fixed prefix, so only one prefix character
				// is colored, wherever the cost lands.
				String string = "邀请您参加TA花费" + info.getCost() + "元的约会";
				SpannableStringBuilder style = new SpannableStringBuilder(string);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(style);
				siteName.setText(info.getSitaName());
				grade.setText(RankUtil.getRankName(info.getDuiNum()));
				address.setText(info.getAddress());
				distance.setText(info.getDistance());
				// StartTime is in seconds and TimeUtil gets milliseconds, so "60" becomes 60000. A
				// StartTime that is empty or not a number throws here.
				themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info.getThemeTime()) * 1000));
				if (StringUtils.isNullOrEmpty(info.getVideo())) {
					rl_video.setVisibility(View.GONE);
				}
				// This overrides the voice visibility set above. A voice with VoiceLength "0" is
				// hidden after all. parseInt runs only when a voice exists, because &&
				// short-circuits.
				if (!StringUtils.isNullOrEmpty(info.getVoice()) && Integer.parseInt(info.getVoiceTime()) > 0) {
					fl_voice.setVisibility(View.VISIBLE);
					tv_voiceTime.setText(info.getVoiceTime() + "'");
				} else {
					fl_voice.setVisibility(View.GONE);
				}
				if (info.isWithFriend()) {
					tv_withFriend.setText("允许带一个朋友");
				} else {
					tv_withFriend.setText("不能带朋友");
				}
				introduce.setText(info.getIntroduce());
				// Status 1 means still pending and restores both buttons. Statuses 2, 3 and 4
				// leave one greyed, final button. Any other status keeps what init set.
				if (info.getStatus() == 1) {
					tv_refuse.setText("残忍拒绝");
					setDrawableLeft(tv_refuse, R.drawable.refuse);
					tv_accept.setText("接受");
					setDrawableLeft(tv_accept, R.drawable.accept);
				} else if (info.getStatus() == 2) {
					ll_refuse.setVisibility(View.GONE);
					tv_accept.setText("已接受");
					ll_accept.setBackgroundResource(R.drawable.bottom_button2);
					ll_accept.setClickable(false);
				} else if (info.getStatus() == 3) {
					ll_accept.setVisibility(View.GONE);
					tv_refuse.setText("已拒绝");
					ll_refuse.setBackgroundResource(R.drawable.bottom_button2);
					ll_accept.setClickable(false);
				} else if (info.getStatus() == 4) {
					ll_accept.setVisibility(View.GONE);
					tv_refuse.setText("已过期");
					ll_refuse.setBackgroundResource(R.drawable.bottom_button2);
					ll_accept.setClickable(false);
				}
			}
		};
	};
	/**
	 * Shows the result of a successful accept or refuse post. It only changes views and leaves
	 * info's status unchanged.
	 */
	Handler answerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isAccept) {
				ll_refuse.setVisibility(View.GONE);
				tv_accept.setText("已接受");
				ll_accept.setBackgroundResource(R.drawable.bottom_button2);
			} else {
				ll_accept.setVisibility(View.GONE);
				tv_refuse.setText("已拒绝");
				ll_refuse.setBackgroundResource(R.drawable.bottom_button2);
			}
		}
	};
	/**
	 * This is written in onClick and read later by answerHandler when the response arrives. A second
	 * tap before the reply changes which state answerHandler shows.
	 */
	private boolean isAccept = false;

	/**
	 * Sets up the shared top bar as a back button labelled with a title. Only the left area gets a
	 * click listener.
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
		// 显示控制
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);
		// 内容填充
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("详情");

	}

	/**
	 * Must run after setContentView, because every findViewById here looks in that layout.
	 */
	private void init() {
		initTopMenu();
		// The enroll label and cost type from the shared list-item layout are hidden on this
		// screen.
		findViewById(R.id.tv_item_fragment_find_enroll).setVisibility(View.GONE); 
		
		iv_portrait = (ImageView) findViewById(R.id.iv_item_fragment_find_portrait);
		iv_portrait.setOnClickListener(this);
		tv_themeName = (TextView) findViewById(R.id.tv_item_fragment_find_title);
		tv_nickName = (TextView) findViewById(R.id.tv_item_fragment_find_nickname);
		tv_age = (TextView) findViewById(R.id.tv_item_fragment_find_sex_and_age);
		tv_money = (TextView) findViewById(R.id.tv_item_fragment_find_themetype);
		grade = (TextView) findViewById(R.id.tv_item_fragment_find_grade);
		address = (TextView) findViewById(R.id.tv_item_fragment_find_address);
		distance = (TextView) findViewById(R.id.tv_item_fragment_find_distance);
		themeTime = (TextView) findViewById(R.id.tv_item_fragment_find_time);
		introduce = (TextView) findViewById(R.id.tv_item_fragment_find_introduce);
		iamge = (ImageView) findViewById(R.id.iv_activity_publish_invitation_details_pic);
		iamge.setOnClickListener(this);
		fl_voice = (FrameLayout) findViewById(R.id.fl_voice);
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice_image);
		iv_audio = (ImageView) findViewById(R.id.iv_item_fragment_find_voice);
		iv_audio.setOnClickListener(this);
		iv_video = (ImageView) findViewById(R.id.btn_activity_publish_invitation_details_video);
		iv_video.setOnClickListener(this);
		video = (ImageView) findViewById(R.id.iv_activity_publish_invitation_details_video);
		siteName = (TextView) findViewById(R.id.tv_item_fragment_find_sitename);
		siteName.setOnClickListener(this);
		tv_voiceTime = (TextView) findViewById(R.id.tv_voice_time);
		tv_refuse = (TextView) findViewById(R.id.tv_activities_enroll);
		tv_accept = (TextView) findViewById(R.id.tv_activity_activitie_detail_share);
		ll_accept = findViewById(R.id.ll_activity_activitie_detail_share);
		ll_accept.setOnClickListener(this);
		ll_refuse = findViewById(R.id.ll_activity_activitie_detail_enroll);
		ll_refuse.setOnClickListener(this);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		findViewById(R.id.tv_item_fragment_find_costtype).setVisibility(View.GONE);
		
		
		tv_withFriend = (TextView) findViewById(R.id.tv_item_fragment_find_limit_sex);
		tv_withFriend.setText("允许带一个朋友");
		// These defaults are the pending state and stay in place unless the Status extra or the
		// later fetch shows a final state.
		tv_refuse.setText("残忍拒绝");
		setDrawableLeft(tv_refuse, R.drawable.refuse);
		tv_accept.setText("接受");
		setDrawableLeft(tv_accept, R.drawable.accept);
		// The Status extra comes from the launching intent. It sets the initial button state
		// before the fetched status repaints it in handler. The assistant's message passes no
		// Status, which String.valueOf turns into "null".
		String status = String.valueOf(getIntent().getStringExtra("Status")).trim();
		if (!(StringUtils.isNullOrEmpty(status)) && !status.equals("null")) {
			// The intent's status is parsed as a number, so a value like "x" throws. A status of 1
			// or an unknown number keeps the pending buttons.
			if (Integer.parseInt(status) == 2) {
				ll_refuse.setVisibility(View.GONE);
				tv_accept.setText("已接受");
				ll_accept.setBackgroundResource(R.drawable.bottom_button2);
				ll_accept.setClickable(false);
			} else if (Integer.parseInt(status) == 3) {
				ll_accept.setVisibility(View.GONE);
				tv_refuse.setText("已拒绝");
				ll_refuse.setBackgroundResource(R.drawable.bottom_button2);
				ll_accept.setClickable(false);
			} else if (Integer.parseInt(status) == 4) {
				ll_accept.setVisibility(View.GONE);
				tv_refuse.setText("已过期");
				ll_refuse.setBackgroundResource(R.drawable.bottom_button2);
				ll_accept.setClickable(false);
			}
		}
	}
	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
	 * the drawable's minimum size first. Any existing top, right and bottom drawables are cleared.
	 */
	private void setDrawableLeft(TextView tv, int resourceId) {
		Drawable drawble = getResources().getDrawable(resourceId);
		drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
		tv.setCompoundDrawables(drawble, null, null, null);
	}

	/**
	 * 
	 * 创建一个activity
	 * 
	 * @param savedInstanceState
	 * @category 继承super的onCreate方法
	 * @category 给actvity绑定布局
	 * @category 执行初始化方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_invitation_details);
		init();
	}
	/**
	 * The fetch runs on every resume, not just at creation. Returning from another screen
	 * therefore reloads the invitation and repaints the buttons from the server status.
	 */
	protected void onResume() {
		super.onResume();
		setInvitationDetails();
	}
	private void setInvitationDetails() {
		JSONObject object = new JSONObject();
		// The same InvitationId extra is sent again by the accept and refuse post.
		String invitationID = getIntent().getStringExtra("InvitationId");
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("InvitationId", invitationID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "Invitationquery";
		// The handler shows pd in onStart and hides it in onFinish, so the dialog spans the whole
		// request whether it succeeds or fails.
		API.apiPost(this, object.toString(),url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				if (pd != null && !pd.isShowing()) {
					pd.show();
				}
			};

			public void onFinish() {
				super.onFinish();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			};

			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// HasError missing or false counts as success. In that case Value must be present,
				// because object is used without a null check.
				if (!(response.optBoolean("HasError"))) {
					JSONObject object = response.optJSONObject("Value");
					info = new ActivitiesInfo();
					imageInfo = new PersonImage();
					// optString gives "" for missing keys, so absent text fields show as blank
					// rather than failing. The numeric fields are the exception.
					info.setInvitationID(object.optString("InvitationId"));
					info.setThemeType(object.optString("Theme"));
					info.setThemeName(object.optString("Title"));
					info.setDistance(object.optString("Distance"));
					info.setAddress(object.optString("Address"));
					info.setThemeTime(object.optString("StartTime"));
					info.setSitaName(object.optString("ExternalName"));
					info.setHallId(object.optString("ExternalId"));
					info.setIntroduce(object.optString("Description"));
					info.setCost(object.optString("Cost"));
					// Boolean.parseBoolean already ignores case. Any WithFriend other than "true"
					// gives false, and the screen then shows that no friend is allowed.
					info.setWithFriend(Boolean.parseBoolean(object.optString("WithFriend").toLowerCase()));
					info.setVideoPic(object.optString("VideoPic"));
					imageInfo.setImage(object.optString("Image"));
					info.setVoice(object.optString("Voice"));
					info.setVideo(object.optString("Video"));
					// Mobile is read from the invitation first and then replaced by the sender's
					// Mobile below.
					info.setPhone(object.optString("Mobile"));
					info.setVoiceTime(object.optString("VoiceLength"));
					// SendUser is used without a null check, so a reply without it stops the fill
					// before handler is signalled.
					JSONObject sendUser = object.optJSONObject("SendUser");
					info.setPhone(sendUser.optString("Mobile"));
					info.setPortrait1(sendUser.optString("Image"));
					info.setUserID(sendUser.optString("UserId"));
					info.setNickName(sendUser.optString("Nick"));
					info.setSex(sendUser.optString("Sex"));
					info.setAge(sendUser.optString("Age"));
					// DuiZhi and Status go through parseInt, so an empty or non-numeric value
					// throws here and the screen is not repainted.
					info.setDuiNum(Integer.parseInt(sendUser.optString("DuiZhi")));
					info.setStatus(Integer.parseInt(object.optString("Status")));
					// The message number is never read, because handler reacts to any message.
					handler.sendEmptyMessage(1);
				} else {
					// Error replies leave info as it was, so an earlier successful fetch stays on
					// screen.
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			};

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A transport failure only shows a toast and leaves the current screen unchanged.
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
	}

	/**
	 * The parameter has the same name as the field and hides it. The post carries this value, and
	 * answerHandler reads the field.
	 */
	private void setAcceptOrRefuse(boolean isAccept) {
		JSONObject object = new JSONObject();
		String InvitationId = getIntent().getStringExtra("InvitationId");
		// Only a pending invitation (status 1) is posted. For any other status the tap does
		// nothing.
		if (info.getStatus() == 1) {
			try {
				object.put("UserId", AppContext.userInfo.getUserID());
				object.put("InvitationId", InvitationId);
				// Accept goes out as a JSON boolean, true for the accept button and false for
				// refuse.
				object.put("Accept", isAccept);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = "ProcessInvitationCommand";
			API.apiPost(this, object.toString(),url, new JsonHttpResponseHandler() {
				public void onStart() {
					super.onStart();
					if (pd != null && !pd.isShowing()) {
						pd.show();
					}
				};

				public void onFinish() {
					super.onFinish();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				};

				public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (!(response.optBoolean("HasError"))) {
						UIUtils.showToast(getApplicationContext(), "操作成功");
						// It reads the isAccept field that onClick set before the call.
						answerHandler.sendEmptyMessage(1);
					} else {

						// On an error reply the buttons keep their pending look, so the user can
						// tap again.
						MyUIUtil.showNetFailure(getApplicationContext(), response);
					}
				};

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					UIUtils.showToast(getApplicationContext(), "请求服务器失败");
				}
			});
		}
	}

	/** 点击监听 */
	public void onClick(View v) {
		// Every tap but back reads info or imageInfo, which stay null until a fetch succeeds.
		if (info == null && v.getId() != R.id.ll_top_menu_left) {
			return;
		}
		switch (v.getId()) {
		// The pager gets the single image and position "1". Without an image the tap does nothing.
		case R.id.iv_activity_publish_invitation_details_pic:
			if (!StringUtils.isNullOrEmpty(imageInfo.getImage())) {
				imageList = new ArrayList<PersonImage>();
				imageList.add(imageInfo);
				Intent pagerIntent = new Intent(this, ViewPagerActivity.class);
				pagerIntent.putExtra("position", "1");
				pagerIntent.putExtra("list", (Serializable) imageList);
				startActivity(pagerIntent);
			}
			break;
		case R.id.iv_item_fragment_find_voice:// 点击播放声音
			String path = "http://api.sample-host.example/upload/" + info.getVoice();
			Uri uri = Uri.parse(path);
			MediaPlayer player = new MediaPlayer();
			// The player from the line above is replaced at once. create returns null when the
			// voice URL cannot be opened, and then nothing plays.
			player = MediaPlayer.create(ReceiveInvitationDetailsActivity.this, uri);
			if (player != null) {
				// While playing, the duration label is hidden and the icon shows the playing
				// state. On completion, both are restored.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						tv_voiceTime.setVisibility(View.VISIBLE);
						iv_audio.setImageResource(R.drawable.audio);
					}
				});
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						tv_voiceTime.setVisibility(View.GONE);
						iv_audio.setImageResource(R.drawable.audio_playing);
					}
				});
				player.start();
			}
			break;
		case R.id.btn_activity_publish_invitation_details_video:
			// The video URL is handed to any app that views video/mp4 through ACTION_VIEW.
			String videoPath = "http://api.sample-host.example/upload/" + info.getVideo();
			Uri videoUri = Uri.parse(videoPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("oneshot", 0);
			intent.putExtra("configchange", 0);
			intent.setDataAndType(videoUri, "video/mp4");
			startActivity(intent);
			break;
		case R.id.ll_activity_activitie_detail_enroll:
			// The field is set before the post so that answerHandler knows which result to paint
			// when the reply arrives.
			isAccept = false;
			setAcceptOrRefuse(isAccept);
			break;
		case R.id.ll_activity_activitie_detail_share:
			isAccept = true;
			setAcceptOrRefuse(isAccept);
			break;
		case R.id.ll_top_menu_left:
			this.finish();
			break;
		case R.id.iv_item_fragment_find_portrait:
				// The sender's id is compared to the signed-in user's id, ignoring case. A match
				// opens the user's own profile. Otherwise the sender's profile opens with user_id.
				if (info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())) {
					startActivity(new Intent(this, PersonInformationActivity.class));
				} else {
					Intent seeIntent = new Intent(this, SeeInformationActivity.class);
					seeIntent.putExtra("user_id", info.getUserID());
					startActivity(seeIntent);
				}
			break;
		case R.id.tv_item_fragment_find_sitename:
			// Opens the venue using ExternalId from the fetch, with type "1".
			Intent hallIntent = new Intent(this, HallDetailsActivity.class);
			hallIntent.putExtra("type", "1");
			hallIntent.putExtra("hallID", info.getHallId());
			startActivity(hallIntent);
			break;
		}
	}

}
