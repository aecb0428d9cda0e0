/*
 * Plain data holder for one app row that MyDatabase stores.
 */
package com.hd.desktop.princess;

public class AppUnit {
	public String appName;
	public String appIconURL;
	public String appPKGName;
	public int installed;
}
