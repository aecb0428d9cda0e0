/*
 * Tests AcvTab and its list screens under Robolectric, with both servers pointed at a StubServer.
 * One test follows the manifest's launch intent to AcvTab and checks the four tabs: tag, activity
 * and icon of each. It also checks that back does not finish the tab host. Others wait until a
 * list screen's adapter is set, which only happens on success, then check rows and taps. A stopped
 * server gives a toast and no adapter. The apps test registers a launcher entry for one package so
 * that only that app counts as installed.
 */
package com.hd.desktop.princess.acv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hd.desktop.princess.AppUnit;
import com.hd.desktop.princess.MyDatabase;
import com.hd.desktop.princess.MySharedPreferences;
import com.hd.desktop.princess.R;
import com.hd.desktop.princess.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcvTabTest {
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		prefs.setMainServer(StubServer.url(server));
		prefs.setAppsServer(StubServer.url(server));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fourTabsEachWithItsScreenAndBackKeepsThem() throws Exception {
		// Resolved from the manifest, so this checks that AcvTab is the launcher activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.hd.desktop.princess");
		assertEquals(AcvTab.class.getName(), launch.getComponent().getClassName());
		AcvTab tab = Robolectric.buildActivity(AcvTab.class, launch).setup().get();
		TabHost host = tab.getTabHost();
		String[] tags = { "new", "hot", "star", "categories" };
		Class<?>[] screens = { AcvLatest.class, AcvHot.class, AcvStar.class, AcvAppsList.class };
		assertEquals(4, host.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			// Selecting a tab starts its activity through the tab's LocalActivityManager.
			host.setCurrentTab(i);
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(screens[i], tab.getLocalActivityManager().getCurrentActivity().getClass());
			ImageView iv = (ImageView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.iv);
			assertNotNull(iv.getDrawable());
		}
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back at the tab host leaves it running.
		assertFalse(tab.isFinishing());
	}

	@Test
	public void wallListShowsTheServersWallsAndOpensTheViewer() throws Exception {
		AcvTab tab = Robolectric.buildActivity(AcvTab.class).setup().get();
		AcvLatest latest = (AcvLatest) tab.getLocalActivityManager().getCurrentActivity();
		// An adapter is set only after ListTask succeeds, so this waits for the download.
		StubServer.waitFor(() -> latest.mList.getAdapter() != null);
		ListView list = latest.mList;
		// Position 1 of the stub "new" list is Castle.
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list);
		assertEquals("Castle", row.getText().toString());
		// Index 0 of the compound drawables is the left one, where the thumbnail goes.
		assertNotNull(row.getCompoundDrawables()[0]);

		list.performItemClick(row, 1, 1);
		Intent started = shadowOf(latest).getNextStartedActivity();
		assertEquals(AcvImage.class.getName(), started.getComponent().getClassName());
		assertEquals("castle.jpg", started.getStringExtra("bigURL"));

		// Switching starts AcvHot, which fetches hot/list.json instead.
		tab.getTabHost().setCurrentTab(1);
		AcvHot hot = (AcvHot) tab.getLocalActivityManager().getCurrentActivity();
		StubServer.waitFor(() -> hot.mList.getAdapter() != null);
		assertEquals("Garden", ((TextView) hot.mList.getAdapter().getView(0, null, hot.mList)).getText().toString());
	}

	@Test
	public void listThatCannotBeFetchedSaysSo() throws Exception {
		// Stopped before the screen starts, so the list fetch gets no data.
		server.stop(0);
		AcvLatest latest = Robolectric.buildActivity(AcvLatest.class).setup().get();
		StubServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Download failed,try again.", ShadowToast.getTextOfLatestToast());
		assertNull(latest.mList.getAdapter());
	}

	@Test
	public void appsListMarksInstalledStoresAndOpensTheAppOrItsStorePage() throws Exception {
		// This launcher entry gives the calculator package a launch intent, so only it is marked
		// installed; notes has none.
		ResolveInfo calculator = new ResolveInfo();
		calculator.activityInfo = new ActivityInfo();
		calculator.activityInfo.packageName = "com.example.calculator";
		calculator.activityInfo.name = "com.example.calculator.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.calculator"), calculator);
		AcvAppsList apps = Robolectric.buildActivity(AcvAppsList.class).setup().get();
		StubServer.waitFor(() -> apps.mList.getAdapter() != null);
		ListView list = apps.mList;
		assertEquals("Calculator (installed)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Notes", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		AppUnit notes = new AppUnit();
		notes.appPKGName = "com.example.notes";
		MyDatabase db = new MyDatabase(apps);
		// The notes row exists although it is not installed: every fetched app is stored.
		assertTrue(db.query(notes).moveToFirst());
		db.close();

		list.performItemClick(null, 0, 0);
		// The launch intent targets the activity registered above.
		assertEquals("com.example.calculator.Main", shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// An app that is not installed opens its store page instead.
		assertEquals("market://details?id=com.example.notes", started.getDataString());
	}
}
