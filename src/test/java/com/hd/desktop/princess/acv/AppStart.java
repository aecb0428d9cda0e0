package com.hd.desktop.princess.acv;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hd.desktop.princess.MySharedPreferences;
import com.hd.desktop.princess.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: does the host's part for the app under Robolectric. It points both servers at the
 * URL in -Dserver, starts the manifest's launcher activity, lets the tabs load, prints the tab
 * tags and the rows of the open tab, and writes the screen to -Dpng (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class,
		RealTabs.NoSdkSandbox.class })
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MySharedPreferences prefs = new MySharedPreferences(app);
		prefs.setMainServer(System.getProperty("server"));
		prefs.setAppsServer(System.getProperty("server"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		TabActivity activity = (TabActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		TabHost host = activity.getTabHost();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			System.out.println("tab " + i + ": " + host.getCurrentTabTag());
		}
		host.setCurrentTab(0);
		Activity open = activity.getLocalActivityManager().getCurrentActivity();
		ViewGroup content = (ViewGroup) open.findViewById(android.R.id.content);
		ListView list = (ListView) content.getChildAt(0);
		StubServer.waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		System.out.println("open tab \"" + host.getCurrentTabTag() + "\" lists:");
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			System.out.println("  " + ((TextView) adapter.getView(i, null, list)).getText());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}

		View screen = activity.getWindow().getDecorView();
		StubServer.waitFor(() -> list.getChildCount() > 0 || adapter == null);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}
}
