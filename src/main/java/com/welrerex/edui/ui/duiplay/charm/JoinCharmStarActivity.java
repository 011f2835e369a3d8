/*
 * Lets the user join a campaign by entering a declaration, choosing and cropping a picture,
 * recording a voice clip and optionally a video, then posting them all in one multipart request.
 * onClick sends each tap to the picture dialog (results 100, then crop 101), the video recorder
 * (result 200) or an options dialog. onActivityResult stores the chosen files in the shared fields
 * tempFilePath and videoPath, which setJoinCharmList checks and uploads. The voice file is named
 * by the static RecordButton.PATH_NAME, and RecordButton calls back through startPlay and
 * recordFinish. During voice playback a Timer thread (MyTask) counts down the shared field time,
 * and countdownHandler shows the value on the label.
 */
package com.welrerex.edui.ui.duiplay.charm;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.RecorderVideoActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiplayLookAdapter;
import com.welrerex.edui.entity.DuiplayLookInfo;
import com.welrerex.edui.ui.stub.RecordButton;
import com.welrerex.edui.util.MyUIUtil;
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
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * //activity_edit_charm_star
 * @Description 参与魅力之星
 */

public class JoinCharmStarActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, RecordButton.IPlayer {
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;

	List<DuiplayLookInfo> list;
	DuiplayLookAdapter adapter;

	EditText et_declaration;
	ImageView iv_image, imageVideo;
	GridView gv_organ;
	TextView playVoice;
	RecordButton btn_Audio;
	String tempFilePath;
	
	String playID;
	
	/**
	 * Only messages with what == 2 are acted on: obj holds a file path, and a new MediaPlayer
	 * plays it if the file exists. Any playback error is printed and otherwise ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				String path = msg.obj.toString();
				MediaPlayer player = new MediaPlayer();
				File file = new File(path);
				if (file.exists()) {
					try {
						player.reset();
						player.setDataSource(path);
						player.prepare();
						player.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		};
	};
	/**
	 * Shows the back icon, back text and title and hides the right side; only the left area gets a
	 * listener, which onClick maps to finish().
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
		tv_title.setText("参加魅力之星");
		
	}
	/**
	 * Must run after setContentView because every view is found by id. setPlayer(this) is what
	 * lets RecordButton call startPlay and recordFinish on this activity.
	 */
	private void init() {
		
		initTopMenu();
		
		et_declaration = (EditText) findViewById(R.id.et_edit_charm_declaration);
		findViewById(R.id.tv_edit_charmstar_verify).setOnClickListener(this);

		iv_image = (ImageView) findViewById(R.id.iv_activity_publish_activity_addpicture);
		iv_image.setOnClickListener(this);

		playVoice = (TextView) findViewById(R.id.iv_activity_publish_activity_playvoice);
		playVoice.setOnClickListener(this);

		imageVideo = (ImageView) findViewById(R.id.iv_activity_publish_activity_addvideo);
		imageVideo.setOnClickListener(this);

		btn_Audio = (RecordButton) findViewById(R.id.iv_activity_publish_activity_addvoice);
		btn_Audio.setPlayer(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_charm_star);

		init();
	}

	 /**
	  * Video file path: set by selectVideo or by the request 200 result, and nulled by the delete
	  * and re-record options. Whether it is empty decides if tapping the video tile opens the
	  * recorder or the options dialog, and it is uploaded only when non-empty.
	  */
	 private String videoPath;
	private void selectVideo() {
		// Names the file after the current time in the cache directory and creates it empty so the
		// capture app has a target; the result returns with request code 50, which only reads a
		// thumbnail.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		videoPath = FileUtils.getCachePath() + File.separator + timeStamp + ".mp4";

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
		// A quality value of 0 asks the capture app for low-quality video.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

		this.startActivityForResult(intent, 50);
	}

