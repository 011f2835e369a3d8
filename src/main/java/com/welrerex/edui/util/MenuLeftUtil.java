/*
 * Builds the left sliding menu that shows the user's profile summary and opens the matching
 * person-center screen on each tap. initSliding stores the host activity, creates the menu and
 * gets its content from getMenu. getMenu binds views in init and then fills them in setInformation
 * from the shared AppContext.userInfo; that order matters because setInformation writes to fields
 * init assigns. This object is also the click listener for the bound views, and onClick starts
 * screens from the stored activity, so initSliding must run before any click. setInformation is
 * public and can be called again to redraw from the current userInfo.
 */
package com.welrerex.edui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.personcenter.ComeVisitActivity;
import com.welrerex.edui.ui.personcenter.InitiatorActivitiesActivity;
import com.welrerex.edui.ui.personcenter.MyEnrollActivity;
import com.welrerex.edui.ui.personcenter.MyReceiveLiftsActivity;
import com.welrerex.edui.ui.personcenter.MySendInvitationActivity;
import com.welrerex.edui.ui.personcenter.MySendLiftsActivity;
import com.welrerex.edui.ui.personcenter.MySponsorActivity;
import com.welrerex.edui.ui.personcenter.MyWalletActivity;
import com.welrerex.edui.ui.personcenter.PersonInformationActivity;
import com.welrerex.edui.ui.personcenter.SettingsActivity;
import com.welrerex.edui.ui.personcenter.charge.ChargeActivity;
import com.welrerex.edui.ui.publish.MyReceiveInvitationActivity;
import com.welrerex.edui.ui.stub.MyRatingBar;
import com.welrerex.universallib.util.StringUtils;

public class MenuLeftUtil implements OnClickListener {

