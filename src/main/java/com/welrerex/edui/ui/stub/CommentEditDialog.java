/*
 * Shows a comment form inflated from item_comments, with a large rating bar, a text field and an
 * agree view wired to this dialog's click handler. On agree, the positive listener receives the
 * typed text and the rating cast to int. A view with the cancel id notifies the negative listener
 * instead. The views are looked up in setContentView, which each constructor calls, so setMessage
 * and setHintContent work only after construction.
 */
package com.welrerex.edui.ui.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrerex.edui.R;

public class CommentEditDialog extends Dialog implements android.view.View.OnClickListener {
	Context context;
	EditText et_content;
	MyRatingBarLarge mrb;
	Activity activity = null;
	private int requestCode = 0;

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setHintContent(String st) {
		et_content.setHint(st);
	}

	public CommentEditDialog(Context context) {
		this(context, R.style.PicDialog);
		this.context = context;
		setContentView();
	}

	public CommentEditDialog(Context context, int style) {
		super(context, style);
		this.context = context;
		setContentView();
	}

	/**
	 *设置中间的文字信息
	 */
	public void setMessage(String content) {
		et_content.setText(content);
	}

	public void setPositiveButtonClickListener(PositiveButtonClickListener pl) {
		this.pl = pl;
	}

	public void setNagativeButtonClickListener(NagativeButtonClickListener nl) {
		this.nl = nl;
	}

	PositiveButtonClickListener pl;
	NagativeButtonClickListener nl;

	public void setContentView() {
		View v = LayoutInflater.from(context).inflate(R.layout.item_comments,
				null);
		mrb = (MyRatingBarLarge) v
				.findViewById(R.id.rb_activity_person_center_score);
		mrb.setIsIndicator(true);
		v.findViewById(R.id.tv_agree).setOnClickListener(this);
		et_content = (EditText) v.findViewById(R.id.et_comment);
		super.setContentView(v);
	}

	public static interface PositiveButtonClickListener {
		public void onClick(String content, int rating);
	}

	public static interface NagativeButtonClickListener {
		public void onClick();
	}

	@Override
	public void onClick(View arg0) {
		// The cancel path notifies the negative listener before dismissing. The agree path leaves
		// the dialog open, so a positive listener that wants it closed must call dismiss itself.
		if (arg0.getId() == R.id.tv_edit_dialog_cancel) {
			if (nl != null) {
				nl.onClick();
			}
			if (isShowing()) {
				dismiss();
			}
		} else if (arg0.getId() == R.id.tv_agree) {
			if (pl != null) {
				// The cast truncates, so a rating of 3.5 is passed as 3.
				pl.onClick(et_content.getText().toString(),
						(int) mrb.getRating());
			}
		}
	}
}
