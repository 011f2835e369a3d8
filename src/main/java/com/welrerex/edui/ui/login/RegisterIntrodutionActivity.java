/*
 * Collects a new user's nickname, birthday, self-introduction and portrait, then signs them in to
 * both the app server and the Easemob chat service before opening MainActivity. Tapping the verify
 * control starts a Baidu location request; the location callback stores latitude and longitude and
 * calls updateInformation, which uploads the profile and portrait to edituserbasecommand. A
 * successful upload calls setLogin, which posts UserLoginQuery, fills the shared
 * AppContext.userInfo from the reply and messages the handler, which runs loginHX. loginHX loads
 * chat groups, conversations and contacts, then starts MainActivity and finishes. tempFilePath is
 * shared between the portrait picker, onActivityResult and the upload, and pd is reused as the
 * progress indicator across the whole chain.
 */
package com.welrerex.edui.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.dialog.FChoosePicDialog;
import com.welrerex.universallib.util.FileUtils;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterIntrodutionActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	public static String TAG = "LocTestDemo";
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left;
	EditText et_nickName, et_birth, et_introduce;
	ImageView iv_portrait;
	public LocationClient mLocationClient = null;
	private LocationClient mLocClient;
	public GeofenceClient mGeofenceClient;
	/**
	 * Latitude and longitude stay 0 until a non-null location arrives; they are sent as Lat and
	 * Lng in the profile upload.
	 */
	double latMe = 0;
	double logMe = 0;
	String city;
	/**
	 * Created only when the portrait is tapped; onActivityResult reads its isCamera flag and calls
	 * its cropPic.
	 */
	FChoosePicDialog dialog = null;
	/**
	 * Portrait file path. onClick sets it before the picker opens, onActivityResult replaces it
	 * with the saved crop, and updateInformation uploads whatever it holds.
	 */
	String tempFilePath;

	/**
	 * Sets up the shared top bar with a back arrow, back text and a title, and hides the
	 * right-hand items. Only the left area gets a click listener, which closes the activity.
	 */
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
		tv_title.setText("介绍自己");
	}

	/**
	 * Wires the verify control and the portrait to onClick and the birthday field to onTouch. The
	 * nickname and introduction fields are only read later, by updateInformation.
	 */
	private void init() {
		findViewById(R.id.tv_activity_register_verify).setOnClickListener(this);
		et_birth = (EditText) findViewById(R.id.et_activity_register_birth);
		et_birth.setOnTouchListener(this);

		iv_portrait = (ImageView) findViewById(R.id.iv_activity_infodution);
		iv_portrait.setOnClickListener(this);

		et_nickName = (EditText) findViewById(R.id.et_activity_register_nickname);
		et_introduce = (EditText) findViewById(R.id.et_activity_register_introduce);
	}

	/**
	 * 定位
	 */
	private void baiduLocation() {
		// A new client and listener are built on every verify tap. mLocClient below refers to the
		// same object as mLocationClient.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			/**
			 * 定位后调用
			 */
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, so pd stays showing and no upload happens.
				if (location != null) {
					latMe = location.getLatitude();
					logMe = location.getLongitude();
					city = location.getCity();
					// pd is cancelled before the upload; the upload's own onStart shows it again.
					pd.cancel();

					// Each non-null location triggers a full profile upload, and any exception
					// from it is only printed.
					try {
						// 更新服务器
						updateInformation();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

			/**
			 * poi召回定位
			 */
			@Override
			public void onReceivePoi(BDLocation arg0) {

			}
		});
		mGeofenceClient = new GeofenceClient(this);
		mLocClient = mLocationClient;
		LocationClientOption option = new LocationClientOption();
		// The option values are passed to the location SDK as they stand.
		option.setServiceName("com.baidu.location.service_v2.9");

		option.setPoiExtraInfo(true);
		option.setPriority(2);
		option.setAddrType("all");
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// pd is shown before the request, so the user waits until the listener cancels it.
		pd.show();
		mLocClient.requestLocation();

	}

	/**
	 * Only builds the views; location and upload start when the verify control is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_introdution);
		initTopMenu();
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so tempFilePath keeps its earlier value.
		if (resultCode == RESULT_OK) {
			// Code 100 is the picker request set in onClick; code 101 is the crop request passed
			// to cropPic below.
			if (requestCode == 100) {

				// When isCamera is set, a returned content URI is resolved to a file path through
				// the MediaStore DATA column and cropped. With no URI, the bitmap in the "data"
				// extra is saved and cropped instead.
				if (dialog.isCamera) {
					if (data.getData() != null) {
						Cursor cursor = getContentResolver().query(
								data.getData(), null, null, null, null);
						if (cursor.moveToFirst()) {
							String path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							dialog.cropPic(path, 101);
						}
						cursor.close();
					} else {

						Bitmap photo = null;
						Bundle extra = data.getExtras();
						if (extra != null) {
							photo = (Bitmap) extra.get("data");
						}
						// The fallback bitmap is written to a fresh cache file named by the
						// current millisecond time, so that cropPic has a path to read from.
						tempFilePath = FileUtils.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
						FileUtils.savePic(tempFilePath, photo);
						dialog.cropPic(tempFilePath, 101);
					}
				} else {
					// When isCamera is not set, the image is expected at the tempFilePath that
					// onClick handed to the dialog, and it is shown directly.
					ImageLoader.getInstance().displayImage(
							"file://" + tempFilePath, iv_portrait, AppContext.roundOptions);
				}

			} else if (requestCode == 101) {
				// The crop result arrives as a bitmap extra; it is saved to a new cache jpg, and
				// that path becomes the portrait that gets uploaded.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bp = (Bitmap) bundle.get("data");
					String picPath = FileUtils.savePic(FileUtils.getCachePath(),
							System.currentTimeMillis() + ".jpg", bp);
					tempFilePath = picPath;
					ImageLoader.getInstance().displayImage(
							"file://" + picPath, iv_portrait, AppContext.roundOptions);
				}
			}

		}
	}

	/**
	 * 设置完初始
	 * 
	 * @throws Exception
	 */
	private void updateInformation() throws Exception {
		// Any JSONException is only printed, so the request can still go out with a partly filled
		// object.
		JSONObject object = new JSONObject();

		try {
			// A missing user id or any empty text field stops the upload with a toast. By then the
			// location has already been fetched.
			if (StringUtils.isNullOrEmpty(AppContext.userInfo.getUserID())
					|| StringUtils.isNullOrEmpty(et_nickName.getText()
							.toString())
					|| StringUtils
							.isNullOrEmpty(et_birth.getText().toString())
					|| StringUtils.isNullOrEmpty(et_introduce.getText()
							.toString())) {
				Toast.makeText(this, "信息输入不完整", Toast.LENGTH_LONG).show();
				return;
			}
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Nick", et_nickName.getText().toString());
			// The birthday text, which the date picker writes with two trailing spaces, is passed
			// to TimeUtil, and the result is divided by 1000 before it is stored.
			object.put("Birthday", TimeUtil.convertDateToTemp(et_birth
					.getText().toString()) / 1000);
			object.put("Mood", et_introduce.getText().toString());
			object.put("Lat", latMe);
			object.put("Lng", logMe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("data", object.toString());
		// Only the path string is tested. The portrait goes as a multipart file part named Image
		// next to the JSON in data.
		if (StringUtils.isNullOrEmpty(tempFilePath)) {
			Toast.makeText(this, "头像不能为空", Toast.LENGTH_LONG).show();
			return;
		} else {
			params.put("Image", new File(tempFilePath));
		}
		String apiName = "edituserbasecommand";
		// pd is shown in onStart and dismissed in onFinish, so it closes before setLogin shows it
		// again.
		API.apiPostWithRequest(this, apiName, params,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						if (pd != null && !pd.isShowing())
							pd.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null && pd.isShowing())
							pd.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						UIUtils.showToast(getApplicationContext(), "网络请求失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optBoolean returns false when HasError is absent, so a reply without
						// that key counts as success.
						if (!response.optBoolean("HasError")) {
							UIUtils.showToast(getApplicationContext(), "信息载入成功");
							// The Value field is stored as the chat password, but setLogin's reply
							// later overwrites it with EasemobPassword before loginHX reads it.
							AppContext.userInfo
									.setHXPwd(response.optString("Value")
											.toString());
							// The account and password come from AppContext.userInfo rather than
							// from this screen's fields.
							setLogin(AppContext.userInfo.getAmmount(),
									AppContext.userInfo.getPwd());
						} else {
							MyUIUtil.showNetFailure(
									getApplicationContext(), response);
						}
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 *            电话号码
	 * @param pwd
	 *            密码
	 */
	private void setLogin(String mobile, String pwd) {
		JSONObject loginObject = new JSONObject();
		// The checks run in order: empty account, then empty password, then mobile-number format.
		// Each failure shows its own toast and sends no request.
		if (StringUtils.isNullOrEmpty(mobile)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isNullOrEmpty(pwd)) {
			Toast.makeText(this, "请输入密碼", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isMobile(mobile)) {
			try {
				loginObject.put("Mobile", mobile);
				loginObject.put("Password", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String apiName = "UserLoginQuery";
			API.apiPost(this, loginObject.toString(), apiName,
					new JsonHttpResponseHandler() {
						public void onStart() {
							super.onStart();
							if (pd != null && !pd.isShowing())
								pd.show();

						}

						// onFinish leaves pd open, so it stays visible through the chat login,
						// which changes its message and dismisses it. Here only the error paths
						// dismiss pd.
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (!response.optBoolean("HasError")) {
								// The account is saved to preferences before the reply body is
								// parsed.
								saveData();
								JSONObject object = response
										.optJSONObject("Value");
								// Value is dereferenced here before the null check further down,
								// so that check only guards the profile fields.
								JSONObject statistic = object
										.optJSONObject("Statistic");
								// Creates userInfo if it is missing, so the setters below always
								// have a target.
								if (AppContext.userInfo == null) {
									AppContext.userInfo = new UserInfo();
								}
								if (statistic != null) {
									AppContext.userInfo
											.setPro_activity(statistic
													.optString("MyActivitys"));
									AppContext.userInfo
											.setJoin_activity(statistic
													.optString("JoinedActivitys"));
									AppContext.userInfo
											.setEnroll_activity(statistic
													.optString("JoiningActivitys"));
									AppContext.userInfo
											.setPro_invitation(statistic
													.optString("SendInvites"));
									AppContext.userInfo
											.setRec_invitation(statistic
													.optString("RecieveInvites"));
									AppContext.userInfo
											.setRec_gifts(statistic
													.optString("RecieveGifts"));
									AppContext.userInfo
											.setSend_gifts(statistic
													.optString("SendGifts"));
									// The keys map across: Follows fills setFans and Attentions
									// fills setFollows.
									AppContext.userInfo.setFans(statistic
											.optString("Follows"));
									AppContext.userInfo
											.setFollows(statistic
													.optString("Attentions"));
								}

								if (object != null) {
									AppContext.userInfo.setUserID(object
											.optString("UserId"));
									AppContext.userInfo.setMoneyNum(object
											.optString("Amount"));
									AppContext.userInfo.setPortrait(object
											.optString("Image"));
									// Each element's Image and ImageId become one PersonImage. If
									// images is missing, the previous list is kept.
									JSONArray array = object
											.optJSONArray("images");
									if (array != null) {
										List<PersonImage> imageList = new ArrayList<PersonImage>();
										for (int i = 0; i < array.length(); i++) {
											PersonImage pi = new PersonImage();
											pi.setImage(array.optJSONObject(i)
													.optString("Image"));
											pi.setImageID(array
													.optJSONObject(i).optString(
															"ImageId"));
											imageList.add(pi);
										}
										AppContext.userInfo
												.setListImage(imageList);
									}

									AppContext.userInfo.setNickName(object
											.optString("Nick"));
									// UserId is stored both as the user id and as the DuiduiNum.
									AppContext.userInfo.setDuiduiNum(object
											.optString("UserId"));
									AppContext.userInfo.setSex(object
											.optString("Sex"));
									AppContext.userInfo.setBirth(object
											.optString("Birthday"));
									AppContext.userInfo.setDuiNum(object
											.optString("DuiZhi"));
									AppContext.userInfo.setCre_start(object
											.optString("Credit"));
									// This EasemobPassword replaces the value set after the
									// profile upload, and it is the password loginHX receives
									// through the handler.
									AppContext.userInfo.setHXPwd(object
											.optString("EasemobPassword"));
									AppContext.userInfo.setHeight(object
											.optString("Height"));
									AppContext.userInfo.setEmotion(object
											.optString("Emotion"));
									AppContext.userInfo.setJob(object
											.optString("Job"));
									AppContext.userInfo.setIntroduce(object
											.optString("Mood"));
									AppContext.userInfo.setSalary(object
											.optString("Salary"));
									AppContext.userInfo.setUpDateTime(object
											.optString("UpdateTime"));
								}

								// The handler ignores the message code, so this value only matters
								// as a trigger for the chat login.
								handler.sendEmptyMessage(1);

							} else {
								// A server-reported error closes pd here because onFinish does
								// not.
								if (pd != null && pd.isShowing())
									pd.dismiss();
								MyUIUtil.showNetFailure(
										getApplicationContext(),
										response);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							UIUtils.showToast(getApplicationContext(),
									"请求服务器失败");
							if (pd != null && pd.isShowing())
								pd.dismiss();
						}
					});
		} else {
			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks the index letter for a contact. The nick is used if present, otherwise the username.
	 * The new-friends entry gets an empty header, a leading digit gives "#", and otherwise the
	 * first character's pinyin initial is uppercased.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Takes the first token of the first character's pinyin conversion, keeps its first
			// letter and uppercases it, so a name starting with "a" gets "A".
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			// Anything that is not a Latin letter after conversion falls back to "#", so every
			// header is either empty, "#" or A to Z.
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * load contacts and groups from server
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// Exceptions propagate to loginHX, which treats them as a failed login.
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		System.out.println("----------------" + usernames.toString());
		EMLog.d("roster", "contacts size: " + usernames.size());

		// The map is keyed by username, so the pseudo entries added below replace any contact with
		// the same name.
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);

		}
		// 添加user"申请与通知"
		User newFriends = new User();
		// The notifications entry gets no explicit header, unlike the groups entry below, which
		// gets an empty one.
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		// The same User objects are kept in memory and also saved to the database.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);
		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}

	/**
	 * 登陆到环信
	 * 
	 * @param username
	 *            欲前往的帐户名
	 * @param pwd
	 *            欲前往的密码
	 */
	private void loginHX(final String username, final String pwd) {
		// Sets the nick before login so that onSuccess can push it to the chat server once the
		// contacts are loaded.
		DemoApplication.currentUserNick = AppContext.userInfo.getNickName();
		// The callback updates the UI through runOnUiThread.
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(username);
				DemoApplication.getInstance().setPassword(pwd);
				// Changes pd's message so the still-open dialog shows the list-loading step.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.setMessage(getString(R.string.list_is_for));
					}
				});

				// Groups and conversations are loaded locally before contacts are fetched from the
				// server. Any failure logs out and returns before MainActivity opens.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					processContactsAndGroups();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							DemoApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(),
									R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								DemoApplication.currentUserNick.trim());
				// A failed nick update is only logged and does not block entry.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				if (pd != null && pd.isShowing())
					pd.dismiss();
				// 进入主页面
				startActivity(new Intent(RegisterIntrodutionActivity.this,
						MainActivity.class));
				// Finishes this activity so that back from MainActivity does not return to
				// registration.
				finish();

			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int code, final String message) {
				if (pd != null && pd.isShowing())
					pd.dismiss();
				loginFailure2Umeng(0, code, message);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// Sends the status, error code and description with the elapsed time since start to
			// MobclickAgent, both as an event value and as an event duration, under the name
			// login1.
			private void loginFailure2Umeng(final long start, final int code,
					final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final long costTime = System.currentTimeMillis() - start;
						// Umeng
						Map<String, String> params = new HashMap<String, String>();
						params.put("status", "failure");
						params.put("error_code", String.valueOf(code));
						params.put("error_description", message);
						MobclickAgent.onEventValue(
								RegisterIntrodutionActivity.this, "login1",
								params, (int) costTime);
						MobclickAgent.onEventDuration(
								RegisterIntrodutionActivity.this, "login1",
								(int) costTime);
					}
				});
			}
		});

	}

	/**
	 * Stores the account under "username" and drops any stored "pwd". commit writes synchronously
	 * before the reply is parsed.
	 */
	public void saveData() {
		SharedPreferences.Editor edit = share.edit();
		edit.putString("username", AppContext.userInfo.getAmmount());
		edit.remove("pwd");
		edit.commit();
	}

	/**
	 * Any message starts the chat login with the user id prefixed by "DuiDui_" and the stored chat
	 * password.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginHX("DuiDui_" + AppContext.userInfo.getUserID(),
					AppContext.userInfo.getHXPwd());
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			this.finish();
			break;
		case R.id.iv_activity_infodution:
			// The name is the cache directory, the millisecond time and a random 0 to 999 joined
			// with no separator, so time 123456 and random 7 give "1234567.png". The picker writes
			// to this path.
			tempFilePath = FileUtils.getCachePath() + File.separator + System.currentTimeMillis()
					+ (int) (Math.random() * (1000)) + ".png";
			// A new dialog is built on each tap and is configured with request code 100, which
			// onActivityResult checks.
			dialog = new FChoosePicDialog(this);
			dialog.setActivity(this);
			dialog.set(480, 480);
			dialog.setActivity(this);
			dialog.setRequestCode(100);
			dialog.setTempFilePath(tempFilePath);
			dialog.show();
			break;
		case R.id.tv_activity_register_verify:
			// Verify does not upload directly. It asks for a location, and the location callback
			// performs the upload.
			baiduLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true, so each touch is consumed. On ACTION_DOWN it builds and shows a date dialog.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View view = View.inflate(this, R.layout.datetime, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			builder.setView(view);

			datePicker.setCalendarViewShown(false);
			datePicker
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Months are zero-based, so the picker opens on January 1 sixteen years before the
			// current year.
			datePicker.init(cal.get(Calendar.YEAR) - 16, 0, 1, null);

			switch (v.getId()) {
			case R.id.et_activity_register_birth:
				// Switches the input type to TYPE_NULL while the field handles the touch, so no
				// soft keyboard opens, then restores it and moves the cursor to the end.
				int inType = et_birth.getInputType(); // backup the input type
				et_birth.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				et_birth.onTouchEvent(event); // call native handler
				et_birth.setInputType(inType); // restore input type
				et_birth.setSelection(et_birth.getText().length());
				builder.setTitle("生日日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The accepted dates are any earlier year, or exactly sixteen
								// years back in an earlier month, or in the same month on today's
								// day or before. With today on day 10, the day 11 in that month is
								// rejected and day 10 is accepted.
								StringBuffer sb = new StringBuffer();

								// 只接受满16周岁的日期
								if (datePicker.getYear() == cal.get(Calendar.YEAR) - 16
										&& datePicker.getMonth() == cal
												.get(Calendar.MONTH)
										&& datePicker.getDayOfMonth() <= cal
												.get(Calendar.DAY_OF_MONTH)
										|| datePicker.getYear() == cal
												.get(Calendar.YEAR) - 16
										&& datePicker.getMonth() < cal
												.get(Calendar.MONTH)
										|| datePicker.getYear() < cal
												.get(Calendar.YEAR) - 16

								) {
									// The month is shifted back to 1-based, so year Y, month index
									// 2 and day 7 give "Y-03-07". Two spaces follow it.
									sb.append(String.format(

									"%d-%02d-%02d", datePicker.getYear(),
											datePicker.getMonth() + 1, datePicker
													.getDayOfMonth()));

									sb.append("  ");
									et_birth.setText(sb);
									dialog.cancel();
								} else {
									Toast.makeText(RegisterIntrodutionActivity.this,
											"选择年龄必须大于等于16周岁",
											Toast.LENGTH_LONG).show();
								}

							}
						});
				break;
			}
			// The dialog is shown whichever view was touched; only the birthday field gets a title
			// and a confirm button.
			Dialog dialog = builder.create();
			dialog.show();
		}

		return true;
	}

}
