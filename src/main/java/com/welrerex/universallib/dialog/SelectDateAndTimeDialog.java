/*
 * Wraps a SelectDateAndTimeView in a dialog with cancel and confirm buttons whose clicks the
 * dialog handles itself. Confirm passes the view's getDateAndTime() string to the positive
 * listener, cancel calls the negative listener, and both then dismiss. Either listener may be left
 * unset.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welrerex.universallib.R;
import com.welrerex.universallib.wheelview.SelectDateAndTimeView;

public class SelectDateAndTimeDialog extends Dialog implements View.OnClickListener{
	Context context;
	SelectDateAndTimeView sv;
	Activity activity=null;
	private int requestCode=0;
	PositiveButtonClickListener pl;
	NagativeButtonClickListener nl;
	public SelectDateAndTimeDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
		setContentView();
	}
	public SelectDateAndTimeDialog(Context context, int theme) {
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
	public void setPositiveButtonClickListener(PositiveButtonClickListener pl){
		this.pl=pl;;
	}
	public void setNagativeButtonClickListener(NagativeButtonClickListener nl){
		this.nl=nl;;
	}
	public void setContentView(){
		View v=LayoutInflater.from(context).inflate(R.layout.item_datetime_dialog, null);
		v.findViewById(R.id.tv_datetime_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_datetime_dialog_sure).setOnClickListener(this);
		sv=(SelectDateAndTimeView) v.findViewById(R.id.sv_datetime);
		// init() runs on each inflate, before the view becomes the dialog content.
		sv.init();
		super.setContentView(v);
	}
	@Override
	public void onClick(View view) {
		// Listeners run before dismiss, so they are called while the dialog is still showing.
		if(view.getId()==R.id.tv_datetime_dialog_cancel){
			if(nl!=null){
				nl.onClick();
			}
			if(isShowing())
				dismiss();
		}else if(view.getId()==R.id.tv_datetime_dialog_sure){
			// The wheel value is read at the moment of the tap; with no listener set, the dialog
			// simply closes.
			if(pl!=null)
				pl.onClick(sv.getDateAndTime());
			if(isShowing())
				dismiss();
		}
	}
	public interface PositiveButtonClickListener{
		public void onClick(String content);
	}
	public interface NagativeButtonClickListener{
		public void onClick();
	}
	
}
