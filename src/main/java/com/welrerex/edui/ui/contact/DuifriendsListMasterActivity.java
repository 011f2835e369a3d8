/*
 * Lists the members of one activity's group for the manager screen, using the same
 * groupmemberquery request and page-based pull-to-refresh flow. onCreate sets up the title bar and
 * a header with a checkbox and a count, then loads page 1, while onRefresh and onLoadMore reset or
 * advance pageIndex first. Each successful response stores the IsManage text and Total, fills the
 * shared list and posts to handler, which shows a highlighted count and creates the adapter once.
 * Only the back area acts on clicks.
 */
package com.welrerex.edui.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.DuiFriendListMasterAdapter;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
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
public class DuifriendsListMasterActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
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
	DuiFriendListMasterAdapter adapter;
	/**
	 * Set to 1 in init before the first request, then raised by onLoadMore and lowered again on
	 * failure.
	 */
	int pageIndex;
	
    View head_list;	
    CheckBox cb_closeGroMsg;
	/**
	 * Filled by each response, but the adapter receives the value it held when the first non-empty
	 * page arrived.
	 */
	private String isManager;
	private String enrollNum;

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
		iv_right.setVisibility(View.VISIBLE);
		
		
		iv_left.setImageResource(R.drawable.back);
		iv_right.setImageResource(R.drawable.chat_settings);
		tv_left.setText("返回");
		tv_title.setText("小伙伴列表");
		
		
	}
	
	private void init(){
		initTopMenu();
		
		  View head_list = LayoutInflater.from(this).inflate(R.layout.item_header_duifriend_list, null);
          cb_closeGroMsg = (CheckBox) head_list.findViewById(R.id.cb_close_group_msg);
          tv_enrollNum = (TextView) head_list.findViewById(R.id.tv_enrollnum);
		
		tv_enroll0 = (TextView)findViewById(R.id.tv_enrollnum);
		pageIndex = 1;
		lv_rank = (XListView)findViewById(R.id.lv_duifrieds_list);
		// Added before handler calls setAdapter; it carries the checkbox and the count text.
		lv_rank.addHeaderView(head_list);
		lv_rank.setPullLoadEnable(true);	
		lv_rank.setPullRefreshEnable(true);
		lv_rank.setXListViewListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duifriend_list);
		init();
		setFriendsList();
	}
	
	/**
	 * Runs on the main thread that created it, after onSuccess has filled list and enrollNum.
	 */
	Handler handler = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(list != null && list.size() > 0){
				tv_enroll0.setVisibility(View.GONE);
				lv_rank.setVisibility(View.VISIBLE);
				// The four characters before the count put the span start at 4, e.g. Total "12"
				// colors characters 4 to 6, the digits only; exclusive edges keep text typed next
				// to them uncolored.
				SpannableStringBuilder stylename = new SpannableStringBuilder(
						"目前已有"+enrollNum+"人参与");
				stylename.setSpan(new ForegroundColorSpan( getResources().getColor(R.color.yellow)), 4,
						enrollNum.length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_enrollNum.setText(stylename);
				if(adapter == null){
					// isManager is passed as the lowercased text of "IsManage" from the first
					// response; later pages only notify this adapter.
					adapter = new DuiFriendListMasterAdapter(getApplicationContext(), list, isManager);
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
				// No message is set here, so the dialog keeps whatever text it last had.
				if(pd != null && !pd.isShowing()){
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
					JSONArray array = object.optJSONArray("items");
					// The value stays a string rather than a boolean.
					isManager = object.optString("IsManage").toLowerCase();
					enrollNum = object.optString("Total");
					if(list == null)
						list = new ArrayList<ActivitiesInfo>();
					// Page 1 replaces the rows, while later pages append to them.
					if(pageIndex == 1)
						list.clear();
					// The handler is posted only when an items array came back.
					if(array != null){
						for(int i = 0; i < array.length(); i++){
							object = array.optJSONObject(i);
							info = new ActivitiesInfo();
							info.setUserID(object.optString("UserId"));
							info.setNickName(object.optString("Nick"));
							info.setImage(object.optString("image"));
							info.setAge(object.optString("Age"));
							info.setSex(object.optString("Sex"));
							// optString gives "" for a missing key, so a missing or non-numeric
							// DuiZhi makes parseInt throw NumberFormatException.
							info.setDuiNum(Integer.parseInt(object.optString("DuiZhi")));
							info.setIntroduce(object.optString("Mood"));
							info.setPhone(object.optString("Mobile"));
							info.setShieldSpeech(object.optString("ShieldSpeech"));
							info.setIsAccecp(object.optString("IsAccecpt"));
							// Every item is added, the current user included.
							list.add(info);
						}
						handler.sendEmptyMessage(1);
					}
				}else{
					// Undoes the page increment so the next load-more asks for the same page
					// again.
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
		default:
			break;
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
		// Raised before the request, and a failed request lowers it again.
		pageIndex++;
		setFriendsList();
	}
}
