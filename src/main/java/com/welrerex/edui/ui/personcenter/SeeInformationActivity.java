/*
 * Shows another user's profile, loaded from the server by the id in the intent extra "user_id",
 * and lets the viewer follow, chat, invite, send a gift, blacklist or report that user. Each
 * onResume posts a userinfoquery request. Its success callback copies the reply into the info,
 * list and liftList fields, then sends an empty message to the handler, which fills the views from
 * those fields. Click handlers read the same fields, so they rely on a finished load. Blacklisting
 * and reporting start from a popup menu; for reports, a dialog stores the chosen type in strReport
 * before the request is built.
 */
package com.welrerex.edui.ui.personcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.Constant;
import com.welrerex.edui.MyHorizontalScrollView.HorizontalScrollViewAdapter;
import com.welrerex.edui.MyHorizontalScrollView.MyHorizontalScrollView;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.PicAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.entity.PerLiftNum;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.ui.chat.ChatActivity;
import com.welrerex.edui.ui.publish.InvitationFirstActivity;
import com.welrerex.edui.ui.stub.MyRatingBar;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.edui.util.TimeUtil;
import com.welrerex.universallib.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the view clicks wired in initTopMenu and myInit, and taps on the picture grid.
 */
public class SeeInformationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ActivitiesInfo info1 = new ActivitiesInfo();
	/**
	 * Profile of the viewed user. The load callback overwrites its fields in place, and the
	 * handler and click handlers read them.
	 */
	UserInfoOther info = new UserInfoOther();
	PersonImage image = new PersonImage();
	PerLiftNum liftInfo = new PerLiftNum();
	/**
	 * Pictures from the reply's Images array. Created on the first load, refilled on later ones,
	 * and cut to eight in getPicData before the grid or the picture viewer gets it.
	 */
	List<PersonImage> list;
	/**
	 * Gift entries from Gifts. When a reply has no Gifts array, the entries from the previous load
	 * stay.
	 */
	List<PerLiftNum> liftList;
	LayoutInflater inflater;
	TextView tv_left, tv_title, tv_right;
	MyRatingBar rb;
	ImageView iv_left, iv_right;
	View ll_left, ll_right, ll_IsAttention;
	TextView tv_update, tv_age, tv_grade, tv_distance, tv_allActivity, tv_proActivity, tv_joinedActivity, tv_duiduiNum,
			tv_introduce, tv_job, tv_salary, tv_emotion, tv_labels, tv_isAttention, tv_sendlift;
	PicAdapter adapter;
	GridView gv_pic;
	PopupWindow pop_right;
	private TextView tv_report;
	private TextView tv_black;
	private TextView tv_black_and_report;
	private HorizontalScrollViewAdapter liftAdapter;
	private MyHorizontalScrollView scrollView;
	/**
	 * Report type label picked in a dialog. It is set just before setReport or setBlackAndReport
	 * reads it.
	 */
	String strReport;

	/**
	 * Built on the thread that creates the activity, so the view updates run on the main looper.
	 * The message content is ignored: any message redraws the profile from info, list and
	 * liftList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first so that list is already trimmed to eight and the grid height set before
			// the adapter below is built from list.
			getPicData();// gridView

			// 验证分数
			if (Integer.parseInt(info.getCre_start()) > 0) {
				// Reached when Credit parses above zero, e.g. "3" gives three stars. "0" falls to
				// the branch that hides the bar and shows the no-credit text.
				rb.setRating(Integer.parseInt(info.getCre_start()));
				findViewById(R.id.tv_none_credit).setVisibility(View.GONE);
			} else {
				rb.setVisibility(View.GONE);
				findViewById(R.id.tv_none_credit).setVisibility(View.VISIBLE);
			}

			// Sex "0" picks the girl style and "1" the boy style. Any other value leaves the age
			// label's background and icon as they were.
			if (info.getSex().equalsIgnoreCase("0")) {
				tv_age.setBackgroundResource(R.drawable.girl_background);
				setDrawableLeft(tv_age, R.drawable.grils_space);
			} else if (info.getSex().equalsIgnoreCase("1")) {
				tv_age.setBackgroundResource(R.drawable.boy_background);
				setDrawableLeft(tv_age, R.drawable.boy_space);
			}
			tv_age.setText(info.getAge());

			// DuiZhi must parse as an int; RankUtil maps it to a rank name.
			tv_grade.setText(RankUtil.getRankName(Integer.parseInt(info.getDuiNum())));
			tv_distance.setText(info.getDistance() + "km");
			// The total is the sum of the two counts from Activitys, e.g. 2 in progress and 3 past
			// gives 5.
			tv_allActivity.setText("参与活动 "
					+ (Integer.parseInt(info.getJoining_activity()) + Integer.parseInt(info.getJoined_activity())));
			tv_proActivity.setText("正发起的活动 " + info.getJoining_activity());
			tv_joinedActivity.setText("参与过的活动 " + info.getJoined_activity());
			tv_duiduiNum.setText(info.getUserID());
			// An empty or missing Mood shows the placeholder signature text.
			tv_introduce.setText(TextUtils.isEmpty(info.getIntroduce()) ? "暂无签名" : info.getIntroduce());

			// Job, Salary and Emotion are indexes into fixed label arrays, so each must parse as
			// an int inside that array's range.
			tv_job.setText(Constant.jobArray[Integer.parseInt(info.getJob())]);
			{
				// This local array's label is the one left on screen, because it is set after the
				// Constant lookup above.
				String[] jobArray = { "其他", "计算机/互联网/通信", "生产/工艺/制造", "商业/服务业/个体经营", "金融/银行/投资/保险 ", "文化/广告/传媒", "娱乐/艺术/表演",
						"医疗/护理/制药", "律师/法务", "教育/培训", "公务员/事业单位", "学生" };
				tv_job.setText(jobArray[Integer.parseInt(info.getJob())]);
			}
			tv_salary.setText(Constant.salaryArray[Integer.parseInt(info.getMoneyNum())]);
			// Emotion is an index as the editor saves it (1-based, 0 for not set).
			tv_emotion.setText(Constant.emotionArray[Integer.parseInt(info.getEmotion())]);

			// Tags are shown comma-joined. A JSON array inside a string is joined, e.g. ["a","b"]
			// becomes "a,b"; the comma text the editor saves is shown as it is.
			String labels = info.getLabels();
			if (labels != null) {
				// Parsing as JSON: ["x"] first gives "x,", and the trailing comma is then cut. An
				// empty array leaves data empty.
				String data = "";
				try {
					JSONArray arr = new JSONArray(labels);
					for (int i = 0; i < arr.length(); i++) {
						data += arr.optString(i) + ",";
					}

					if (data != null && data.endsWith(",")) {
						data = data.substring(0, data.length() - 1);
					}
				} catch (JSONException e) {
					// optString gives an empty string for a missing Tags key, which does not parse
					// as an array, so it lands here and shows empty text.
					data = labels;
				}
				tv_labels.setText(data);
			}

			tv_update.setText(TimeUtil.getAllTime(Integer.parseInt(info.getUpDate())));
			tv_update.setText(TimeUtil.getCommonTime(Long.parseLong(info.getUpDate())));
			// The label keeps only the last of these three texts: UpdateTime parsed as a long and
			// multiplied by 1000, e.g. 1500000000 becomes 1500000000000.
			tv_update.setText(TimeUtil.getCommonTime(Long.parseLong(info.getUpDate()) * 1000));
			tv_title.setText(info.getNickName());

			// Only "False", in any letter case, counts as not followed. Any other value, including
			// an empty one, shows the followed label.
			if ((info.getIsAttention()).equalsIgnoreCase("False")) {
				tv_isAttention.setText("关注");
			} else {
				tv_isAttention.setText("已关注");
			}

			// An empty picture list hides the grid; getPicData has already set its height to 0.
			if (list != null && !list.isEmpty()) {
				adapter = new PicAdapter(list);
				gv_pic.setAdapter(adapter);
			} else {
				gv_pic.setVisibility(View.GONE);
			}

			// Each time the handler runs with gifts, the gift strip is shown and gets a new
			// adapter.
			if (liftList != null && !liftList.isEmpty()) {
				liftAdapter = new HorizontalScrollViewAdapter(getApplicationContext(), liftList);
				scrollView.setVisibility(View.VISIBLE);
				scrollView.initDatas(liftAdapter);
			} else {
				scrollView.setVisibility(View.GONE);
			}

		}
	};

	/** topMenu */
	private void initTopMenu() {
		// Binds the top bar included in the layout: back arrow and text on the left, the title,
		// and a right icon that opens the blacklist and report popup. The right-hand text is
		// hidden.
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
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.black_select);
		tv_left.setText("返回");
	}

	/**
	 * Binds the profile views and wires the click targets this activity handles. initTopMenu and
	 * createPopupWindow run first, so pop_right exists before any top-right click.
	 */
	private void myInit() {

		initTopMenu();
		createPopupWindow();

		tv_update = (TextView) findViewById(R.id.tv_activity_find_information_recently_login);
		rb = (MyRatingBar) findViewById(R.id.rb_activity_person_center_score);
		tv_age = (TextView) findViewById(R.id.tv_activity_black_list_sex_and_age);
		tv_grade = (TextView) findViewById(R.id.tv_activity_person_information_grade);
		tv_distance = (TextView) findViewById(R.id.tv_item_person_portrait_distance);
		tv_allActivity = (TextView) findViewById(R.id.tv_activity_find_information_join_activity);
		tv_joinedActivity = (TextView) findViewById(R.id.tv_activity_find_information_joined_activity);
		tv_proActivity = (TextView) findViewById(R.id.tv_activity_find_information_joining_activity);
		tv_duiduiNum = (TextView) findViewById(R.id.tv_activity_find_information_eduinum);
		tv_introduce = (TextView) findViewById(R.id.tv_activity_find_information_personsign);
		tv_job = (TextView) findViewById(R.id.tv_activity_find_information_job);
		tv_salary = (TextView) findViewById(R.id.tv_activity_find_information_monthmoney);
		tv_emotion = (TextView) findViewById(R.id.tv_activity_find_information_loving);
		tv_labels = (TextView) findViewById(R.id.tv_activity_find_information_personlabel);
		ll_IsAttention = findViewById(R.id.ll_activity_person_edit_information_follow);
		tv_isAttention = (TextView) findViewById(R.id.tv_activity_person_edit_information_follow);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.hs_horizontalScrollView);
		tv_proActivity.setOnClickListener(this);
		tv_joinedActivity.setOnClickListener(this);
		ll_IsAttention.setOnClickListener(this);

		tv_sendlift = (TextView) findViewById(R.id.tv_item_person_portrait_sendgift);
		tv_sendlift.setOnClickListener(this);

		gv_pic = (GridView) findViewById(R.id.gv_person_information_picture);
		gv_pic.setOnItemClickListener(this);

		findViewById(R.id.ll_activity_person_edit_information_chat).setOnClickListener(this);
		findViewById(R.id.ll_activity_person_edit_information_invitation).setOnClickListener(this);

		scrollView = (MyHorizontalScrollView) findViewById(R.id.hs_horizontalScrollView);

	}

	@Override
	protected void onResume() {
		// refind on resume to refresh data when found new data
		super.onResume();
		// Runs after onCreate, so the views bound in myInit are in place when the reply arrives.
		setSeeInformation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_information);

		myInit();
	}

	/** 设置左侧图标 */
	private void setDrawableLeft(TextView tv, int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// setCompoundDrawables, unlike its WithIntrinsicBounds form, uses the bounds set above.
		// The null arguments clear the other three sides.
		tv.setCompoundDrawables(drawable, null, null, null); // 设置左图标

	}

	/**
	 * Posts userinfoquery with the viewer as CurUserId and the "user_id" extra as UserId. The
	 * progress dialog pd, when present, is shown on start and dismissed on finish.
	 */
	private void setSeeInformation() {
		JSONObject params = new JSONObject();
		String url = "userinfoquery";
		String userID = getIntent().getStringExtra("user_id");
		try {
			params.put("CurUserId", AppContext.userInfo.getUserID());
			params.put("UserId", userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				if (pd != null && !pd.isShowing()) {
					pd.show();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
				super.onSuccess(arg0, arg1, obj);
				// An error flag sent either as the text "true" or as a boolean stops here. Fields
				// and views keep what the previous load set.
				if (obj.optString("HasError").equalsIgnoreCase("true") || obj.optBoolean("HasError")) {
					return;
				}
				JSONObject value = obj.optJSONObject("Value");
				if (info == null) {
					info = new UserInfoOther();
				}
				info.setNickName(value.optString("Nick"));

				JSONArray array = value.optJSONArray("Images");
				if (array != null) {
					if (list == null) {
						list = new ArrayList<PersonImage>();
					}
					// Cleared before refilling, so repeated loads on resume do not append
					// duplicates.
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						PersonImage image = new PersonImage();
						image.setImageID(array.optJSONObject(i).optString("ImageID"));
						image.setImage(array.optJSONObject(i).optString("Image"));
						list.add(image);
					}
				}

				JSONArray liftArray = value.optJSONArray("Gifts");
				if (liftArray != null) {
					if (liftList == null) {
						liftList = new ArrayList<PerLiftNum>();
					}
					liftList.clear();
					for (int i = 0; i < liftArray.length(); i++) {
						PerLiftNum lift = new PerLiftNum();
						lift.setLiftID(liftArray.optJSONObject(i).optString("GiftId"));
						lift.setLiftName(liftArray.optJSONObject(i).optString("Title"));
						lift.setLiftImage(liftArray.optJSONObject(i).optString("Image"));
						lift.setLiftNum(liftArray.optJSONObject(i).optString("SendCount"));
						liftList.add(lift);
					}
				}

				// The handler sets this visibility again; doing it here shows the gift state right
				// away.
				if (liftList == null || liftList.size() == 0) {
					scrollView.setVisibility(View.GONE);
				} else {
					scrollView.setVisibility(View.VISIBLE);
				}

				info.setAge(value.optString("Age"));
				info.setSex(value.optString("Sex"));
				info.setDuiNum(value.optString("DuiZhi"));
				info.setDistance(value.optString("Distance"));
				info.setPortrait(value.optString("Image"));
				JSONArray jArray = value.optJSONArray("Activitys");
				// Activitys holds two counts: index 0 is the activities in progress and index 1
				// the past ones. optString gives an empty string for a missing index.
				info.setJoining_activity(jArray.optString(0));
				info.setJoined_activity(jArray.optString(1));
				info.setCre_start(value.optString("Credit"));// 信誉分
				info.setUserID(value.optString("UserId"));// edui号
				info.setIntroduce(value.optString("Mood"));
				info.setJob(value.optString("Job"));
				info.setMoneyNum(value.optString("Salary"));
				info.setEmotion(value.optString("Emotion"));
				info.setLabels(value.optString("Tags"));
				info.setUpDate(value.optString("UpdateTime"));
				info.setIsAttention(value.optString("IsAttention"));
				info.setUserID(value.optString("UserId"));
				// Sent only after every field is set, so the handler never sees a half-filled
				// info.
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				UIUtils.showToast(getApplicationContext(), "网络请求失败，请再次尝试");
				// A failed load closes the screen after the toast.
				finish();
			}

			public void onFinish() {
				super.onFinish();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

		});

	}

	private void getPicData() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Stored in the app-wide AppContext field, which the height formulas below read.
		AppContext.displayMetrics = displayMetrics;
		LinearLayout.LayoutParams gvParams = null;

		// At most eight pictures are kept, so the grid needs no more than two rows of four. A copy,
		// as the viewer is handed this list as a Serializable.
		if (list != null && list.size() > 8) {
			list = new ArrayList<PersonImage>(list.subList(0, 8));
		}

		if (list != null && list.size() != 0) {

			if (list != null && list.size() <= 4) {
				// One row is a quarter of the width less margins, plus
				// padding. For a 1080 px wide screen that is (1080 - 50) / 4 + 20 = 277 px.
				gvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (AppContext.displayMetrics.widthPixels - 50) / 4 + 20);
			} else if (list != null && list.size() <= 8) {
				// Two rows: for a 1080 px wide screen this is (1080 - 50) / 2 + 35 = 550 px.
				gvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (AppContext.displayMetrics.widthPixels - 50) / 2 + 35);
			}
		} else {
			// With no pictures the grid gets height 0.
			gvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		}
		if (gvParams != null)
			gv_pic.setLayoutParams(gvParams);
	}

	private void createPopupWindow() {
		// 添加popupWindow
		pop_right = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inflater = getLayoutInflater();
		View popupView = inflater.inflate(R.layout.item_popupwindow, null);
		tv_black = (TextView) popupView.findViewById(R.id.tv_to_blacklist);
		tv_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBlack();
				pop_right.dismiss();
			}
		});

		tv_report = (TextView) popupView.findViewById(R.id.tv_report);
		tv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setReportType();
				pop_right.dismiss();
			}
		});

		tv_black_and_report = (TextView) popupView.findViewById(R.id.tv_blacklist_report);
		tv_black_and_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBlackAndReportType();
				pop_right.dismiss();
			}
		});

		pop_right.setContentView(popupView);
		// A touch outside the menu closes it.
		pop_right.setOutsideTouchable(true);
		pop_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_popupwindow));
	}

	private void setReportType() {
		// Shows the report types as a list. Picking one stores its label in strReport and sends
		// the report.
		final String[] reportTypes = { "骚扰信息", "个人资料不当", "盗用他人资料", "垃圾广告", "色情相关", "其他" };
		Dialog alertDialog = new AlertDialog.Builder(SeeInformationActivity.this).setTitle("请选择举报类型")
				.setItems(reportTypes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						strReport = reportTypes[which];
						setReport();
					}
				}).setPositiveButton(null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).create();
		alertDialog.show();
	}

	private void setBlackAndReportType() {
		// Same list as setReportType, but the pick both blacklists and reports the user.
		final String[] reportTypes = { "骚扰信息", "个人资料不当", "盗用他人资料", "垃圾广告", "色情相关", "其他" };
		Dialog alertDialog = new AlertDialog.Builder(SeeInformationActivity.this).setTitle("请选择举报类型")
				.setItems(reportTypes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						strReport = reportTypes[which];
						setBlackAndReport();
					}
				}).setPositiveButton(null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Sends defriendcommand with no toast and no handling of the reply. setBlackAndReport uses it
	 * as its first request.
	 */
	private void setBlackSilently() {
		JSONObject params = new JSONObject();
		String url = "defriendcommand";

		try {
			params.put("userid", AppContext.userInfo.getUserID());
			params.put("DefriendUserId", getIntent().getStringExtra("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			public void onFinish() {
				super.onFinish();

			}
		});
	}

	private void setBlackAndReport() {
		// The blacklist request is sent first but not awaited, so the two requests run
		// independently and may finish in either order.
		setBlackSilently();
		JSONObject params = new JSONObject();
		String url = "reportusercommand";

		try {
			params.put("userid", AppContext.userInfo.getUserID());
			params.put("Reportuserid", getIntent().getStringExtra("user_id"));
			// strReport holds the label picked in the dialog, sent as the report type text.
			params.put("Reportype", strReport);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			public void onFinish() {
				super.onFinish();
				UIUtils.showToast(SeeInformationActivity.this, "拉黑并举报成功");

			}
		});
	}

	/**
	 * Blacklists the user named by the "user_id" extra and shows a toast when the request
	 * finishes.
	 */
	private void setBlack() {
		JSONObject params = new JSONObject();
		String url = "defriendcommand";

		try {
			params.put("userid", AppContext.userInfo.getUserID());
			params.put("DefriendUserId", getIntent().getStringExtra("user_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);

			}

			public void onFinish() {
				super.onFinish();
				UIUtils.showToast(SeeInformationActivity.this, "拉黑成功");

			}

		});
	}

	/**
	 * Reports the user named by the "user_id" extra with the type in strReport, which the dialogs
	 * set before calling this.
	 */
	private void setReport() {
		JSONObject params = new JSONObject();
		String url = "reportusercommand";

		try {
			params.put("userid", AppContext.userInfo.getUserID());
			params.put("Reportuserid", getIntent().getStringExtra("user_id"));
			params.put("Reportype", strReport);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			public void onFinish() {
				super.onFinish();
				UIUtils.showToast(SeeInformationActivity.this, "举报成功");

			}
		});
	}

	/**
	 * follow true posts addattentionCommand and false posts removeattentioncommand. FollowUserId
	 * carries the viewer, and UserId the id from the last profile load.
	 */
	private void setFollow(boolean follow) {

		JSONObject params = new JSONObject();
		String url = "";
		if (follow) {
			url = "addattentionCommand";
		} else {
			url = "removeattentioncommand";
		}

		try {
			params.put("FollowUserId", AppContext.userInfo.getUserID());
			params.put("UserId", info.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		API.apiPost(this, params.toString(), url, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONObject obj) {
				// Here only a boolean HasError counts as an error, unlike the profile load, which
				// also accepts the text "true".
				if (!obj.optBoolean("HasError")) {
					// follow is read inside this callback, so it must stay effectively final.
					info.setIsAttention(follow ? "True" : "False");
					if (follow) {
						UIUtils.showToast(SeeInformationActivity.this, "关注成功");
					} else {
						UIUtils.showToast(SeeInformationActivity.this, "取消关注成功");
					}

					// Reloads the profile so the counts match the server.
					setSeeInformation();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		case R.id.ll_top_menu_right:
			// Opens the blacklist and report menu below the top-right button.
			pop_right.showAsDropDown(view);
			break;
		case R.id.tv_item_person_portrait_sendgift:
			Intent intent_send = new Intent(this, LiftCenterActivity.class);
			// The gift screen gets the id under the key "userID", not "user_id".
			intent_send.putExtra("userID", getIntent().getStringExtra("user_id"));
			startActivity(intent_send);
			break;
		case R.id.tv_activity_find_information_joining_activity:
			// Passes TYPE "type_other" and the profile fields from the last load, so the values
			// are only filled after a successful load.
			Intent intent1 = new Intent(SeeInformationActivity.this, MySponsorActivity.class);
			intent1.putExtra("user_id", getIntent().getStringExtra("user_id"));
			intent1.putExtra("TYPE", "type_other");
			intent1.putExtra("portrait", info.getPortrait());
			intent1.putExtra("nickName", info.getNickName());
			intent1.putExtra("sex", info.getSex());
			intent1.putExtra("age", info.getAge());
			intent1.putExtra("duiNum", info.getDuiNum());
			intent1.putExtra("introduce", info.getIntroduce());
			startActivity(intent1);
			break;
		case R.id.tv_activity_find_information_joined_activity:
			Intent intent2 = new Intent(SeeInformationActivity.this, InitiatorOtherActivity.class);
			intent2.putExtra("user_id", getIntent().getStringExtra("user_id"));
			startActivity(intent2);

			break;
		case R.id.ll_activity_person_edit_information_chat:
			// Chat uses the UserId from the reply rather than the intent extra.
			startActivity(new Intent(this, ChatActivity.class).putExtra("userId", info.getUserID())
					.putExtra("nickName", info.getNickName()));
			break;
		case R.id.ll_activity_person_edit_information_follow:

			// The label changes at once, before the server answers. The follow direction is
			// decided by IsAttention as the last load or follow reply set it, not by the label.
			if ((info.getIsAttention()).equalsIgnoreCase("False")) {
				setFollow(true);
				tv_isAttention.setText("已关注");
			} else {
				tv_isAttention.setText("关注");
				setFollow(false);
			}
			break;

		case R.id.ll_activity_person_edit_information_invitation:
			// Stores the target id in the app-wide AppContext.infoOther before starting the
			// invitation screen.
			AppContext.infoOther.setToUserID(info.getUserID());
			Intent intent = new Intent(SeeInformationActivity.this, InvitationFirstActivity.class);
			intent.putExtra("portrait", info.getPortrait());
			intent.putExtra("nickName", info.getNickName());
			intent.putExtra("sex", info.getSex());
			intent.putExtra("age", info.getAge());
			intent.putExtra("duiNum", info.getDuiNum());
			intent.putExtra("introduce", info.getIntroduce());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is sent as a string. list is the copy trimmed to eight in getPicData, so grid
		// positions match list indexes.
		Intent intent = new Intent(this, ViewPagerActivity.class);
		intent.putExtra("position", position + "");
		intent.putExtra("list", (Serializable) list);
		startActivity(intent);
	}
}
