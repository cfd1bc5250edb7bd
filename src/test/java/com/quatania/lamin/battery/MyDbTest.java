/*
 * Checks the settings table on its own. Rows get ids 1 and 2 in insert order, updateData and
 * deleteData find a row by that id given as a string, and deleteData returns how many rows it
 * removed.
 */
package com.quatania.lamin.battery;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbTest {

    @Test
    public void insertCountUpdateReadAndDelete() {
        MyDb db = new MyDb(RuntimeEnvironment.getApplication());
        db.insertData(100, 42, 0);
        db.insertData(90, 40, 1);
        assertEquals(2, db.countData());

        // Only row 2 changes; row 1 keeps 100 42 0.
        db.updateData("2", 75, 38, 2);
        Cursor rows = db.giveData();
        rows.moveToPosition(1);
        assertEquals("2 75 38 2", rows.getInt(0) + " " + rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3));
        rows = db.getAllData();
        rows.moveToNext();
        assertEquals("1 100 42 0", rows.getInt(0) + " " + rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3));

        assertEquals(1, db.deleteData("1"));
        // The second delete finds no row with id 1 and returns 0.
        assertEquals(0, db.deleteData("1"));
        assertEquals(1, db.countData());
    }
}
