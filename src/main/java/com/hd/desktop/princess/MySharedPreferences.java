/*
 * Keeps two string settings in the private preferences file "servers", writing each with commit
 * and reading it back with a fixed default string when it was never set.
 */
package com.hd.desktop.princess;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	SharedPreferences sharedPreferences;
	/**
	 * These fields hold the preference keys, not the values, which live only in the preferences
	 * file.
	 */
	String mainServer = "mainServer";
	String appsServer = "appsServer";

	public MySharedPreferences(Context ctx) {
		sharedPreferences = ctx.getSharedPreferences("servers", Context.MODE_PRIVATE);
	}

	public void setMainServer(String url) {
		sharedPreferences.edit().putString(mainServer, url).commit();
	}

	public String getMainServer() {
		return sharedPreferences.getString(mainServer, "funpok");
	}

	public void setAppsServer(String url) {
		sharedPreferences.edit().putString(appsServer, url).commit();
	}

	public String getAppsServer() {
		return sharedPreferences.getString(appsServer, "idomob");
	}
}
