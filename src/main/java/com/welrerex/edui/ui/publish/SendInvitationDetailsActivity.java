/*
 * Shows the details of an invitation the current user sent, and lets them open the invitee's
 * profile, the venue, the invitation picture, the voice clip or the video. The views are looked up
 * once in onCreate, and the accept/refuse state comes first from the "Status" intent extra. On
 * each onResume the invitation is fetched by id. A successful response fills info and imageInfo,
 * and then an empty message to handler fills in every view on the main thread. Taps are handled in
 * onClick, which ignores everything but back until info exists.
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
import android.widget.Toast;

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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendInvitationDetailsActivity extends BaseActivity implements View.OnClickListener {
	//公共顶部控件
	TextView tv_left,tv_title,tv_right;
	ImageView iv_left,iv_right;
	View ll_left;
	/**
	 * Null until the first successful query. The handler and onClick both test it to tell whether
	 * server data is present.
	 */
	ActivitiesInfo info=null;
	RelativeLayout rl_video,rl_voice;
	TextView tv_themeName,tv_enroll,tv_nickName,tv_age,tv_phone,tv_money,grade,costType,address,distance,themeTime,introduce,sexLimit,siteName;
	ImageView video,iamge,iv_portrait,iv_audio,btn_video;
	ListView lv_findActivities;
	FrameLayout fl_voice;
	TextView tv_voiceTime,tv_withFriend;
	View ll_wait;
	/**
	 * Holds only the invitation picture path. It is created together with info, so it is non-null
	 * whenever info is.
	 */
	PersonImage imageInfo=null;
	List<PersonImage> imageList=null;
	/**
	 * Built with the no-argument constructor while the activity object is being created, so it
	 * posts to the main thread's looper. The network callback only sends message 1, and all view
	 * updates happen here.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message number is never read. Each message simply re-renders the whole screen
			// from the current info.
			if(info!=null){
				ImageLoader.getInstance().displayImage("http://files.example/upload/"+info.getPortrait1(), iv_portrait, AppContext.roundOptions);
				ImageLoader.getInstance().displayImage("http://files.example/upload/"+info.getVideoPic(), video);
				// The server path is loaded with "_min.jpg" removed, so "a/b_min.jpg" is requested
				// as "a/b". A path without that suffix is used unchanged.
				if(!StringUtils.isNullOrEmpty(imageInfo.getImage())){
					ImageLoader.getInstance().displayImage("http://files.example/upload/"+imageInfo.getImage().replace("_min.jpg", ""), iamge);
				}
				tv_themeName.setText(info.getThemeName());
				// Maps the numeric theme code to a left icon. Codes outside "0" to "7" leave
				// tv_themeName without an icon.
				if(info.getThemeType().equalsIgnoreCase("6")){
					setDrawableLeft(tv_themeName, R.drawable.theme_sports);
				}else if(info.getThemeType().equalsIgnoreCase("1")){
					setDrawableLeft(tv_themeName, R.drawable.theme_eat_drink);
				}else if(info.getThemeType().equalsIgnoreCase("2")){
					setDrawableLeft(tv_themeName, R.drawable.theme_movies);
				}else if(info.getThemeType().equalsIgnoreCase("3")){
					setDrawableLeft(tv_themeName, R.drawable.theme_ktv);
				}else if(info.getThemeType().equalsIgnoreCase("4")){
					setDrawableLeft(tv_themeName, R.drawable.theme_bar);
				}else if(info.getThemeType().equalsIgnoreCase("7")){
					setDrawableLeft(tv_themeName, R.drawable.theme_shopping);
				}else if(info.getThemeType().equalsIgnoreCase("5")){
					setDrawableLeft(tv_themeName, R.drawable.theme_teacoffie);
				}else if(info.getThemeType().equalsIgnoreCase("0")){
					setDrawableLeft(tv_themeName, R.drawable.theme_other);
				}
				tv_nickName.setText(info.getNickName());
				// "0" and "1" pick the girl or boy badge. Any other sex value keeps whatever
				// background the layout gave tv_age.
				if(info.getSex().equalsIgnoreCase("0")){//女
					tv_age.setBackgroundResource(R.drawable.girl_background);
					setDrawableLeft(tv_age, R.drawable.grils_space);
				}else if(info.getSex().equalsIgnoreCase("1")){//男
					tv_age.setBackgroundResource(R.drawable.boy_background);
					setDrawableLeft(tv_age, R.drawable.boy_space);
				}
				tv_age.setText(info.getAge());
				// The cost is placed straight into the sentence, so a Cost of "50" reads
				// "...花费50元的约会".
				String str_money="您邀请TA参加您花费"+info.getCost()+"元的约会";
				SpannableStringBuilder style=new SpannableStringBuilder(str_money);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_money.setText(style);
				siteName.setText(info.getSitaName());
				// The invitee's DuiZhi score is turned into a rank label by RankUtil.
				grade.setText(RankUtil.getRankName(info.getDuiNum()));
				address.setText(info.getAddress());
				distance.setText(info.getDistance());
				// StartTime is in seconds and is multiplied by 1000 to get milliseconds, so
				// "1500000000" becomes 1500000000000 ms. A non-numeric value makes Long.parseLong
				// throw.
				themeTime.setText(TimeUtil.getAllTime(Long.parseLong(info.getThemeTime())*1000));
				// The voice row appears only for a positive length, so "12" shows as 12'. An empty
				// value or "0" hides it, and a non-numeric value makes parseInt throw.
				if(StringUtils.isNullOrEmpty(info.getVoiceTime())||Integer.parseInt(info.getVoiceTime())<=0){
					fl_voice.setVisibility(View.GONE);
				}else{
					fl_voice.setVisibility(View.VISIBLE);
					tv_voiceTime.setText(info.getVoiceTime()+"'");
				}
				if(info.isWithFriend()){
					tv_withFriend.setText("允许带一个朋友");
				}else{
					tv_withFriend.setText("不能带朋友");
				}
				introduce.setText(info.getIntroduce());
				// The video row is only ever hidden here, never shown again, so a refresh that
				// later returns a video leaves it hidden.
				if(StringUtils.isNullOrEmpty(info.getVideo())){
					rl_video.setVisibility(View.GONE);
				}
				// This repeats the button styling from init, but from the server status. Status 2
				// also fills in the phone number, which only the response supplies.
				if(info.getStatus()==1){//1未接受 2已接受 3不接受 4结束
					ll_wait.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setText("等待对方接受");
				}else if(info.getStatus()==2){
					ll_wait.setBackgroundResource(R.drawable.bottom_button1);
					tv_enroll.setBackgroundResource(R.drawable.bottom_button1);
					tv_enroll.setTextSize(14);
					tv_enroll.setText("已接受");
					tv_phone.setVisibility(View.VISIBLE);
					tv_phone.setTextSize(14);
					tv_phone.setText(info.getPhone());
				}else if(info.getStatus()==3){
					ll_wait.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setText("已拒绝");
				}else if(info.getStatus()==4){
					ll_wait.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setBackgroundResource(R.drawable.welcome_button);
					tv_enroll.setText("已结束");
				}
			}
		}
	};
	/**
	 * Configures the shared top bar as a back button labelled 返回, with the title 详情. Only the left
	 * area gets a click listener.
	 */
	private void initTopMenu(){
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
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("详情");
	}
	/**
	 * Must run after setContentView, because every findViewById here depends on
	 * activity_publish_invitation_details. It hides the enroll, share and cost-type widgets, which
	 * this screen does not use.
	 */
	private void init(){
		initTopMenu();
		findViewById(R.id.tv_item_fragment_find_enroll).setVisibility(View.GONE);
		iv_portrait=(ImageView)findViewById(R.id.iv_item_fragment_find_portrait);
		iv_portrait.setOnClickListener(this);
		tv_enroll=(TextView)findViewById(R.id.tv_activities_enroll);
		tv_phone=(TextView)findViewById(R.id.tv_activities_phone);
		tv_themeName=(TextView)findViewById(R.id.tv_item_fragment_find_title);
		tv_nickName=(TextView)findViewById(R.id.tv_item_fragment_find_nickname);
		tv_age=(TextView)findViewById(R.id.tv_item_fragment_find_sex_and_age);
		tv_money=(TextView)findViewById(R.id.tv_item_fragment_find_themetype);
		grade=(TextView)findViewById(R.id.tv_item_fragment_find_grade);
		address=(TextView)findViewById(R.id.tv_item_fragment_find_address);
		distance=(TextView)findViewById(R.id.tv_item_fragment_find_distance);
		themeTime=(TextView)findViewById(R.id.tv_item_fragment_find_time);
		introduce=(TextView)findViewById(R.id.tv_item_fragment_find_introduce);
		iamge=(ImageView)findViewById(R.id.iv_activity_publish_invitation_details_pic);
		iamge.setOnClickListener(this);
		rl_voice=(RelativeLayout)findViewById(R.id.rl_voice_image);
		fl_voice=(FrameLayout)findViewById(R.id.fl_voice);
		iv_audio=(ImageView)findViewById(R.id.iv_item_fragment_find_voice);
		iv_audio.setOnClickListener(this);
		video=(ImageView)findViewById(R.id.iv_activity_publish_invitation_details_video);
		siteName=(TextView)findViewById(R.id.tv_item_fragment_find_sitename);
		siteName.setOnClickListener(this);
		tv_voiceTime=(TextView)findViewById(R.id.tv_voice_time);
		btn_video=(ImageView)findViewById(R.id.btn_activity_publish_invitation_details_video);
		btn_video.setOnClickListener(this);
		// tv_enroll is assigned again with the same id, so it is the same view as above.
		tv_enroll=(TextView)findViewById(R.id.tv_activities_enroll);
		findViewById(R.id.ll_activity_activitie_detail_share).setVisibility(View.GONE);
		ll_wait=findViewById(R.id.ll_activity_activitie_detail_enroll);
		ll_wait.setOnClickListener(this);
		ll_wait.setBackgroundResource(R.drawable.welcome_button);
		tv_enroll.setBackgroundResource(R.drawable.welcome_button);
		tv_enroll.setText("等待对方接受");
		// The bounds are set before setCompoundDrawables, which draws a drawable at its bounds.
		// This gives the wait icon its intrinsic size.
		Drawable drawable= getResources().getDrawable(R.drawable.wait);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_enroll.setCompoundDrawables(drawable,null,null,null);
		findViewById(R.id.tv_item_fragment_find_costtype).setVisibility(View.GONE);
		tv_withFriend=(TextView)findViewById(R.id.tv_item_fragment_find_limit_sex);
		tv_withFriend.setText("允许带一个朋友");
		findViewById(R.id.iv_activity_publish_invitation_details_video).setOnClickListener(this);
		rl_video=(RelativeLayout)findViewById(R.id.rl_video);
		//设置按钮状态
		String status = getIntent().getStringExtra("Status");
		// The "Status" extra must be a decimal string, because parseInt throws on null or text.
		// Values outside 1 to 4 keep the waiting style set above until the server status arrives.
		if(Integer.parseInt(status) ==1){
			ll_wait.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setText("等待对方接受");
		}else if(Integer.parseInt(status) ==2){
			ll_wait.setBackgroundResource(R.drawable.bottom_button1);
			tv_enroll.setBackgroundResource(R.drawable.bottom_button1);
			tv_enroll.setTextSize(14);
			tv_enroll.setText("已接受");
			// The phone number arrives with the query; info is still null here.
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setTextSize(14);
		}else if(Integer.parseInt(status) ==3){
			ll_wait.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setText("已拒绝");
		}else if(Integer.parseInt(status) ==4){
			ll_wait.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setBackgroundResource(R.drawable.welcome_button);
			tv_enroll.setText("已结束");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_invitation_details);
		init();
	}
	/**
	 * Runs on first show and every time the user returns, for example from a profile screen. The
	 * details are therefore fetched again and the handler redraws the views.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setInvitationDetails();
	}
	/**
	 * Posts UserId and InvitationId as JSON to the "Invitationquery" endpoint. The response
	 * handler runs the progress dialog, the parsing and the error toasts.
	 */
	private void setInvitationDetails(){
		JSONObject object=new JSONObject();
		String invitationId=getIntent().getStringExtra("invitationId");
		try {
			// AppContext.userInfo must already be set, since getUserID is called on it with no
			// null check.
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("InvitationId", invitationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url="Invitationquery";
		API.apiPost(SendInvitationDetailsActivity.this, object.toString(), url, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// pd is the progress dialog from BaseActivity. It is shown only if it exists and
				// is not already visible, so two overlapping queries do not stack dialogs.
				if(pd!=null&&!pd.isShowing()){
					pd.show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog is dismissed either
				// way.
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A missing HasError reads as false and is treated as success. A true value passes
				// the whole response to MyUIUtil.showNetFailure.
				if(!response.optBoolean("HasError")){
					JSONObject object=response.optJSONObject("Value");
					info=new ActivitiesInfo();
					imageInfo=new PersonImage();
					// optString turns missing keys into empty strings, not nulls. That is why the
					// handler can call equalsIgnoreCase on Theme and Sex without a null check.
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
					// WithFriend is lowercased before Boolean.parseBoolean, so "True" and "TRUE"
					// both count as true. Every other value, including empty, means no friend
					// allowed.
					info.setWithFriend(Boolean.parseBoolean(object.optString("WithFriend").toLowerCase()));
					info.setVideoPic(object.optString("VideoPic"));
					imageInfo.setImage(object.optString("Image"));
					info.setVoice(object.optString("Voice"));
					info.setVideo(object.optString("Video"));
					info.setVoiceTime(object.optString("VoiceLength"));
					
					// ReceivedUser is the invitee. Their portrait, nick, sex, age, rank and mobile
					// fill the person block, and the mobile is shown only once the invitation is
					// accepted.
					JSONObject object2=object.optJSONObject("ReceivedUser");
					info.setPhone(object2.optString("Mobile"));
					info.setPortrait1(object2.optString("Image"));
					info.setUserID(object2.optString("UserId"));
					info.setNickName(object2.optString("Nick"));
					info.setSex(object2.optString("Sex"));
					info.setAge(object2.optString("Age"));
					// DuiZhi and Status must be integer strings. Anything else makes parseInt
					// throw inside this callback before the handler is notified.
					info.setDuiNum(Integer.parseInt(object2.optString("DuiZhi")));
					info.setStatus(Integer.parseInt(object.optString("Status")));
					// info is fully filled before this message is sent, so the handler never sees
					// a half-built object.
					handler.sendEmptyMessage(1);
				}else{
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Covers transport and HTTP failures. info keeps its earlier value, or null on the
				// first attempt.
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
	}
	/**
	 * Replaces any existing compound drawables with one left icon at its minimum size. The top,
	 * right and bottom drawables are cleared.
	 */
	private void setDrawableLeft(TextView tv,int id){
		Drawable drawable= getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable,null,null,null);
	}
	@Override
	public void onClick(View v) {
		// Every tap but back reads info and imageInfo, which stay null until the query succeeds.
		if(info==null&&v.getId()!=R.id.ll_top_menu_left){
			return;
		}
		switch (v.getId()) {
		case R.id.iv_activity_publish_invitation_details_pic://邀请函背景
			// A new one-element list is built on each tap. ViewPagerActivity receives it as a
			// Serializable extra with the position passed as the string "1".
			imageList=new ArrayList<PersonImage>();
			imageList.add(imageInfo);
			Intent intent4 = new Intent(SendInvitationDetailsActivity.this, ViewPagerActivity.class);
			intent4.putExtra("position","1");
			intent4.putExtra("list",(Serializable)imageList);
			startActivity(intent4);
			break;
		case R.id.iv_item_fragment_find_voice://语音
			String voicePath = "http://files.example/upload/" + info.getVoice();
			Uri uri = Uri.parse(voicePath);
			new MediaPlayer();
			// MediaPlayer.create streams from the upload URL and returns null if the player cannot
			// be set up. In that case the tap does nothing.
			final MediaPlayer mp = MediaPlayer.create(this, uri);
			if (mp != null) {
				// When playback ends the duration label and the idle audio icon come back, undoing
				// the prepared listener's changes.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						tv_voiceTime.setVisibility(View.VISIBLE);
						iv_audio.setImageResource(R.drawable.audio);
					}
				});
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer arg0) {
						tv_voiceTime.setVisibility(View.GONE);
						iv_audio.setImageResource(R.drawable.audio_playing);
					}
				});
				mp.start();
			}
			break;
		case R.id.btn_activity_publish_invitation_details_video://视频
			// The video path is appended to the upload base URL and passed to the system by
			// intent.
			String videoPath = "http://files.example/upload/" + info.getVideo();
			Uri videoUri = Uri.parse(videoPath);
			if (videoUri != null) {
				Intent intent=new Intent(Intent.ACTION_VIEW);
				// The video is handed to any app that can view "video/mp4" at that URL.
				// FLAG_ACTIVITY_CLEAR_TOP is added to the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("oneshot", 0);
				intent.putExtra("configchange", 0);
				intent.setDataAndType(videoUri, "video/mp4");
				startActivity(intent);
			} else {
				Toast.makeText(this, "无视频文件", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_top_menu_left://返回
			this.finish();
			break;
		case R.id.iv_item_fragment_find_portrait://头像
			// A case-insensitive match with the logged-in user's id opens the editable own
			// profile. Any other id opens SeeInformationActivity with that id as "user_id".
			if(info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
				Intent intent2 = new Intent(SendInvitationDetailsActivity.this, PersonInformationActivity.class);
				startActivity(intent2);
			}else{
				Intent intent = new Intent(SendInvitationDetailsActivity.this, SeeInformationActivity.class);
				intent.putExtra("user_id", info.getUserID());
				startActivity(intent);	
			}
			break;
		case R.id.tv_item_fragment_find_sitename://场地名称
			// Opens the venue by the ExternalId from the response, with type "1".
			Intent intent = new Intent(SendInvitationDetailsActivity.this, HallDetailsActivity.class);
			intent.putExtra("type","1");
			intent.putExtra("hallID",info.getHallId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
