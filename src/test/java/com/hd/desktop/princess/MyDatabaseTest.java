/*
 * Tests MyDatabase's app table under Robolectric, opening a database before each test and closing
 * it after. Rows are written with addApp, addApps, updateApp, updateApps, syncAllApps and the
 * delete methods, then read back by package through query. stored() flattens every matching row
 * into "name/iconUrl/installed", joined by ";", so each check compares a single string and null
 * means no row.
 */
package com.hd.desktop.princess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {
	MyDatabase db;

	@Before
	public void setUp() {
		db = new MyDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		db.close();
	}

	static AppUnit app(String name, String pkgName, int installed) {
		AppUnit app = new AppUnit();
		app.appName = name;
		// Deriving the icon URL from the name lets a renamed row show in both columns, for example
		// "Notes" gives "Notes.png".
		app.appIconURL = name + ".png";
		app.appPKGName = pkgName;
		app.installed = installed;
		return app;
	}

	/** The stored "name/iconUrl/installed" of each row of that package, or null when none. */
	String stored(String pkgName) {
		// query matches on the package alone, so a unit carrying only the package is enough.
		Cursor cursor = db.query(app(null, pkgName, 0));
		String rows = null;
		while (cursor.moveToNext()) {
			// For example, one installed Notes row gives "Notes/Notes.png/1".
			rows = (rows == null ? "" : rows + ";") + cursor.getString(cursor.getColumnIndex("name")) + "/"
					+ cursor.getString(cursor.getColumnIndex("iconUrl")) + "/"
					+ cursor.getInt(cursor.getColumnIndex("installed"));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void addedAppsAreFoundByPackage() {
		db.addApp(app("Notes", "p.notes", 1));
		db.addApps(Arrays.asList(app("Calc", "p.calc", 0), app("Maps", "p.maps", 1)));
		assertEquals("Notes/Notes.png/1", stored("p.notes"));
		assertEquals("Calc/Calc.png/0", stored("p.calc"));
		assertEquals("Maps/Maps.png/1", stored("p.maps"));
		assertNull(stored("p.none"));
	}

	@Test
	public void updateChangesOnlyTheRowsOfThatPackage() {
		db.addApps(Arrays.asList(app("Notes", "p.notes", 0), app("Calc", "p.calc", 0)));
		db.updateApp(app("Notes2", "p.notes", 1));
		assertEquals("Notes2/Notes2.png/1", stored("p.notes"));
		assertEquals("Calc/Calc.png/0", stored("p.calc"));

		db.updateApps(Arrays.asList(app("Calc2", "p.calc", 1), app("New", "p.new", 1)));
		assertEquals("Calc2/Calc2.png/1", stored("p.calc"));
		assertEquals("Notes2/Notes2.png/1", stored("p.notes"));
		// updateApps only changes rows that exist; the unknown package p.new is not inserted.
		assertNull(stored("p.new"));
	}

	@Test
	public void syncAllAppsReplacesEveryRow() {
		db.addApps(Arrays.asList(app("Notes", "p.notes", 0), app("Calc", "p.calc", 0)));
		// The new list replaces the table: p.notes is gone and p.calc takes the new installed
		// flag.
		db.syncAllApps(Arrays.asList(app("Calc", "p.calc", 1)));
		assertNull(stored("p.notes"));
		assertEquals("Calc/Calc.png/1", stored("p.calc"));
	}

	@Test
	public void deleteRemovesThatPackageAndDeleteAllTheRest() {
		db.addApps(Arrays.asList(app("Notes", "p.notes", 0), app("Calc", "p.calc", 0)));
		// The unit carries only a package, so the delete is matched by package.
		db.deleteApp(app(null, "p.notes", 0));
		assertNull(stored("p.notes"));
		assertEquals("Calc/Calc.png/0", stored("p.calc"));
		db.deleteAllApps();
		assertNull(stored("p.calc"));
	}
}
