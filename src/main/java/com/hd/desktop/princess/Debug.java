/*
 * Writes a message to the verbose log under an empty tag.
 */
package com.hd.desktop.princess;

import android.util.Log;

/**
 * 调试信息类
 */
public class Debug {
	public static void v(String s) {
		Log.v("", s);
	}
}
