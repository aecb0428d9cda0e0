package com.hd.desktop.princess.acv;

/**
 * The "hot" tab: AcvLatest's list of the "hot" type.
 */
public class AcvHot extends AcvLatest {
	{
		type = "hot";
	}
}
