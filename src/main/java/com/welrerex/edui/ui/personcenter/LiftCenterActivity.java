/*
 * Lists gifts page by page in an XListView. onCreate sets up the view and requests page 1 of
 * giftlistquery; pull-to-refresh resets the page to 1, and pull-to-load-more moves to the next
 * page. Each successful response adds a LiftInfo per entry of Gifts to the shared list, clearing
 * it first for page 1, and then messages handler. The handler creates LiftAdapter once and
 * afterwards only notifies it. A rejected or failed request moves pageindex back by one, and
 * onFinish closes the dialog and stops both list indicators.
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
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.adapter.LiftAdapter;
import com.welrerex.edui.entity.LiftInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.listview.xlistview.XListView;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiftCenterActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
    XListView lv_lift;
    // top_menu组件
    TextView tv_left, tv_right, tv_title;
    View ll_left, ll_right;
    ImageView iv_left, iv_right, iv_portrait;


    LiftAdapter adapter;

    LiftInfo info;

    List<LiftInfo> list;
    
    /**
     * Page for the next request. onRefresh sets it to 1, onLoadMore adds 1 before requesting, and
     * a failure subtracts 1. For example, at page 2 a load more asks for 3; if that fails the
     * value returns to 2, and the next load more asks for 3 again.
     */
    int pageindex=1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateAdapter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifts_center);
        initTopMenu();

        // The list view must be found before setLiftCenter runs, because onFinish calls
        // stopLoadMore and stopRefresh on it.
        initListView();
        setLiftCenter();
    }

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
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        iv_left.setImageResource(R.drawable.back);
        tv_left.setText("返回");
        tv_title.setText("礼品中心");
    }

    private void initListView() {
    	  lv_lift = (XListView) findViewById(R.id.lv_lifts_center);
        lv_lift.setPullLoadEnable(true);
        lv_lift.setPullRefreshEnable(true);
        lv_lift.setXListViewListener(this);
    }
    private void updateAdapter() {
		// The adapter is built once, using the "userID" extra of the launching Intent. Later calls
		// only notify it. list is created once and then only cleared and appended to, so it stays
		// the object the adapter was given.
		if(adapter==null){
			adapter=new LiftAdapter(this, list, getIntent().getStringExtra("userID"));
			lv_lift.setAdapter(adapter);
		}
		else{
			adapter.notifyDataSetChanged();
		}
}

    private void setLiftCenter(){
    	JSONObject json=new JSONObject();
    	String urlApi="giftlistquery";
    	try {
			// On a JSONException the error is printed and the request is still sent.
			json.put("Page", pageindex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	API.apiPost(LiftCenterActivity.this, json.toString(), urlApi, new JsonHttpResponseHandler() {
    		@Override
    		public void onStart() {
    			super.onStart();
    			if (pd != null && !pd.isShowing()) {
    				pd.show();
    			}
    		}
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			if (!response.optBoolean("HasError")) {
    				//Value
    				JSONObject jsonObject = response.optJSONObject("Value");
    				if(jsonObject!=null){
    					//Gifts
    					JSONArray gifiArr=jsonObject.optJSONArray("Gifts");
    					if(gifiArr!=null){
    					if(list==null){ 
    						list=new ArrayList<>();
    					}
    					// A refresh at page 1 replaces the contents, while any other page is
    					// appended after the gifts already shown.
    					if(pageindex==1){
    						list.clear();
    					}
    					// Each LiftInfo copies the same top-level Total string next to its own
    					// gift fields, all read as strings from the current Gifts entry.
    					for(int i=0;i<gifiArr.length();i++){
    						//礼物
    						info=new LiftInfo();

    						//total
    						info.setTotal(jsonObject.optString("Total"));
    						//礼品编号
    						info.setLiftID(gifiArr.optJSONObject(i).optString("GiftId"));
    						//礼品昵称
    						info.setLiftName(gifiArr.optJSONObject(i).optString("Title"));
    						//礼品图片
    						info.setLiftImage(gifiArr.optJSONObject(i).optString("Image"));
    						//发出去时候的话
    						info.setSendTalk(gifiArr.optJSONObject(i).optString("Message"));
    						//积分
    						info.setPrice(gifiArr.optJSONObject(i).optString("Cost"));
    						//礼品的介绍
    						info.setLiftdescription(gifiArr.optJSONObject(i).optString("Description"));
    						//发出的次数
    						info.setSendNum(gifiArr.optJSONObject(i).optString("SendCount"));
    						list.add(info);
    					}
    					
    					}
    				}
    				// Posted after any non-error response, even one without Gifts, so the list
    				// view reflects the list as it stands.
    				handler.sendEmptyMessage(1);

    			}
    			else {
    				// Undoes the page step from onLoadMore, so the next load more asks for the
    				// same page again.
    				pageindex--;
    				MyUIUtil.showNetFailure(getApplicationContext(), response);
    			}

    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseString, Throwable throwable) {
    			super.onFailure(statusCode, headers, responseString, throwable);
    			pageindex--;
    			// A fixed message is shown here instead of the server text.
    			UIUtils.showToast(getApplicationContext(), "请求服务器失败");

    		}

    		// A failure without a body (a timeout, a lost connection) or with a JSON body lands here.
    		@Override
    		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    			// Casting null to String selects the other onFailure overload, so both failure
    			// paths share the page rollback and the toast.
    			onFailure(statusCode, headers, (String) null, throwable);
    		}

    		@Override
    		public void onFinish() {
    			super.onFinish();
    			if (pd != null && pd.isShowing()) {
    				pd.dismiss();
    			}
    			// Both indicators are stopped whichever gesture started the request, so the
    			// spinner ends for refresh and for load more alike.
    			lv_lift.stopLoadMore();
    			lv_lift.stopRefresh();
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
		// A refresh always restarts at page 1, which also makes onSuccess clear the list before
		// adding gifts.
		pageindex=1;
		setLiftCenter();
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page before the request. If the request fails it is moved back, so a
		// page is skipped only after a successful load.
		pageindex++;
		setLiftCenter();
	}

}
