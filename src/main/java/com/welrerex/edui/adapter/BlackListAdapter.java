/*
 * Feeds a list view with blocked users, each row showing a nickname, a round portrait loaded from
 * the image server and a cancel control. Tapping cancel posts UnDeFriendCommand with the current
 * user's id and the blocked user's id. When the reply does not report HasError, the row is removed
 * from the list and the view refreshes; otherwise a failure toast is shown. A progress dialog, if
 * created through init, stays visible while the request runs.
 */
package com.welrerex.edui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.welrerex.edui.entity.UserInfoOther;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListAdapter extends BaseAdapter {

	 LayoutInflater inflater;
	 /**
	  * Replaced in the constructor; a non-null list passed in is kept by reference, so removals
	  * here also change the caller's list.
	  */
	 List<UserInfoOther> list = new ArrayList<UserInfoOther>();
	 Context context;
	public  ProgressDialog pd = null;

	public BlackListAdapter(Context context,List<UserInfoOther> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<UserInfoOther>();
		} else {
			this.list = list;
		}
		

	}
	
	
	@Override
	public int getCount() {
		
		return list==null? 0 : list.size();
	}

	@Override
	public UserInfoOther getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final UserInfoOther info = list.get(position);
		
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_black_lists, null);
			
			holder = new Holder();
			
			holder.portrait = (ImageView)convertView.findViewById(R.id.iv_activity_black_list_portrait);
			holder.nickName = (TextView)convertView.findViewById(R.id.tv_activity_black_list_nickname);
			holder.cancel = (TextView)convertView.findViewById(R.id.tv_activity_black_list_cance);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
			
		}
		holder.nickName.setText(info.getNickName());
		
		// A new listener is set on every bind, so a recycled row's cancel control always refers to
		// the user and position it currently shows.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCancelBlack(info,position);
			}
		});
		
		ImageLoader.getInstance().displayImage(API.imageUrl+info.getPortrait(), holder.portrait,AppContext.roundOptions);
		

		
		return convertView;
	}
	

	private class Holder { 
		
		ImageView portrait;
		TextView nickName;
		TextView cancel;
		
	}


	
	

	/**
	 * Without this call pd stays null, and cancel requests run without a progress dialog.
	 */
	public void init() {
		if (pd == null) {
			pd = new ProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);

		}
	}
	

	private void setCancelBlack(UserInfoOther info, final int position) {


		JSONObject object = new JSONObject();
		String method = "UnDeFriendCommand";
		try {
			// AppContext.userInfo must be non-null here or this line throws; a JSON error is only
			// printed and the request is still sent.
			object.put("userid",AppContext.userInfo.getUserID());
			object.put("DeFriendId", info.getUserID());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		API.apiPost(context,object.toString(),method, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();

						if ((pd != null) && (!pd.isShowing()))
							pd.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A missing HasError gives an empty string, which parses as false and counts as
				// success; only the text "true", in any case, means failure.
				boolean hasError = Boolean.parseBoolean(response.optString("HasError").toLowerCase());
				
				if (hasError) {
					
					Toast.makeText(context, "取消拉黑失败", Toast.LENGTH_LONG).show();

				}else {
					
					Toast.makeText(context, "取消拉黑成功", Toast.LENGTH_LONG).show();
					// Removing the item and then calling notifyDataSetChanged makes the list view
					// rebuild without that row.
					list.remove(position);
					BlackListAdapter.this.notifyDataSetChanged();
				}
				
				
				
			}
			

			// A network failure shows no message; onFinish still closes the dialog.
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			}

			public void onFinish() {
				super.onFinish();
			
				// Runs after both success and failure, so the dialog shown in onStart is always
				// closed.
				if ((pd != null) && (pd.isShowing()))
					pd.dismiss();
				
			}

		});
		
	}
	private void setDrawableLeft(TextView tv,int id){
    	Drawable drawable =context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
}
	
	

	

}
