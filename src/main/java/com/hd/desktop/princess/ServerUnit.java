/*
 * Plain data holder of five public string fields, with no behavior.
 */
package com.hd.desktop.princess;

public class ServerUnit {
	public String mainServer;
	public String appsServer;
	public String showInfo;
	public String updateLevel;
	public String updatePKGName;
}
