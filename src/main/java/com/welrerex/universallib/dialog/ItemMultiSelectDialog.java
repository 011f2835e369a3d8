/*
 * Builds a multi-select list dialog at runtime. setItem creates one row per string, each with a
 * checkbox that starts checked, followed by a divider and a cancel/confirm bar. Tapping a row
 * flips its box and adds or removes its string in checkedItems, and the confirm button hands that
 * list to the listener while cancel only dismisses. The constructors set no content, so setItem
 * must run before show, and setItemClickListener must be called before confirm is tapped.
 */
package com.welrerex.universallib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemMultiSelectDialog extends Dialog{
	ClickListener listener;
	Context context;
	/**
	 * Strings that are currently checked; every row handler shares this list, and confirm passes
	 * this same list object, not a copy.
	 */
	List<String> checkedItems=new ArrayList<>();
	public interface ClickListener{
		public void onClick(List<String> list);
	}
	public void setItemClickListener(ClickListener listener){
		this.listener=listener;
	}
	public ItemMultiSelectDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
	}
	public ItemMultiSelectDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	public void setItem(final List<String> list){
		final LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.WHITE);
		// Width is two thirds of DensityUtil.getWidth, with the multiplication done first in
		// integer math, so 1080 gives 720.
		LinearLayout.LayoutParams p=new LayoutParams(DensityUtil.getWidth(context)*2/3, LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(p);
		for(int i=0;i<list.size();i++){
			final int position=i;
			LinearLayout child=new LinearLayout(context);
			LayoutParams param=new LayoutParams(DensityUtil.getWidth(context)*2/3, LayoutParams.WRAP_CONTENT);
			child.setOrientation(LinearLayout.HORIZONTAL);
			child.setBackgroundResource(R.drawable.select_pic__dialog_middle);
			child.setPadding(20, 0, 20, 0);
			child.setGravity(Gravity.CENTER_VERTICAL);
			child.setLayoutParams(param);
			TextView tv=new TextView(context);
			tv.setText(list.get(i));
			tv.setGravity(Gravity.LEFT);
			tv.setPadding(40, 10, 40, 10);
			tv.setWidth(LayoutParams.WRAP_CONTENT);
			tv.setTextSize(18);
			tv.setTextColor(android.graphics.Color.BLACK);
			LayoutParams tvParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
			child.addView(tv, tvParams);
			final CheckBox cb=new CheckBox(context);
			// The box ignores its own taps, so only the row handler changes it, which keeps the
			// box and the list in step.
			cb.setClickable(false);
			cb.setButtonDrawable(R.drawable.select_check);
			cb.setChecked(true);
			child.addView(cb);
			// Every row starts checked, so each string is in the list before any tap.
			checkedItems.add(list.get(position));
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(cb.isChecked()){
						cb.setChecked(false);
						// remove(Object) drops the first equal string, so rows with the same label
						// share entries: with two rows both labelled "A", unchecking either one
						// removes a single "A".
						checkedItems.remove(list.get(position));
					}else{
						cb.setChecked(true);
						checkedItems.add(list.get(position));
					}
				}
			});
			linearLayout.addView(child);
		}
		View cutline=new View(context);
		cutline.setBackgroundColor(Color.GRAY);
		cutline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		linearLayout.addView(cutline);
		//控制
		LinearLayout control=new LinearLayout(context);
		control.setOrientation(LinearLayout.HORIZONTAL);
		// Cancel and confirm each take weight 1, so they split the bar evenly on either side of a
		// 1-pixel gray divider.
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		TextView tv_cancel=new TextView(context);
		TextView tv_sure=new TextView(context);
		tv_sure.setTextColor(Color.BLACK);
		tv_cancel.setTextColor(Color.GRAY);
		tv_sure.setGravity(Gravity.CENTER);
		tv_cancel.setGravity(Gravity.CENTER);
		tv_cancel.setText("\u0221\ufffd\ufffd");
		tv_sure.setText("\u0237\ufffd\ufffd");
		tv_sure.setPadding(40, 10, 40, 10);
		tv_cancel.setPadding(40, 10, 40, 10);
		tv_cancel.setTextSize(18);
		tv_sure.setTextSize(18);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isShowing()){
					dismiss();
				}
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike cancel, confirm does not dismiss the dialog.
				listener.onClick(checkedItems);
			}
		});
		control.addView(tv_cancel,lp);
		View v=new View(context);
		v.setBackgroundColor(Color.GRAY);
		v.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		control.addView(v);
		control.addView(tv_sure,lp);
		linearLayout.addView(control);
		setContentView(linearLayout);
	}
}
