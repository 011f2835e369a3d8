/*
 * Lets the signed-in user edit their profile (nickname, job, birthday, signature, relationship
 * status, salary band, height, tags and photos), with every field prefilled from
 * AppContext.userInfo. The picker dialogs keep the chosen codes in fields (job, emotion, salary,
 * heightText), and updateInformation reads those fields when building the request. Photos go
 * through startGetPic, which opens a chooser with request code 2; onActivityResult puts the result
 * in the grid and queues its file in imageFiles. Submitting first uploads any queued files with
 * setUpImage, whose success handler then calls updateInformation; with nothing queued the profile
 * request is sent directly. Tags are edited in PersonLabelActivity under request code 100, which
 * returns a JSON array.
 */
package com.welrerex.edui.ui.personcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.Constant;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.PicAdapter;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.util.AddPicInterface;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.PictureAdder;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.dialog.EditDialog;
import com.welrerex.universallib.dialog.FChoosePicDialog;
import com.welrerex.universallib.util.FileUtils;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener: it handles clicks for the top bar and the fields, touches on
 * the birthday field, and the grid's IStartGetPic callback that starts picking a photo. Its
 * onItemClick does nothing.
 */
public class EditInformationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		AddPicInterface.IStartGetPic {
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	View ll_right;
	/**
	 * Picture grid: it shows the user's saved images and calls startGetPic when an item is tapped.
	 */
	PictureAdder gv_pic;
	EditText ll_nickName;
	TextView ll_job;
	EditText ll_birth;
	TextView ll_introduce;// 签名
	TextView ll_emotion;// 爱情
	TextView ll_salary;// 月薪
	TextView ll_height;
	TextView ll_label;
	ImageView iv_portrait;
	/**
	 * Set to a fresh cache path in startGetPic, then overwritten with the real path by
	 * onActivityResult or sendPicByUri before it is queued in imageFiles.
	 */
	String tempFilePath;
	PicAdapter adapter;

	/**
	 * Null means a new picture is being added. Otherwise it is the grid item whose image gets
	 * replaced.
	 */
	PersonImage nowImage = null;// 当前图片
	FChoosePicDialog dialog = null;
	/**
	 * Files waiting for upload. They are cleared only after an upload response without HasError.
	 */
	List<File> imageFiles = new ArrayList<File>();
	List<PersonImage> list;
	List<String> hasLabels = new ArrayList<String>();
	/**
	 * 薪水
	 */
	private int salary = Integer.parseInt(AppContext.userInfo.getSalary());
	/**
	 * 爱情
	 */
	private int emotion = Integer.parseInt(AppContext.userInfo.getEmotion());
	/**
	 * 身高
	 */
	private int height = Integer.parseInt(AppContext.userInfo.getHeight());
	/**
	 * Value sent as Height. It starts as the stored height and is replaced by heightSelect with an
	 * entry such as "172cm". These field initializers run before onCreate, so AppContext.userInfo
	 * must already be set and its numeric getters must return integer strings, or parseInt throws
	 * while the activity is built.
	 */
	String heightText = AppContext.userInfo.getHeight();
	/**
	 * Numeric height parsed in heightSelect, used to highlight the current row and scroll to it.
	 */
	int mheight=0;

	/**
	 * 初始化topMenu部分
	 */

	private void initTopMenu() {
		// The top bar is an included layout. Only its left and right containers are clickable, and
		// both route to onClick.
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
		ll_right = v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("编辑资料");
		tv_right.setText("提交");
	}

	/**
	 * 显示部分
	 */

