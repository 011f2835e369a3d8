/*
 * Shows the Message field of a JSON result as a short toast on the given context.
 */
package com.welrerex.edui.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class MyUIUtil {
	public static void showNetFailure(Context context, JSONObject result) {
		String err = result.optString("Message");
		Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
	}

}
