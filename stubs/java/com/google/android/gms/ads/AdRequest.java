// Stand-in for the Google Mobile Ads request: it carries nothing, as the stand-in AdView serves no ad.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		/**
		 * Ignores the id in this stub, unlike the real builder, which records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