	private void init() {
		initTopMenu();
		gv_pic = (PictureAdder) findViewById(R.id.gv_person_information_picture);
		// getPicData sets layout params on gv_pic, so gv_pic must be looked up before this call.
		adapter = new PicAdapter(getPicData());
		gv_pic.setAdapter(adapter);
		ll_nickName = (EditText) findViewById(R.id.ll_activity_edit_person_information_nickname);
		ll_nickName.setOnClickListener(this);
		ll_nickName.setText(AppContext.userInfo.getNickName());
		ll_job = (TextView) findViewById(R.id.ll_activity_edit_person_information_job);
		ll_job.setOnClickListener(this);
		// The stored job code is used directly as an index into Constant.jobArray, so it must lie
		// inside that array.
		ll_job.setText(Constant.jobArray[Integer.parseInt(AppContext.userInfo.getJob())]);
		ll_birth = (EditText) findViewById(R.id.ll_activity_person_edit_information_birthday);
		ll_birth.setOnTouchListener(this);
		// The stored birthday is in seconds and is multiplied by 1000 for TimeUtil. The field
		// takes a touch listener instead of a click listener, so a touch opens the date dialog
		// instead of typing.
		ll_birth.setText(TimeUtil.getGernalTime(Long.parseLong(AppContext.userInfo.getBirth()) * 1000));
		ll_introduce = (TextView) findViewById(R.id.ll_activity_person_edit_information_personsign);
		ll_introduce.setOnClickListener(this);
		ll_introduce.setText(AppContext.userInfo.getIntroduce());
		ll_emotion = (TextView) findViewById(R.id.ll_activity_person_edit_information_loving);
		ll_emotion.setOnClickListener(this);
		ll_emotion.setText(Constant.emotionArray[Integer.parseInt(AppContext.userInfo.getEmotion())]);
		ll_salary = (TextView) findViewById(R.id.ll_activity_person_edit_information_monthmoney);
		ll_salary.setOnClickListener(this);
		ll_salary.setText(Constant.salaryArray[Integer.parseInt(AppContext.userInfo.getSalary())]);
		ll_height = (TextView) findViewById(R.id.ll_activity_person_edit_information_height);
		ll_height.setOnClickListener(this);
		// Shown with the same "cm" suffix the height list uses.
		ll_height.setText(AppContext.userInfo.getHeight()+"cm");
		ll_label = (TextView) findViewById(R.id.ll_activity_person_edit_information_personlabel);
		ll_label.setOnClickListener(this);
		if (!StringUtils.isNullOrEmpty(AppContext.userInfo.getPersonLabel())) {
			ll_label.setText(AppContext.userInfo.getPersonLabel());
		} else {
			ll_label.setText("");
		}
	}

