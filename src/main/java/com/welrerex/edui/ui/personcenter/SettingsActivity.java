/*
 * Settings screen with a back button, two rows that open the message reminder and blacklist
 * screens, and an exit action. Exit first asks for confirmation in a TipDialog; only its positive
 * button logs out through AppManager, clears AppContext.userInfo and every key in the inherited
 * share preferences, then opens LoginActivity.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrerex.edui.AppContext;
import com.welrerex.edui.AppManager;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.login.LoginActivity;
import com.welrerex.universallib.dialog.TipDialog;

/**
 * 
 *  类描述：设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 顶部背景图标签
	 */
	ImageView iv_portrait;
	/**
	 * 顶部控件
	 */
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	ListView lv_findActivities;

	/**
	 * description： 顶部
	 */
	private void initTopMenu() {

		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		// Only the left container gets a listener; the right text and image are hidden below, so
		// the top bar has no right action.
		ll_left.setOnClickListener(this);

		// 顶部的默认状态
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);// 设置左侧图片
		tv_left.setText("返回");
		tv_title.setText("设置");
	}

	private void init() {
		initTopMenu();
		// All three rows route to onClick, which switches on the clicked view's id.
		findViewById(R.id.ll_activity_settings_message_remind)
				.setOnClickListener(this);
		findViewById(R.id.ll_activity_settings_message_blacklist)
				.setOnClickListener(this);
		findViewById(R.id.tv_exit)
				.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:// 返回
			finish();
			break;
		case R.id.ll_activity_settings_message_remind:// 消息提醒
			Intent messageRemindIntent = new Intent(this,
					MessageRemindActivity.class);
			startActivity(messageRemindIntent);
			break;
		case R.id.ll_activity_settings_message_blacklist:// 黑名单
			Intent blackListIntent = new Intent(this,
					BlackListActivity.class);
			startActivity(blackListIntent);

			break;
		case R.id.tv_exit:// 退出(清空数据)

			TipDialog tip = new TipDialog(this);
			tip.setMessage("是否退出");
			// This callback runs only when the positive button is pressed; closing the dialog any
			// other way leaves the session untouched.
			tip.setPositiveButtonClickListener(new TipDialog.PositiveButtonClickListener() {

				@Override
				public void onClick() {
					AppManager.getAppManager().logout();
					// 清空所有数据
					AppContext.userInfo = null;
					// share comes from BaseActivity; clear wipes every stored key and commit
					// writes them synchronously before the login screen starts.
					SharedPreferences.Editor editor = share.edit();
					editor.clear();
					editor.commit();
					startActivity(new Intent(SettingsActivity.this,LoginActivity.class));
				}
			});
			tip.show();
			break;
		}
	}

}
