/*
 * Builds a single-choice list dialog in which each string becomes a fixed-height centered row
 * followed by a 1-pixel gray divider. Tapping a row sends its index to the listener, and the
 * dialog stays open. setItem supplies all content and must run before show, and
 * setItemClickListener must be called before a row is tapped.
 */
package com.welrerex.universallib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.DensityUtil;

import java.util.List;

public class MsgItemSelectDialog extends Dialog{
	ClickListener listener;
	Context context;
	public interface ClickListener{
		public void onClick(int position);
	}
	public void setItemClickListener(ClickListener listener){
		this.listener=listener;
	}
	public MsgItemSelectDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
	}
	public MsgItemSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public void setItem(List<String> list){
		final LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setBackgroundResource(R.drawable.shape_pic_dialog_bg);
		LinearLayout.LayoutParams p=new LayoutParams(DensityUtil.getWidth(context)*2/3, LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(p);
		for(int i=0;i<list.size();i++){
			final int position=i;
			TextView tv=new TextView(context);
			tv.setText(list.get(i));
			tv.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			tv.setPadding(40, 15, 40, 15);
			tv.setWidth(DensityUtil.getWidth(context)*2/3);
			// Row height is two elevenths of the DensityUtil width, so 1100 gives 200 and every
			// row keeps that height whatever its text.
			tv.setHeight(DensityUtil.getWidth(context)*2/11);
			tv.setTextSize(18);
			tv.setTextColor(android.graphics.Color.BLACK);
			View view=new View(context);
			ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			view.setBackgroundColor(Color.GRAY);
			view.setLayoutParams(params1);
			// Only the last row hides its divider; the first row's divider keeps the default
			// VISIBLE, so a single-item list shows its one row with the top background and a
			// visible divider below it.
			if(i==0){
				tv.setBackgroundResource(R.drawable.select_pic__dialog_top);
			}else if(i==(list.size()-1)){
				tv.setBackgroundResource(R.drawable.select_pic__dialog_bottom);
				view.setVisibility(View.GONE);
			}else{
				tv.setBackgroundResource(R.drawable.select_pic__dialog_middle);
				view.setVisibility(View.VISIBLE);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(position);
				}
			});
			linearLayout.addView(tv);
			// Each divider is added right after its row, so the container alternates row, divider,
			// row, divider.
			linearLayout.addView(view);
		}
		setContentView(linearLayout);
	}
}
