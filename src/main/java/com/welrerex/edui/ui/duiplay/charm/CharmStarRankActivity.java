/*
 * Shows the ranking list for one campaign together with the current user's own declaration and
 * rank. On creation it finds the views, then posts a "charmstarrankquery" request carrying the
 * campaign id from the launching intent and the current user's id. The success callback rebuilds
 * the list and myRankList fields and sends a message to handler, which writes the user's text and
 * rank and creates or refreshes the list adapter. Tapping a row opens the profile screen for that
 * row's user, and the top-left area closes the screen. init must run before the request because
 * handler writes to views that init looks up.
 */
package com.welrerex.edui.ui.duiplay.charm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiPlayRankAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.entity.MyActivityInfo;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅力之星 -> 排行
 *
 */
public class CharmStarRankActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left, ll_right;
	TextView tv_enrollNum,tv_themeName;
	ListView lv_rank;
	DuiPlayRankAdapter adapter;
	ImageView iv_duipaly_title, iv_portrait;
	ActivitiesInfo info;
	List<ActivitiesInfo> list;
	List<MyActivityInfo> myRankList;
	/**
	 * One shared instance that the response loop refills for each MyRank entry instead of creating
	 * a new object per entry.
	 */
	MyActivityInfo myRankInfo=new MyActivityInfo();
	int pageindex=1;//页码
	private String playID;
	
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, and the
	 * view updates below run there. The message's what value is never read.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (myRankList!=null&&myRankList.size()!=0) {
			    tv_themeName.setText("您的宣言："+myRankList.get(0).getMyActivityName());
			    // A rank is shown only when it falls in 0 to 10 inclusive: "7" gives "排名：7", while
			    // "11" gives the not-yet-ranked text.
			    if (Integer.parseInt(myRankList.get(0).getRank())>=0&&Integer.parseInt(myRankList.get(0).getRank())<=10) {
				    tv_enrollNum.setText("排名："+myRankList.get(0).getRank());
				}else {
					tv_enrollNum.setText("暂未进入排名");
				}
			} else {
				tv_themeName.setText("请先参与活动！");
				tv_enrollNum.setText("排名： 暂无");
			}
			
			
			if(!StringUtils.isNullOrEmpty(myRankInfo.getRank())){
			
			}
			// The first response creates the adapter over the current list with mode argument 2.
			// Later responses only ask the existing adapter to redraw.
			if (adapter == null) {
				adapter = new DuiPlayRankAdapter(getApplicationContext(), list,2);
				lv_rank.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		};
		
	};
	
	/**
	 * Both side areas get this activity as click listener, but onClick acts only on the left one.
	 * The right icon and text are hidden, leaving a back control and the title.
	 */
	private void initTopMenu(){
		View v=findViewById(R.id.include_top_menu);
		tv_left=(TextView)v.findViewById(R.id.tv_top_menu_left);
		iv_left=(ImageView)v.findViewById(R.id.iv_top_menu_left);
		tv_title=(TextView)v.findViewById(R.id.tv_top_menu_title);
		iv_right=(ImageView)v.findViewById(R.id.iv_top_menu_right);
		tv_right=(TextView)v.findViewById(R.id.tv_top_menu_right);
		ll_left=v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
		ll_right=v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);
		
		
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		
		
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("排行");
		
	}

	private void init(){
		initTopMenu();
		//显示内容
		tv_themeName = (TextView) findViewById(R.id.tv_duiplay_themename);
		// Placeholder declaration text that stays until the first successful response reaches
		// handler.
		tv_themeName.setText("你的宣言：黑暗主宰一切！");
		tv_enrollNum = (TextView) findViewById(R.id.tv_duiplay_enrollnum);
		pageindex=1;
		//排行列表
		lv_rank = (ListView) findViewById(R.id.lv_duiplay_rank);
		lv_rank.setOnItemClickListener(this);
		
		
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duiplay_rank);
		// setCharmList runs after init so that the views handler touches already exist.
		init();
		setCharmList();
	}
	
	private void setCharmList() {
		JSONObject params = new JSONObject();
		// The campaign id comes from the "playID" intent extra. It is stored in a field as well as
		// sent.
		playID =this.getIntent().getStringExtra("playID");
		try {

			params.put("CampaignId", playID);
			// AppContext.userInfo must already be set when this screen opens, since its user id is
			// read here.
			params.put("CurUserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String action = "charmstarrankquery";
		API.apiPost(this, params.toString(), action,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// pd comes from BaseActivity. It is shown at request start unless already visible,
				// and onFinish dismisses it after either success or failure.
				if (pd != null && !pd.isShowing()) {
					pd.show();
				}
			}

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
				// optBoolean yields false when HasError is absent, so a reply without that key is
				// treated as a success and must then carry a Value object.
				if (!response.optBoolean("HasError")) {
					JSONObject value = response.optJSONObject("Value");
					JSONArray itemArray = value.optJSONArray("Items");
					JSONArray myRankArray=value.optJSONArray("MyRank");
					// myRankList is replaced on every response, so an empty or absent MyRank leaves it
					// empty and the handler shows the "join the activity first" text.
					myRankList = new ArrayList<MyActivityInfo>();
					if (myRankArray!=null) {
						for (int i = 0; i < myRankArray.length(); i++) {
							myRankInfo.setMyActivityID(myRankArray.optJSONObject(i).optString("charmstarID"));
							myRankInfo.setCreateTime(myRankArray.optJSONObject(i).optString("CreateTime"));
							myRankInfo.setLikeNum(myRankArray.optJSONObject(i).optString("LikeNum"));
							myRankInfo.setRank(myRankArray.optJSONObject(i).optString("Rank"));
							myRankInfo.setMyActivityName(myRankArray.optJSONObject(i).optString("Enounce"));
							// The same myRankInfo instance is reused for every MyRank entry, so after
							// the loop every element of myRankList refers to one object holding the
							// last entry's fields, and handleMessage reads only the first element.
							myRankList.add(myRankInfo);
						}
						}
					
					// The ranked list is replaced on each successful reply, and an absent Items
					// array leaves it empty.
					list = new ArrayList<ActivitiesInfo>();
					if(itemArray!=null){
					for (int i = 0; i < itemArray.length(); i++) {
						info = new ActivitiesInfo();
						info.setRankNum(itemArray.optJSONObject(i).optString("Rank"));
						info.setUserID(itemArray.optJSONObject(i).optString("UserId"));
						info.setNickName(itemArray.optJSONObject(i).optString("Nick"));
						info.setImage(itemArray.optJSONObject(i).optString("Image"));
						info.setEnrollNum(itemArray.optJSONObject(i).optString("LikeNum"));
						info.setDuiNum(Integer.parseInt(itemArray.optJSONObject(i).optString("DuiZhi")));
						info.setSex(itemArray.optJSONObject(i).optString("Sex"));
						info.setIntroduce(itemArray.optJSONObject(i).optString("Mood"));
						info.setAge(itemArray.optJSONObject(i).optString("Age"));
						info.setActivityName(itemArray.optJSONObject(i).optString("Enounce"));
						list.add(info);
					}
					}
					// Rendering is handed to handler instead of being done in this callback.
					handler.sendEmptyMessage(2);
				} else {
					// A reply that flags an error leaves list, myRankList and the views unchanged.
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// 网络请求失败
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left top-menu area has an action, and it closes this screen.
		case R.id.ll_top_menu_left:
			finish();
			break;
		default:
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header count is subtracted to map a row position to a list index. No headers are
		// added in this class, so position 3 maps to index 3.
		ActivitiesInfo info = list.get(position - lv_rank.getHeaderViewsCount());
		if (info!=null) {
			Intent intent=new Intent(this, SeeInformationActivity.class);
			// The tapped row's user id is passed under "user_id" to the profile screen.
			intent.putExtra("user_id", info.getUserID());
			startActivity(intent);
		}
	}

}
