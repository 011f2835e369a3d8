/*
 * Collects and posts an invitation to another user whose profile (portrait, nickname, sex, age,
 * rank, intro) arrives as intent extras. The user fills a start time through a date/time dialog, a
 * venue from a separate selection screen, a cost, and optionally an image, a voice clip and a
 * video, each returned through onActivityResult under its own request code. Submitting merges
 * these fields with the user, target and theme data held in AppContext into one JSON string,
 * attaches the media files as multipart parts, and finishes the screen when the server reports no
 * error. The voice clip's path lives in the static RecordButton.PATH_NAME, and whether the play
 * label is visible decides if that clip counts as kept. Playback shows a per-second countdown run
 * on a Timer thread and drawn through a Handler on the UI thread.
 */
package com.welrerex.edui.ui.publish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.RecorderVideoActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.ui.publish.site.HallSelectActivity;
import com.welrerex.edui.ui.stub.RecordButton;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.dialog.EChoosePicDialog;
import com.welrerex.universallib.dialog.ItemSelectDialog;
import com.welrerex.universallib.util.FileUtils;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity that handles its own clicks, the start-time field's touches, and RecordButton's
 * recordFinish callback, so the view state set in init must exist before any of these arrive.
 */
public class InvitationVerifyActvity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, RecordButton.IPlayer {
	/**
	 * Venue coordinates, address and venue id, filled only by the venue screen's result; until one
	 * arrives they stay null and are put into the request as they are.
	 */
	String lat, log, add,ExternalID;
	CheckBox cb_notifyFans;
	boolean notifyFans;
	/**
	 * Non-empty means a video is attached: submit sends it, and tapping the video icon opens the
	 * play/re-record/delete menu instead of the recorder.
	 */
	private String videoPath;
	/**
	 * Created anew on each picture tap; the request-100 result reads its isCamera flag, so a
	 * picture result can only be handled after this has been set.
	 */
	EChoosePicDialog dialog = null;
	// 顶部菜单
	TextView tv_left;
	ImageView iv_left;
	View ll_left;
	TextView tv_title;
	TextView tv_right;
	ImageView iv_right;
	// 内容
	TextView playVoice;
	RecordButton btn_Audio;
	ImageView iv_portrait;
	ImageView iv_audio;
	TextView tv_nickName;
	View fl_sex;
	ImageView iv_image;
	ImageView iv_video;
	TextView tv_age;
	TextView tv_grade;
	TextView tv_introduce;

	EditText et_themeTime;
	View ll_address;
	/**
	 * Venue name with bracketed parts removed; the empty default is what gets sent as ExternalName
	 * when no venue was chosen.
	 */
	String shopName = "";
	TextView tv_address;
	EditText et_cost;
	// 图片
	String tempFilePath;
	/**
	 * Together with the file name below, fixes where the camera result is read: external storage,
	 * then this folder, then image.jpg.
	 */
	private String localTempImgDir = "edui";
	private String localTempImgFileName = "image.jpg";

	TextView tv_verify;

