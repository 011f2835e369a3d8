/*
 * Shows the members of one activity's group as a paged pull-to-refresh list, fetched from
 * groupmemberquery with the ActivityID extra, the current user ID and a page number. onCreate
 * builds the title bar and a header holding a block-messages checkbox and a sign-up count, then
 * asks for page 1, while onRefresh and onLoadMore reset or advance pageIndex before asking again.
 * Each successful response fills the shared list, updates isManager, isBlockMessage and enrollNum,
 * and posts to handler, which shows either the list or the empty view and creates the adapter
 * once. Toggling the checkbox sends its new state to groupblockmsgcommand, and tapping a row opens
 * that member's profile.
 */
package com.welrerex.edui.ui.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiFriendListAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.ui.personcenter.SeeInformationActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打对小伙伴
 * 
 */
public class DuifriendsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	View ll_right;
	
	XListView lv_rank;
	
	TextView tv_enroll0;
	TextView tv_enrollNum;
	ActivitiesInfo info;
	List<ActivitiesInfo> list;
	DuiFriendListAdapter adapter;
	/**
	 * Sent as "Page" and starts at 1; onLoadMore adds one before the request and a failed request
	 * takes it back, e.g. 2 goes to 3 and returns to 2.
	 */
	int pageIndex = 1;
	
	/**
	 * Header checkbox whose checked state is set from BlockMessage on each response and sent as
	 * IsBlock by blockMessage.
	 */
	CheckBox cb = null;
	int type = 1;
	
	String groupId;

	private void initTopMenu(){
		tv_left=(TextView) findViewById(R.id.tv_top_menu_left);
		iv_left=(ImageView) findViewById(R.id.iv_top_menu_left);
		tv_title=(TextView) findViewById(R.id.tv_top_menu_title);
		iv_right=(ImageView) findViewById(R.id.iv_top_menu_right);
		tv_right=(TextView) findViewById(R.id.tv_top_menu_right);
				
		ll_left=findViewById(R.id.ll_top_menu_left);;
		ll_left.setOnClickListener(this);
		ll_right=findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);
	
		
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		
		
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.chat_settings);
		tv_left.setText("返回");
		tv_title.setText("小伙伴列表");
		
		
	}
	
	/**
	 * Kept in a field so onSuccess can remove this same view from the list when the user manages
	 * the group.
	 */
	View header = null;
	private View initHeader(){
		header = LayoutInflater.from(this).inflate(R.layout.item_header_duifriend_list, null);
		cb = (CheckBox)header.findViewById(R.id.cb_close_group_msg);
		cb.setOnClickListener(this);
		tv_enrollNum = (TextView)header.findViewById(R.id.tv_enrollnum);
		return header;
	}
	private void init(){
		initTopMenu();
		lv_rank = (XListView)findViewById(R.id.lv_duifrieds_list);
		tv_enroll0 = (TextView)findViewById(R.id.tv_enrollnum);
		// The header is added before handler calls setAdapter, and header rows shift item
		// positions, which onItemClick subtracts again.
		lv_rank.addHeaderView(initHeader());
		lv_rank.setOnItemClickListener(this);
		lv_rank.setXListViewListener(this);
		lv_rank.setPullLoadEnable(true);
		lv_rank.setPullRefreshEnable(true);
		// Read once here and handed to the adapter when handler first creates it.
		groupId = getIntent().getStringExtra("groupId");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duifriend_list);
		
		init();
		setFriendsList();
		
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there; it only reads the fields onSuccess
	 * filled and ignores the message code.
	 */
	Handler handler = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(list != null && list.size() > 0){
				tv_enroll0.setVisibility(View.GONE);
				lv_rank.setVisibility(View.VISIBLE);
				if(!StringUtils.isNullOrEmpty(enrollNum))
					tv_enrollNum.setText("目前已有"+enrollNum+"人报名");
				// The adapter keeps the same list object, so later pages only need
				// notifyDataSetChanged; isManager and the type extra (default 1) are taken at this
				// first creation only.
				if(adapter == null){
					type = getIntent().getIntExtra("type", 1);
					adapter = new DuiFriendListAdapter(DuifriendsListActivity.this, list, isManager,groupId,type);
					lv_rank.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				
			}else{
				tv_enroll0.setVisibility(View.VISIBLE);
				lv_rank.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Defaults until the first response overwrites them.
	 */
	private boolean isBlockMessage = true;
	private boolean isManager = true;
	private String enrollNum = "";
	@SuppressLint("DefaultLocale") 
	private void setFriendsList(){
		JSONObject object = new JSONObject();
		String ActivityId = getIntent().getStringExtra("ActivityID");
		try {
			object.put("ActivityId", ActivityId);
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String apiName = "groupmemberquery";
		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// The one dialog is shared by both requests, so it is shown only when not already
				// visible, and onFinish hides it.
				if(pd != null && !pd.isShowing()){
					pd.setMessage("正在请求网络...");
					pd.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing())
					pd.dismiss();
				// Both indicators are stopped, whichever gesture started the request.
				lv_rank.stopLoadMore();
				lv_rank.stopRefresh();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(!response.optBoolean("HasError")){
					JSONObject object = response.optJSONObject("Value");
					
					// optString gives "" for a missing key, and parseBoolean is true only for
					// "true" in any case, so an absent or other value counts as false.
					isBlockMessage= Boolean.parseBoolean(object.optString("BlockMessage").toLowerCase());
					isManager = Boolean.parseBoolean(object.optString("IsManage").toLowerCase());
					enrollNum = object.optString("Total");
					// Managers lose the header row, so the checkbox and the count are not shown to
					// them.
					if(isManager)
					{
						lv_rank.removeHeaderView(header);
					}
					if(isBlockMessage)
						cb.setChecked(true);
					else
						cb.setChecked(false);
					JSONArray array = object.optJSONArray("items");
					if(list == null)
						list = new ArrayList<ActivitiesInfo>();
					// Page 1 replaces the rows, while later pages append to them.
					if(pageIndex == 1)
						list.clear();
					if(array != null){
						for(int i = 0; i < array.length(); i++){
							info = new ActivitiesInfo();
							object = array.optJSONObject(i);
							info.setAge(object.optString("Age"));
							info.setDuiNum(object.optInt("DuiZhi"));
							info.setImage(object.optString("image"));
							info.setIsAccecp(object.optString("IsAccecpt"));
							info.setNickName(object.optString("Nick"));
							info.setSex(object.optString("Sex"));
							info.setShieldSpeech(object.optString("ShieldSpeech"));
							info.setIntroduce(object.optString("Mood"));
							info.setUserID(object.optString("UserId"));
							info.setPhone(object.optString("Mobile"));
							info.setActivityId(ActivityId);
							// The current user's own entry is left out of the rows.
							if(!info.getUserID().equalsIgnoreCase(AppContext.userInfo.getUserID())){
								list.add(info);
							}
						}
						// Sent only when the response has an items array; without one the list
						// view stays as it was.
						handler.sendEmptyMessage(1);
					}
				}else{
					// Undoes the increment from onLoadMore, so the next load-more asks for the
					// same page again.
					pageIndex--;
					MyUIUtil.showNetFailure(getApplicationContext(), response);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pageIndex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		// Opens the manager list for the same ActivityID extra.
		case R.id.ll_top_menu_right:
			Intent intent1 = new Intent(DuifriendsListActivity.this,DuifriendsListMasterActivity.class);
			intent1.putExtra("ActivityID", getIntent().getStringExtra("ActivityID"));
			startActivity(intent1);
			break;
		// The checkbox has already toggled when onClick runs, so blockMessage sends the new state.
		case R.id.cb_close_group_msg:
			blockMessage();
			break;
		default:
			break;
		}
	}
	
	private void blockMessage() {
		JSONObject object = new JSONObject();
		String ActivityId = getIntent().getStringExtra("ActivityID");
		try {
			object.put("ActivityId", ActivityId);
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("IsBlock", cb.isChecked());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		String apiName = "groupblockmsgcommand";
		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				if(pd != null && !pd.isShowing()){
					pd.setMessage("正在请求网络...");
					pd.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(pd != null && pd.isShowing())
					pd.dismiss();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,	JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// HasError is read as text, so "true" in any letter case counts as an error, while
				// a missing key does not.
				if(!Boolean.parseBoolean(response.optString("HasError").toLowerCase())){
					UIUtils.showToast(getApplicationContext(), "操作成功");
				}else{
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come first in the list view, e.g. with two header rows, position 2 maps to
		// index 0.
		int index = position - lv_rank.getHeaderViewsCount();
		// header and footer rows have no entry in the list
		if(list == null || index < 0 || index >= list.size())
			return;
		ActivitiesInfo info = list.get(index);
		if(info != null){

			startActivity(new Intent(this, SeeInformationActivity.class).putExtra("user_id", info.getUserID()));

			
		}
	}


	@Override
	public void onRefresh() {
		// Going back to 1 makes onSuccess clear the list before it adds the fresh page.
		pageIndex = 1;
		setFriendsList();
	}


	@Override
	public void onLoadMore() {
		// Raised before the request so it asks for the next page; onFailure or an error response
		// lowers it again.
		pageIndex++;
		setFriendsList();
	}	
}
