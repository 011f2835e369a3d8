package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;

/**
 * 录制视频：交给相机录制，录好后把视频的 Uri 放在 "uri" 里返回
 */
public class RecorderVideoActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_VIDEO = 1;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right;

	private void initTopMenu() {
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		v.findViewById(R.id.ll_top_menu_left).setOnClickListener(this);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("录制视频");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_video);
		initTopMenu();
		findViewById(R.id.tv_recorder_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.tv_recorder_start:
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, REQUEST_VIDEO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机返回录好的视频（媒体库中的 Uri）
		if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Intent result = new Intent();
			result.putExtra("uri", data.getData());
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
}
