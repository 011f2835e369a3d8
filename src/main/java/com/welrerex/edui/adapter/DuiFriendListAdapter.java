/*
 * Lists the members of a group tied to an activity. When the viewer manages the group, each row
 * also lets them admit a pending member, remove a member, or mute and unmute one. A row's controls
 * call access, delete or JinYan with that row's ActivitiesInfo, and each posts a JSON command
 * through API.apiPost while the shared ProgressDialog is shown. When the reply's HasError is not
 * "true", the handler updates that info (IsAccecp, ShieldSpeech) or removes it from the list, then
 * calls notifyDataSetChanged so getView redraws rows from the model. Muting and unmuting also
 * block or unblock the user in the EaseMob chat group through EMGroupManager.
 */
package com.welrerex.edui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.API;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.R;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.util.MyUIUtil;
import com.welrerex.edui.util.RankUtil;
import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiFriendListAdapter extends BaseAdapter {

	/**
	 * When the constructor gets a list, this field is that same list, so removals in delete also
	 * change the caller's list; a null argument leaves this empty list in place.
	 */
	List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	Context context;
	LayoutInflater inflater;
	boolean isManager;//是否是管理者
	String groupId;//群id
	ProgressDialog pd;
	/**
	 * Chooses which controls a pending member gets: with 1, admit, remove and the manager area are
	 * shown; with 2, only admit and the divider line are shown.
	 */
	int type;//哪种类型的群

	public DuiFriendListAdapter(Context context,
			List<ActivitiesInfo> list,boolean isManager,String groupId,int type) {
		this.context = context;
		this.groupId=groupId;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			list = new ArrayList<ActivitiesInfo>();
		} else {
			this.list = list;
		}
		this.isManager=isManager;
		this.type=type;
		pd=new ProgressDialog(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ActivitiesInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ActivitiesInfo info = list.get(position);
		Holder holder;
		// Child views are cached in the Holder only on first inflation; every visibility, check
		// state and listener below is set again on each bind because rows are recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_duifriends_list, null);
			holder = new Holder();
			holder.ll_manager= convertView.findViewById(R.id.ll_manager);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.iv_activity_publish_invitation_portrait);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_nickname);
			holder.age = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_sex_and_age);
			holder.grade = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_grade);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_introduce);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_activity_publish_invitation_phone);
			holder.signing_up = (TextView) convertView
					.findViewById(R.id.tv_activity_black_list_cance);
			holder.move_group = (TextView) convertView
					.findViewById(R.id.tv_move_group);
			holder.cb_jinyan=(CheckBox) convertView
					.findViewById(R.id.cb_jinyan);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nickName.setText(info.getNickName());
		if (info.getSex().equalsIgnoreCase("0")) {
			holder.age.setBackgroundResource(R.drawable.girl_background);
			setDrawableLeft(holder.age, R.drawable.grils_space);
		} else if (info.getSex().equalsIgnoreCase("1")) {
			holder.age.setBackgroundResource(R.drawable.boy_background);
			setDrawableLeft(holder.age, R.drawable.boy_space);
		}
		// Non-managers get no controls at all; ll_line is looked up directly on each bind because
		// the Holder does not keep it.
		if(!isManager){
			holder.signing_up.setVisibility(View.GONE);
			holder.move_group.setVisibility(View.GONE);
			holder.ll_manager.setVisibility(View.GONE);
			convertView.findViewById(R.id.ll_line).setVisibility(View.GONE);
		}else{
			holder.ll_manager.setVisibility(View.VISIBLE);
			// The mute box mirrors ShieldSpeech; lower-casing lets both the "True" stored by
			// JinYan and server values parse.
			if(Boolean.parseBoolean(info.getShieldSpeech().toLowerCase()))
				holder.cb_jinyan.setChecked(true);
			else
				holder.cb_jinyan.setChecked(false);
			// For both types, an accepted member shows no controls. Under type 1 a pending member
			// shows admit, remove and the manager area; under type 2 it shows only admit and the
			// line.
			if (type==1) {
				if("true".equalsIgnoreCase(info.getIsAccecp().toLowerCase())){
					holder.signing_up.setVisibility(View.GONE);
					holder.move_group.setVisibility(View.GONE);
					holder.ll_manager.setVisibility(View.GONE);
					convertView.findViewById(R.id.ll_line).setVisibility(View.GONE);
				}else{
					holder.signing_up.setVisibility(View.VISIBLE);
					holder.move_group.setVisibility(View.VISIBLE);
					holder.ll_manager.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
				}
			}else if(type==2){
				if("true".equalsIgnoreCase(info.getIsAccecp().toLowerCase())){
					holder.signing_up.setVisibility(View.GONE);
					holder.move_group.setVisibility(View.GONE);
					holder.ll_manager.setVisibility(View.GONE);
					convertView.findViewById(R.id.ll_line).setVisibility(View.GONE);
				}else{
					holder.signing_up.setVisibility(View.VISIBLE);
					holder.move_group.setVisibility(View.GONE);
					holder.ll_manager.setVisibility(View.GONE);
					convertView.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
					
				}
			}
			// Listeners are replaced on every bind so each one acts on this row's info, not on the
			// member the recycled view showed before.
			holder.signing_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//允许加入群
					access(info,info.getActivityId(),info.getUserID());
				}
			});
			holder.move_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除
					delete(info,info.getActivityId(),info.getUserID());
				}
			});
			// The state is read once at bind time, and a tap requests its opposite; for example, a
			// box bound unchecked sends IsShield true. ShieldSpeech changes only on a successful
			// reply, and the rebind that follows sets the box from the model.
			final boolean isCheck=holder.cb_jinyan.isChecked();
			
			holder.cb_jinyan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JinYan(info,groupId,info.getActivityId(),info.getUserID(),!isCheck);
				}
			});
			
			
			
		}
		// An empty or null phone clears the text, so a recycled row does not show the previous
		// member's phone.
		if(!StringUtils.isNullOrEmpty(info.getPhone()))
		holder.phone.setText(info.getPhone().toString());
		else
		holder.phone.setText("");
		holder.introduce.setText(String.valueOf(info.getIntroduce()));
		holder.grade.setText(RankUtil.getRankName(info.getDuiNum()));
		// The portrait is drawn with the round options from the upload base plus the image name.
		ImageLoader.getInstance().displayImage(
				"http://api.example/upload/" + info.getImage(), holder.portrait,
				AppContext.roundOptions);
		

		return convertView;
	}

	// 调整TextView中的drawable
	private void setDrawableLeft(TextView tv, int resourceId) {
		// setCompoundDrawables draws within bounds that must already be set, so the minimum size
		// is applied first.
		Drawable drawable = context.getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private class Holder {
		View ll_manager;
		ImageView portrait;// 头像
		TextView nickName;// 昵称
		TextView age;// 年龄
		TextView grade;// 等级
		TextView introduce;// 介绍
		TextView phone;// 电话
		TextView signing_up;// 报名
		TextView move_group;// 移除群
		CheckBox cb_jinyan;//禁言
	}
	//禁言
	private void JinYan(final ActivitiesInfo info,final String groupId,String activtyid, 
			final String uid,final boolean IsShield){
		
		// Builds the mute request: the activity, the target member, the current user as manager,
		// and IsShield true to mute or false to unmute.
		JSONObject object = new JSONObject();
		try {
			object.put("ActivityId", activtyid);
			object.put("UserId", uid);
			object.put("ManagerUserId", AppContext.userInfo.getUserID());
			object.put("IsShield", IsShield);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = "groupshieldspeechcommand";
		API.apiPost(context, object.toString(), command,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// All three requests share this dialog. onStart shows it only if it is not
						// already showing, and onFinish dismisses it after success or failure.
						if (pd != null&&!pd.isShowing()) {
							pd.setMessage("正在请求网络...");
							pd.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null&&pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// optString gives "" when HasError is missing, so only the value "true",
						// in any letter case, is treated as an error.
						if (!"true".equalsIgnoreCase(response.optString("HasError"))) {
							if(IsShield){//是禁言
								try {
									// The chat user name is "duidui_" plus the member id. If
									// blocking throws, ShieldSpeech is not changed and no success
									// toast appears.
									EMGroupManager.getInstance().blockUser(groupId,
											"duidui_"+uid);
									// Storing "True" here and "false" below both work because
									// getView lower-cases the value before parsing.
									info.setShieldSpeech("True");
									notifyDataSetChanged();
									UIUtils.showToast(context, "禁言成功");
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
								
							}else{
								
								try {
									// Unblocking catches any Exception, so a failure here likewise
									// leaves ShieldSpeech unchanged.
									EMGroupManager.getInstance().unblockUser(groupId,
											"duidui_"+uid);
									info.setShieldSpeech("false");
									notifyDataSetChanged();
									UIUtils.showToast(context, "解除禁言成功");
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
						}else {
							// An error reply is passed whole to MyUIUtil.showNetFailure.
							MyUIUtil.showNetFailure(context,response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Transport failures only show a toast; the model is untouched.
						UIUtils.showToast(context, "请求服务器失败");
					}

				});
	}
	
	
	// 允许他加入群
	private void access(final ActivitiesInfo info,String activtyid, 
			String uid) {
		// Sends PickUserIds as a one-element array holding this member, with the current user as
		// manager.
		JSONObject object = new JSONObject();
		try {
			object.put("ActivityId", activtyid);
			JSONArray array = new JSONArray();
			array.put(uid);
			object.put("PickUserIds", array);
			object.put("ManagerUserId", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = "pickgroupmembersCommand";
		API.apiPost(context, object.toString(), command,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (pd != null&&!pd.isShowing()) {
							pd.setMessage("正在请求网络...");
							pd.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null&&pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (!"true".equalsIgnoreCase(response.optString("HasError"))) {
							// Marking the member accepted makes the rebind hide all of that row's
							// controls under either type branch in getView.
							info.setIsAccecp("True");
							notifyDataSetChanged();
							UIUtils.showToast(context, "操作成功");
						}else {
							MyUIUtil.showNetFailure(context,response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						UIUtils.showToast(context, "请求服务器失败");
					}

				});
	}
	
	
	

	// 删除
	private void delete(final ActivitiesInfo info,String activtyid, 
			String uid) {
		// The removal request uses the keys ActivityID and ManagerUserID, with RemoveUserIds as a
		// one-element array holding this member.
		JSONObject object = new JSONObject();
		try {
			object.put("ActivityID", activtyid);
			JSONArray array = new JSONArray();
			array.put(uid);
			object.put("RemoveUserIds", array);
			object.put("ManagerUserID", AppContext.userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = "removegroupmembersCommand";
		API.apiPost(context, object.toString(), command,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (pd != null&&!pd.isShowing()) {
							pd.setMessage("正在请求网络...");
							pd.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pd != null&&pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (!"true".equalsIgnoreCase(response.optString("HasError"))) {
							// list.remove matches the info captured by the row using equals; later
							// rows shift up one position, and notifyDataSetChanged redraws them.
							list.remove(info);
							notifyDataSetChanged();
							UIUtils.showToast(context, "移除成功");
						}else {
							MyUIUtil.showNetFailure(context,response);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Transport failures only show a toast; the member stays in the list.
						UIUtils.showToast(context, "请求服务器失败");
					}

				});
	}

}
