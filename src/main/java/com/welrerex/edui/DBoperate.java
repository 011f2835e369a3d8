/*
 * Holds only a log tag constant and declares no database operations.
 */
package com.welrerex.edui;

public class DBoperate {

	private static final String TAG = "DBoperate";

}
