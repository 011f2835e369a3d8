/*
 * Builds the contacts tab: a header whose right-hand action opens friend search, four rows that
 * each start a contacts activity, and a button that toggles a sliding side menu. Follow and fan
 * counts are read from AppContext.userInfo whenever the fragment resumes. The discussion-group
 * total is fetched from "grouplistquery" each time the view is created. Its response stores Total
 * in the info field and messages the Handler, which writes it into tv_disgroNum.
 */
package com.welrerex.edui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.DisGroupInfo;
import com.welrerex.edui.ui.BaseFragment;
import com.welrerex.edui.ui.contact.DiscussGroupActivity;
import com.welrerex.edui.ui.contact.FansListActivity;
import com.welrerex.edui.ui.contact.FollowListActivity;
import com.welrerex.edui.ui.contact.NearbyDuiFriendsActivity;
import com.welrerex.edui.ui.contact.SearchDuiFriendsActivity;
import com.welrerex.edui.util.MenuLeftUtil;
import com.welrerex.universallib.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends BaseFragment implements View.OnClickListener {

	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right,iv_siliding;
	View ll_right;
	TextView tv_fansNum, tv_followNum, tv_disgroNum;
	View ll_follow, ll_fans, ll_discussion, ll_nearby;
	/**
	 * Created with the fragment, so the Handler never sees a null info; only its Total is used
	 * here.
	 */
	private DisGroupInfo info = new DisGroupInfo();
    /**
     * Runs on the thread that created the fragment and only copies Total into the label; the
     * message's what value is ignored.
     */
    Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Any Total the helper rejects clears the label instead of showing it.
    		if (!StringUtils.isNullOrEmpty(info.getTotal())) {
				tv_disgroNum.setText(info.getTotal());
			} else {
				tv_disgroNum.setText("");
			}
    	};
    };; 

	/**
	 * Created with the fragment and reused for every toggle of the side menu.
	 */
	MenuLeftUtil mMenuLeftUtil = new MenuLeftUtil();

	
	/**
	 * The left text and icon are hidden and only the right area gets a click listener, which
	 * onClick maps to the search screen.
	 */
	private void initTopMenu(View view) {
		View v = view.findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_right = v.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.GONE);
		iv_left.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);

		tv_right.setText("找堆友");
		tv_title.setText("联系人");
	}

	/**
	 * Each row id registered here has to match a case in onClick, or taps on it do nothing.
	 */
	private void init(View view) {
		initTopMenu(view);

		tv_disgroNum = (TextView) view.findViewById(R.id.tv_fragment_contact_discussionnum);
		tv_followNum = (TextView) view.findViewById(R.id.tv_fragment_contact_follownum);
		tv_fansNum = (TextView) view.findViewById(R.id.tv_fragment_contact_fansnum);
		iv_siliding = (ImageView) view.findViewById(R.id.iv_siliding);
		iv_siliding.setOnClickListener(this);
		view.findViewById(R.id.ll_fragment_contact_discussion_group).setOnClickListener(this);
		view.findViewById(R.id.ll_fragment_contact_follow).setOnClickListener(this);
		view.findViewById(R.id.ll_fragment_contact_fans).setOnClickListener(this);
		view.findViewById(R.id.ll_fragment_contact_nearby).setOnClickListener(this);

	}

	/**
	 * The request starts after init, so tv_disgroNum is already found when the Handler writes to
	 * it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, null);
		init(view);
		setDownLoadGroup();

		return view;
	}

	/**
	 * Counts come from the cached user info, not from the network, and are rewritten each time the
	 * tab resumes.
	 */
	public void onResume() {
		super.onResume();
		tv_followNum.setText(AppContext.userInfo.getFollows());
		tv_fansNum.setText(AppContext.userInfo.getFans());
	}

	private void setDownLoadGroup() {
		JSONObject object = new JSONObject();
		try {
			// Only the first page is asked for, with the page number sent as the string "1", since
			// only Total is read from the reply.
			object.put("page", "1");
			object.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = "grouplistquery";
		API.apiPost(getActivity(), object.toString(), str, new JsonHttpResponseHandler() {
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
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// On HasError nothing happens, so the label keeps its previous text.
				if (!response.optBoolean("HasError")) {
					JSONObject object = response.optJSONObject("Value");
					// optString gives an empty string when Total is missing, which the Handler
					// then shows as empty text.
					info.setTotal(object.optString("Total"));
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers,  throwable,
						errorResponse);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_right:
			startActivity(new Intent(getActivity(), SearchDuiFriendsActivity.class));
			break;
		case R.id.ll_fragment_contact_discussion_group:
			startActivity(new Intent(getActivity(), DiscussGroupActivity.class));
			break;
		case R.id.ll_fragment_contact_follow:
			startActivity(new Intent(getActivity(), FollowListActivity.class));
			break;
		case R.id.ll_fragment_contact_fans:
			startActivity(new Intent(getActivity(), FansListActivity.class));
			break;
		case R.id.ll_fragment_contact_nearby:
			startActivity(new Intent(getActivity(), NearbyDuiFriendsActivity.class));
			break;
		case R.id.iv_siliding:
			//滑动事件
			if (mMenuLeftUtil==null) {
				mMenuLeftUtil =new MenuLeftUtil() ;
			}
			// Each tap re-runs initSliding with the current activity before toggling.
			mMenuLeftUtil.initSliding(getActivity()).toggle();
			break;
		}
	}
}
