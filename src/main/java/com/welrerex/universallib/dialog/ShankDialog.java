/*
 * Shows a message with one confirm button in a dialog that touches outside do not close. The views
 * are inflated in the constructor, so setMessage and the background setters work any time after
 * construction. Confirm hands the message text currently shown to the listener, if one is set, and
 * then dismisses.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.DensityUtil;

public class ShankDialog extends Dialog implements View.OnClickListener{
	Context context;
	View v;
	TextView tv_content,tv_sure;
	Activity activity=null;
	private int requestCode=0;
	PositiveButtonClickListener pl;
	public ShankDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
		setContentView();
	}
	public ShankDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView();
	}
	public int getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public void setMessage(String content){
		tv_content.setText(content);
	}
	public void setPositiveButtonClickListener(PositiveButtonClickListener pl){
		this.pl=pl;;
	}
	public void setSureBackground(int resid){
		tv_sure.setBackgroundResource(resid);
	}
	public void setBg(int id){
		v.setBackgroundResource(id);
	}
	public void setContentView(){
		v=LayoutInflater.from(context).inflate(R.layout.item_shank_dialog, null);
		tv_sure=(TextView) v.findViewById(R.id.tv_shank_dialog_sure);
		tv_sure.setOnClickListener(this);
		tv_content=(TextView) v.findViewById(R.id.tv_shank_dialog_content);
		// The message width is fixed at two thirds of the DensityUtil width, so 900 gives 600 and
		// long text wraps instead of widening the dialog.
		tv_content.setWidth(DensityUtil.getWidth(context)*2/3);
		// Only outside touches are ignored; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		super.setContentView(v);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_shank_dialog_sure){
			// Passes whatever text the view shows, which is the last value given to setMessage.
			if(pl!=null)
				pl.onClick(tv_content.getText().toString());
			if(isShowing())
				dismiss();
		}
	}
	public interface PositiveButtonClickListener{
		public void onClick(String content);
	}
}
