/*
 * A dialog with a text field, a rating bar, and cancel and sure buttons, built once from
 * item_comment_edit_dialog during construction. The sure button hands the typed text and the
 * rating bar's value to the positive listener. Cancel calls the negative listener, and each button
 * then dismisses the dialog. Both listeners are optional.
 */
package com.welrerex.universallib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welrerex.universallib.R;
import com.welrerex.universallib.util.MyRatingBar;

/**
 * 编辑评论的对话框
 */
public class CommentEditDialog extends Dialog implements View.OnClickListener {

	Context context;
	Activity activity = null;
	private int requestCode = 0;

	PositiveButtonClickListener pl;
	NagativeButtonClickListener nl;

	EditText et_content;
	MyRatingBar mrb;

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
		// et_content exists from construction on, so the hint and the message can be set any time
		// after new.
		this.et_content.setHint(st);
	}

	public CommentEditDialog(Context context) {
		this(context, R.style.PicDialog);
		this.context = context;
		setContentView();
	}

	public CommentEditDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
		this.context = context;
		setContentView();
	}

	public void setMessage(String content) {
		et_content.setText(content);
	}

	public void setPositiveButtonClickListener(PositiveButtonClickListener pl) {
		this.pl = pl;
	}

	public void setNagativeButtonClickListener(NagativeButtonClickListener nl) {
		this.nl = nl;
	}
	public void setContentView() {
		// The app's own item_comments holds its larger rating bar, so the library has its layout.
		View v = LayoutInflater.from(context).inflate(R.layout.item_comment_edit_dialog,
				null);
		mrb = (MyRatingBar) v.findViewById(R.id.rb_activity_person_center_score);
		mrb.setIsIndicator(true);
		// onClick tells the cancel and sure buttons apart by their ids.
		v.findViewById(R.id.tv_edit_dialog_cancel).setOnClickListener(this);
		v.findViewById(R.id.tv_edit_dialog_sure).setOnClickListener(this);
		et_content = (EditText) v.findViewById(R.id.et_comment);
		super.setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Listeners run before dismiss, and a null listener just skips to dismissing.
		if (v.getId() == R.id.tv_edit_dialog_cancel) {
			if (nl != null) {
				nl.onClick();
			}
			if (isShowing()) {
				dismiss();
			}
		} else if (v.getId() == R.id.tv_edit_dialog_sure) {
			if (pl != null) {
				// The text and the rating are both read at the moment of the tap.
				pl.onClick(et_content.getText().toString(),mrb.getRating());
			}
			if (isShowing()) {
				dismiss();
			}
		}
	}

	public interface PositiveButtonClickListener {
		/**
		 * Receives the text as typed, possibly empty, and the rating bar's value.
		 */
		void onClick(String content, int rating);
	}

	public interface NagativeButtonClickListener {
		void onClick();
	}
}
