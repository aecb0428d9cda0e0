package com.hd.desktop.princess.acv;

/**
 * The "star" tab: AcvLatest's list of the "star" type.
 */
public class AcvStar extends AcvLatest {
	{
		type = "star";
	}
}
