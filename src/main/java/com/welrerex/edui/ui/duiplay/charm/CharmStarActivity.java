/*
 * Shows one campaign's prize row and grid of entrants, for the campaign id passed in the launching
 * intent's "PlayID" extra. Each time the screen resumes, it sends two separate POST requests.
 * Their success callbacks replace the list fields and post message 1 or 2 to the handler, which
 * rebuilds the prize row or rebinds the grid on the UI thread. Both requests share the inherited
 * progress dialog pd. Each request shows it on start and hides it on finish. Taps on the top menu
 * and the join area start other screens or close this one, passing the id on under the key
 * "playID". Taps on the grid open the chosen entrant's detail screen.
 */
package com.welrerex.edui.ui.duiplay.charm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiplayLookAdapter;
import com.welrerex.edui.entity.DuiplayLookInfo;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.ui.stub.HeaderGridView;
import com.welrerex.edui.ui.stub.LiftShow;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the top menu's left and right areas and the join area, and as the
 * item-click listener for the grid.
 */
public class CharmStarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	TextView tv_title, tv_right, tv_left, tv_take, tv_good;
	ImageView iv_right, iv_left, iv_duipaly_title, iv_portrait;
	HeaderGridView gv_organ;
	DuiplayLookAdapter adapter;
	LinearLayout ll_prize;
	
	LiftInfo info;
	DuiplayLookInfo charmInfo;
	View ll_right, ll_left;
	
	/**
	 * Holds the prizes from the latest successful reply. It is null until the first reply and is
	 * replaced, never appended to, on each later reply.
	 */
	List<LiftInfo> list;
	List<DuiplayLookInfo> charmList;
	
	/**
	 * Read again from the intent before each request, and forwarded by onClick to the join and
	 * ranking screens.
	 */
	String playID;
	
	/**
	 * Created during field initialisation, so it runs on the thread that builds the activity and
	 * message handling happens there; what 1 means prizes are ready, 2 means entrants are ready.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Each call rebuilds ll_prize with one LiftShow per prize.
				ll_prize.removeAllViews();
				for(int i = 0; i < list.size(); i++){
					LiftShow view = new LiftShow(CharmStarActivity.this);
					view.setTextViewText(list.get(i).getLiftName());
					// The image address is a fixed prefix plus the server's Image value, which is
					// an empty string when the key is missing.
					view.setImageResource("http://images.example/upload/" + list.get(i).getLiftImage());
					ll_prize.addView(view);
				}
				break;
			case 2:
				// A new adapter is built over the freshly replaced charmList on every load.
				adapter = new DuiplayLookAdapter(getApplicationContext(), charmList, 2);
				gv_organ.setAdapter(adapter);
				break;
			}
		}
	};
	
	/**
	 * Binds the views inside the included top bar. It shows the back icon and label on the left
	 * and a text label on the right, and hides the right icon.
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
		ll_right = v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);
		
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("魅力之星");
		tv_right.setText("排行");
	}
	
	/**
	 * Must run after setContentView, since every lookup here searches the inflated layout. The
	 * grid header is added here, before any adapter is set by the handler.
	 */
	private void init() {
		initTopMenu();
		
		ll_prize = (LinearLayout)findViewById(R.id.ll_prize);
		tv_take = (TextView)findViewById(R.id.tv_take_part_in_me);
		tv_take.setText("我也要參加");
		findViewById(R.id.ll_take_part_in_me).setOnClickListener(this);
		gv_organ = (HeaderGridView)findViewById(R.id.gv_invitation_rank);
		gv_organ.setOnItemClickListener(this);
		iv_duipaly_title = (ImageView)findViewById(R.id.iv_duiplay__look_title);
		iv_duipaly_title.setImageResource(R.drawable.charm_star_act);
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View headerView1 = inflater1.inflate(R.layout.item_space_header, null);
		 gv_organ.addHeaderView(headerView1);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duiplay_look);

		init();

	}

	@Override
	protected void onResume() {

		super.onResume();
		setPrizeList();
		setCharmList();

	}

	/**
	 * Asks for the campaign's prizes and leaves rendering to handler message 1.
	 */
	private void setPrizeList() {
		JSONObject object = new JSONObject();
		playID = getIntent().getStringExtra("PlayID");
		try {

			object.put("CampaignId", playID);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		String str = "campaigngiftsquery";
		
		// The first argument is the request body, the serialised JSON; the second is the endpoint
		// name.
		API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(pd != null && !pd.isShowing()){
					pd.show();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean gives false when HasError is absent, so a reply without the flag
				// counts as success.
				if(!response.optBoolean("HasError")){
					JSONArray array = response.optJSONArray("Value");
					list = new ArrayList<LiftInfo>();
					// If Value is missing, the list stays empty but message 1 is still sent, so
					// the prize row is cleared.
					if(array != null){
						for(int i = 0; i < array.length(); i++){
							JSONObject object = array.optJSONObject(i);
							info = new LiftInfo();
							info.setLiftID(object.optString("GiftId"));
							info.setLiftImage(object.optString("Image"));
							info.setLiftName(object.optString("Name"));
							info.setTotal(object.optString("Number"));
							list.add(info);
						}
					}
					// Rendering goes through the handler rather than touching views in this
					// callback.
					handler.sendEmptyMessage(1);
				}else{
					// A reply flagged as an error leaves the previous list and row as they were.
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A transport failure only shows a toast, and the displayed data stays unchanged.
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}
		});

	}

	/**
	 * Asks for page 1 of the campaign's entrants, with the fixed filters Sex 2 and Age 0 and the
	 * position from AppContext.locationInfo.
	 */
	private void setCharmList() {
		JSONObject object = new JSONObject();
		playID = getIntent().getStringExtra("PlayID");
		try {
			object.put("CampaignId", playID);
			object.put("Page", 1);
			object.put("Lat", AppContext.locationInfo.getLat());
			object.put("Lng", AppContext.locationInfo.getLng());
			object.put("Sex", 2);
			object.put("Age", 0);

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
		
		String str = "charmstarlistquery";
		
		API.apiPost(this, object.toString(), str, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(pd != null && !pd.isShowing()){
					pd.show();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(!response.optBoolean("HasError")){
					JSONArray array = response.optJSONArray("Value");
					// A fresh list replaces the old one, so entrants from an earlier load are
					// dropped.
					charmList = new ArrayList<DuiplayLookInfo>();
					if(array != null){
						for(int i = 0; i < array.length(); i++){
							charmInfo = new DuiplayLookInfo();
							charmInfo.setImageID(array.optJSONObject(i).optString("Image"));
							charmInfo.setNickName(array.optJSONObject(i).optString("Nick"));
							charmInfo.setUserID(array.optJSONObject(i).optString("CharmstaruserId"));
							charmInfo.setPeopleNum(array.optJSONObject(i).optString("LikeNum"));
							charmInfo.setIsLike(array.optJSONObject(i).optString("IsLike"));
							charmList.add(charmInfo);
						}
					}
					// The grid is rebound only after charmList is fully built, so the adapter never
					// sees a partial list.
					handler.sendEmptyMessage(2);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			// The back area simply closes this screen.
			finish();
			break;
		case R.id.ll_take_part_in_me:// 参加活动
			Intent intent = new Intent(this, JoinCharmStarActivity.class);
			// The id is forwarded under the lowercase key "playID", not the "PlayID" key it was
			// read from.
			intent.putExtra("playID", playID);
			startActivity(intent);
			break;
		case R.id.ll_top_menu_right:
			// The right-hand "排行" label opens the ranking screen for the same campaign.
			Intent intent1 = new Intent(this, CharmStarRankActivity.class);
			intent1.putExtra("playID", playID);
			startActivity(intent1);
			break;

		}

	}

	/**
	 * charmList is only assigned after a successful entrant reply. Clicks depend on it being loaded.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the header row occupies the first three grid positions
		DuiplayLookInfo item = charmList.get(position - 3);
		if(item != null){
			Intent i = new Intent(CharmStarActivity.this,CharmStarDetailActivity.class);
			// Only the entrant's user id is passed; the detail screen gets its data from that id.
			i.putExtra("charmstaruserId", item.getUserID());
			startActivity(i);
		}
	}
}
