package com.hd.desktop.princess.acv;

import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes TabActivity and TabHost; these shadows put the real ones back, so that the
 * tabs show and each starts its own screen, as on Android. robolectric.properties registers them.
 */
public class RealTabs {
	/**
	 * No methods of its own, so TabActivity runs Android's code instead of Robolectric's shadow.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * Empty for the same reason: TabHost and its TabSpec keep Android's code.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's ActivityThread has no system context to ask this with. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Treats no intent as a sandbox one, so tab intents start plain activities.
			return false;
		}
	}
}
