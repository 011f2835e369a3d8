package com.welrerex.edui.util;

import android.app.Dialog;
import android.content.Context;

public class ShareDialog1 extends Dialog {

	public interface IShareResult {
		void getResult(boolean share);
	}

	private IShareResult listener;

	public ShareDialog1(Context context, IShareResult listener) {
		super(context);
		this.listener = listener;
	}

	public void setShareResultListener(IShareResult listener) {
		this.listener = listener;
	}
}
