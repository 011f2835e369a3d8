/*
 * Wraps View.postOnAnimation, an API level 16 call, so that the Runnable runs on the view's next
 * animation frame.
 */
package com.welrerex.edui.chat.ui.wight.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class SDK16
{
	public static void postOnAnimation(View view, Runnable r)
	{
		view.postOnAnimation(r);
	}
}
