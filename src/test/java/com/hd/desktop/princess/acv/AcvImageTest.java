/*
 * Tests AcvImage under Robolectric against StubServer. Before each test the cache file and its
 * folder are deleted, and the main server is pointed at a fresh stub server. open() starts the
 * viewer with bigURL "rose.jpg", just as a list tap does. It then runs the looper until the small
 * progress view is hidden, which happens whether the download worked or failed. The tests cover:
 * the first display, reuse of the cache, failure and refresh, zoom limits, setting the wallpaper,
 * and saving through DirectoryPicker.
 */
package com.hd.desktop.princess.acv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.hd.desktop.princess.DirectoryPicker;
import com.hd.desktop.princess.MySharedPreferences;
import com.hd.desktop.princess.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AcvImageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	MySharedPreferences prefs;
	/**
	 * The file the viewer caches rose.jpg in.
	 */
	File cache = new File("/sdcard/cache/com.hd.desktop.princess/rose_b.dat");

	@Before
	public void setUp() throws Exception {
		cache.delete();
		// The folder delete only succeeds once it is empty, which is why the file is deleted
		// first.
		cache.getParentFile().delete();
		server = StubServer.start();
		prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
		prefs.setMainServer(StubServer.url(server));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Opens the viewer as the wallpaper lists do, and waits until its download ends. */
	AcvImage open() throws Exception {
		AcvImage image = Robolectric.buildActivity(AcvImage.class, new Intent().putExtra("bigURL", "rose.jpg"))
				.setup().get();
		StubServer.waitFor(() -> image.mProgressSmall.getVisibility() == View.GONE);
		return image;
	}

	@Test
	public void downloadsCachesAndShowsAtZoomLevelTwoWithNoAdBanner() throws Exception {
		AcvImage image = open();
		assertEquals(2, image.zoomLevel);
		// At zoom level 2 the image is twice the screen width wide.
		assertEquals((int) (image.screenWidth * 2), image.mImage.getLayoutParams().width);
		// 390 is the height of the decoded stub picture.
		assertEquals(390, image.mBitmap.getHeight());
		assertTrue(cache.length() > 400);
		assertEquals(View.GONE, image.layout.getVisibility());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void opensAtTwiceTheScreenWidthOnADenseScreen() throws Exception {
		AcvImage image = open();
		assertEquals(2 * image.getResources().getDisplayMetrics().widthPixels, image.mImage.getLayoutParams().width);
	}

	@Test
	public void cachedCopyIsReusedOnlyWhenOverFourHundredBytes() throws Exception {
		cache.getParentFile().mkdirs();
		// Exactly 400 bytes counts as too small: the viewer downloads again and overwrites it, as
		// the length check below shows.
		Files.write(cache.toPath(), new byte[400]);
		assertEquals(390, open().mBitmap.getHeight());
		assertTrue(cache.length() > 400);

		// With the server stopped, this open can only succeed from the cached copy.
		server.stop(0);
		assertEquals(390, open().mBitmap.getHeight());
	}

	@Test
	public void failedDownloadShowsToastAndRefreshLoadsAgain() throws Exception {
		// A missing folder makes the stub server answer 404, so the download fails.
		prefs.setMainServer(StubServer.url(server) + "missing/");
		AcvImage image = open();
		assertEquals("Download failed,try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, image.mRefresh.getVisibility());

		prefs.setMainServer(StubServer.url(server));
		image.mRefresh.performClick();
		assertEquals(View.GONE, image.mRefresh.getVisibility());
		// clickable turning true marks the end of the refreshed download, which resets zoom to 2.
		StubServer.waitFor(() -> image.clickable);
		assertEquals(2, image.zoomLevel);
	}

	@Test
	public void zoomStopsAtItsBounds() throws Exception {
		AcvImage image = open();
		// Seven zoom-ins from 2 would pass 8 but stop there. At level 8 the width is five screen
		// widths; at level 0 it is one.
		for (int i = 0; i < 7; i++) {
			image.mZoomIn.performClick();
		}
		assertEquals(8, image.zoomLevel);
		assertEquals((int) (image.screenWidth * 5), image.mImage.getLayoutParams().width);
		for (int i = 0; i < 9; i++) {
			image.mZoomOut.performClick();
		}
		assertEquals(0, image.zoomLevel);
		assertEquals((int) image.screenWidth, image.mImage.getLayoutParams().width);
	}

	/** Robolectric's own WallpaperManager shadow does not load on SDK 35; this one keeps the bitmap. */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static so the test can read what the viewer passed, without holding the shadow instance.
		 */
		static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			bitmap = fullImage;
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void setWallpaperHandsTheBitmapToTheWallpaperManager() throws Exception {
		AcvImage image = open();
		image.mWallpaper.performClick();
		assertSame(image.mBitmap, WallpaperShadow.bitmap);
		assertEquals("Set Wallpaper Done!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAsksThePickerThenWritesThePicture() throws Exception {
		AcvImage image = open();
		image.mSave.performClick();
		// Save starts the picker for a result, passing the picture's file name.
		ShadowActivity.IntentForResult picker = shadowOf(image).getNextStartedActivityForResult();
		assertEquals(DirectoryPicker.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals("rose.jpg", picker.intent.getStringExtra(DirectoryPicker.FILE_NAME));

		String dir = folder.getRoot().getPath() + "/";
		// Simulates the picker returning a temporary folder; the viewer then writes rose.jpg into
		// it.
		shadowOf(image).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("M_DIR", dir));
		assertTrue(new File(dir + "rose.jpg").length() > 0);
		assertEquals("Save Picture Done", ShadowToast.getTextOfLatestToast());
	}
}
