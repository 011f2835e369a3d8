/*
 * Collects the last details of a new activity (a picture, a voice clip, a video, a venue, a start
 * time, a cost type and whether to notify fans) and publishes it. On submit it merges these with
 * the fields stored in AppContext.activitiesInfo by earlier steps and posts them as one multipart
 * request. A successful reply either ends the flow at MainActivity or, when the launching intent
 * has type "1", sends a second request that joins the new activity to a campaign. Picked media and
 * the venue arrive through onActivityResult by request code. Voice state lives in RecordButton's
 * static PATH_NAME and intervalTime, which this screen reads and which the RecordButton.IPlayer
 * callbacks report on.
 */
package com.welrerex.edui.ui.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.text.InputType;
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
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.MainActivity;
import com.welrerex.edui.ui.publish.site.HallSelectActivity;
import com.welrerex.edui.ui.stub.RecordButton;
import com.welrerex.edui.util.MyUIUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerifyActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,RecordButton.IPlayer{
	TextView tv_verify;
	/**
	 * Holds the current time in the same "yyyy-MM-dd  HH:mm" form, with two spaces, that the time
	 * picker writes back into et_themeTime.
	 */
	String date;//记录选择时间
	CheckBox cb_notifyFans;//通知号主的粉丝
	TextView tv_title;
	TextView tv_right;
	ImageView iv_right;
	TextView tv_left;
	ImageView iv_left;
	View ll_left;
	ImageView iv_image;
	ImageView imageVideo;
	RecordButton btn_Audio;
	TextView playVoice;
	/**
	 * Path of the picture to upload. Each add-picture tap replaces it, and so do the camera result
	 * and the cropped file.
	 */
	String tempFilePath;
	View address;
	/**
	 * Venue address from the hall selection screen. Submit is refused while it is empty.
	 */
	String add;
	EditText et_themeTime;
	TextView et_costType;
	ActivitiesInfo info;
	private boolean isNotifyFans;
	private String playID;
	/**
	 * Plays the file named in a what == 2 message sent by startPlay, using a new MediaPlayer each
	 * time. A missing file is skipped, and playback errors are only printed.
	 */
	Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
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
	 * Runs on the main thread after a successful create, when info already holds the new
	 * ActivityId. With intent type "1" it joins the campaign given by playID; otherwise it shows
	 * the success toast and returns to MainActivity.
	 */
	Handler resultHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Intent intent = getIntent();
			String type = intent.getStringExtra("type");
			if(!StringUtils.isNullOrEmpty(type)&&type.equalsIgnoreCase("1")){
				playID = intent.getStringExtra("playID");
				setJoinBestOgan();
			}else{
				UIUtils.showToast(getApplicationContext(), "发布活动成功");
				startActivity(new Intent(ActivityVerifyActivity.this, MainActivity.class));
				finish();
			}
		};
	};
	ItemSelectDialog selectDialog = null;
	ItemSelectDialog vSelectDialog = null;
	/**
	 * Latitude and longitude strings from the hall selection, sent as Lat and Lng.
	 */
	String lat;
	String log;
	private Timer timer;
	/**
	 * Seconds left in the voice playback countdown. MyTask changes it on the Timer thread, and
	 * timeHandler reads it on the main thread.
	 */
	private long time = 0;
	/**
	 * Shows "0s" at zero and the count while it is positive. A negative value leaves the label
	 * alone, because MyTask restores the full length itself.
	 */
	Handler timeHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (time == 0) {
				playVoice.setText("0"+"s");
			}else if(time > 0) {
				playVoice.setText(time+"s");
			}
		};
	};
	EChoosePicDialog dialog = null;
	/**
	 * Hall name with its bracketed parts removed. It is sent as ExternaName and stays empty until
	 * a hall is chosen.
	 */
	private String shopName = "";
	String ExternalID;
	/**
	 * Folder and file name under external storage where the camera picture is read after a camera
	 * capture.
	 */
	private String localTempImgDir = "edui";
	private String localTempImgFileName = "image.jpg";
	private String videoPath;
	/**
	 * One-based cost type sent as ExpenseType. The default of 3 matches the third entry in
	 * selectCostType, which applies until the user picks one.
	 */
	private int indexCost = 3;
	/**
	 * Sets up the shared top bar so that only the left back area responds; the right-hand items
	 * are hidden.
	 */
	private void initTopMenu(){
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView)v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView)v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView)v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView)v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView)v.findViewById(R.id.tv_top_menu_right);
		
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);		
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("发布活动");
	}
	
	/**
	 * Binds the views and their listeners. The address row opens the hall picker with request 51.
	 * The time field uses the touch listener, so a tap opens the picker dialog instead of typing,
	 * and it starts out filled with the current time.
	 */
	private void init() {
		
		tv_verify = (TextView)findViewById(R.id.tv_activity_publish_activity_verify);
		tv_verify.setOnClickListener(this);
		iv_image = (ImageView)findViewById(R.id.iv_activity_publish_activity_addpicture);
		iv_image.setOnClickListener(this);
		imageVideo = (ImageView)findViewById(R.id.iv_activity_publish_activity_addvideo);
		imageVideo.setOnClickListener(this);
		
		btn_Audio = (RecordButton)findViewById(R.id.iv_activity_publish_activity_addvoice);
		btn_Audio.setPlayer(this);
		playVoice = (TextView)findViewById(R.id.iv_activity_publish_activity_playvoice);
		playVoice.setOnClickListener(this);
		cb_notifyFans = (CheckBox)findViewById(R.id.cb_notify_fans);
		address = findViewById(R.id.ll_activity_publish_activity_finish_address);
		address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ActivityVerifyActivity.this,HallSelectActivity.class), 51);
			}
		});
		
		et_themeTime = (EditText)findViewById(R.id.et_activity_publish_activity_finish_time);
		et_themeTime.setOnTouchListener(this);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		date = sDateFormat.format(new java.util.Date());
		et_themeTime.setText(date);
		et_costType = (TextView)findViewById(R.id.et_activity_publish_activity_cost);
		et_costType.setOnClickListener(this);	
		// tv_address is declared further down, but field order does not matter here because init
		// runs after construction.
		tv_address = (TextView)findViewById(R.id.tv_address);
	}
			@SuppressLint("SimpleDateFormat")
			public boolean onTouch1(View v, MotionEvent event) {
				return false;
			}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_activity_finish);
		initTopMenu();
		init();
	}	
	/**
	 * Joins the just-created activity to the campaign playID as the current user. It needs info,
	 * which only the create success sets. The body is a JSON string rather than multipart, and it
	 * shares BaseActivity's progress dialog pd.
	 */
	private void setJoinBestOgan() {
		JSONObject object = new JSONObject();
		try {
			object.put("CampaignId", playID);
			object.put("ActivityId", info.getActivityId());
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = "joinbestactivitycommand";
		API.apiPost(this, object.toString(), command, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// Both requests use the same pd, so it is shown only when not already visible and
				// dismissed only when visible.
				if(pd != null && !pd.isShowing())
					pd.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing())
					pd.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean yields false when HasError is absent, so a reply without that key
				// counts as success.
				if(!response.optBoolean("HasError")){
					UIUtils.showToast(getApplicationContext(), "发布活动成功");
					startActivity(new Intent(ActivityVerifyActivity.this, MainActivity.class));
					finish();
				}else{
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
		
	}
	
	
	/**
	 * Builds and sends the create request. An empty address or time text shows a toast and returns
	 * before any request is made. The other fields come from the earlier steps through
	 * AppContext.activitiesInfo.
	 */
	private void setActivityVerify() {
		isNotifyFans = cb_notifyFans.isChecked();
		JSONObject object = new JSONObject();
		try {
			if (StringUtils.isNullOrEmpty(add) || StringUtils.isNullOrEmpty(et_themeTime.getText().toString())) {
				Toast.makeText(this, "请检查信息是否完整", Toast.LENGTH_LONG).show();
				return;
			}
			// The instance is made only to read intervalTime, which is static (elsewhere it is
			// read as RecordButton.intervalTime). VoiceLen is milliseconds / 1000 + 1; for example
			// 3500 gives 4 and 0 gives 1.
			RecordButton test = new RecordButton(getApplicationContext());
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("VoiceLen", test.intervalTime/1000+1);
			object.put("Theme", AppContext.activitiesInfo.getThemeID());
			object.put("Title", AppContext.activitiesInfo.getThemeName());
			object.put("Sex", AppContext.activitiesInfo.getSexSelect());
			object.put("PeopleNum", AppContext.activitiesInfo.getPeoNumLimit());
			object.put("Description", AppContext.activitiesInfo.getActivityIntro());
			object.put("ExpenseType", indexCost);
			object.put("Address", add);
			object.put("ExternaName", shopName);
			object.put("NoticeFans", isNotifyFans);
			// convertDateToTemp4 returns milliseconds (it is compared to currentTimeMillis in
			// onTouch), so dividing by 1000 sends seconds.
			object.put("StartTime", TimeUtil.convertDateToTemp4(et_themeTime.getText().toString())/1000);
			Log.i("result", et_themeTime.getText().toString());
			object.put("Lat", lat);
			object.put("Lng", log);
			object.put("ExternalID", ExternalID);
			object.put("ExternalUrl", "a");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON goes in the "data" part and each file becomes its own part.
		RequestParams params = new RequestParams();
		params.put("data", object.toString());
		try {
			// The picture path is set before the pick, so a cancelled pick names no file.
			if(!StringUtils.isNullOrEmpty(tempFilePath) && new File(tempFilePath).exists())
				params.put("Image", new File(tempFilePath));	
			// Voice is attached only when a recording path exists, its recorded length is
			// positive and this screen shows the kept clip. A failed, short, deleted or earlier
			// screen's recording is therefore not uploaded.
			if(!StringUtils.isNullOrEmpty(RecordButton.PATH_NAME) && RecordButton.intervalTime > 0 && playVoice.getVisibility() == View.VISIBLE){
				params.put("Voice", new File(RecordButton.PATH_NAME));
			}
			// Unlike the image, the video path is not checked for an existing file before it is
			// attached.
			if (!StringUtils.isNullOrEmpty(videoPath)) {
				params.put("Video",new File(videoPath));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String command = "createactivitycommand";
		API.apiPostWithRequest(this, command, params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(pd != null && !pd.isShowing())
					pd.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing())
					pd.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Stores the returned Value as the ActivityId before messaging resultHandler,
				// which reads info when a campaign join follows.
				if(!response.optBoolean("HasError")){
					info = new ActivitiesInfo();
					info.setActivityId(response.optString("Value"));
					resultHandler.sendEmptyMessage(1);					
				}else{
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
	}

	TextView tv_address;
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			this.finish();
			break;
		case R.id.iv_activity_publish_activity_addpicture:  //添加照片
			// Builds a fresh name from the millisecond clock plus a random 0–999, so 1234567 and
			// 42 give "123456742.png". It is handed to the dialog before showing it, and results
			// come back with request 100.
			tempFilePath = FileUtils.getCachePath()+File.separator+System.currentTimeMillis()+(int)(Math.random()*1000)+".png";
			dialog = new EChoosePicDialog(this);
			dialog.setActivity(ActivityVerifyActivity.this);		
			dialog.set(160, 100);
			dialog.setRequestCode(100);
			dialog.setTempFilePath(tempFilePath);
			dialog.show();
			break;
		case R.id.iv_activity_publish_activity_playvoice: //播放语音
			playDialog();
			break;
				
		case R.id.iv_activity_publish_activity_addvideo: //添加视频

			// The first tap records a video with request 200. Once a path exists, the tap offers
			// play, re-record, delete or cancel instead.
			if(StringUtils.isNullOrEmpty(videoPath))//判断用户是否已选择添加
			{
					Intent intent = new Intent();
					intent.setClass(this, RecorderVideoActivity.class);					
		            startActivityForResult(intent, 200);
			}else {
				vPlayDialog();
			}		
			break;
			
		case R.id.et_activity_publish_activity_cost: //费用选择
			selectCostType();
			break;
			
		case R.id.tv_activity_publish_activity_verify:
			setActivityVerify();
			break;
		default:break;
		}
	}

	/**
	 * The click index follows the list order: 0 play, 1 re-record, 2 delete, 3 cancel.
	 */
	private void vPlayDialog() {
		selectDialog = new ItemSelectDialog(this);
		List<String> list = new ArrayList<String>();
		list.add("播放");
		list.add("重新录制");
		list.add("删除");
		list.add("取消");
		selectDialog.setItem(list);
		selectDialog.setItemClickListener(new  ItemSelectDialog.ClickListener() {
			
			@Override
			public void onClick(int i) {
				switch (i) {
					case 0 :
						// 播放短视频
						Uri videoUri=Uri.parse("file://"+videoPath);
						Intent viewIntent=new Intent("android.intent.action.VIEW");
						viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewIntent.putExtra("oneshot", 0);
						viewIntent.putExtra("configchange", 0); 
						viewIntent.setDataAndType(videoUri, "video/*");
						System.out.println("我的位置在："+videoUri);
						startActivity(viewIntent);
						selectDialog.dismiss();
						break;
					case 1 :
						// The old file is deleted before recording again. videoPath is replaced
						// only when request 200 returns.
						File videoFile = new File(videoPath);
						videoFile.delete();
						Intent intent = new Intent();
						intent.setClass(ActivityVerifyActivity.this, RecorderVideoActivity.class);					
			            startActivityForResult(intent, 200);
			            selectDialog.dismiss();
						break;
					case 2 :
						File file = new File(videoPath);
						file.delete();
						// Clearing the path lets the next tap open the recorder again and keeps
						// the deleted file out of the upload.
						videoPath = null;
						imageVideo.setImageResource(R.drawable.selector_add_video_check);
						selectDialog.dismiss();

						break;
					case 3 :
						selectDialog.dismiss();
						break;
				}
			}
		});
		selectDialog.show();
		}
	
	/**
	 * Same four options as for video, applied to the voice file at RecordButton.PATH_NAME.
	 */
	private void playDialog() {
		selectDialog = new ItemSelectDialog(this);
		List<String> list = new ArrayList<String>();
		list.add("播放");
		list.add("重新录音");
		list.add("删除");
		list.add("取消");
		selectDialog.setItem(list);
		selectDialog.setItemClickListener(new  ItemSelectDialog.ClickListener() {
			
			@Override
			public void onClick(int i) {
				switch (i) {
					case 0 :
						// A new player is made on every play. If preparing fails, isPlaying is
						// false and the label just shows the clip length again.
						MediaPlayer player = new MediaPlayer();
						String path = RecordButton.PATH_NAME;
						System.out.println("音频路劲："+path);
							try {
								player.setDataSource(path);
								player.prepare();
								player.start();
								
							} catch (IllegalArgumentException | SecurityException
									| IllegalStateException | IOException e) {
								e.printStackTrace();
							}
						selectDialog.dismiss();
						if (player.isPlaying()) {
							// This uses the same rounding as VoiceLen, so the countdown starts
							// from the length that was displayed. A countdown still running from
							// an earlier play is stopped first, so one timer owns the field.
							time = RecordButton.intervalTime/1000+1;
							if (timer != null) timer.cancel();
							timer = new Timer();
							timer.schedule(new MyTask(), 0, 1000);
						}else {
							playVoice.setText(RecordButton.intervalTime/1000+1+"s");
						}
						
						break;
					// Re-record and delete both remove the file and bring back the record button.
					// Hiding playVoice also keeps the voice out of the upload.
					case 1 :
						File file = new File(RecordButton.PATH_NAME);
						file.delete();
						btn_Audio.setVisibility(View.VISIBLE);
						playVoice.setVisibility(View.GONE);
						selectDialog.dismiss();
						break;
					case 2 :
						File audioFile = new File(RecordButton.PATH_NAME);
						audioFile.delete();
						btn_Audio.setVisibility(View.VISIBLE);
						playVoice.setVisibility(View.GONE);
						selectDialog.dismiss();
						break;
					case 3 :
						selectDialog.dismiss();
						break;
				}
			}
		});
		selectDialog.show();
		}
	 /**
	  * Ticks once a second on the Timer thread. From a length of 4 it shows 3, 2, 1, 0; the next
	  * tick sets -1, which the handler ignores; the tick after that cancels the timer and posts
	  * the full length back to the label on the UI thread.
	  */
	 class MyTask extends TimerTask{  

		        @Override  
		        public void run() {  
		                if (time >= 0) {  
		                	time--;  
		                }else if (time<0) {  
		                	time = -1;  
		                	timer.cancel();
		                    timer = null;
		                    playVoice.post(new Runnable() {
		    					
		    					@Override
		    					public void run() {
		    						playVoice.setText(RecordButton.intervalTime/1000+1+"s");
		    					}
		    				});
		                } 
		               timeHandler.sendEmptyMessage(1);  
		        }  
		        
		    }	
	
	/**
	 * 选择视频
	 */
	private void selectVideo(){
		// Creates an empty timestamped .mp4 in the cache folder and asks the system camera to
		// record into it at quality 0, the low setting. Request 50 then shows a frame of that
		// file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		videoPath = FileUtils.getCachePath() + File.separator + timeStamp
				+ ".mp4";
		File imageFile = new File(videoPath);// 通过路径创建保存文件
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
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, 50);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// After a camera capture the picture is read from the fixed external path, added to
			// the media store and sent to cropping with request 101. Otherwise the picture at
			// tempFilePath is displayed as is.
			if (requestCode == 100) {
				// 拍照返回
				if (dialog.isCamera) {
					//调用照相后直接返回文件路径
					tempFilePath = Environment.getExternalStorageDirectory()+"/"+localTempImgDir+"/"+localTempImgFileName;
					File f=new File(tempFilePath);
					try {
					    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),f .getAbsolutePath(), null,null));
					    dialog.cropPic(tempFilePath, 101);
					} catch (FileNotFoundException e) {
					    e.printStackTrace();
					}    
				} else {
					ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_image);
				}

			} else if (requestCode == 101) {// 裁剪返回
				// Cropping returns a Bitmap in the "data" extra. It is saved under a millisecond
				// name, and tempFilePath now points there for the upload.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bp = (Bitmap) extras.get("data");
					tempFilePath = FileUtils.savePic(FileUtils.getCachePath(), System.currentTimeMillis()+".jpg", bp);//保存图片
					ImageLoader.getInstance().displayImage("file://" + tempFilePath, iv_image);					
				}
			}  else if(requestCode == 50){
				
				// Uses a frame of the recorded file as the thumbnail on the add-video button.
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();
				imageVideo.setImageBitmap(bitmap);
				System.out.println("视频路劲"+videoPath);
			}else if (requestCode == 51) {
				lat = data.getStringExtra("lat");
				log = data.getStringExtra("log");
				shopName = data.getStringExtra("hall_name");
				// The lazy pattern removes each bracketed group on its own, so "Hall(A)East(2F)"
				// becomes "HallEast".
				shopName = shopName.replaceAll("\\(.*?\\)", "");
				add = data.getStringExtra("address");
				tv_address.setText(shopName);
				ExternalID = data.getStringExtra("hallId");
				
			}else if (requestCode == 200) {
				// The recorder returns a content URI. The query reads the file path from DATA;
				// DURATION is only printed. The path then feeds the thumbnail and the upload.
				Uri uri= (Uri) data.getParcelableExtra("uri");  
				String[] projects = new String[] { MediaStore.Video.Media.DATA ,MediaStore.Video.Media.DURATION};       
				//Cursor类似一个表格，包含以上的字段，查询的结果也在Cursor中
				//获取刚拍摄视频的游标
				Cursor cursor = getContentResolver().query(uri,projects, null, null, null);
		        if(cursor.moveToFirst())
		        {
		        	//获取视频的路径
		           videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
		           System.out.println("视频路径"+videoPath);
		           int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		           System.out.println("duration:"+duration);
		        }
		        if(cursor!= null)
					cursor.close();
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoPath);
				Bitmap bitmap = media.getFrameAtTime();
				imageVideo.setImageBitmap(bitmap);
				
			}
		}
	}

	/**
	 * 选择费用类型
	 */
	private void selectCostType() {
		// An item tap sets the label and maps which 0–2 to indexCost 1–3. The confirm button adds
		// nothing further.
		final String[] costTypes = { "AA制", "我请客", "无" };
		Dialog alertDialog = new AlertDialog.Builder(this)
		
				.setItems(costTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_costType.setText(costTypes[which]);
						indexCost = which +1;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			// 加载对话框的视图
			View v2 = View.inflate(this, R.layout.datetimeselect, null);
			final DatePicker datePicker = (DatePicker) v2.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) v2.findViewById(R.id.time_picker);
			ab.setView(v2);
			datePicker.setCalendarViewShown(false);//隐藏时间选择的cell
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//禁止修改,
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			long minYear = Long.parseLong(sdf.format(System.currentTimeMillis()));
			datePicker.setMinDate(minYear);
			timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);
			if(v.getId() == R.id.et_activity_publish_activity_finish_time){
				int inType = et_themeTime.getInputType();
				et_themeTime.setInputType(InputType.TYPE_NULL);
				et_themeTime.onTouchEvent(event);
				et_themeTime.setInputType(inType);
				et_themeTime.setSelection(et_themeTime.getText().length());
				ab.setTitle("活动时间");		
				ab.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are zero-based, so month index 2 is written as 3. The
						// two spaces match the format used in init and parsed by
						// convertDateToTemp4.
						sb.append(StringUtils.get2Number(datePicker.getYear()) + "-" + StringUtils.get2Number(datePicker.getMonth() + 1) + "-" 
								+ StringUtils.get2Number(datePicker.getDayOfMonth()));
						sb.append("  ");
						sb.append(StringUtils.get2Number(timePicker.getCurrentHour()) + ":"
								+ StringUtils.get2Number(timePicker.getCurrentMinute()));
						// Only a time later than now replaces the field; an earlier one shows a
						// toast and leaves the field as it was.
						if (TimeUtil.convertDateToTemp4(sb.toString()) > System.currentTimeMillis()) {
							et_themeTime.setText(sb);
							dialog.cancel();
						}else {
							Toast.makeText(ActivityVerifyActivity.this, "开始时间必须大于当前时间", Toast.LENGTH_LONG).show();
						}
						
					}
				});
				
			}
			Dialog d = ab.create();
			d.show();
		}
		return true;
	}

	@Override
	public void startPlay(String path) {
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = path;
		handler.sendMessage(msg);
	}

	@Override
	public void recordFinish() {
		if (StringUtils.isNullOrEmpty(RecordButton.PATH_NAME)) {
			btn_Audio.setVisibility(View.VISIBLE);
			playVoice.setVisibility(View.GONE);
			
		}else {
			btn_Audio.setVisibility(View.GONE);
			playVoice.setVisibility(View.VISIBLE);
			playVoice.setText(RecordButton.intervalTime/1000+1+"s");
		}

	}

	


}
