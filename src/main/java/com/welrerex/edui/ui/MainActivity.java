package com.welrerex.edui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.fragment.ContactFragment;
import com.welrerex.edui.ui.fragment.EDuiPlayFragment;
import com.welrerex.edui.ui.fragment.FindFragmengt;
import com.welrerex.edui.ui.fragment.MessageFragment;

/**
 * 主界面：底部四个标签 发现、联系人、消息、堆玩
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private TextView[] tabs;
	private Fragment[] fragments;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_main_find),
				(TextView) findViewById(R.id.tv_main_contact),
				(TextView) findViewById(R.id.tv_main_message),
				(TextView) findViewById(R.id.tv_main_duiplay) };
		fragments = new Fragment[] { new FindFragmengt(), new ContactFragment(),
				new MessageFragment(), new EDuiPlayFragment() };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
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
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}
}
