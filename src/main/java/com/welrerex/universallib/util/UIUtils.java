/*
 * Short toast helpers. showNetFailure shows the JSON "Error" field, or an empty string when that
 * field is absent.
 */
package com.welrerex.universallib.util;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class UIUtils {
    public static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showNetFailure(Context context, JSONObject json) {
        Toast.makeText(context, json.optString("Error"), Toast.LENGTH_SHORT).show();
    }
}
