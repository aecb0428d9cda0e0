/*
 * Runs as a test, but drives the real launcher and prints what each tab lists. The launcher class
 * comes from the manifest's launch intent and is cast to TabActivity. Each tab's list is read from
 * the screen's content view, and StubServer.waitFor stops on a set adapter or at its time limit. A
 * tab without an adapter is reported with the latest toast. Native graphics mode is needed so
 * drawing the decor view into a Bitmap produces real pixels.
 */
package com.hd.desktop.princess.acv;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: does the host's part for the app under Robolectric. It points both servers at the
 * URL in -Dserver, starts the manifest's launcher activity, opens each tab in turn and prints its
 * tag and rows, then writes the screen of the first tab to -Dpng (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MySharedPreferences prefs = new MySharedPreferences(app);
		prefs.setMainServer(System.getProperty("server"));
		prefs.setAppsServer(System.getProperty("server"));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolved at run time, so the run follows whatever launcher the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		TabActivity activity = (TabActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		TabHost host = activity.getTabHost();
		ListView[] lists = new ListView[host.getTabWidget().getTabCount()];
		for (int tab = 0; tab < lists.length; tab++) {
			host.setCurrentTab(tab);
			Activity open = activity.getLocalActivityManager().getCurrentActivity();
			// The list screens make a bare ListView their content, so it is child 0 of
			// android.R.id.content.
			ListView list = lists[tab] = (ListView) ((ViewGroup) open.findViewById(android.R.id.content)).getChildAt(0);
			StubServer.waitFor(() -> list.getAdapter() != null);
			System.out.println("tab " + tab + " \"" + host.getCurrentTabTag() + "\" lists:");
			// The loop checks the adapter again because waitFor may return at its time limit with
			// none set.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
			}
			// No adapter means the tab's fetch failed; the toast gives the reason.
			if (list.getAdapter() == null) {
				System.out.println("  nothing; toast: " + ShadowToast.getTextOfLatestToast());
			}
		}

		host.setCurrentTab(0);
		// Waits for rows to be laid out, or stops at once when the first tab failed, so the
		// picture is not taken before the rows appear.
		StubServer.waitFor(() -> lists[0].getChildCount() > 0 || lists[0].getAdapter() == null);
		View screen = activity.getWindow().getDecorView();
		// Sized to the whole decor view so the tab bar is drawn too.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}
}
