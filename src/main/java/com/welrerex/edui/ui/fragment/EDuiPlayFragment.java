/*
 * Shows the play tab with four campaign tiles. On view creation it posts "campaignsquery", turns
 * each entry of Value into a DuiPlay appended to list, and messages the Handler. The Handler loads
 * each campaign's image into the tile for its CampaignType: 1 wheel, 2 charm, 3 organizer, 4
 * invitation. A tap on a tile scans the same list for that type and passes its CampaignId to the
 * opened activity as "PlayID". The list is the state shared by the response, the image binding and
 * the click handling.
 */
package com.welrerex.edui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.DuiPlay;
import com.welrerex.edui.ui.BaseFragment;
import com.welrerex.edui.ui.duiplay.InvitationSendLiftsActivity;
import com.welrerex.edui.ui.duiplay.charm.CharmStarActivity;
import com.welrerex.edui.ui.duiplay.oganizer.BestOganizerActivity;
import com.welrerex.edui.ui.duiplay.wheel.FortuneWheelActivity;
import com.welrerex.edui.util.MenuLeftUtil;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EDuiPlayFragment extends BaseFragment implements View.OnClickListener {
	TextView tv_left, tv_title, tv_right;
	ImageView iv_left, iv_right;
	View ll_left;
	ImageView iv_wheel, iv_charm, iv_organization, iv_invitation;
	TextView tv_fortune, tv_charm, tv_organizer, tv_invatation;
	ImageView iv_sliding;
	/**
	 * Created with the fragment and appended to by every successful response; nothing here clears
	 * it.
	 */
	List<DuiPlay> list = new ArrayList<DuiPlay>();
	/**
	 * Reassigned per parsed entry, so it ends up holding the last one.
	 */
	DuiPlay info;
	/**
	 * The message's what value is ignored; every message rebinds all tiles from the whole list.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (list != null && list.size() >= 0) {
				for (int i = 0; i < list.size(); i++) {
					// Types other than 1 to 4 match no branch and are skipped; when several
					// entries share a type, the last one loaded into that tile wins.
					if (Integer.parseInt(list.get(i).getCampaignType()) == 1) {
						// The image path has "_min.jpg" removed before the fixed prefix is added,
						// so "abc_min.jpg" becomes "abc".
						ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + list.get(i).getImage().replace("_min.jpg", ""),
								iv_wheel);
					}
					if (Integer.parseInt(list.get(i).getCampaignType()) == 2) {
						ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + list.get(i).getImage().replace("_min.jpg", ""),
								iv_charm);
					}
					if (Integer.parseInt(list.get(i).getCampaignType()) == 3) {
						ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + list.get(i).getImage().replace("_min.jpg", ""),
								iv_organization);
					}
					if (Integer.parseInt(list.get(i).getCampaignType()) == 4) {
						ImageLoader.getInstance().displayImage("http://api.sample-host.example/upload/" + list.get(i).getImage().replace("_min.jpg", ""),
								iv_invitation);
					}
				}
			}
		};
	};
	MenuLeftUtil mMenuLeftUtil = new MenuLeftUtil();

	/**
	 * Only the left area gets a listener, yet its views are hidden and onClick has no case for its
	 * id.
	 */
	private void initTopMenu(View view) {
		View v = view.findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);

		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		tv_left.setVisibility(View.GONE);
		iv_left.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);

		tv_title.setText("堆玩");
	}

	/**
	 * Each tile id registered here must match a case in onClick.
	 */
	private void init(View view) {
		// 玩乐的四个界面点击事件跳转
		iv_wheel = (ImageView) view.findViewById(R.id.iv_fragment_duiplay_fortune_wheel);
		iv_wheel.setOnClickListener(this);

		//滑动事件
		iv_sliding = (ImageView) view.findViewById(R.id.iv_siliding);
		iv_sliding.setOnClickListener(this);
		
		iv_organization = (ImageView) view.findViewById(R.id.iv_fragment_duiplay_best_organizer);
		iv_organization.setOnClickListener(this);
		iv_charm = (ImageView) view.findViewById(R.id.iv_fragment_duiplay_charm_star);
		iv_charm.setOnClickListener(this);
		iv_invitation = (ImageView) view.findViewById(R.id.iv_fragment_duiplay_invite);
		iv_invitation.setOnClickListener(this);
	}

	/**
	 * The request is issued before init(view), which works because the response callbacks arrive
	 * after onCreateView returns and the tiles are set by then.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_duiplay, null);
		initTopMenu(view);
		setDuiPlay();
		init(view);
		return view;
	}

	private void setDuiPlay() {
		// The query is sent with an empty JSON object as its body.
		JSONObject object = new JSONObject();
		String str = "campaignsquery";
		API.apiPost(getActivity(), object.toString(), str, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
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

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (!response.optBoolean("HasError")) {
					// Here Value is read as an array, with one element per campaign.
					JSONArray array = response.optJSONArray("Value");
					if (list == null) {
						list = new ArrayList<DuiPlay>();
					}
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							info = new DuiPlay();
							info.setCampaignId(object.optString("CampaignId"));
							info.setCampaignTitle(object.optString("CampaignTitle"));
							info.setCampaignType(object.optString("CampaignType"));
							info.setEndDate(object.optString("EndDate"));
							info.setImage(object.optString("Image"));
							info.setStatus(object.optString("Status"));
							list.add(info);
						}
					}
					// Sent even when Value is missing, in which case the Handler rebinds whatever
					// entries list already holds.
					handler.sendEmptyMessage(1);
				} else {
					// A reply with HasError set adds nothing to list.
					MyUIUtil.showNetFailure(getActivity(), response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Only a failure with a text body is handled here, by a toast; list is left
				// unchanged.
				UIUtils.showToast(getActivity(), "请求服务器失败");
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_siliding:
			// 滑动事件
			if (mMenuLeftUtil == null) {
				mMenuLeftUtil = new MenuLeftUtil();
			}

			mMenuLeftUtil.initSliding(getActivity()).toggle();

			break;

		case R.id.iv_fragment_duiplay_fortune_wheel:
			Intent intent = new Intent(getActivity(), FortuneWheelActivity.class);
			// list stays empty until the first successful response, so a tile tapped before then
			// opens its screen without PlayID.
			for (int j = 0; j < list.size(); j++) {
				// putExtra replaces earlier values, so if several campaigns have type 1 the last
				// one's id is passed.
				if (Integer.parseInt(list.get(j).getCampaignType()) == 1) {
					intent.putExtra("PlayID", list.get(j).getCampaignId());
				}
			}
			startActivity(intent);
			break;
		case R.id.iv_fragment_duiplay_best_organizer:
			Intent intent1 = new Intent(getActivity(), BestOganizerActivity.class);
			for (int j = 0; j < list.size(); j++) {
				// Same scan as for the wheel, for campaign type 3.
				if (Integer.parseInt(list.get(j).getCampaignType()) == 3) {
					intent1.putExtra("PlayID", list.get(j).getCampaignId());
				}
			}
			startActivity(intent1);
			break;
		case R.id.iv_fragment_duiplay_charm_star:
			Intent intent2 = new Intent(getActivity(), CharmStarActivity.class);
			for (int j = 0; j < list.size(); j++) {
				// Same scan for campaign type 2.
				if (Integer.parseInt(list.get(j).getCampaignType()) == 2) {
					intent2.putExtra("PlayID", list.get(j).getCampaignId());
				}
			}
			startActivity(intent2);
			break;
		case R.id.iv_fragment_duiplay_invite:
			Intent intent3 = new Intent(getActivity(), InvitationSendLiftsActivity.class);
			for (int j = 0; j < list.size(); j++) {
				// Same scan for campaign type 4; with no match the activity starts without PlayID.
				if (Integer.parseInt(list.get(j).getCampaignType()) == 4) {
					intent3.putExtra("PlayID", list.get(j).getCampaignId());
				}
			}
			startActivity(intent3);

			break;
		}

	}
}
