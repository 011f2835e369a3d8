/*
 * Searches other users by the text in the search field, through the "searchfriendquery" API, when
 * the search button is clicked. Input shorter than 2 characters only shows a hint and sends
 * nothing. A successful reply replaces the shared list in place and messages the handler. The
 * handler then either shows the results through a lazily created adapter or shows a "nothing
 * found" hint.
 */
package com.welrerex.edui.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.SearchListAdapter;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.util.MyUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @todo 找堆友
 */
public class SearchDuiFriendsActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_verify,tv_left,tv_title,tv_right,tv_tishi;
	ImageView iv_left,iv_right;
	View ll_left;
	EditText et_search,et_duiduinum;
	
	ListView lv_duiYou;
	
	/**
	 * Stays null until the first successful reply, then is reused and cleared for every later
	 * search.
	 */
	List<UserInfoOther> list;
	
	SearchListAdapter adapter;

	/**
	 * An empty or missing list shows the no-results hint; if an adapter already exists, it is
	 * notified so that rows from the previous search disappear.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(list != null && list.size() != 0){				
				if(list != null || list.size() != 0){
					tv_tishi.setVisibility(View.GONE);
					// The adapter is built once around the shared list object; later searches only
					// call notifyDataSetChanged.
					if(adapter == null){
						adapter = new SearchListAdapter(SearchDuiFriendsActivity.this, list);
						lv_duiYou.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				tv_tishi.setVisibility(View.VISIBLE);
				tv_tishi.setText("没有找到相关堆友！");
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	};
	
	private void initTopMenu(){
		View include = findViewById(R.id.include_top_menu);
		tv_left = (TextView)include.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView)include.findViewById(R.id.iv_top_menu_left);
		tv_title =(TextView) include.findViewById(R.id.tv_top_menu_title);
		iv_right =(ImageView) include.findViewById(R.id.iv_top_menu_right);
		tv_right =(TextView) include.findViewById(R.id.tv_top_menu_right);
		
		ll_left = include.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
				
		tv_left.setVisibility(View.GONE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		iv_right.setImageResource(R.drawable.filter);
		iv_left.setImageResource(R.drawable.back);
		tv_title.setText("找堆友");
	}
	
	private void init(){
		initTopMenu();
		findViewById(R.id.tv_find_duifriends_search).setOnClickListener(this);
		et_duiduinum =(EditText) findViewById(R.id.et_find_duifriends);
		lv_duiYou =(ListView) findViewById(R.id.lv_search_duiyou);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_duifriends);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Reused during parsing, so after a reply it holds the last entry of the array.
	 */
	UserInfoOther info;
	
	private void setSearchDuiYouDownLoad(){
		String nick = et_duiduinum.getText().toString();
		
		// Counts characters as typed, without trimming; for example, "a" shows the too-short hint,
		// while "ab" is sent as "Query".
		if(et_duiduinum.getText().length() < 2){
			tv_tishi.setVisibility(View.VISIBLE);
			tv_tishi.setText("字符过短，请重新输入！");
		}else{
			tv_tishi.setVisibility(View.GONE);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId", AppContext.userInfo.getUserID());
				jsonObject.put("Query", nick);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String apiName = "searchfriendquery";
			API.apiPost(this, jsonObject.toString(), apiName, new JsonHttpResponseHandler(){
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(list == null){
						list = new ArrayList<UserInfoOther>();
					}
					// Cleared before "HasError" is checked, so each reply starts from an empty
					// list rather than appending to the previous results.
					list.clear();
					if(!response.optBoolean("HasError")){
						JSONArray array = response.optJSONArray("Value");
						for(int i = 0;i < array.length();i++){
							info = new UserInfoOther();
							info.setPortrait(array.optJSONObject(i).optString("Image"));
							info.setNickName(array.optJSONObject(i).optString("Nick"));
							// This API spells the ID key "UserId", unlike the "UserID" key read on
							// the nearby-users screen.
							info.setUserID(array.optJSONObject(i).optString("UserId"));
							info.setType(array.optJSONObject(i).optString("Type"));
							list.add(info);
						}
						handler.sendEmptyMessage(1);
					}else{
						MyUIUtil.showNetFailure(getApplicationContext(), response);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			finish();
			break;
		// Each click on the search button sends a new request; nothing prevents overlapping
		// searches, and each reply clears the same list.
		case R.id.tv_find_duifriends_search:
			setSearchDuiYouDownLoad();
			break;
		default:
			break;
		}
	}
	
}
