/*
 * Runs a prize-wheel screen for the campaign named by the "PlayID" intent extra. On creation it
 * sends three campaign queries: one for the prize strip, one for the winners ticker and one for
 * the eight wheel labels. Each resume re-queries how many times the user has spun today. A tap on
 * the start button spins the wheel only while the server count is 0 to 5 and the stored chance
 * counter is 1 to 3. The join request then picks the segment where the wheel stops. The chance
 * counter and a share flag persist through saveData and loadData, and a zero counter opens a share
 * dialog whose result can restore three chances.
 */
package com.welrerex.edui.ui.duiplay.wheel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.entity.LuckyItem;
import com.welrerex.edui.ui.stub.LiftShow;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.ShareDialog1;
import com.welrerex.universallib.util.UIUtils;
import com.welrerex.universallib.util.VlanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FortuneWheelActivity extends BaseActivity implements View.OnClickListener,ShareDialog1.IShareResult {

	private ImageView iv_start_lucky;
	private LuckyView id_luckypan;
	LiftShow liftShow;
	LinearLayout ll_lift;
	TextView tv_fortune;
	View ll_right, ll_left;
	ImageView iv_left, iv_right;
	TextView tv_left, tv_right, tv_title;
	/**
	 * Prizes parsed by setPrizeList; message 1 of the handler reads them to build the prize strip.
	 */
	List<LiftInfo> list;
	/**
	 * Winners parsed by setFortuneUser; message 2 of the handler reads them to build the ticker
	 * text.
	 */
	List<LiftInfo> winnerList;
	/**
	 * Scratch holder that both parsers overwrite for each array entry before adding it to their
	 * list.
	 */
	LiftInfo info;
	ImageView iv_portrait;
	/**
	 * Wheel items sorted by sort order, so item i is the label of segment i;
	 * joinwheelLotterycommand searches this list for the stop index.
	 */
	private List<LuckyItem> mLuckyItems;

	private String TAG = "FortuneWheelActivity";

	String playID;

	List<String> strList = new ArrayList<String>();

	/**
	 * what 1 adds one LiftShow per prize in list, and what 2 fills the winners text from winnerList.
	 * Both run on the main thread because the network callbacks only post a message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Views are only added, never removed, so each message 1 appends one LiftShow per
				// prize to ll_lift.
				for (int i = 0; i < list.size(); i++) {
					LiftShow view = new LiftShow(FortuneWheelActivity.this);
					view.setTextViewText(list.get(i).getLiftName());
					view.setImageResource("http://img.sample.example/upload/" + list.get(i).getLiftImage());
					ll_lift.addView(view);
				}
				break;
			case 2:
				String str = "";
				for (int i = 0; i < winnerList.size(); i++) {

					// Every winner is appended to one long line with trailing spaces as
					// separators; an empty winner list leaves the text empty.
					str += "恭喜堆用户【" + winnerList.get(i).getNick() + "】"
							+ "获得了【" + winnerList.get(i).getLiftName() + "】      ";

				}
				tv_fortune.requestFocus();
				tv_fortune.setText(str);

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sets up the shared top bar: the left group finishes the screen, the right text opens the
	 * prize list, and the right icon is hidden.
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
		ll_right = v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("幸运大转盘");
		tv_right.setText("我的奖品");

	}

	/**
	 * Loads the persisted share flag and chance counter here, before any click can read them.
	 */
	private void init() {
		ll_lift = (LinearLayout) findViewById(R.id.ll_lift);
		tv_fortune = (TextView) findViewById(R.id.tv_fortune_user);
		id_luckypan = (LuckyView) findViewById(R.id.id_luckypan);
		iv_start_lucky = (ImageView) findViewById(R.id.iv_start_lucky);
		iv_start_lucky.setOnClickListener(this);
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortune_wheel);
		initTopMenu();
		init();

		// These three requests run at the same time and share the progress dialog pd, which each
		// one shows only if it is hidden and dismisses only if it is showing.
		setPrizeList();
		setFortuneUser();
		wheellotteryquery();
	}

	private void setPrizeList() {

		JSONObject object = new JSONObject();
	
		// Stored in the field as well, because setJoinNum and the prize-list button read playID
		// instead of the intent.
		playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "campaigngiftsquery";
		API.apiPost(this, object.toString(), action,
				new JsonHttpResponseHandler() {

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
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						// When HasError is false, a missing Value array, such as a campaign with
						// no gifts, leaves the list empty.
						if (!response.optBoolean("HasError")) {

							JSONArray ary = response.optJSONArray("Value");
							list = new ArrayList<LiftInfo>();
							// A null Value array ends the loop at once; each entry is read with
							// optString, so missing keys become empty strings.
							for (int i = 0; ary != null && i < ary.length(); i++) {
								JSONObject obj = ary.optJSONObject(i);
								info = new LiftInfo();
								info.setLiftID(obj.optString("GiftId"));
								info.setLiftImage(obj.optString("Image"));
								info.setLiftName(obj.optString("Name"));
								info.setTotal(obj.optString("Number"));

								list.add(info);
							}
							// Sent even for an empty list, in which case message 1 adds no views.
							handler.sendEmptyMessage(1);

						} else {
							// On a reported error, list keeps its previous value and the handler
							// gets no message.
							MyUIUtil.showNetFailure(FortuneWheelActivity.this.getApplicationContext(), response);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.showToast(FortuneWheelActivity.this.getApplicationContext(), "请求服务器失败");
					}
				});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate has set playID, so coming back from the prize list or the share
		// dialog refreshes today's spin count.
		setJoinNum();
		
	}
	// 查询当前用户今天的转盘次数
	private void setJoinNum(){
		JSONObject object = new JSONObject();
		try {
			object.put("CampaignId", playID);
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "UserWheelLotteryCountQuery";
		API.apiPost(this, object.toString(), action,
				new JsonHttpResponseHandler() {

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
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (!response.optBoolean("HasError")) {
							// Value must be a decimal integer string. For example, "0" resets the
							// in-memory counter to 3 chances with no share, while "4" keeps the
							// counter loaded from preferences. The reset reaches preferences only
							// at the next saveData.
							indexTotal = Integer.parseInt(response.optString("Value"));
							if (indexTotal==0) {//说明当天转盘次数为零
								indexLottery = 3;
								isShare = false;
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.showToast(FortuneWheelActivity.this.getApplicationContext(), "请求服务器失败");
					}
				});

	}
	
	private void wheellotteryquery() {
		JSONObject object = new JSONObject();
	
		playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "wheellotteryquery";
		API.apiPost(this, object.toString(), action,
				new JsonHttpResponseHandler() {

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
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (!response.optBoolean("HasError")) {
							// UPPER_CAMEL_CASE lets camel-case Java fields match JSON keys that
							// start with a capital letter.
							Gson gson = new GsonBuilder()
									.setFieldNamingPolicy(
											FieldNamingPolicy.UPPER_CAMEL_CASE)
									.create();
							JSONArray ary;
							try {
								ary = response.getJSONArray("Value");
								mLuckyItems = gson.fromJson(ary.toString(),
										new TypeToken<List<LuckyItem>>() {
										}.getType());
								List<String> nameList = new ArrayList<>();
								List<String> detailList = new ArrayList<>();
								// sort
								Collections.sort(mLuckyItems,
										new Comparator<LuckyItem>() {
											@Override
											public int compare(
													LuckyItem lhs,
													LuckyItem rhs) {
												// Ascending by sort order: items with orders 3, 1, 2
												// end up as 1, 2, 3, which fixes the segment
												// positions.
												return lhs.getSortOrder()
														- rhs.getSortOrder();
											}
										});
								// 转盘上的 8 个格子文字，不足的补空格
								for (int i = 0; i < 8; i++) {
									// With 5 items the labels are the 5 names plus 3 single
									// spaces; with more than 8 items only the first 8 are shown.
									if (i < mLuckyItems.size()) {
										LuckyItem luckyItem = mLuckyItems
												.get(i);

										nameList.add(luckyItem.getName());
									} else {
										nameList.add(" ");
									}
								}

								// detailList is passed empty, so the segments get names only.
								id_luckypan.setItems(nameList, detailList,
										18, 14);
							} catch (JSONException | JsonSyntaxException e) {
								// If Value is missing or does not match LuckyItem, the wheel keeps
								// its previous labels.
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.showToast(FortuneWheelActivity.this.getApplicationContext(), "请求服务器失败");
					}
				});

	}

	private void setFortuneUser() {

		JSONObject object = new JSONObject();
	
		playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "wheellotteryluckyquery";
		API.apiPost(this, object.toString(), action,
				new JsonHttpResponseHandler() {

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
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (!response.optBoolean("HasError")) {

							JSONArray ary = response.optJSONArray("Value");
							winnerList = new ArrayList<LiftInfo>();
							// A missing array still leads to message 2, which then sets empty
							// ticker text.
							if (ary != null) {
								for (int i = 0; i < ary.length(); i++) {
									info = new LiftInfo();
									info.setUserID(ary.optJSONObject(i)
											.optString("UserId"));
									info.setNick(ary.optJSONObject(i)
											.optString("Nick"));
									info.setLiftName(ary.optJSONObject(i)
											.optString("Name"));
									winnerList.add(info);
								}
							}
							// Posted on success only; a reported error shows the failure and
							// leaves the ticker unchanged.
							handler.sendEmptyMessage(2);
						} else {

							MyUIUtil.showNetFailure(FortuneWheelActivity.this.getApplicationContext(), response);

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.showToast(FortuneWheelActivity.this.getApplicationContext(), "请求服务器失败");
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left: {
			finish();
		}
			break;
		// Passes the current campaign id to the prize list so it can query the same campaign.
		case R.id.ll_top_menu_right: {

			Intent intent = new Intent(FortuneWheelActivity.this,
					MyPrizesActivity.class);
			intent.putExtra("PlayID", playID);
			startActivity(intent);
		}
			break;
		case R.id.iv_start_lucky: {
			if (VlanUtil.isNetworkConnected(this)) {
				// 今天的转盘次数还未用完
				if (indexTotal>-1&&indexTotal<6) {
					// Example: with a server count of 2 and 3 chances the wheel spins; with 0
					// chances the share dialog opens; counters outside 0 to 3 do nothing.
					if (indexLottery > 0 && indexLottery <= 3) {
						// Requiring the idle state means taps during a spin are ignored.
						if (id_luckypan.getState() == LuckyView.STATE_IDEL) {
							id_luckypan.luckyStart();
							// Removes the previous spin's listener, because the new one is
							// installed only when the join response arrives.
							id_luckypan.setOnStateChangeListener(null);
							joinwheelLotterycommand();
						}
					} else if (indexLottery == 0) {
						dialog();
					}
				
				} else {
					Toast.makeText(this, "今天转盘次数已用完，请明天再来!", Toast.LENGTH_LONG).show();
				
				}
				
			} else {
				Toast.makeText(this, "请检查网络是否成功连接", Toast.LENGTH_LONG).show();
			}
		}
			break;

		}
	}
	/**
	 * Today's spin count from the server, updated by setJoinNum and by each join response.
	 */
	private int indexTotal = 0;
	/**
	 * Local chances left, from 0 to 3; it defaults to 3 and is persisted by saveData.
	 */
	private int indexLottery=3;
	/**
	 * Outcome of the last share dialog, persisted together with the chance counter.
	 */
	private boolean isShare=false;
	private void dialog() {
		// The activity serves as both context and result listener, so getResult receives the share
		// outcome.
		ShareDialog1 shareDialog =  new ShareDialog1(this,this);
		shareDialog.setShareResultListener(this);
		shareDialog.show();
	}

	/**
	 * Sends the spin to the server and decides where the already-spinning wheel stops. On success
	 * it stops at the segment whose item id matches the response and uses up a chance once the
	 * wheel is idle. On an error or failure it stops at a consolation segment and uses up no
	 * chance.
	 */
	private void joinwheelLotterycommand() {

		JSONObject object = new JSONObject();

		playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "joinwheelLotterycommand";
		API.apiPost(this, object.toString(), action,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (!response.optBoolean("HasError")) {

							int index = 0; // 中奖结果在转盘上的位置
							// Matches the server's ItemId against the sorted items; with no match,
							// index stays 0 and the wheel stops on the first segment.
							for (int i = 0; i < mLuckyItems.size(); i++) {
								LuckyItem luckyItem = mLuckyItems.get(i);
								if (luckyItem.getItemId().equals(response.optJSONObject("Value").optString(
										"ItemId"))) {
									index = i;
									break;
								}
							}
							// Refreshes the server count that the next tap's gate reads, so a
							// count of 6 blocks further spins.
							indexTotal = Integer.parseInt(response.optJSONObject("Value").optString("TodayJoinCount"));
							id_luckypan.luckyEnd(index);
							final String description = response.optJSONObject("Value")
									.optString("Description");
							// Installed after luckyEnd, so the chance is used up and the toast
							// shown only once the wheel has come to rest.
							id_luckypan
									.setOnStateChangeListener(new LuckyView.OnStateChangeListener() {
										@Override
										public void onStateChange(int state) {
											if (state == LuckyView.STATE_IDEL) {
												// Example: 1 chance becomes 0, the toast says 0
												// chances remain, and the next tap opens the share
												// dialog.
												indexLottery-=1;
												saveData();
												Log.i(TAG, description);
												Toast.makeText(
														FortuneWheelActivity.this,
														description +",您还有"+indexLottery+"次机会",
														Toast.LENGTH_LONG).show();
												// Keeps the counter from going below zero in memory;
												// the value already saved above is not rewritten.
												if (indexLottery<=0) {
													indexLottery=0;
												}
											}
										}
									});
						} else {
						
							int index = 0; // 中奖结果在转盘上的位置
							// Stops on the first item whose name contains 参与, or on segment 0 if
							// none does; indexLottery is left unchanged.
							for (int i = 0; i < mLuckyItems.size(); i++) {
								LuckyItem luckyItem = mLuckyItems.get(i);
								if (luckyItem.getName().contains("参与")) {
									index = i;
									break;
								}
							}
							id_luckypan.luckyEnd(index);
							
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						int index = 0; // 中奖结果在转盘上的位置
						for (int i = 0; i < mLuckyItems.size(); i++) {
							LuckyItem luckyItem = mLuckyItems.get(i);
							if (luckyItem.getName().contains("参与")) {
								index = i;
								break;
							}
						}
						id_luckypan.luckyEnd(index);
						
					}

					// A timeout or lost connection comes without a body and lands here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Forwards to the String overload so both failure kinds stop the wheel in
						// the same way.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});

	}

	/**
	 * Writes both keys together; commit writes synchronously before returning.
	 */
	public void saveData(){//存入数据  
		SharedPreferences.Editor edit =shareWheel.edit();
		edit.putBoolean("share", isShare);  
		edit.putInt("indexlottery", indexLottery);  
		Log.i("result", "saveData:"+isShare+indexLottery);
		edit.commit();  
	}

	public void loadData(){//取出数据  
		// Without saved data the defaults are no share and 3 chances.
		isShare=shareWheel.getBoolean("share",false);
		indexLottery =shareWheel.getInt("indexlottery", 3);
		Log.i("result", "loadData:"+isShare+indexLottery);
	}
	
	@Override
	public void getResult(boolean share) {
		// A server count up to 6 still accepts the share result, although the click gate already
		// blocks spinning at 6.
		if (indexTotal<=6) {
			isShare = share; 
			// A completed share restores three chances; a declined share stores false and keeps
			// the counter as it is.
			if (isShare) {
				indexLottery=3;
			}
			saveData(); 
		}
		
	
	}
	


}