	/**
	 * 对话框
	 */
	private void showIntroduceDialog() {
		// Prefilled from the saved signature, not the current field text. Confirming writes the
		// text into ll_introduce, which updateInformation sends as Mood. Cancelling changes
		// nothing.
		EditDialog ed = new EditDialog(this);
		ed.setMessage(AppContext.userInfo.getIntroduce());
		ed.setActivity(this);
		ed.setPositiveButtonClickListener(new EditDialog.PositiveButtonClickListener() {

			@Override
			public void onClick(String text) {
				ll_introduce.setText(text);
			}
		});
		ed.setNagativeButtonClickListener(new EditDialog.NagativeButtonClickListener() {

			@Override
			public void onClick() {
			}
		});
		ed.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_person_information);
		// Must run before initImage, because initImage uses gv_pic and the
		// AppContext.displayMetrics that getPicData stores.
		init();
		initImage();
	}

	/**
	 * 修改后的图片进行保存 添加单个view
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled ones pass straight to super.
		if (resultCode == RESULT_OK) {
			// Code 2 is the request code that startGetPic gives the chooser.
			if (requestCode == 2) {
				// The chooser records whether the camera or the gallery was used, and the two
				// cases return data differently.
				if (dialog.isCamera) {
					// A camera result with a Uri: the file path is read from the media DATA column
					// of the first row.
					if (data.getData() != null) {
						Cursor cursor = this.getContentResolver().query(
								data.getData(), null, null, null, null);
						if (cursor.moveToFirst()) {
							String filePath = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							tempFilePath = filePath;
							// With no item chosen, a new PersonImage with an empty first argument
							// is added; otherwise the chosen item gets the new path and is passed
							// back to the grid.
							if (nowImage == null) {
								gv_pic.addPic(new PersonImage("", filePath));

							} else {
								nowImage.setImage(filePath);
								gv_pic.addPic(nowImage);
								
							}
						}
						cursor.close();
					} else {
						// A camera result without a Uri carries a bitmap in the "data" extra. It
						// is saved as a JPEG named by the current milliseconds in the cache
						// directory, and that file becomes tempFilePath.
						Bundle extras = data.getExtras();
						Bitmap bitmap = extras == null
								? null 
								: (Bitmap) extras.get("data");
						tempFilePath = FileUtils.getCachePath() + File.separator
								+ System.currentTimeMillis()
								+ ".jpg";
						FileUtils.savePic(tempFilePath, bitmap);
						if (nowImage == null) {
							gv_pic.addPic(new PersonImage("", tempFilePath));
						} else {
							nowImage.setImage(tempFilePath);
							gv_pic.addPic(nowImage);
						}
						
					}
				} else {
					// Gallery pick: sendPicByUri resolves the path, adds it to the grid and
					// updates tempFilePath.
					Uri selectedImage = data.getData();

					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
				// Each branch above leaves the picked file in tempFilePath; it is uploaded on submit.
				imageFiles.add(new File(tempFilePath));
			} else if (requestCode == 100) {
				// The label screen returns a JSON array string. Items are joined with commas and
				// the last comma is cut, e.g. ["a","b"] gives "a,b," and then "a,b". On a
				// JSONException the partial text is still shown. With no extra, the label is left
				// unchanged.
				String json = data.getStringExtra("label");
				String result = "";
				if (json != null) {
					try {
						JSONArray array = new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							result = result + array.optString(i) + ",";
						}
						if (result != null && result.endsWith(",")) {
							result = result.substring(0, result.length() - 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ll_label.setText(result);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片的网络请求
	 */

	private void setUpImage() {
		// The "data" part holds a JSON string with only UserId.
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("data", object.toString());
		// Each file of imageFiles is sent as its own part ("Image0", "Image1", ...) with the user id.
		try {
			for (int i = 0; i < imageFiles.size(); i++) {
				// If putting a file throws FileNotFoundException, the loop stops there and the
				// files after it are not sent.
				params.put("Image" + i, imageFiles.get(i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String apiName = "addImagescommand";
		API.apiPostWithRequest(this, apiName, params, new JsonHttpResponseHandler() {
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
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// If HasError is set, the files stay queued, and a later submit uploads them
				// again.
				if (!response.optBoolean("HasError")) {
					imageFiles.clear();
				}
				// 图片上传后再提交资料
				updateInformation();
			}
		});
	}

	/**
	 * 网络请求
	 */

	private void updateInformation() {
		

		JSONObject object = new JSONObject();
		// The date dialog writes "yyyy-MM-dd" followed by two spaces. The converted value is in
		// milliseconds and is divided by 1000 to match the seconds read in init.
		String birth = ll_birth.getText().toString();
		// The job picker stores index + 1, so the last entry "其他" becomes 12. That value is sent
		// as 0. If no job was picked in this screen, the saved job is sent.
		if (job == 12) {
			job = 0;
		}
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("nick", ll_nickName.getText());
			object.put("Job", job);
			object.put("Birthday", TimeUtil.convertDateToTemp5(birth) / 1000);
			// heightText is either the stored height or a picker entry such as "172cm". The unit
			// suffix is stripped before sending.
			object.put("Height", heightText.replace("cm", ""));
			object.put("Mood", ll_introduce.getText());
			// Emotion and Salary are picker index + 1, or the stored codes if the pickers were not
			// used.
			object.put("Emotion", emotion);
			object.put("Salary", salary);
			object.put("Tags", ll_label.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "editusercommand";

		// No HasError shows a toast and closes the screen; HasError goes to
		// MyUIUtil.showNetFailure; a transport failure shows a toast.
		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					UIUtils.showToast(getApplicationContext(), "信息载入成功");
					finish();
				} else {
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				UIUtils.showToast(getApplicationContext(), "网络请求失败");
			}
		});
	}

	private List<PersonImage> getPicData() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// Screen metrics are stored in AppContext.displayMetrics because initImage sizes the grid
		// cells from them.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		AppContext.displayMetrics = mDisplayMetrics;
		list = new ArrayList<PersonImage>();

		// The list holds one empty PersonImage, and the grid is filled later by initImage.
		list.add(new PersonImage());
		
		LinearLayout.LayoutParams params = null;
		// With one entry, the grid height is (width - 50) / 4 + 20. On a 1080-pixel-wide screen
		// that is 1030 / 4 = 257 by integer division, giving 277 pixels.
		if (list != null && list.size() <= 4) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(AppContext.displayMetrics.widthPixels - 50) / 4 + 20);
		} else {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(AppContext.displayMetrics.widthPixels - 50) / 2 + 35);
		}
		if (params != null) {
			gv_pic.setLayoutParams(params);
		}
		
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.ll_top_menu_right: // 提交
			// With nothing queued only the profile request is sent. Otherwise the upload runs
			// first and its success handler sends the profile.
			if (imageFiles.isEmpty()) {
				updateInformation();
			} else {
				setUpImage();
			}
			break;
		case R.id.ll_activity_edit_person_information_job:
			setJob();
			break;
		case R.id.ll_activity_person_edit_information_personsign:
			showIntroduceDialog();
			break;
		case R.id.ll_activity_person_edit_information_loving:
			setEmotion();
			break;
		case R.id.ll_activity_person_edit_information_monthmoney:
			setSalary();
			break;
		case R.id.ll_activity_person_edit_information_height:
			heightSelect();
			break;
		case R.id.ll_activity_person_edit_information_personlabel: // 标签
			Intent intent = new Intent(this, PersonLabelActivity.class);
			// The current tags are passed as "label" only when non-empty. The reply comes back in
			// onActivityResult under code 100.
			if (!ll_label.getText().toString().equalsIgnoreCase("")) {
				intent.putExtra("label", ll_label.getText());
			}
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The dialog is built on ACTION_DOWN only. Returning true consumes every touch, so the
		// field is never edited by typing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.datetime, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			builder.setView(view);

			datePicker.setCalendarViewShown(false);
			datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// The picker starts from the saved birthday, not the field's text, so reopening it
			// after a change shows the stored date again.
			String birth = TimeUtil
					.getGernalTime(Long
							.parseLong(AppContext.userInfo
									.getBirth()) * 1000);
			// The birthday string "yyyy-MM-dd" is read as year, month and day. The month is reduced
			// by one because DatePicker months run from 0 to 11.
			int year = Integer.parseInt(birth.substring(0, 4));
			// For "1995-03-08" this gives year 1995, month 2 and day 8.
			int month = Integer.parseInt(birth.substring(5, 7)) - 1;
			int day = Integer.parseInt(birth.substring(8, 10));
			
			datePicker.init(year, month, day, null);
			switch (v.getId()) {
			case R.id.ll_activity_person_edit_information_birthday:
				// The input type is briefly set to TYPE_NULL so the forwarded touch does not open
				// an input method. It is then restored, and the cursor moves to the end.
				int inType = ll_birth.getInputType();
				ll_birth.setInputType(InputType.TYPE_NULL);
				ll_birth.onTouchEvent(event);
				ll_birth.setInputType(inType);
				ll_birth.setSelection(ll_birth.getText().length());
				builder.setTitle("生日日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								// 只接受年满16周岁的日期
								if ((datePicker.getYear() == cal.get(Calendar.YEAR) - 16
										&& datePicker.getMonth() == cal
												.get(Calendar.MONTH)
										&& datePicker.getDayOfMonth() <= cal
												.get(Calendar.DAY_OF_MONTH))
										|| (datePicker.getYear() == cal
												.get(Calendar.YEAR) - 16 && datePicker
												.getMonth() < cal
												.get(Calendar.MONTH))
										|| (datePicker.getYear() < cal
												.get(Calendar.YEAR) - 16)) {
									// Accepted when today is in year Y: any year before Y-16; year
									// Y-16 with an earlier month; or the same month with a day up
									// to today's. The month goes back to 1..12, zero-padded, e.g.
									// "1995-03-08  ".
									sb.append(String.format("%d-%02d-%02d",
											datePicker.getYear(),
											datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));
									sb.append("  ");
									ll_birth.setText(sb);
									dialog.cancel();
								} else {
									Toast.makeText(EditInformationActivity.this,
											"选择年龄必须大于等于16周岁", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
				break;
			}
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	private void setSalary() {
		// The salary code is index + 1, so "6001-10000" at index 2 gives 3. The OK button only
		// closes the dialog.
		final String[] salaries = { "4000元以下", "4001-6000", "6001-10000",
				"10001-15000", "15001-20000", "20000元以上" };
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(salaries, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						salary = which + 1;
						ll_salary.setText(salaries[which]);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Starts as the stored job code and is overwritten by setJob.
	 */
	private int job = Integer.parseInt(AppContext.userInfo.getJob());

	private void setJob() {
		final String[] jobs = { "计算机/互联网/通信", "生产/工艺/制造", "商业/服务业/个体经营",
				"金融/银行/投资/保险 ", "文化/广告/传媒", "娱乐/艺术/表演", "医疗/护理/制药",
				"律师/法务", "教育/培训", "公务员/事业单位", "学生", "其他" };
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(jobs, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// E.g. "学生" at index 10 gives 11, and "其他" gives 12, which
						// updateInformation sends as 0.
						job = which + 1;
						ll_job.setText(jobs[which]);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	private void setEmotion() {
		final String[] emotions = { "未婚", "已婚", "保密" };
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(emotions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Codes run from 1 for "未婚" to 3 for "保密".
						emotion = which + 1;
						ll_emotion.setText(emotions[which]);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Builds 71 entries, "140cm" through "210cm". Choosing one updates the height field and the
	 * displayed text.
	 */
	private void setHeight() {
		final String[] heights = new String[71];
		for (int i = 0; i < heights.length; i++) {
			heights[i] = String.valueOf(i + 140) + "cm";
		}
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setItems(heights, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the height field changes here. The request sends heightText, which
						// heightSelect() updates.
						height = which + 140;
						ll_height.setText(heights[which]);
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	private void heightSelect(){
		final String[] heights = new String[71];
		
		// The dialog is shown before its window content is replaced with the custom list layout,
		// and lv_height is then looked up in that window.
		final Dialog alertDialog = new AlertDialog.Builder(EditInformationActivity.this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.item_height);
		final ListView listView = (ListView) alertDialog.getWindow().findViewById(R.id.lv_height);
		
		
		MyArrayAdapter adapter = new MyArrayAdapter(EditInformationActivity.this, R.layout.item_list_height, R.id.tv_height);
		final List<String> list = new ArrayList<>();
		for (int i = 0; i < heights.length; i++) {
			heights[i] = String.valueOf(i + 140) + "cm";
			list.add(heights[i]);
		}
		adapter.addAll(list);
		// E.g. "172cm" gives 172, highlights row 32 and scrolls to row 30 so two rows above stay
		// visible. For 140 or 141, subtracting 142 would be negative, so the list scrolls to the
		// highlighted row itself.
		mheight=Integer.parseInt(heightText.replace("cm", ""));
		adapter.setCurrentPosition(mheight-140);
		listView.setAdapter(adapter);
		if ((mheight-142)>=0) {
			listView.setSelection(mheight - 142);
		}else {
			listView.setSelection(mheight - 140);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is corrected for header views. heightText becomes e.g. "172cm", and
				// updateInformation strips the "cm" when sending.
				heightText = list.get(position - listView.getHeaderViewsCount());
				ll_height.setText(heightText);
				alertDialog.dismiss();
			}
		});
		
		
		alertDialog.show();
		
	}
	
	/**
	 * Highlights the row at currentPosition with R.color.bule and gives every other row the
	 * selector drawable. Because rows are recycled, each call sets the background, so a reused
	 * view never keeps an old highlight.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String> {
		int currentPosition = 0;
		public MyArrayAdapter(Context context, int resource) {
			super(context, resource);
		}
		public MyArrayAdapter(Context context, int layout, int resource) {
			super(context, layout, resource);
		}
		public void setCurrentPosition(int position) {
			currentPosition = position;
		}
		@Override
		public int getCount() {
			return super.getCount();
		}
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			if (view != null) {
				if (position == currentPosition) {
					view.setBackgroundColor(getResources().getColor(R.color.bule));
				} else {
					view.setBackground(getResources().getDrawable(R.drawable.selector_color_item));
				}
			}
			return view;
		}
		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
	}

	/**
	 * 显示图片
	 */
	private void initImage() {
		// 从第一个activity传过来的信息（点击的是图片的第几个）
		cid = getIntent().getIntExtra("value", 0);
		// Square cells of (width - 40) / 4, e.g. 260 pixels on a 1080-pixel-wide screen. The grid
		// gets the add-image bitmap, this activity as its pick callback, and the user's saved
		// images.
		int width = (AppContext.displayMetrics.widthPixels - 40) / 4;
		gv_pic.setWidthAndHeight(
				width,
				width);
		gv_pic.init(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.person_addimage), this,
				AppContext.userInfo.getListImage());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	int cid = 0;

	@Override
	public void startGetPic(PersonImage image) {
		// A null image ("+") adds a new picture rather than replacing the one chosen before.
		nowImage = image;
		// Cache dir plus milliseconds, then a random 0..999 appended with no separator, e.g.
		// millis ending in 123 and 45 give "...12345.jpg".
		tempFilePath = FileUtils.getCachePath()
				+ File.separator
				+ System.currentTimeMillis()
				+ (int) (Math.random() * 1000) + ".jpg";
		// A new chooser is made on each call and replaces the field that onActivityResult reads to
		// check isCamera.
		dialog = new FChoosePicDialog(this);
		dialog.setActivity(this);
		dialog.setTempFilePath(tempFilePath);
		dialog.setRequestCode(2);
		dialog.setCrop(false);
		dialog.show();
	}

	/**
	 * 根据Uri取得图片路径并添加到图片栏
	 */
	private void sendPicByUri(Uri selectedImage) {
		// With a cursor, the path comes from the DATA column of the first row. A null path, or the
		// text "null", shows a centred toast and returns, leaving tempFilePath as it was.
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		String notFoundMessage = this.getResources().getString(
				R.string.cant_find_pictures);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, notFoundMessage,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (!StringUtils.isNullOrEmpty(picturePath)) {
				tempFilePath = picturePath;
				if (nowImage == null) {
					gv_pic.addPic(new PersonImage("", picturePath));
				} else {
					nowImage.setImage(picturePath);
					gv_pic.addPic(nowImage);
				}
			}

		} else {
			// Without a cursor, the Uri's path is treated as a file, and it must exist before it
			// is added.
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, notFoundMessage,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			if (!StringUtils.isNullOrEmpty(file.getAbsolutePath())) {
				tempFilePath = file.getAbsolutePath();
				if (nowImage == null) {
					gv_pic.addPic(new PersonImage("", file.getAbsolutePath()));
				} else {
					nowImage.setImage(file.getAbsolutePath());
					gv_pic.addPic(nowImage);
				}
			}

		}
	}

}
