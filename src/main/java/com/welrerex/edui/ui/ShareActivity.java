/*
 * Sets up social sharing for an activity through one shared service object. onCreate calls
 * configPlatforms, which registers single-sign-on handlers for Sina Weibo and Renren on the
 * service's config. It then calls addQQQZonePlatform, which creates QQ and QZone handlers that
 * register themselves with addToSocialSDK. setShareContent repeats part of that registration and
 * then builds one typed content object per platform (WeChat, Renren, QZone, QQ, Tencent Weibo,
 * Sina), handing each to the same service with setShareMedia.
 */
package com.welrerex.edui.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.welrerex.edui.R;

public class ShareActivity extends Activity implements View.OnClickListener{
	
	Button btn_test;
	/**
	 * Final and built once per activity instance, so every handler registration and share-media
	 * call in this class goes to the same service, looked up by the descriptor string.
	 */
	private final UMSocialService umService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	
		// Only platform handlers are registered at creation; no share text or media is set on this
		// path.
		configPlatforms(); // 设置分享参数等
	}

	private void configPlatforms() {
		/*-----------------添加新浪微博第三方登录------------------------*/
		// 添加新浪微博SSO授权
		umService.getConfig().setSsoHandler(new SinaSsoHandler());
		/*--------------------添加新浪微博第三方登录---------------------*/
		
		
		
		// 添加人人网平台
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(this,
				"YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET");
		umService.getConfig().setSsoHandler(renrenSsoHandler);
		/*-------------------------------------------------*/
		// 添加QQ、QZone平台
		addQQQZonePlatform();
	}

	/**
	 * @功能描述 : 添加QQ平台与QZone平台支持, 并设置QQ分享内容的target url
	 */
	private void addQQQZonePlatform() {
		// One id and key pair is passed to both the QQ and the QZone handler below.
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId,appKey);
		// The target URL is set before addToSocialSDK, so the handler is registered with it
		// already in place.
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId,
				appKey);
		// QZone is registered without a target URL of its own; its link is set on the QZone
		// content object in setShareContent instead.
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Registers the Sina, QZone and Renren handlers again, this time without QQ, then sets a
	 * general share text followed by one content object per platform on the same service.
	 */
	private void setShareContent() {
		umService.getConfig().setSsoHandler(new SinaSsoHandler());
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ShareActivity.this, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 设置分享内容
		umService.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\ufffd");
		// 设置分享图片
		UMImage resImage = new UMImage(ShareActivity.this, R.drawable.draw_icon);

		// ****************************weixin*******************************
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\u0723\ufffd\u03a2\ufffd\ufffd");
		weixinContent.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-\u03a2\ufffd\ufffd");
		weixinContent.setTargetUrl("http://www.umeng.com");
		// resImage, made from the drawable resource id, is shared by the WeChat, QZone, QQ and
		// Sina payloads.
		weixinContent.setShareMedia(resImage);
		umService.setShareMedia(weixinContent);

		// ****************************renren*******************************
		// 添加人人网平台
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(
				ShareActivity.this, "YOUR_RENREN_APP_ID",
				"YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET");
		umService.getConfig().setSsoHandler(renrenSsoHandler);

		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setShareContent("\ufffd\ufffd\ufffd\u02f7\ufffd\ufffd\ufffd");

		// Renren gets its own image, decoded into a Bitmap from the same drawable, so the title
		// set on it stays off resImage.
		UMImage renrenImage = new UMImage(ShareActivity.this,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.draw_icon));
		renrenImage.setTitle("\ufffd\ufffd\ufffd\ufffd\u05ec");
		renrenShareContent.setShareImage(renrenImage);
		// Renren links through an app web site field rather than the target URL used by the
		// WeChat, QZone and QQ payloads.
		renrenShareContent.setAppWebSite("http://www.umeng.com/social");
		umService.setShareMedia(renrenShareContent);

		// ****************************qq_or_qzone*******************************

		UMImage urlImage = new UMImage(ShareActivity.this,
				"http://www.umeng.com/images/pic/social/integrated_3.png");
		urlImage.setTargetUrl("http://www.umeng.com/images/pic/social/integrated_3.png");
		

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享内容
		qzone.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\ufffd -- QZone");
		// 设置点击消息的跳转URL
		qzone.setTargetUrl("http://www.umeng.com/social");
		// 设置分享内容的标题
		qzone.setTitle("QZone title");
		// 设置分享图片
		qzone.setShareImage(resImage);
		umService.setShareMedia(qzone);

		// ****************************QQ*******************************
		// 设置QQ简单分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\ufffd -- QQ");
		qqShareContent.setTitle("hello, title");
		qqShareContent.setShareImage(resImage);
		qqShareContent.setTargetUrl("http://www.umeng.com/social");
		umService.setShareMedia(qqShareContent);

		// ****************************tencent_t*******************************
		// 设置腾讯微博分享内容
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\u0723\ufffd\ufffd\ufffd\u0476\u03a2\ufffd\ufffd");
		// Tencent Weibo content has text only, with no image, title or link.
		umService.setShareMedia(tencent);

		// xinlang
		SinaShareContent sinaContent = new SinaShareContent(resImage);
		// Sina receives resImage through its constructor instead of a setter, and is the last
		// payload set on the service.
		sinaContent
				.setShareContent("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u1eef\ufffd\ufffd\ufffd\ufffd\ufffdSDK\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\u04e6\ufffd\u00ff\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7f7b\ufffd\ufffd\ufffd?\ufffd\u0723\ufffd\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd");
		umService.setShareMedia(sinaContent);
	}
	
	
}
