/*
 * An empty Activity subclass with no members or behavior of its own.
 */
package com.welrerex.universallib.copy;

import android.app.Activity;

public class MainActivity extends Activity {
}
