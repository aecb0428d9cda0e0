// Stand-in for the Google Mobile Ads listener: the stand-in AdView calls onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
