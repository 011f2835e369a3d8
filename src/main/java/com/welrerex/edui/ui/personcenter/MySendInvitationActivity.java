/*
 * Lists the invitations the signed-in user has sent in a pull-to-refresh list, loaded page by page
 * from "userInvitationsquery", and opens a detail screen for a tapped row. onCreate requests page
 * 1, and onRefresh and onLoadMore reset or advance pageindex before calling setSendInvitation
 * again. The success callback turns each item into a ProActivitiesInfo, clears list first on page
 * 1, and posts to the handler, which binds or refreshes the adapter on the main thread. pageindex
 * and list are shared by these listeners and callbacks.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.ReceiveAndSendActivitiesAdapter;
import com.welrerex.edui.entity.ProActivitiesInfo;
import com.welrerex.edui.ui.publish.InvitationFirstActivity;
import com.welrerex.edui.ui.publish.SendInvitationDetailsActivity;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendInvitationActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{

	TextView tv_title,tv_left,tv_right;
	ImageView iv_left,iv_right;
	View ll_left,ll_right;
	XListView lv_invitation;
	ImageView iv_portrait;
	/**
	 * Starts at 1 here as well as in init, because onCreate sends the first request before init
	 * runs.
	 */
	int pageindex=1;
	ReceiveAndSendActivitiesAdapter adapter;
	List<ProActivitiesInfo> list;
	ProActivitiesInfo info;
	/**
	 * Binding is skipped while list is null; list is created by the first successful response.
	 * After the adapter exists, messages only notify it, since list is cleared and filled in
	 * place. The activity itself, not the application context, is handed to the adapter.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(list!=null){
				if(adapter == null)
				{
					adapter = new ReceiveAndSendActivitiesAdapter(MySendInvitationActivity.this, list,1);
					lv_invitation.setAdapter(adapter);
				}
				else
				{
					adapter.notifyDataSetChanged();
				}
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
		// InvitationFirstActivity needs the invited user's profile extras, which this list has
		// none of, so the corner that opens it is hidden along with its icon and text.
		ll_right.setVisibility(View.GONE);
		
		iv_left.setImageResource(R.drawable.back);
		tv_left.setText("返回");
		tv_title.setText("发出的邀请");
		// The text is set, but it stays hidden along with the rest of the right corner.
		tv_right.setText("忽略全部");
	}
	/**
	 * Header setup is not done here; onCreate calls initTopMenu separately, before the request.
	 */
	private void init(){
		
		pageindex=1;
		lv_invitation = (XListView)findViewById(R.id.lv_send_and_receive_invatation);
		lv_invitation.setOnItemClickListener(this);
		lv_invitation.setPullLoadEnable(true);
		lv_invitation.setPullRefreshEnable(true);
		lv_invitation.setXListViewListener(this);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_and_receive_invitation);
		initTopMenu();
		// The request goes out before init resets pageindex; the field initializer has already
		// made it 1, so this first request still asks for page 1.
		setSendInvitation();
		init();
	}
	/*
	 * 设置发出的邀请信息
	 */
	private void setSendInvitation(){
		
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", AppContext.userInfo.getUserID());
			object.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String apiName = "userInvitationsquery";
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
				lv_invitation.stopLoadMore();
				lv_invitation.stopRefresh();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A body with no HasError key counts as a success, because optBoolean defaults to
				// false.
				if((!response.optBoolean("HasError"))){
					
				JSONObject object = response.optJSONObject("Value");
				JSONArray array = object.optJSONArray("Items");
				if(list == null)
				{
					list = new ArrayList<ProActivitiesInfo>();
				}
				// Page 1 replaces the rows and later pages append, so a pull-to-refresh after
				// several load-mores starts the list over.
				if(pageindex==1){
					list.clear();
				}
				if(array != null){
					for(int i=0;i<array.length();i++){
				
							info = new ProActivitiesInfo();
							info.setInvitationId(array.optJSONObject(i).optString("InvitationId"));
						
							// The sender's profile comes from the nested lowercase "user" object;
							// if that object is absent, the optString calls on it fail.
							JSONObject user = array.optJSONObject(i).optJSONObject("user");
							info.setPortrait1(user.optString("UserImage"));
							info.setUserID(user.optString("UserId"));
							info.setNickName(user.optString("NickName"));
							info.setUsex(user.optString("Sex"));
							info.setAge(user.optString("Age"));
							// An empty or non-numeric DuiZhi makes parseInt throw, which ends the
							// callback before the handler message is sent.
							info.setDuiNum(Integer.parseInt(user.optString("DuiZhi")));
							
							info.setWithFirend(array.optJSONObject(i).optString("WithFriend"));
							info.setCostNum(array.optJSONObject(i).optString("Cost"));
							info.setInvitationStatus(array.optJSONObject(i).optString("Status"));
							
							info.setThemeType(array.optJSONObject(i).optString("Theme"));
							info.setThemeName(array.optJSONObject(i).optString("Title"));
							info.setDistance(array.optJSONObject(i).optString("Distance"));
							info.setSitaName(array.optJSONObject(i).optString("ExternalName"));
							info.setAddress(array.optJSONObject(i).optString("Address"));
							info.setThemeTime(array.optJSONObject(i).optString("StartTime"));
							info.setCreateTime(array.optJSONObject(i).optString("CreateTime"));
							info.setCostType(array.optJSONObject(i).optString("ExpenseType"));
							info.setIntroduce(array.optJSONObject(i).optString("Description"));
							info.setCostType(array.optJSONObject(i).optString("ExpenseType"));
							list.add(info); 
					}		
				}
				// Sent even when Items is missing, so the adapter learns of a cleared list.
				handler.sendEmptyMessage(1);
				}
				else{
					// Steps back the increment from onLoadMore so a retry asks for the same page.
					// A failed page-1 request leaves 0, and the next load-more then asks for page
					// 1.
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
				// Delegating with a null string gives both failure overloads the same rollback and
				// toast.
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
		// Reached only if the right corner is made visible again, since initTopMenu hides it.
		case R.id.ll_top_menu_right:
			startActivity(new Intent(MySendInvitationActivity.this,InvitationFirstActivity.class));
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position counts the list's header views, so subtracting getHeaderViewsCount
		// maps it to an index in list. With one header, position 1 maps to list.get(0).
		ProActivitiesInfo info = list.get(position - lv_invitation.getHeaderViewsCount());
		if (info != null) {
			Intent intent = new Intent(MySendInvitationActivity.this,SendInvitationDetailsActivity.class);
			// The detail screen receives the id and status as strings under these two keys.
			intent.putExtra("invitationId",info.getInvitationId());
			intent.putExtra("Status",info.getInvitationStatus());
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		pageindex=1;
		setSendInvitation();
	}
	
	@Override
	public void onLoadMore() {
		// The page is advanced before the request so that it carries the new number; the failure
		// callbacks undo this step.
		pageindex++;
		setSendInvitation();
	}
	
}
