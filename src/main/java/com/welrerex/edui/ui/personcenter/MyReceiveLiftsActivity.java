/*
 * Shows the gifts the signed-in user has received in a pull-to-refresh list, fetched page by page
 * from the "receivedgiftsquery" endpoint. onResume, onRefresh and onLoadMore set pageindex and
 * then call setRecLifts. The success callback parses each item into a ReceiveOrSendLiftInfo,
 * appends it to list, and posts a message so the handler binds or refreshes the adapter. pageindex
 * and list are shared by the request builder, the callbacks and the list listeners, so callbacks
 * see whatever page the last action set.
 */
package com.welrerex.edui.ui.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.ReceiveAndSendLiftsAdapter;
import com.welrerex.edui.entity.ReceiveOrSendLiftInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveLiftsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	TextView tv_title,tv_left,tv_right;
	ImageView iv_left,iv_right;
	View ll_left,ll_right;
	XListView lv_invitation;
	ImageView iv_portrait;
	/**
	 * Page number sent as "Page"; the value 1 also tells the success callback to clear list before
	 * appending.
	 */
	int pageindex;
	ReceiveAndSendLiftsAdapter adapter;
	List<ReceiveOrSendLiftInfo> list;
	ReceiveOrSendLiftInfo info;
	/**
	 * Created during construction on the main thread, so it runs there and adapter work stays on
	 * the UI thread. The first message creates the adapter around list; later messages only notify
	 * it, because the callbacks clear and fill list in place rather than replacing it.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(adapter == null)
			{
				adapter = new ReceiveAndSendLiftsAdapter(getApplicationContext(), list,1);
				lv_invitation.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		};
	};
	/*
	 * 初始化头布局
	 */
	private void initTopMenu(){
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
		iv_right.setVisibility(View.GONE);
		
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("收到的礼物");
	}
	/**
	 * Runs from onCreate, which comes before onResume sends the first request, so lv_invitation is
	 * set before any callback touches it.
	 */
	private void init(){
		
		initTopMenu();
		pageindex = 1;
		lv_invitation = (XListView)findViewById(R.id.lv_send_and_receive_invatation);
	
		// Enabling both gestures routes pulls to onRefresh and onLoadMore through the listener
		// registered below.
		lv_invitation.setPullLoadEnable(true);
		lv_invitation.setPullRefreshEnable(true);
		lv_invitation.setXListViewListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_and_receive_invitation);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requests again on every return to the screen, from page 1.
		pageindex = 1;
		setRecLifts();
	}
	/*
	 * 设置接受礼物信息
	 */
	private void setRecLifts(){
		
		JSONObject object = new JSONObject();
		try {
			// The user id is read from AppContext.userInfo, so that field must be set before this
			// screen opens.
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "receivedgiftsquery";
		API.apiPost(this, object.toString(), apiName, new JsonHttpResponseHandler()
		{
			@Override
			public void onStart() {
				super.onStart();
				if(pd!= null && !pd.isShowing()){
					pd.show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if(pd!= null && pd.isShowing()){
					pd.dismiss();
				}
				// Both are stopped on every outcome, since nothing here records which gesture
				// started the request.
				lv_invitation.stopLoadMore();
				lv_invitation.stopRefresh();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optBoolean gives false when HasError is absent, so a body without that key is
				// handled as a success.
				if((!response.optBoolean("HasError"))){
					
					JSONObject object = response.optJSONObject("Value");
				JSONArray array = object.optJSONArray("Items");
				if(list == null)
				{
					list = new ArrayList<ReceiveOrSendLiftInfo>();
				}
					// Page 1 replaces the rows and any later page appends. For example, after
					// pages 1 and 2 are loaded, a pull-to-refresh sets pageindex to 1, and the old
					// rows are dropped before the new ones are added.
					if(pageindex == 1){
						list.clear();
					}
					String total = object.optString("Total");
				if(array != null){
					for(int i=0;i<array.length();i++){
				
							info = new ReceiveOrSendLiftInfo();
							info.setuLiftID(array.optJSONObject(i).optString("UserGiftId"));
							info.setIsThanks(array.optJSONObject(i).optString("IsAppreciat"));
							info.setSendTalk(array.optJSONObject(i).optString("Message"));
							info.setLiftTime(array.optJSONObject(i).optString("Time"));
							
							JSONObject sendUser = array.optJSONObject(i).optJSONObject("SendUser");
						    info.setUserID(sendUser.optString("UserId"));
						    info.setPortrait(sendUser.optString("Image"));
							info.setNickName(sendUser.optString("Nick"));
							info.setAge(sendUser.optString("Age"));
							// optString yields "" for a missing DuiZhi, and parseInt throws on
							// that or on any non-numeric text, which ends this callback before the
							// handler message is sent.
							info.setDuiNum(Integer.parseInt(sendUser.optString("DuiZhi")));
							info.setSex(sendUser.optString("Sex"));
										
							
							JSONObject gift = array.optJSONObject(i).optJSONObject("Gift");
							info.setLiftID(gift.optString("GiftId"));
							info.setLiftName(gift.optString("Title"));
							info.setLiftImage(gift.optString("Image"));
						
							info.setCost(gift.optString("Cost"));
							info.setDuiZhi(gift.optString("DuiZhi"));
							list.add(info); 
				 
					}
				}
			
				handler.sendEmptyMessage(1);
				}
				else{
					// Steps back the increment made by onLoadMore, so the next load-more asks for
					// the same page. After a failed page-1 request the value becomes 0, and the
					// next load-more asks for page 1 again.
					pageindex--;
					MyUIUtil.showNetFailure(getApplicationContext(),response);
				}											
			}								
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				 pageindex--;
				UIUtils.showToast(getApplicationContext(), "请求服务器失败");
			}

			// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegating with a null string sends both failure overloads through the same page
				// rollback and toast.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
		
	}
	/*
	 * 头布局按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		}
	}
	@Override
	public void onRefresh() {
		pageindex=1;
		setRecLifts();
	}
	
	@Override
	public void onLoadMore() {
		// The page is advanced before the request so that it carries the new number; the failure
		// paths step it back.
		pageindex++;
		setRecLifts();
	}
	
}
