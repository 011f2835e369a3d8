/*
 * Lists entries in a ListView and lets the user act on one from its row: sign up in mode 1, like
 * in mode 2, or only see an invitation count in mode 3. The mode is the index given at
 * construction. Tapping an active button posts a JSON command through API.apiPost. On success the
 * handler marks the entry, raises its count and calls notifyDataSetChanged, so getView redraws the
 * button as done. Call init first to create the ProgressDialog that the handlers show and dismiss;
 * without it they run with no dialog.
 */
package com.welrerex.edui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.DuiplayLookInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiplayLookAdapter extends BaseAdapter {
	/**
	 * No default list is made here. A null list leaves this field null, and getCount then returns
	 * 0.
	 */
	List<DuiplayLookInfo> list;
	Context context;
	LayoutInflater inflater;
	int index;
	/**
	 * Created by init and shared by both request handlers. While it is null, no progress dialog
	 * appears.
	 */
	public ProgressDialog pd = null;
	private String chID;

	public DuiplayLookAdapter(Context context, List<DuiplayLookInfo> list,
			int index) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			list = new ArrayList<DuiplayLookInfo>();
		} else {
			this.list = list;
		}
		this.index = index;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DuiplayLookInfo info = list.get(position);
		Holder holder;
		if (convertView == null) {
			// The Holder keeps the four child views, so findViewById runs only when a row is first
			// inflated.
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_duiplay, null);
			holder.propaganda_pic = (ImageView) convertView
					.findViewById(R.id.iv_propaganda_pic);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_duiplay_nickName);
			holder.peopleNum = (TextView) convertView
					.findViewById(R.id.tv_duiplay_takenum);
			holder.btn_take = (TextView) convertView
					.findViewById(R.id.tv_duiplay_enroll);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (StringUtils.isNullOrEmpty(info.getImageID())) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_speaker,
					holder.propaganda_pic);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://api.app.example/upload/" + info.getImageID(),
					holder.propaganda_pic);
		}
		// The listener is set again on every call because recycled rows may still hold another
		// entry's listener. When getIsLike is "True" in any case, the button shows the joined
		// image and a tap sends nothing. Otherwise a tap calls setEnroll for this entry.
		if (index == 1) {
			holder.peopleNum.setText("报名人数：" + info.getPeopleNum());
			if (info.getIsLike().equalsIgnoreCase("True")) {
				holder.btn_take
						.setBackgroundResource(R.drawable.best_organ_enroll2);
				holder.btn_take.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			} else {
				holder.btn_take
						.setBackgroundResource(R.drawable.best_organ_enroll1);
				holder.btn_take.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setEnroll(info);
					}
				});
			}
			holder.nickName.setText("用户名：" + info.getNickName());
		} else if (index == 2) {
			holder.peopleNum.setText("魅力值：" + info.getPeopleNum());
			// Same pattern for likes: "True" shows the liked image, and any other value wires the
			// tap to setPointLike.
			if (info.getIsLike().equalsIgnoreCase("True")) {
				holder.btn_take.setBackgroundResource(R.drawable.good2);
				holder.btn_take.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			} else {
				holder.btn_take.setBackgroundResource(R.drawable.good1);
				holder.btn_take.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setPointLike(info);
					}
				});
			}
			holder.nickName.setText("用户名：" + info.getNickName().toString());
		} else if (index == 3) {
			// Mode 3 hides the button and shows the invitation count, which must be non-null.
			holder.btn_take.setVisibility(View.GONE);
			holder.nickName.setText("用户名：" + info.getNickName().toString());
			holder.peopleNum.setText("邀请人数："
					+ info.getInvitationNum().toString());
		}
		return convertView;
	}

	public class Holder {
		ImageView propaganda_pic;
		TextView nickName;
		TextView peopleNum;
		TextView btn_take;
	}

	/**
	 * Must run before a request if a progress dialog is wanted. Later calls keep the first dialog,
	 * and a touch outside does not close it.
	 */
	public void init() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);
		}
	}

	private void setPointLike(final DuiplayLookInfo info) {
		// Sends the liked entry's user id and the current user's id. A JSONException is only
		// printed, and the request still goes out with whatever was put.
		JSONObject jo = new JSONObject();
		try {
			jo.put("CharmstarId", info.getUserID());
			jo.put("UserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = "likecharmstarcommand";
		// onStart shows the dialog and onFinish hides it. Each is guarded, so a missing or already
		// hidden dialog is skipped.
		API.apiPost(context, jo.toString(), command, new JsonHttpResponseHandler() {
			@Override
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
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// HasError is read as text and lowercased, so only "true" means failure. A missing
				// key also counts as success, because optString then gives text that parseBoolean
				// reads as false.
				if (!Boolean.parseBoolean(response.optString("HasError")
						.toLowerCase())) {
					UIUtils.showToast(context, "点赞成功");
					info.setIsLike("True");
					// The count is kept as a string. For example, "5" becomes "6" without a
					// refetch. An empty or non-numeric count is left as it is.
					try {
						info.setPeopleNum(String.valueOf((Integer
								.parseInt(info.getPeopleNum()) + 1)));
					} catch (NumberFormatException e) {
					}
					// Redraws the rows so this entry's button shows as liked and its count as
					// updated.
					notifyDataSetChanged();
				} else {
					Toast.makeText(context, "点赞失败！", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// A failed request only shows a toast. The entry is unchanged, so the like button
				// stays active.
				UIUtils.showToast(context, "请求服务器失败");
			}
		});
	}

	private void setEnroll(final DuiplayLookInfo info) {
		JSONObject jo = new JSONObject();
		// A limit of "0" or "1" must match the current user's sex. Otherwise a toast is shown and
		// no request is sent. For example, limit "1" with user sex "0" stops here. Any other limit
		// lets everyone join, and getSexLimit must be non-null.
		if (info.getSexLimit().equalsIgnoreCase("0")
				|| info.getSexLimit().equalsIgnoreCase("1")) {
			if (!AppContext.userInfo.getSex().equalsIgnoreCase(
					info.getSexLimit())) {
				Toast.makeText(context, "性别不符合要求", Toast.LENGTH_LONG).show();
				return;
			} else if (AppContext.userInfo.getSex().equalsIgnoreCase(
					info.getSexLimit())) {
				try {
					jo.put("UserId", AppContext.userInfo.getUserID());
					jo.put("ActivityID", info.getUserID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				jo.put("ActivityId", info.getUserID());
				jo.put("UserId", AppContext.userInfo.getUserID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String command = "JoinActivityCommand";
		API.apiPost(context, jo.toString(), command, new JsonHttpResponseHandler() {
			@Override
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
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Here HasError is read with optBoolean, so a missing key gives false and counts
				// as success.
				if (!response.optBoolean("HasError")) {
					UIUtils.showToast(context, "报名成功");
					// The same flag that marks a like is set here, so the row redraws as already
					// joined. The sign-up count rises by one locally; an empty or non-numeric
					// count is left as it is.
					info.setIsLike("True");
					try {
						info.setPeopleNum(String.valueOf((Integer
								.parseInt(info.getPeopleNum()) + 1)));
					} catch (NumberFormatException e) {
					}
					notifyDataSetChanged();
				} else {
					// Server-reported errors are passed with the whole response to MyUIUtil, and
					// the entry stays unchanged.
					MyUIUtil.showNetFailure(context, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Transport or HTTP failures only show a toast. The sign-up button stays active
				// for another try.
				UIUtils.showToast(context, "请求服务器失败");
			}
		});
	}
}