	/**
	 * Only the left back area gets a click listener; the right-hand views are hidden.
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
		tv_title.setText("发布邀请");
	}

	/**
	 * Wires every control and fills the profile block from the intent. duiNum must be an integer
	 * string, since Integer.parseInt throws otherwise, and sex must be present, since
	 * equalsIgnoreCase is called on it; a sex other than "0" or "1" keeps the layout's default
	 * background.
	 */
	private void init() {
		initTopMenu();
		playVoice = (TextView) findViewById(R.id.iv_activity_publish_activity_playvoice);
		playVoice.setOnClickListener(this);
		btn_Audio = (RecordButton) findViewById(R.id.iv_activity_publish_activity_addvoice);
		// Registers this activity so RecordButton reports back through recordFinish once a
		// recording ends.
		btn_Audio.setPlayer(this);

		// 头像 昵称 简介 性别 年龄
		findViewById(R.id.tv_activity_publish_activity_first)
				.setOnClickListener(this);
		iv_portrait = (ImageView) findViewById(R.id.iv_activity_publish_invitation_portrait);
		findViewById(R.id.iv_activity_publish_activity_addpicture)
				.setOnClickListener(this);
		findViewById(R.id.iv_activity_publish_activity_addvideo)
				.setOnClickListener(this);
		findViewById(R.id.iv_activity_publish_activity_addvoice)
				.setOnClickListener(this);
		tv_nickName = (TextView) findViewById(R.id.tv_activity_publish_invitation_nickname);
		fl_sex = findViewById(R.id.fl_item_fragment_find_sex_and_age);
		tv_age = (TextView) findViewById(R.id.tv_item_fragment_find_sex_and_age);

		// 评级
		tv_grade = (TextView) findViewById(R.id.tv_activity_publish_invitation_grade);
		tv_introduce = (TextView) findViewById(R.id.tv_activity_publish_invitation_introduce);

		// 主题、时间、地点、图片、视频、费用
		et_themeTime = (EditText) findViewById(R.id.et_activity_publish_activity_finish_time);
		// The field is filled from a picker dialog, so touches are intercepted here instead of
		// opening the keyboard.
		et_themeTime.setOnTouchListener(this);

		findViewById(R.id.iv_activity_publish_activity_addpicture)
				.setOnClickListener(this);

		findViewById(R.id.tv_activity_publish_activity_first)
				.setOnClickListener(this);

		// 跳转地址地址
		ll_address = findViewById(R.id.ll_activity_publish_activity_finish_address);
		// Request code 51 must match the venue branch of onActivityResult.
		ll_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(
						InvitationVerifyActvity.this, HallSelectActivity.class),
						51);
			}
		});
		tv_address = (TextView) findViewById(R.id.tv_address);

		// notify fans
		cb_notifyFans = (CheckBox) findViewById(R.id.cb_notify_fans);
		cb_notifyFans.setVisibility(View.GONE);

		// with friend
		findViewById(R.id.ll_activity_publish_invitation_withcompanion)
				.setVisibility(View.GONE);

		iv_image = (ImageView) findViewById(R.id.iv_activity_publish_activity_addpicture);
		iv_video = (ImageView) findViewById(R.id.iv_activity_publish_activity_addvideo);
		// 设置点击监听事件
		iv_image.setOnClickListener(this);
		iv_video.setOnClickListener(this);

		et_cost = (EditText) findViewById(R.id.tv_activity_publish_activity_finish_cost);
		String portrait = getIntent().getStringExtra("portrait");
		String nickName = getIntent().getStringExtra("nickName");
		String sex = getIntent().getStringExtra("sex");
		String age = getIntent().getStringExtra("age");
		String duiNum = getIntent().getStringExtra("duiNum");
		String introduce = getIntent().getStringExtra("introduce");

		// The portrait extra is a file name, appended to the upload base URL and drawn with the
		// shared round-image options.
		ImageLoader.getInstance().displayImage(
				"http://api.example/upload/" + portrait, iv_portrait,
				AppContext.roundOptions);
		tv_nickName.setText(nickName);
		tv_grade.setText(RankUtil.getRankName(Integer.parseInt(duiNum)));
		tv_introduce.setText(introduce);

		tv_age.setText(age);
		if (sex.equalsIgnoreCase("0")) {
			fl_sex.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(tv_age, R.drawable.grils_space);
		} else if (sex.equalsIgnoreCase("1")) {
			fl_sex.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(tv_age, R.drawable.boy_space);
		}
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the drawable is sized to its minimum
	 * width and height first.
	 */
	private void setDrawableLeft(TextView tv, int resourceId) {
		Drawable image = getResources().getDrawable(resourceId);
		image.setBounds(0, 0, image.getMinimumWidth(),
				image.getMinimumHeight());
		tv.setCompoundDrawables(image, null, null, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_invitation_finish);
		init();
	}

	/**
	 * On ACTION_DOWN builds a dialog with date and time pickers, preset to today and the current
	 * hour with the minute fixed at 12. Returning true consumes every event, so the field never
	 * handles the touch on its own.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.datetimeselect, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);
			datePicker.setCalendarViewShown(false);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			// Blocking descendant focus keeps the pickers' inner text fields from taking focus and
			// raising the keyboard.
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			if (v.getId() == R.id.et_activity_publish_activity_finish_time) {
				// Dropping the input type to TYPE_NULL for one touch lets the field take focus and
				// the cursor without showing the keyboard; the old type is restored right after.
				int inType = et_themeTime.getInputType();
				et_themeTime.setInputType(InputType.TYPE_NULL);
				et_themeTime.onTouchEvent(event);
				et_themeTime.setInputType(inType);
				et_themeTime.setSelection(et_themeTime.getText().length());

				builder.setTitle("活动时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds "year-month-day  hour:minute" from the pickers;
								// DatePicker months start at zero, so month index 2 is passed on
								// as 3.
								StringBuffer sb = new StringBuffer();
								sb.append(
										StringUtils.get2Number(datePicker
												.getYear()))
										.append("-")
										.append(StringUtils
												.get2Number(datePicker.getMonth() + 1))
										.append("-")
										.append(StringUtils
												.get2Number(datePicker
														.getDayOfMonth()));
								sb.append("  ");
								sb.append(
										StringUtils.get2Number(timePicker
												.getCurrentHour())).append(":")
										.append(StringUtils
												.get2Number(timePicker
														.getCurrentMinute()));

								// Only a time later than now is written to the field; submit
								// parses this same text again with the same converter.
								if (TimeUtil.convertDateToTemp4(sb.toString()) > System
										.currentTimeMillis()) {
									et_themeTime.setText(sb);
									dialog.cancel();
								} else {
									Toast.makeText(InvitationVerifyActvity.this, "开始时间必须大于当前时间",
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}

			// The dialog is shown on any ACTION_DOWN, but the confirm button exists only when the
			// touched view is the start-time field.
			Dialog dialog = builder.create();
			dialog.show();
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch requires RESULT_OK; a cancelled pick, crop or recording leaves the fields
		// unchanged.
		if (resultCode == RESULT_OK) {
			// Picture-picker result. After a camera shot, the fixed file is added to the gallery
			// and sent to cropping under request 101; otherwise the file at tempFilePath, the path
			// handed to the dialog, is shown.
			if (requestCode == 100) {

				if (dialog.isCamera) {
					tempFilePath = Environment.getExternalStorageDirectory()
							+ "/" + localTempImgDir + "/" + localTempImgFileName;
					File f = new File(tempFilePath);
					try {
						// The returned URI is discarded; the call is kept for adding the shot to
						// the gallery. A missing file throws FileNotFoundException, which also
						// skips the crop.
						Uri.parse(MediaStore.Images.Media.insertImage(
								getContentResolver(), f.getAbsolutePath(),
								null, null));
						dialog.cropPic(tempFilePath, 101);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					ImageLoader.getInstance().displayImage("file://"
							+ tempFilePath, iv_image);
				}
			} else if (requestCode == 101) {
				// The crop arrives as a Bitmap in the "data" extra; with no extras, the earlier
				// image and path are kept.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.get("data");
					// The cropped file replaces the field's path, so the upload sends the crop
					// that is shown.
					tempFilePath = FileUtils.savePic(
							FileUtils.getCachePath(),
							System.currentTimeMillis() + ".jpg", photo);

					ImageLoader.getInstance().displayImage(
							"file://" + tempFilePath, iv_image);
				}
			} else if (requestCode == RECORD_RESULTCODE) {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();

				iv_video.setImageBitmap(bitmap);
			} else if (requestCode == 51 && resultCode == RESULT_OK) {
				lat = data.getStringExtra("lat");
				log = data.getStringExtra("log");
				add = data.getStringExtra("address");
				shopName = data.getStringExtra("hall_name");
				shopName = shopName.replaceAll("\\(.*?\\)", "");
				tv_address.setText(shopName);
				ExternalID = data.getStringExtra("hallId");
			}else if (requestCode == RECORD_RESULTCODE_CHAT) {
				Uri uri = data.getParcelableExtra("uri");
				// 显示视频缩略图
				String[] projects = new String[] {
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION // 时长
				};

				Cursor cursor = getContentResolver().query(uri, projects, null,
				null, null);
				if (cursor != null && cursor.moveToFirst()) {
				videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				System.out.println("视频路径"+videoPath);
				int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				System.out.println("duration:"+duration);
				}
				if(cursor!=null){cursor.close();}
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();

				iv_video.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 视频录制
	 */
	private void selectVideo() {
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String filename = timeStampFormat.format(new Date());

		videoPath = FileUtils.getCachePath() + File.separator + filename
				+ ".mp4";

		File imageFile = new File(videoPath);
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Uri imageFileUri = Uri.fromFile(imageFile);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // low quality
		startActivityForResult(intent, RECORD_RESULTCODE);
	}
	/**
	 * Request codes for the system camera capture and the in-app recorder; they differ from the
	 * 51, 100 and 101 used for the venue, picture and crop.
	 */
	final static int RECORD_RESULTCODE = 50;
	final static int RECORD_RESULTCODE_CHAT = 200;

	/**
	 * 发布邀请
	 */
	private void setActivityVerify() {
		notifyFans = cb_notifyFans.isChecked();

		JSONObject object = new JSONObject();
		if (TextUtils.isEmpty(et_cost.getText().toString())) {
			Toast.makeText(this, "请输入你愿意花费的金额", Toast.LENGTH_SHORT).show();
		} else {
			try {
				object.put("UserId", AppContext.userInfo.getUserID());
				object.put("ToUserId", AppContext.infoOther.getToUserID());
				object.put("Theme", AppContext.activitiesInfo.getThemeID());
				object.put("Title", AppContext.activitiesInfo.getThemeName());
				object.put("WithFriend",
						AppContext.activitiesInfo.isWithFriend());
				object.put("Cost", et_cost.getText().toString());
				object.put("Lat", lat);
				object.put("Lng", log);
				object.put("Description",
						AppContext.activitiesInfo.getActivityIntro());
				object.put("Address", add);
				object.put("ExternalName", shopName);
				// The server takes seconds, so the parsed milliseconds are divided by 1000, e.g.
				// 90,000 ms is sent as 90.
				object.put("StartDate", TimeUtil.convertDateToTemp4(et_themeTime
						.getText().toString())/1000);
				Log.i("result", et_themeTime.getText().toString());
				object.put("ExternalID",ExternalID);
				object.put("ExternalUrl", "a");
				object.put("NoticeFans", false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			RequestParams params = new RequestParams();
			// The JSON travels as one text part named "data", next to the optional file parts.
			params.put("data", object.toString());
			try {
				// Each file part is optional. The picture path is set before the pick, so it is
				// attached only when the file exists; the voice only while this screen shows the
				// kept clip, which re-recording and deleting hide.
				if (!TextUtils.isEmpty(tempFilePath) && new File(tempFilePath).exists())
					params.put("Image", new File(tempFilePath));
				if (!TextUtils.isEmpty(RecordButton.PATH_NAME) && playVoice.getVisibility() == View.VISIBLE)
					params.put("Voice", new File(RecordButton.PATH_NAME));
				// The video is attached whenever a path is set, with no check that the file
				// exists.
				if (!TextUtils.isEmpty(videoPath)) {
					params.put("Video", new File(videoPath));
					Log.i("result", videoPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			final String method = "createInvitationcommand";
			// The progress dialog pd, inherited from BaseActivity, is shown on start and dismissed
			// on finish, whether the request succeeds or fails.
			API.apiPostWithRequest(this, method, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (InvitationVerifyActvity.this.pd != null
									&& !InvitationVerifyActvity.this.pd
											.isShowing()) {
								InvitationVerifyActvity.this.pd.show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (InvitationVerifyActvity.this.pd != null
									&& InvitationVerifyActvity.this.pd
											.isShowing()) {
								InvitationVerifyActvity.this.pd.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// optBoolean returns false when the flag is absent, so a reply without
							// HasError counts as success and closes the screen.
							boolean hasError = response
									.optBoolean("HasError");
							if (!hasError) {
								finish();
							} else {
								MyUIUtil.showNetFailure(
										getApplicationContext(), response);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							UIUtils.showToast(getApplicationContext(),
									"请求服务器失败");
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
		case R.id.iv_activity_publish_activity_addpicture:

			// Time in milliseconds with a random 0–999 appended, so taps close together get
			// different paths: 1700000000000 and 42 give "170000000000042.png".
			tempFilePath = FileUtils.getCachePath() + File.separator
					+ System.currentTimeMillis() + (int) (Math.random() * 1000) // 时间+随机数，防止覆盖
					+ ".png";

			dialog = new EChoosePicDialog(this);
			dialog.setActivity(this);
			dialog.set(160, 100); // 160*100
			dialog.setActivity(this);
			dialog.setRequestCode(100);
			dialog.setTempFilePath(tempFilePath); // 随机数。
			dialog.show();
			break;
		case R.id.iv_activity_publish_activity_playvoice:// 播放录音
			playDialog();
			break;
		case R.id.iv_activity_publish_activity_addvideo:
			// With no video yet the recorder opens under request 200; otherwise the management
			// menu is shown.
			if (StringUtils.isNullOrEmpty(videoPath)) {
			Intent intent = new Intent();
			intent.setClass(InvitationVerifyActvity.this, RecorderVideoActivity.class);
			startActivityForResult(intent, RECORD_RESULTCODE_CHAT);
			} else {
				vPlayDialog();
			}
			break;
		case R.id.tv_activity_publish_activity_first:
			setActivityVerify();
			break;
		}
	}

	/**
	 * Shared by the video and voice menus; whichever menu was opened last owns it.
	 */
	ItemSelectDialog selectDialog = null;

	/**
	 * Video menu by item index. Play opens the file in an external viewer as video/mp4. Re-record
	 * deletes the file but keeps videoPath until the new result replaces it. Delete also clears
	 * videoPath and restores the add icon, so the next tap records again.
	 */
	private void vPlayDialog() {
		selectDialog = new ItemSelectDialog(this);
		List<String> list = new ArrayList<String>();
		list.add("播放");
		list.add("重新录制");
		list.add("删除");
		list.add("取消");
		selectDialog.setItem(list);

		selectDialog.setItemClickListener(new ItemSelectDialog.ClickListener() {

			@Override
			public void onClick(int i) {
				switch (i) {
				case 0:
					Uri fileUri = Uri.parse("file://" + videoPath);
					Intent viewIntent = new Intent("android.intent.action.VIEW");
					viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					viewIntent.putExtra("oneshot", 0);
					viewIntent.putExtra("configchange", 0);
					viewIntent.setDataAndType(fileUri, "video/mp4");
					startActivity(viewIntent);
					selectDialog.dismiss();
					break;
				case 1:
					File f = new File(videoPath);
					f.delete();
					Intent intent = new Intent();
					intent.setClass(InvitationVerifyActvity.this, RecorderVideoActivity.class);
					startActivityForResult(intent, RECORD_RESULTCODE_CHAT);
					selectDialog.dismiss();
					break;
				case 2:
					File file = new File(videoPath);
					file.delete();
					videoPath = null;
					iv_video.setImageResource(R.drawable.selector_add_video_check);
					selectDialog.dismiss();
					break;
				case 3:
					selectDialog.dismiss();
					break;
				}

			}
		});
		selectDialog.show();

	}

	@Override
	public void startPlay(String filename) {
	}

	@Override
	public void recordFinish() {
		if (StringUtils.isNullOrEmpty(RecordButton.PATH_NAME)) {
			btn_Audio.setVisibility(View.VISIBLE);
			playVoice.setVisibility(View.GONE);
		} else {
			btn_Audio.setVisibility(View.GONE);
			playVoice.setVisibility(View.VISIBLE);
			playVoice.setText(RecordButton.intervalTime / 1000 + 1 + "s");
		}
	}

	/**
	 * 再次编辑弹出dialog
	 */
	private void playDialog() {
		selectDialog = new ItemSelectDialog(this);
		List<String> list = new ArrayList<String>();
		list.add("播放");
		list.add("重新录音");
		list.add("删除");
		list.add("取消");
		selectDialog.setItem(list);

		selectDialog.setItemClickListener(new ItemSelectDialog.ClickListener() {

			@Override
			public void onClick(int i) {
				switch (i) {
				case 0:
					MediaPlayer player = new MediaPlayer();
					String mPath = RecordButton.PATH_NAME;
					try {
						player.setDataSource(mPath);
						player.prepare();
						player.start();
					} catch (IllegalArgumentException | SecurityException
							| IllegalStateException | IOException e1) {
						e1.printStackTrace();
					}
					selectDialog.dismiss();
					// isPlaying is false when prepare or start threw, so the label is simply reset
					// instead of counting down.
					if (player.isPlaying()) {
						// The countdown starts from the same rounded-up seconds value shown on the
						// label. A countdown still running from an earlier play is stopped first,
						// so one timer owns the field.
						time = RecordButton.intervalTime / 1000 + 1;
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new MyTask(), 0, 1000);
					} else {
						playVoice.setText(RecordButton.intervalTime / 1000 + 1 + "s");
					}
					break;
				case 1:
					// Re-recording and deleting both remove the file and show the record button
					// again. RecordButton.PATH_NAME itself is not cleared here: it names the next
					// recording's file; the hidden label keeps the deleted one out of the upload.
					File f = new File(RecordButton.PATH_NAME);
					f.delete();
					btn_Audio.setVisibility(View.VISIBLE);
					playVoice.setVisibility(View.GONE);
					selectDialog.dismiss();
					break;
				case 2:
					File file = new File(RecordButton.PATH_NAME);
					file.delete();
					btn_Audio.setVisibility(View.VISIBLE);
					playVoice.setVisibility(View.GONE);
					selectDialog.dismiss();
					break;
				case 3:
					selectDialog.dismiss();
					break;
				}

			}
		});
		selectDialog.show();

	}

	/**
	 * Shared between the UI thread and the timer thread: the countdown value and the single
	 * running timer.
	 */
	private Timer timer;
	private long time = 0;

	/**
	 * Runs every second from the moment it is scheduled. Starting from 4, the label shows 3s, 2s,
	 * 1s and 0s; the next tick takes time to -1 and shows nothing, and the one after cancels the
	 * timer and restores "4s".
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			if (time >= 0) {
				time--;
			} else if (time < 0) {
				time = -1;
				timer.cancel();
				timer = null;
				playVoice.post(new Runnable() {

					@Override
					public void run() {
						playVoice.setText(RecordButton.intervalTime / 1000 + 1 + "s");
					}
				});
			}
			// Posts on every tick, including the stopping one; the handler ignores negative
			// values.
			timeHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and can touch the label the timer
	 * thread must not.
	 */
	Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (time == 0) {
				playVoice.setText("0s");
			} else if (time > 0) {
				playVoice.setText(time + "s");
			}
		}

	};
}
