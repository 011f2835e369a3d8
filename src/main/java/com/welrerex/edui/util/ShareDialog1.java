/*
 * Shows a share dialog with four platform buttons and a cancel button. A platform tap closes the
 * dialog, posts a fixed text through the Umeng social service and tells the IShareResult listener
 * whether the post returned status 200. Cancel only closes the dialog.
 */
package com.welrerex.edui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.welrerex.edui.R;

/**
 * 分享对话框：选一个平台通过友盟分享，分享的结果交给IShareResult
 */
public class ShareDialog1 extends Dialog implements View.OnClickListener {

	public interface IShareResult {
		void getResult(boolean share);
	}

	private IShareResult listener;
	private Context context;
	private final UMSocialService umService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public ShareDialog1(Context context, IShareResult listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public void setShareResultListener(IShareResult listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		findViewById(R.id.tv_share_weixin).setOnClickListener(this);
		findViewById(R.id.tv_share_qq).setOnClickListener(this);
		findViewById(R.id.tv_share_qzone).setOnClickListener(this);
		findViewById(R.id.tv_share_sina).setOnClickListener(this);
		findViewById(R.id.tv_share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_share_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_share_qzone:
			share(SHARE_MEDIA.QZONE);
			break;
		case R.id.tv_share_sina:
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_share_cancel:
			dismiss();
			break;
		}
	}

	private void share(SHARE_MEDIA platform) {
		dismiss();
		umService.setShareContent("我在堆堆玩幸运大转盘，赢取精美奖品，快来一起玩吧！");
		// The listener field is read when the callback runs, so a listener set through
		// setShareResultListener after the tap still gets the result.
		umService.postShare(context, platform, new MySnsPostLister() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// 200 表示分享成功
				if (listener != null) {
					// Any status other than 200 is reported as false.
					listener.getResult(stCode == 200);
				}
			}
		});
	}
}
