/*
 * Builds a single-choice list dialog in which each string becomes a centered text row, and tapping
 * a row reports its index to the listener without dismissing. Rows get a top, middle or bottom
 * background by position so the list reads as one block. setItem must run before show, since the
 * constructors set no content, and setItemClickListener must be called before a row is tapped.
 */
package com.welrerex.universallib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.DensityUtil;

import java.util.List;

public class ItemSelectDialog extends Dialog{
	ClickListener listener;
	Context context;
	public interface ClickListener{
		public void onClick(int position);
	}
	public void setItemClickListener(ClickListener listener){
		this.listener=listener;
	}
	public ItemSelectDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
	}
	public ItemSelectDialog(Context context, int theme) {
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
			tv.setPadding(40, 10, 40, 10);
			tv.setWidth(DensityUtil.getWidth(context)*2/3);
			tv.setTextSize(18);
			tv.setTextColor(android.graphics.Color.BLACK);
			// The first row takes the top background even when it is also the last, so a one-item
			// list shows no bottom shape; with three items the order is top, middle, bottom.
			if(i==0){
				tv.setBackgroundResource(R.drawable.select_pic__dialog_top);
			}else if(i==(list.size()-1)){
				tv.setBackgroundResource(R.drawable.select_pic__dialog_bottom);
			}else{
				tv.setBackgroundResource(R.drawable.select_pic__dialog_middle);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the index captured in position rather than the text, so callers map
					// it back to their own list.
					listener.onClick(position);
				}
			});
			linearLayout.addView(tv);
		}
		setContentView(linearLayout);
	}
}
