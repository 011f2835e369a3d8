/*
 * Base fragment that builds one ProgressDialog per attach, tied to the host activity, which a tap
 * outside cannot dismiss.
 */
package com.welrerex.edui.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment基类
 */
public class BaseFragment extends Fragment {

	protected ProgressDialog pd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pd = new ProgressDialog(activity);
		pd.setCanceledOnTouchOutside(false);
	}
}
