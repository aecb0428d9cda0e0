/*
 * Plain data holder of three public string fields, with no behavior.
 */
package com.hd.desktop.princess;

public class Wall{
	
	public String name;
	public String thumb;
	public String big;
}