	/**
	 * Views bound in init and written by setInformation; they stay null until getMenu has run.
	 */
	ImageView iv_portrait;
	MyRatingBar rb;
	TextView tv_nickName,tv_money,tv_credit,tv_myLifts,tv_duiNum,tv_pro_act,tv_initiate_invi,tv_rec_invi,tv_getlift,tv_senlift,tv_take_act,tv_enroll;
	public AppContext appContext;
	/**
	 * Host activity stored by initSliding; onClick launches every screen from it.
	 */
	Activity activity ;
	public ProgressDialog pd = null;
	public SlidingMenu initSliding(Activity context) {
		activity = context;
		SlidingMenu menu = new SlidingMenu(context);
		menu.setMode(SlidingMenu.LEFT);
		// Margin touch mode lets the menu be dragged open only from the edge of the content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(true);
		menu.attachToActivity(context, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(getMenu(context));
		// This toggle and the one after the listener cancel each other out, leaving the menu in
		// its starting state.
		menu.toggle();
		// The opened listener has an empty body, so opening the menu triggers no refresh of the
		// shown data.
		menu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
			}
		});
		menu.toggle();
		return menu;
	}

	/**
	 * Inflates with no parent, so the layout root's own params are not applied here;
	 * setInformation needs init to have run first.
	 */
	private View getMenu(Activity activity) {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.activity_person_center, null);
		init(v);
		setInformation();
		return v;
	}


	/**
	 * Binds the menu's views. The portrait, the wallet line and the list entries register this
	 * object as click listener, while the nickname, rating, credit, gift count and 堆值 views are
	 * display-only.
	 */
	private void init(View v) {
		iv_portrait = (ImageView)v.findViewById(R.id.iv_activity_person_center_portrait);
		iv_portrait.setOnClickListener(this);
		rb = (MyRatingBar)v.findViewById(R.id.rb_activity_person_center_score);
		tv_nickName = (TextView)v.findViewById(R.id.tv_activity_person_center_nickname);
		
		tv_money = (TextView)v.findViewById(R.id.tv_activity_person_center_money);
		tv_money.setOnClickListener(this);
		tv_credit = (TextView)v.findViewById(R.id.tv_activity_person_center_credit);
		tv_myLifts = (TextView)v.findViewById(R.id.tv_activity_person_center_giftnum);
		tv_duiNum = (TextView)v.findViewById(R.id.tv_activity_person_center_duinum);
		v.findViewById(R.id.tv_activity_person_center_settings).setOnClickListener(this);
		//个人信息
		v.findViewById(R.id.tv_activity_person_center_information).setOnClickListener(this);
		
		
		v.findViewById(R.id.tv_activity_person_center_recharge).setOnClickListener(this);//充值
		v.findViewById(R.id.tv_activity_person_center_recent_visitors).setOnClickListener(this);//最近来访
		v.findViewById(R.id.tv_activity_person_center_enroll_activity).setOnClickListener(this);//我报名的活动列表
		tv_pro_act = (TextView) v.findViewById(R.id.tv_activity_person_center_promotional_activity);
		tv_pro_act.setOnClickListener(this);//进我发起的活动列表
		tv_initiate_invi = (TextView) v.findViewById(R.id.tv_activity_person_center_initiate_invitation);
		tv_initiate_invi.setOnClickListener(this);//进我发起的邀请列表
		tv_rec_invi = (TextView) v.findViewById(R.id.tv_activity_person_center_receive_invitation);
		tv_rec_invi.setOnClickListener(this);//进我接收的邀请列表
		tv_getlift = (TextView) v.findViewById(R.id.tv_activity_person_center_get_gefts);
		tv_getlift.setOnClickListener(this);//   进去我收到的礼物列表
		tv_senlift = (TextView) v.findViewById(R.id.tv_activity_person_center_send_gefts);
		tv_senlift.setOnClickListener(this);
		tv_take_act = (TextView)v.findViewById(R.id.tv_activity_person_center_take_activity);
		tv_take_act.setOnClickListener(this);
		// Same view as the enroll entry given a listener above; bound here too so setInformation
		// can write its count.
		tv_enroll = (TextView) v.findViewById(R.id.tv_activity_person_center_enroll_activity);
	}
	
	/**
	 * Each count label shows its number in parentheses only when the value is non-empty and parses
	 * above zero. For example "3" gives 发起的活动(3), while "0" or an empty value gives the bare
	 * label. A non-numeric value makes Integer.parseInt throw NumberFormatException out of this
	 * method.
	 */
	public void setInformation() {
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getPro_activity())&&Integer.parseInt(AppContext.userInfo.getPro_activity())>0) {
			tv_pro_act.setText("发起的活动("
					+ AppContext.userInfo.getPro_activity() + ")");
		} else {
			tv_pro_act.setText("发起的活动");
		}
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getJoin_activity())&&Integer.parseInt(AppContext.userInfo.getJoin_activity())>0) {
			tv_take_act.setText("我参与过的活动 ("
					+ AppContext.userInfo.getJoin_activity() + ")");
		} else {
			tv_take_act.setText("我参与过的活动");
		}
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getEnroll_activity())&&Integer.parseInt(AppContext.userInfo.getEnroll_activity())>0) {
			tv_enroll.setText("我报名的活动 ("
					+ AppContext.userInfo.getEnroll_activity() + ")");
		} else {
			tv_enroll.setText("我报名的活动");
		}
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo
				.getPro_invitation())&&Integer.parseInt(AppContext.userInfo
				.getPro_invitation()) > 0) {
			tv_initiate_invi.setText("我发起的邀请("
					+ AppContext.userInfo.getPro_invitation() + ")");
		} else {
			tv_initiate_invi.setText("我发起的邀请");
		}
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo
				.getRec_invitation())&&Integer.parseInt(AppContext.userInfo
				.getRec_invitation()) > 0) {
			tv_rec_invi.setText("我接收的邀请 ("
					+ AppContext.userInfo.getRec_invitation() + ")");
		} else {
			tv_rec_invi.setText("我接收的邀请");
		}
		Log.i("result", "我接收的邀请" + AppContext.userInfo.getRec_invitation());
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getRec_gifts())&&Integer.parseInt(AppContext.userInfo.getRec_gifts())>0) {
			tv_getlift.setText("我收到的礼物("
					+ AppContext.userInfo.getRec_gifts() + ")");
		} else {
			tv_getlift.setText("我收到的礼物");
		}
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getSend_gifts())&&Integer.parseInt(AppContext.userInfo.getSend_gifts())>0) {
			tv_senlift.setText("我赠送的礼物 ("
					+ AppContext.userInfo.getSend_gifts() + ")");
		} else {
			tv_senlift.setText("我赠送的礼物");
		}
		//头像
		ImageLoader.getInstance().displayImage(
				"http://api.photo-host.example/upload/"
						+ AppContext.userInfo.getPortrait(), iv_portrait, AppContext.roundOptions);
		// An empty balance is shown as 0.00; any other string is shown as it stands.
		if(!StringUtils.isNullOrEmpty(AppContext.userInfo.getMoneyNum())){
			tv_money.setText("我的钱包:"+AppContext.userInfo.getMoneyNum()+"堆币");
		}else{
			tv_money.setText("我的钱包:0.00堆币");
		}
		// The 堆值 text is set even when empty. The nickname is rebuilt only when a 堆值 is present,
		// so an empty 堆值 leaves tv_nickName with its previous text.
		tv_duiNum.setText("堆值："+AppContext.userInfo.getDuiNum());
		if(!StringUtils.isNullOrEmpty(AppContext.userInfo.getDuiNum())){
			// name is the nickname, two spaces, then the rank name RankUtil returns for the parsed
			// 堆值.
			String name = AppContext.userInfo.getNickName()+"  "+RankUtil.getRankName(Integer.parseInt(AppContext.userInfo.getDuiNum()));
			SpannableStringBuilder builder = new SpannableStringBuilder(name);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30);
			// The 30 px size span starts at nickname length + 1, the second space, and runs to the
			// end. For nickname Ann (length 3) in "Ann  Gold" it covers indices 4 to 9, so only
			// the rank part is resized.
			builder.setSpan(sizeSpan, AppContext.userInfo.getNickName().length()+1, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_nickName.setText(builder);
		}
		
		// The gift count falls back to 0 when empty; no parsing is done here.
		if(!StringUtils.isNullOrEmpty(AppContext.userInfo.getRec_gifts())){
			tv_myLifts.setText("礼物："+AppContext.userInfo.getRec_gifts());
		}else{
			tv_myLifts.setText("礼物:"+0);
		}
		// A positive credit value hides the credit text and shows the rating bar at that many
		// stars. Otherwise the text is shown and the bar is hidden with its rating reset to 0.
		if(!StringUtils.isNullOrEmpty(AppContext.userInfo.getCre_start())&&Integer.parseInt(AppContext.userInfo.getCre_start())>0){
			tv_credit.setVisibility(View.GONE);
			rb.setVisibility(View.VISIBLE);
			rb.setRating(Integer.parseInt(AppContext.userInfo.getCre_start()));
		}else{
			tv_credit.setVisibility(View.VISIBLE);
			rb.setVisibility(View.GONE);
			rb.setRating(0);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_person_center_portrait:
			activity.startActivity(new Intent(activity,PersonInformationActivity.class));//头像
			break;
		case R.id.tv_activity_person_center_information:
			activity.startActivity(new Intent(activity,PersonInformationActivity.class));//个人信息
			break;
		case R.id.tv_activity_person_center_money:
			activity.startActivity(new Intent(activity,MyWalletActivity.class));
			break;
		case R.id.tv_activity_person_center_recharge:
			activity.startActivity(new Intent(activity,ChargeActivity.class));//充值
			break;
		case R.id.tv_activity_person_center_recent_visitors:
			activity.startActivity(new Intent(activity,ComeVisitActivity.class));//最近来访
			break;
		case R.id.tv_activity_person_center_promotional_activity:
			Intent pro_activity = new Intent(activity,MySponsorActivity.class);
			pro_activity.putExtra("TYPE", "type_me");
			activity.startActivity(pro_activity);
			break;
		case R.id.tv_activity_person_center_take_activity:
			activity.startActivity(new Intent(activity,InitiatorActivitiesActivity.class));
			break;
		case R.id.tv_activity_person_center_enroll_activity:
			activity.startActivity(new Intent(activity,MyEnrollActivity.class));
			break;
		case R.id.tv_activity_person_center_initiate_invitation:
			activity.startActivity(new Intent(activity,MySendInvitationActivity.class));
			break;
		case R.id.tv_activity_person_center_receive_invitation:
			activity.startActivity(new Intent(activity,MyReceiveInvitationActivity.class));
			break;
		case R.id.tv_activity_person_center_get_gefts:
			activity.startActivity(new Intent(activity,MyReceiveLiftsActivity.class));
			break;
		case R.id.tv_activity_person_center_send_gefts:
			activity.startActivity(new Intent(activity,MySendLiftsActivity.class));
			break;
		case R.id.tv_activity_person_center_settings:
			activity.startActivity(new Intent(activity,SettingsActivity.class));
			break;
		default:
			break;
		}
	}
}
