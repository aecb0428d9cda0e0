/*
 * Tests DirectoryPicker under Robolectric in a temporary folder. setUp creates two folders, a file
 * inside one of them, and two top-level files. It then stores the folder's path as the remembered
 * start, so each picker opens there. Helpers start the picker with the name of the file to be
 * saved, build row views straight from the adapter, read their names and icons, and send full
 * back-key presses. The tests cover: ordering, moving in and out of folders, back history, saving
 * and remembering the folder, confirming an overwrite, the default folder when nothing is
 * remembered, and sharing of file icons.
 */
package com.hd.desktop.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Ends in "/" because the picker's title and its M_DIR result are folder paths with a trailing
	 * slash.
	 */
	String root;

	@Before
	public void setUp() throws Exception {
		// Created out of name order, so the listing assertion shows that the picker sorts.
		folder.newFolder("b_dir");
		folder.newFolder("a_dir");
		folder.newFile("a_dir/inner.txt");
		folder.newFile("z.pdf");
		folder.newFile("a_file.txt");
		root = folder.getRoot().getPath() + "/";
		// commit writes synchronously, so the value is stored before any picker reads it.
		remembered().edit().putString(DirectoryPicker.TAG_NAME, root).commit();
	}

	static android.content.SharedPreferences remembered() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(DirectoryPicker.PREF_INFO, Context.MODE_PRIVATE);
	}

	/** Starts the picker as AcvImage does, asking about fileName. */
	static DirectoryPicker open(String fileName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryPicker.class)
				.putExtra(DirectoryPicker.FILE_NAME, fileName);
		// setup() runs the activity through create, start and resume, so the list is filled when
		// it returns.
		return Robolectric.buildActivity(DirectoryPicker.class, intent).setup().get();
	}

	static ListView list(DirectoryPicker picker) {
		return (ListView) picker.findViewById(R.id.directorypicker_lv_directory);
	}

	static View row(DirectoryPicker picker, int position) {
		// Passing a null convertView builds a fresh row each time, which reflects the adapter's
		// current data.
		return list(picker).getAdapter().getView(position, null, list(picker));
	}

	static List<String> names(DirectoryPicker picker) {
		List<String> names = new ArrayList<String>();
		// The count includes the "Up" row at position 0.
		for (int i = 0; i < list(picker).getAdapter().getCount(); i++) {
			names.add(((TextView) row(picker, i).findViewById(R.id.directorypicker_tv_name)).getText().toString());
		}
		return names;
	}

	static void back(DirectoryPicker picker) {
		// Both key events are sent so the picker sees a complete back press.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startsInTheRememberedFolderFoldersFirstAndNavigates() {
		DirectoryPicker picker = open("rose.jpg");
		assertEquals(root, picker.getTitle().toString());
		// "Up" comes first, then folders, then files, each group sorted by name.
		assertEquals(Arrays.asList("Up", "a_dir", "b_dir", "a_file.txt", "z.pdf"), names(picker));

		// Position 1 is a_dir. Inside it, position 0 is "Up", which leads back to root.
		list(picker).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("Up", "inner.txt"), names(picker));
		list(picker).performItemClick(null, 0, 0);
		assertEquals(root, picker.getTitle().toString());

		// Back retraces the folders visited rather than going to the parent: root, then a_dir,
		// then root again, and a third back finishes the picker.
		back(picker);
		assertEquals(root + "a_dir/", picker.getTitle().toString());
		back(picker);
		assertEquals(root, picker.getTitle().toString());
		assertFalse(picker.isFinishing());
		back(picker);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void saveReturnsTheFolderAndRemembersIt() {
		DirectoryPicker picker = open("rose.jpg");
		list(picker).performItemClick(null, 1, 1);
		picker.findViewById(R.id.directorypicker_btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// M_DIR is the folder in view when Save was pressed.
		assertEquals(root + "a_dir/", shadowOf(picker).getResultIntent().getStringExtra("M_DIR"));
		assertEquals(root + "a_dir/", remembered().getString(DirectoryPicker.TAG_NAME, null));
	}

	@Test
	public void saveOverAnExistingFileAsksFirst() {
		// a_file.txt already exists in root, so Save must ask before returning.
		DirectoryPicker picker = open("a_file.txt");
		picker.findViewById(R.id.directorypicker_btn_save).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(root + "a_file.txt already exists. Overwrite it?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets work posted by the dialog button run before the check.
		ShadowLooper.idleMainLooper();
		assertFalse(picker.isFinishing());

		picker.findViewById(R.id.directorypicker_btn_save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(picker.isFinishing());
		assertEquals(root, shadowOf(picker).getResultIntent().getStringExtra("M_DIR"));
	}

	@Test
	public void startsInSdcardWhenNothingIsRememberedAndCancelReturnsCanceled() {
		remembered().edit().clear().commit();
		DirectoryPicker picker = open("rose.jpg");
		assertEquals(DirectoryPicker.DEF_DIR, picker.getTitle().toString());
		picker.findViewById(R.id.directorypicker_btn_cancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	static Bitmap icon(DirectoryPicker picker, int position) {
		ImageView icon = (ImageView) row(picker, position).findViewById(R.id.directorypicker_iv_icon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap();
	}

	@Test
	public void fileIconFirstMatchWinsSoANameEndingInRmIsAVideo() throws Exception {
		folder.newFile("clip.avi");
		folder.newFile("form");
		DirectoryPicker picker = open("rose.jpg");
		assertEquals(Arrays.asList("Up", "a_dir", "b_dir", "a_file.txt", "clip.avi", "form", "z.pdf"), names(picker));
		assertSame(icon(picker, 4), icon(picker, 5));
		assertNotSame(icon(picker, 4), icon(picker, 6));
		assertNotSame(icon(picker, 4), icon(picker, 3));
	}
}
