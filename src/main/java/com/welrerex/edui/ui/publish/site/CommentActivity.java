/*
 * Shows a comment page in a WebView, loading the URL passed in the "url" extra with JavaScript
 * enabled and file access disabled. Links followed inside the page stay in this WebView. The
 * hardware back key steps back through page history before it closes the screen, while the
 * header's back button closes the screen straight away.
 */
package com.welrerex.edui.ui.publish.site;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
	View ll_left;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right, iv_hall;
	WebView wv_comment;

	private void initTopMenu() {
		View menu_top = findViewById(R.id.include_top_menu);

		tv_left = (TextView) menu_top.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) menu_top.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) menu_top.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) menu_top.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) menu_top.findViewById(R.id.tv_top_menu_right);

		ll_left = menu_top.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("评论");
	}

	private void init() {
		initTopMenu();
		wv_comment = (WebView) findViewById(R.id.wv_comment);
		WebSettings webSettings = wv_comment.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Stops pages from reading local files through file URLs.
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("url");
		wv_comment.loadUrl(url);
		// Registered so that link taps and redirects load inside this WebView and don't hand off
		// to another app.
		wv_comment.setWebViewClient(new webViewClient());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		init();
	}

	// 改写物理按键——返回的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when there is no earlier page does the
		// activity close; other keys, such as volume, keep their usual handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_comment.canGoBack()) {
			wv_comment.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();// 结束当前页面
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			//返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the URL itself and returns true to mark the navigation as handled, so every link stays
	 * on this screen.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
