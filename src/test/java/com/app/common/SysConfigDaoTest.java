/*
 * Tests SysConfigDao against its real SQLite database under Robolectric. It covers defaults for
 * unknown keys, typed lookups on seeded rows, and saveConfig acting as an update for an existing
 * key and an insert for a new one. The upgrade test writes rows, rolls the stored version back to
 * 9 and reopens the DAO so the upgrade to 10 runs. It then checks which values were reset and
 * which were kept.
 */
package com.app.common;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellario.cloud.model.SysConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings table behind AppConfig: lookups, save as update or insert, and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SysConfigDaoTest {
	/**
	 * Each test gets a new DAO over the app's database. The seeded rows include DEBUG_SERVER_PORT
	 * with id 10 and value 80.
	 */
	private final SysConfigDao dao = new SysConfigDao(RuntimeEnvironment.getApplication());

	@Test
	public void lookupsAndSave() {
		assertNull(dao.findConfig("NO_SUCH_KEY"));
		// An unknown key reads as an empty string, false and 0 rather than as null.
		assertEquals("", dao.getConfigValue("NO_SUCH_KEY"));
		assertFalse(dao.getConfigBoolean("NO_SUCH_KEY"));
		assertEquals(0, dao.getConfigInt("NO_SUCH_KEY"));

		SysConfig port = dao.findConfig("DEBUG_SERVER_PORT");
		assertEquals(10, port.id);
		assertEquals("80", port.itemvalue);
		assertEquals(80, dao.getConfigInt("DEBUG_SERVER_PORT"));
		assertTrue(dao.getConfigBoolean("SAVE_LOGIN"));
		assertFalse(dao.getConfigBoolean("ACTIVITY_STEP_PAGE"));

		// a present key: only the value changes, in the same row
		dao.saveConfig("其他", "DEBUG_SERVER_PORT", "8080", 5);
		SysConfig saved = dao.findConfig("DEBUG_SERVER_PORT");
		assertEquals(10, saved.id);
		assertEquals("8080", saved.itemvalue);
		assertEquals(port.topic, saved.topic);
		// On an update the flag argument (5) is not stored, so the row's flag stays 0.
		assertEquals(0, saved.flag);
		// a new key: a new row with topic and flag
		dao.saveConfig("新项", "NEW_KEY", "TRUE", 3);
		SysConfig added = dao.findConfig("NEW_KEY");
		// A new row gets an id above the seeded rows.
		assertTrue(added.id > 10);
		assertEquals("新项", added.topic);
		assertEquals(3, added.flag);
		assertTrue(dao.getConfigBoolean("NEW_KEY"));
		// Exactly one row holds this key, so saving did not add a duplicate.
		assertEquals(1, count("NEW_KEY"));
	}

	@Test
	public void upgradeResetsFlagRowsOnly() {
		// OPEN_STEP_COUNT is saved as false with flag 1. After the upgrade it reads true, so
		// flagged rows are reset.
		dao.saveConfig("", "OPEN_STEP_COUNT", "false", 1);
		dao.saveConfig("", "DEBUG_SERVER_HOST", "127.0.0.1", 0);
		dao.saveConfig("", "OPEN_NETWORK", "true", 0);
		SQLiteDatabase db = dao.getWritableDatabase();
		// Inserted directly, bypassing saveConfig. After the upgrade exactly one row with this key
		// remains, and it reads true.
		db.execSQL("insert into sys_config(topic,itemkey,itemvalue,flag) values('x','APP_START_FOREGROUND','false',1)");
		// Winding the version back to 9 makes the next open run the upgrade to 10.
		db.setVersion(9);
		// Closing releases the helper so the reopened DAO opens the file again.
		dao.close();

		SysConfigDao reopened = new SysConfigDao(RuntimeEnvironment.getApplication());
		assertTrue(reopened.getConfigBoolean("OPEN_STEP_COUNT"));
		assertEquals(1, count("APP_START_FOREGROUND"));
		assertTrue(reopened.getConfigBoolean("APP_START_FOREGROUND"));
		assertFalse(reopened.getConfigBoolean("ACTIVITY_STEP_PAGE"));
		// Rows with flag 0 keep their saved values through the upgrade.
		assertEquals("127.0.0.1", reopened.getConfigValue("DEBUG_SERVER_HOST"));
		assertTrue(reopened.getConfigBoolean("OPEN_NETWORK"));
		assertEquals(10, reopened.getReadableDatabase().getVersion());
	}

	private int count(String key) {
		Cursor rows = dao.getReadableDatabase().rawQuery("select count(*) from sys_config where itemkey=?", new String[] { key });
		try {
			rows.moveToFirst();
			return rows.getInt(0);
		} finally {
			rows.close();
			// The DAO is closed after each count, so the next use reopens the database.
			dao.close();
		}
	}
}