	/** 选择图片 */
	EChoosePicDialog dialog = null;
	/**
	 * Joined to the external storage root, these give the fixed file that the camera branch of
	 * request 100 reads.
	 */
	private String localTempImgDir = "edui";
	private String localTempImgFileName = "image.jpg"; // 存放照相机拍照的图片的名称

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so the fields keep their earlier values.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// Camera result: the photo at the fixed path is added to the gallery and then sent
				// to cropping, which returns as request 101. Gallery result: the image shown is
				// the tempFilePath that onClick handed to the dialog.
				if (dialog.isCamera) {
					tempFilePath = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName;
					File tempFile = new File(tempFilePath);
					try {
						// The returned gallery URI is parsed and dropped. A FileNotFoundException
						// here also skips the crop.
						Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), null, null));
						dialog.cropPic(tempFilePath, 101);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_image);
				}
			} else if (requestCode == 101) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap picBitmap = (Bitmap) extras.get("data");
					// The cropped picture's path replaces the field, so it is what setJoinCharmList
					// checks and uploads.
					tempFilePath = FileUtils.savePic(FileUtils.getCachePath(), System.currentTimeMillis() + ".jpg", picBitmap);

					ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_image);
				}
			} else if (requestCode == 50) {
				// 获取视频缩略图 视频路径
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				// getFrameAtTime with no time argument returns a representative frame, which
				// becomes the tile's thumbnail.
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();
				imageVideo.setImageBitmap(bitmap);
			}else if(requestCode==200){
				// RecorderVideoActivity returns a content URI under "uri"; the query turns it into
				// a file path (DATA) and a duration in milliseconds that is only printed.
				Uri uri = data.getParcelableExtra("uri");
				String[] projects = new String[]{
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DURATION
				};

				Cursor cursor = getContentResolver().query(uri, projects, null, null, null);

				// If the query returns nothing, videoPath keeps its previous value and the
				// thumbnail below is read from that.
				if (cursor != null && cursor.moveToFirst()){
					videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					
					System.out.println("视频路径"+videoPath);
					
					int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					System.out.println("duration:"+duration);
				}

				if (cursor!=  null){
					cursor.close();
				}
					

				// 获取视频缩略图 视频路径
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();
				imageVideo.setImageBitmap(bitmap);
			}
		}

	}
	
	private void setJoinCharmList() {
		
		JSONObject object = new JSONObject();
		// The campaign id is read again from the launching intent's "playID" extra on every
		// submit.
		playID = getIntent().getStringExtra("playID");
		// Checks run in order (declaration, picture path, voice file), and the first one that
		// fails shows a toast and sends nothing. The video is never required.
		if (StringUtils.isNullOrEmpty(et_declaration.getText().toString())) {
			Toast.makeText(this, "魅力宣言不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isNullOrEmpty(tempFilePath)) {
			Toast.makeText(this, "活动图片不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isNullOrEmpty(RecordButton.PATH_NAME) || !new File(RecordButton.PATH_NAME).exists()) {
			Toast.makeText(this, "活动语音不能为空", Toast.LENGTH_LONG).show();
		} else {

			try {
				object.put("CampaignId", playID);
				object.put("UserId", AppContext.userInfo.getUserID());
				object.put("Enounce", et_declaration.getText());
				object.put("Lat", AppContext.locationInfo.getLat());
				object.put("Lng", AppContext.locationInfo.getLng());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The form field "data" holds the JSON text, and the files go as parts Image, Voice
			// and, only when a video exists, Video.
			RequestParams params = new RequestParams();
			params.put("data", object.toString());
			try {
				params.put("Image", new File(tempFilePath));
				params.put("Voice", new File(RecordButton.PATH_NAME));
				if (!StringUtils.isNullOrEmpty(videoPath)){
					params.put("Video", new File(videoPath));
				}
				
			} catch (FileNotFoundException e) {
				// A picture, recording or video file that is gone stops the submit instead of being left out.
				e.printStackTrace();
				Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
				return;
			}
			
			String command = "joincharmstarcommand";

			API.apiPostWithRequest(this, command, params, new JsonHttpResponseHandler() {

				// onStart shows the progress dialog pd and onFinish hides it, so it covers the
				// whole request whether it succeeds or fails.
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
					// optBoolean gives false when HasError is missing, so a reply without that key
					// also counts as success: a toast, then the activity closes.
					if (!response.optBoolean("HasError")) {
						UIUtils.showToast(getApplicationContext(), "发布活动成功");
						finish();
					} else {
						MyUIUtil.showNetFailure(getApplicationContext(), response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// Handles transport or HTTP failures reported with a string body; the server's
					// text is not shown to the user.
					UIUtils.showToast(getApplicationContext(), "请求服务器失败");
				}
			});
		}

	}

	/**
	 * Drives the playback countdown. A new play replaces it, and MyTask cancels it and nulls it
	 * once time falls below zero.
	 */
	private Timer timer;

	/**
	 * Options for an existing video, by position: 0 plays it in an external viewer as a file URI
	 * with type video/mp4, 1 deletes it and opens the recorder again (request 200), 2 deletes it,
	 * 3 cancels. Options 1 and 2 reset the tile image.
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
			public void onClick(int position) {

				switch (position) {
				case 0:
					Uri uri = Uri.parse("file://" + videoPath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("oneshot", 0);
					intent.putExtra("configchange", 0);
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);

					selectDialog.dismiss();

					break;
				case 1:

					
					// The old video file is deleted before re-recording, so it is no longer the
					// video; videoPath is set again when request 200 returns.
					File file = new File(videoPath);
					file.delete();
					videoPath = null;
					imageVideo.setImageResource(R.drawable.selector_add_video_check);


					Intent i = new Intent();
					i.setClass(JoinCharmStarActivity.this, RecorderVideoActivity.class);
					startActivityForResult(i, 200);
					
					selectDialog.dismiss();

					break;
				case 2:
					File file1 = new File(videoPath);
					file1.delete();
					videoPath = null;
					imageVideo.setImageResource(R.drawable.selector_add_video_check);
					selectDialog.dismiss();
					break;
				case 3:
					selectDialog.dismiss();
					break;
				default:
					break;
				}

			}
		});
		selectDialog.show();
	}

	/**
	 * Shared by vPlayDialog and playDialog; each call replaces it, so the listeners dismiss the
	 * dialog that was created last.
	 */
	ItemSelectDialog selectDialog = null;

	/**
	 * Options for the recorded voice, by position: 0 plays it with a countdown, 1 and 2 both
	 * delete the file and bring the record button back, 3 cancels.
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
			public void onClick(int position) {

				switch (position) {
				case 0:
					MediaPlayer player = new MediaPlayer();
					String path = btn_Audio.PATH_NAME;
					try {
						player.setDataSource(path);
						player.prepare();
						player.start();
					} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
						e.printStackTrace();
					}
					selectDialog.dismiss();
					// isPlaying is checked right after start(), so the countdown runs only if
					// playback really began. Example: an intervalTime of 3500 ms gives 3500 / 1000
					// + 1 = 4, so time starts at 4.
					if (player.isPlaying()) {
						time = btn_Audio.intervalTime / 1000 + 1;
						// A countdown still running from the last play stops first.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new MyTask(), 0, 1000);
					} else {
						// When playback did not start, the label just shows the clip length again.
						playVoice.setText(btn_Audio.intervalTime / 1000 + 1 + "s");
					}
					break;
				case 1:
					// Here re-recording only removes the old file and shows RecordButton again; a
					// new recording starts when the user uses that button.
					File file = new File(btn_Audio.PATH_NAME);
					file.delete();
					btn_Audio.setVisibility(View.VISIBLE);
					playVoice.setVisibility(View.GONE);
					selectDialog.dismiss();
					break;
				case 2:
					File file1 = new File(btn_Audio.PATH_NAME);
					file1.delete();
					btn_Audio.setVisibility(View.VISIBLE);
					playVoice.setVisibility(View.GONE);
					selectDialog.dismiss();
					break;
				case 3:
					selectDialog.dismiss();
					break;
				default:
					break;
				}

			}
		});
		selectDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.iv_activity_publish_activity_addpicture:
			// A new cache file name is made before the dialog opens: current milliseconds, then a
			// random 0–999 appended as digits, then ".png". The dialog receives this path, and the
			// gallery branch of request 100 displays it.
			tempFilePath = FileUtils.getCachePath() + File.separator + System.currentTimeMillis() + (int) (Math.random() * 1000) + ".png";
			
			dialog = new EChoosePicDialog(this);
			dialog.setActivity(this);
			dialog.set(160,100);
			dialog.setActivity(this);
			dialog.setRequestCode(100);
			dialog.setTempFilePath(tempFilePath);
			dialog.show();
			break;
		case R.id.iv_activity_publish_activity_playvoice:
			playDialog();
			break;
		case R.id.iv_activity_publish_activity_addvideo:

			// With no video yet the recorder opens (result 200); otherwise the options dialog for
			// the existing video opens.
			if (StringUtils.isNullOrEmpty(videoPath)){
				
				Intent intent = new Intent();
				intent.setClass(this, RecorderVideoActivity.class);
				startActivityForResult(intent, 200);

			}else{

				vPlayDialog();
			}
			break;
		case R.id.tv_edit_charmstar_verify:
			setJoinCharmList();
			break;
		}

	}

	/**
	 * Seconds left in the voice countdown. MyTask writes it on the Timer thread, and
	 * countdownHandler reads it on the handler's thread.
	 */
	long time = 0;

	@Override
	public void startPlay(String path) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = path;
		handler.sendMessage(msg);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	/**
	 * Shows "0s" at zero and the count while it is positive; a negative value leaves the label for
	 * MyTask's restore post.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (time == 0) {
				playVoice.setText("0s");
			} else if (time > 0) {
				playVoice.setText(time + "s");
			}
		};
	};

	/** 语音播放时每秒倒计时，结束后恢复显示录音时长 */
	class MyTask extends TimerTask {

		@Override
		public void run() {

			// Trace from time = 4: the ticks show 3s, 2s, 1s, 0s. The fifth tick sets -1 and
			// changes no text. The sixth cancels the timer and puts back the length label "4s",
			// about five seconds after the start.
			if (time >= 0) {
				time--;
			} else if (time < 0) {
				time = -1;
				timer.cancel();
				timer = null;
				playVoice.post(new Runnable() {
					@Override
					public void run() {
						playVoice.setText(btn_Audio.intervalTime / 1000 + 1 + "s");
					}
				});
			}
			countdownHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * RecordButton calls this after recording. An empty PATH_NAME keeps the record button;
	 * otherwise the play label replaces it. Integer division plus one means 2000 ms shows "3s" and
	 * 2500 ms also shows "3s".
	 */
	@Override
	public void recordFinish() {
		if (StringUtils.isNullOrEmpty(btn_Audio.PATH_NAME)) {
			btn_Audio.setVisibility(View.VISIBLE);
			playVoice.setVisibility(View.GONE);
		} else {
			btn_Audio.setVisibility(View.GONE);
			playVoice.setVisibility(View.VISIBLE);
			playVoice.setText(btn_Audio.intervalTime / 1000 + 1 + "s");
		}
	}

}
