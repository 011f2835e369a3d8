/*
 * Shows a single-line text field with a confirm button: setMessage prefills the field and
 * setHintContent sets its placeholder. Confirm passes the field's current text to the positive
 * listener, or skips that call when none is set, and then dismisses. The views are inflated in the
 * constructor, so every setter works before show.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrerex.universallib.R;

public class SingleLineEditDialog extends Dialog implements View.OnClickListener{
	EditText et_content;
	TextView tv_sure;
	Context context;
	Activity activity=null;
	private int requestCode=0;
	PositiveButtonClickListener pl;
	NagativeButtonClickListener nl;
	public SingleLineEditDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context=context;
		setContentView();
	}
	public SingleLineEditDialog(Context context, int theme) {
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
	/**
	 * Replaces whatever the user has typed so far.
	 */
	public void setMessage(String content){
		et_content.setText(content);
	}
	public void setHintContent(String st){
		et_content.setHint(st);
	}
	public void setPositiveButtonClickListener(PositiveButtonClickListener pl){
		this.pl=pl;;
	}
	public void setNagativeButtonClickListener(NagativeButtonClickListener nl){
		this.nl=nl;;
	}
	public void setSureBg(int id){
		tv_sure.setBackgroundResource(id);
	}

	public void setContentView(){
		View v=LayoutInflater.from(context).inflate(R.layout.item_single_line_input_dialog, null);
		tv_sure=(TextView) v.findViewById(R.id.tv_single_line_dialog_sure);
		tv_sure.setOnClickListener(this);
		et_content=(EditText) v.findViewById(R.id.et_single_line_dialog_content);
		super.setContentView(v);
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.tv_edit_dialog_cancel){
			if(nl!=null){
				nl.onClick();
			}
			if(isShowing())
				dismiss();
		}else if(view.getId()==R.id.tv_single_line_dialog_sure){
			// The text is read at tap time, so it includes the user's edits; an empty field gives
			// an empty string, not null.
			if(pl!=null)
				pl.onClick(et_content.getText().toString());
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
