/*
 * Main screen with four tabs that switches fragments by hiding and showing them, so each fragment
 * is added only once and keeps its state. onCreate saves unread 小秘书 messages and registers one
 * chat listener. That listener stores 小秘书 messages, notifies when notifications are enabled, and
 * refreshes the message tab. A static field holds the registered listener, so a new instance first
 * removes the old one. onDestroy unregisters only if its own listener is still the current one.
 */
package com.welrerex.edui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.fragment.ContactFragment;
import com.welrerex.edui.ui.fragment.EDuiPlayFragment;
import com.welrerex.edui.ui.fragment.FindFragmengt;
import com.welrerex.edui.ui.fragment.MessageFragment;
import com.welrerex.edui.util.MessageUtil;

/**
 * 主界面：底部四个标签 发现、联系人、消息、堆玩
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 means no tab is shown yet, so the first showTab call has nothing to hide.
	 */
	private int current = -1;
	/** 正在接收新消息的监听，同一时间只有一个主界面在听 */
	private static EMMessageListener messageListener;
	private EMMessageListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops before building views or registering listeners if the activity is already
		// finishing during super.onCreate.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_main_find),
				(TextView) findViewById(R.id.tv_main_contact),
				(TextView) findViewById(R.id.tv_main_message),
				(TextView) findViewById(R.id.tv_main_duiplay) };
		// The order must match the tabs array; the listener casts index 2 to MessageFragment.
		fragments = new Fragment[] { new FindFragmengt(), new ContactFragment(),
				new MessageFragment(), new EDuiPlayFragment() };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
		MessageUtil.saveUnreadMiShu();
		// Removes the listener of an earlier instance, so a new message is handled once rather
		// than once per live instance.
		if (messageListener != null) {
			EMChatManager.getInstance().removeMessageListener(messageListener);
		}
		listener = new EMMessageListener() {

			@Override
			public void onNewMessage(EMMessage message) {
				// 小秘书的消息存入本地，所有新消息都提示并刷新消息页
				MessageUtil.saveMiShu(message);
				if (EMChatManager.getInstance().getChatOptions().getNotificationEnable()) {
					notifyNewMessage(message);
				}
				((MessageFragment) fragments[2]).refresh();
			}
		};
		messageListener = listener;
		EMChatManager.getInstance().addMessageListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance that is destroyed late from removing a newer
		// instance's listener.
		if (listener != null && messageListener == listener) {
			EMChatManager.getInstance().removeMessageListener(listener);
			messageListener = null;
		}
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		// The first visit to a tab adds its fragment into fl_main_content; later visits only show
		// it again.
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.fl_main_content, fragments[index]);
		}
		ft.commit();
		tabs[index].setSelected(true);
		current = index;
	}

	@Override
	public void onClick(View v) {
		// Finds the tapped tab by identity; tapping tv_main_message gives i = 2 and shows the
		// message fragment.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}
}
