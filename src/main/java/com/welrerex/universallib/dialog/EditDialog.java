/*
 * A dialog with one text field and cancel and sure buttons, inflated from item_edit_dialog when
 * constructed. Sure passes the field's text to the positive listener, and cancel calls the
 * negative one. Either button then dismisses the dialog, and a missing listener only skips its
 * call.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrerex.universallib.R;

public class EditDialog extends Dialog implements View.OnClickListener{

	Context context;
	Activity activity = null;
	private int requestCode = 0;
	
	PositiveButtonClickListener pl;
	NagativeButtonClickListener nl;
	
	EditText et_content;
	
	public int getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public void setHintContent(String st){
		// Valid right after construction, since et_content is looked up in setContentView.
		this.et_content.setHint(st);
	}
	public EditDialog(Context context) {
		this(context,R.style.PicDialog);
		this.context = context;
		setContentView();
	}

	public EditDialog(Context context,int dialogStyle) {
		super(context,dialogStyle);
		this.context = context;
		// The inflater needs context, so it is set before setContentView.
		setContentView();
	}
	
	public void setMessage(String content){
		et_content.setText(content);
	}
	public void setPositiveButtonClickListener(PositiveButtonClickListener pl){
		this.pl = pl;
	}
	public void setNagativeButtonClickListener(NagativeButtonClickListener nl){
		this.nl = nl;
	}
	public void setContentView() {
		View v = LayoutInflater.from(context).inflate(R.layout.item_edit_dialog, null);
		v.findViewById(R.id.tv_edit_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_edit_dialog_sure).setOnClickListener(this);
		et_content = (EditText) v.findViewById(R.id.et_edit_dialog_content);
		super.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by id; clicks from other views do nothing.
		if(v.getId()==R.id.tv_edit_dialog_cancel){
			if(nl!=null){
				nl.onClick();
			}
			if (isShowing()) {
				dismiss();
			}
		}else if(v.getId()==R.id.tv_edit_dialog_sure){
			if(pl!=null){
				pl.onClick(et_content.getText().toString());
			}
			if (isShowing()) {
				dismiss();
			}
		}
	}
	
	public interface PositiveButtonClickListener{
		/**
		 * Gets the field's text as it is at the time of the tap.
		 */
		void onClick(String content);
	}
	public interface NagativeButtonClickListener{
		void onClick();
	}
}
