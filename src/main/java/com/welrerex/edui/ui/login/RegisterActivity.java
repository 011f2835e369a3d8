/*
 * Runs the sign-up screen: the user enters a phone number, requests a verification code, fills in
 * the code, a password, an optional invitation code and sex, then submits. A text watcher on the
 * phone field enables the code button only while the text passes StringUtils.isMobile. Requesting
 * a code posts to sendverifycodecommand. On success it starts a Timer whose MyTask lowers the
 * shared time counter each second and signals handler, which updates the button label on the main
 * thread. Submitting posts to createusercommand, stores the mobile, password and returned user ID
 * in AppContext.userInfo, and opens RegisterIntrodutionActivity a second later.
 */
package com.welrerex.edui.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.PersonInfo;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	View ll_left;
	TextView tv_left, tv_title, tv_right, tv_register, tv_agreement, tv_verifycode;
	ImageView iv_left, iv_right;
	EditText et_mobile, et_verifyCode, et_pwd, et_invitationCode;
	RadioGroup rg_sex;
	RadioButton rb_boy, rb_gril;

	private Timer timer;
	/**
	 * Seconds left in the resend countdown. getVerifyCode sets it to 60, MyTask decrements it on
	 * the timer thread, and handler reads it.
	 */
	private int time = 0;
	/**
	 * Created during construction on the main thread, so its messages are handled there, which
	 * lets it change tv_verifycode while MyTask runs on another thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At zero the countdown ends: the label becomes the resend prompt, the timer is
			// cancelled so MyTask stops ticking, and the button accepts clicks again.
			if (time == 0) {
				tv_verifycode.setText("重新发送");
				timer.cancel();
				tv_verifycode.setEnabled(true);
			} else {
				tv_verifycode.setText(time + "s");
			}
		}
	};
	private String pwd;
	PersonInfo info = null;
	/**
	 * Sex sent with registration: 1 for the boy button, 0 for the girl button, and 1 until a
	 * choice is made.
	 */
	int sex = 1;
	/**
	 * Stays an empty string until onClick copies a non-empty invitation code field into it.
	 */
	String invitationCode = "";

	private void initTopMenu() {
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
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("注册");
	}

	private void init() {
		tv_register = (TextView) findViewById(R.id.tv_activity_register_regis);
		tv_register.setOnClickListener(this);

		tv_verifycode = (TextView) findViewById(R.id.tv_activity_register_security);// 获取验证码
		tv_verifycode.setOnClickListener(this);
		// Starts disabled; the watcher added in setListeners enables it once the phone field holds
		// a valid mobile number.
		tv_verifycode.setEnabled(false);

		et_mobile = (EditText) findViewById(R.id.et_activity_register_account);// 账号
		et_verifyCode = (EditText) findViewById(R.id.et_activity_register_security);// 验证码
		et_pwd = (EditText) findViewById(R.id.et_activity_register_pwd);// 密码
		et_invitationCode=(EditText) findViewById(R.id.et_activity_register_invitationcode);
		tv_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_agreement.setOnClickListener(this);
		// 性别
		rg_sex = (RadioGroup) findViewById(R.id.rg_activity_register_sex);
		rg_sex.setOnCheckedChangeListener(this);
		
		rb_boy=(RadioButton) findViewById(R.id.rb_activity_register_sex_boy);
		rb_gril=(RadioButton) findViewById(R.id.rb_activity_register_sex_girl);
        
		// 设置特定字符串变色
		String str = "点击注册即表示同意《用户协议》";
		// The string has 15 characters, and indices 9 to 15 cover the bracketed title 《用户协议》, so
		// only that part takes the colour.
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bule1)), 9, 15,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_agreement.setText(style);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTopMenu();

		// init must run before setListeners, because the watcher is attached to et_mobile, which
		// init looks up.
		init();
		setListeners();
	}

	private void setListeners() {
		et_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Checks the whole current field text on every change and pairs each enabled state
				// with its own background drawable.
				if (StringUtils.isMobile(et_mobile.getText().toString())) {
					tv_verifycode.setEnabled(true);
					tv_verifycode.setBackgroundResource(R.drawable.send_secu1);
				} else {
					tv_verifycode.setEnabled(false);
					tv_verifycode.setBackgroundResource(R.drawable.send_secu2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void getVerifyCode(String Mobile) throws JSONException {
		// Set before the validity check, so the counter becomes 60 even when the number is
		// rejected and no request is sent.
		time = 60;
		if (!StringUtils.isNullOrEmpty(et_mobile.getText().toString())
				&& StringUtils.isMobile(et_mobile.getText().toString())) {
			String path = "sendverifycodecommand";
			JSONObject object = new JSONObject();
			object.put("Mobile", Mobile);

			API.apiPost(this, object.toString(), path, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (pd != null && !pd.isShowing()) {
						pd.show();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The server reports failure through HasError inside a successful HTTP
					// response. A missing flag reads as false and counts as success.
					boolean hasError = response.optBoolean("HasError");
					if (!hasError) {
						UIUtils.showToast(getApplicationContext(), "验证码已发送，请及时接收");
						tv_verifycode.setEnabled(false);
						timer = new Timer();
						// With zero delay the first tick runs at once, so time drops from 60 to 59
						// immediately and reaches 0 on the 60th tick, about 59 seconds later.
						timer.schedule(new MyTask(), 0, 1000);
					} else {
						MyUIUtil.showNetFailure(getApplicationContext(), response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					UIUtils.showToast(getApplicationContext(), "请求服务器失败!");
				}
			});
		} else {
			UIUtils.showToast(getApplicationContext(), "请输入正确的手机号码");
		}
	}

	/**
	 * 注册第一步（创建用户）
	 */
	private void setRegisterFirst(String Mobile, String Code, String Password, String InviteCode) {
		JSONObject object = new JSONObject();
		// The invitation code is not required here; an empty one is still sent as inviteCode.
		if (StringUtils.isNullOrEmpty(Mobile) || StringUtils.isNullOrEmpty(Code) || StringUtils.isNullOrEmpty(Password)) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_LONG).show();
		} else {

			if (AppContext.userInfo == null) {
				AppContext.userInfo = new UserInfo();
			}
			// Mobile and password are stored before the request is made, so they stay in
			// AppContext.userInfo whatever the server answers.
			AppContext.userInfo.setAmmount(Mobile);
			AppContext.userInfo.setPwd(Password);
			try {
				object.put("Mobile", Mobile);
				object.put("Code", Code);
				object.put("Password", Password);
				object.put("inviteCode", InviteCode);
				object.put("Sex", sex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String path = "createusercommand";
			API.apiPost(this, object.toString(), path, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (pd != null && !pd.isShowing()) {
						pd.show();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					boolean hasError = response.optBoolean("HasError");
					if (!hasError) {
						AppContext.userInfo.setUserID(response.optString("Value").toString());
						UIUtils.showToast(getApplicationContext(), "注册成功");
						Timer delayTimer = new Timer();
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								Intent intent = new Intent(RegisterActivity.this, RegisterIntrodutionActivity.class);
								intent.putExtra("info", info);
								startActivity(intent);
							}
						};
						// Opens the next screen after one second, while the success toast is
						// showing; the task runs on the Timer's own thread.
						delayTimer.schedule(task, 1000);
					} else {
						MyUIUtil.showNetFailure(getApplicationContext(), response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					UIUtils.showToast(getApplicationContext(), "请求服务器失败");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.tv_activity_register_security:
			try {
				getVerifyCode(et_mobile.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_activity_register_regis:
			// The field is copied only when non-empty; otherwise invitationCode keeps its current
			// value.
			if(!StringUtils.isNullOrEmpty(et_invitationCode.getText().toString())){
				invitationCode=et_invitationCode.getText().toString();
			}
			// If mobile, code or password is empty, the click does nothing, and no message is
			// shown.
			if(!StringUtils.isNullOrEmpty(et_mobile.getText().toString())&&!StringUtils.isNullOrEmpty(et_verifyCode.getText().toString())
					&&!StringUtils.isNullOrEmpty(et_pwd.getText().toString())){
				setRegisterFirst(et_mobile.getText().toString(), et_verifyCode.getText().toString(), et_pwd.getText().toString(), invitationCode);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码倒计时任务，每秒减一并通知界面刷新
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only decrements and posts a message; handler then
			// reads time and updates the view on the main thread.
			time--;
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId of -1 means the selection was cleared, and sex then keeps its previous
		// value.
		if (group!=null&&checkedId>-1) {
			if (checkedId==rb_boy.getId()) {//男
				sex=1;
			}else if (checkedId==rb_gril.getId()) {
				sex=0;
			}
		}
	}

	

}
