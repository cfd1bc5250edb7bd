/*
 * Drives the home screen through Robolectric. Each test sets the battery with Start.device,
 * launches the launcher activity and advances the app's 3 s loop with Start.ticks. It then checks
 * the texts, view visibility, the fill view's top margin, the stored settings row and which of the
 * three tracks plays. A test that needs limits other than the first-start row inserts its own row
 * before the launch, so the home screen reads that row instead.
 */
package com.quatania.lamin.battery;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.quatania.lamin.battery.Start.device;
import static com.quatania.lamin.battery.Start.launch;
import static com.quatania.lamin.battery.Start.text;
import static com.quatania.lamin.battery.Start.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsLevelTemperatureChargingAndMovesFill() throws Exception {
        // Level 45 of scale 50 gives 90 %. The temperature extra is in tenths of a degree, so 315
        // shows as 31°C.
        device(45, 50, 315, BATTERY_STATUS_CHARGING);
        Activity home = launch();
        assertEquals("90 %", text(home, R.id.batteryLevel));
        assertEquals("90 % ", text(home, R.id.batteryLevel2));
        assertEquals("31°C", text(home, R.id.batteryTemp));
        assertEquals("Charging...", text(home, R.id.charging));
        assertEquals(35, fillTop(home)); // 15 dp + the missing 10 % of 204 dp

        // The new reading is checked only after one tick: 25 of 50 gives 50 %, and discharging
        // leaves the charging text empty.
        device(25, 50, 315, BATTERY_STATUS_DISCHARGING);
        ticks(1);
        assertEquals("50 %", text(home, R.id.batteryLevel));
        assertEquals("", text(home, R.id.charging));
        // Half of 204 dp is 102, so the top margin is 15 + 102 = 117.
        assertEquals(117, fillTop(home));

        device(-1, -1, 300, BATTERY_STATUS_DISCHARGING); // no level: 50 %
        ticks(1);
        assertEquals("50 %", text(home, R.id.batteryLevel));
    }

    @Test
    public void firstStartStoresDefaultRowLaterStartsReadIt() throws Exception {
        device(45, 50, 315, BATTERY_STATUS_CHARGING);
        // No row is stored yet, so this first launch writes the default row checked below.
        launch();
        MyDb db = new MyDb(app);
        Cursor row = db.getAllData();
        // Columns 1 to 3 hold level, temperature and music. Column 0 is the id that
        // updateData("1", ...) targets further down.
        assertTrue(row.moveToNext());
        assertEquals("100 42 0", row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3));

        db.updateData("1", 60, 35, 2);
        Main2Activity again = (Main2Activity) launch();
        // The count stays 1, so the second launch reads the existing row rather than inserting
        // another.
        assertEquals(1, db.countData());
        // The relaunched screen exposes the updated values in its level_bdd, temp_bdd and
        // music_bdd fields.
        assertEquals("60 35 2", again.level_bdd + " " + again.temp_bdd + " " + again.music_bdd);
    }

    @Test
    public void alarmPlaysChosenTrackAtLimitWhileCharging() throws Exception {
        // Limit 80 % with music 1, stored before the launch.
        new MyDb(app).insertData(80, 42, 1);
        // 40 of 50 is exactly 80 %, so the limit is met at equality while charging. Music 1
        // selects aud2, the second player.
        device(40, 50, 300, BATTERY_STATUS_CHARGING);
        Main2Activity home = (Main2Activity) launch();
        assertFalse(home.aud1.isPlaying());
        assertTrue(home.aud2.isPlaying());
        assertFalse(home.aud3.isPlaying());

        // The level is the same, but switching to discharging stops aud2 by the next tick.
        device(40, 50, 300, BATTERY_STATUS_DISCHARGING);
        ticks(1);
        assertFalse(home.aud2.isPlaying());
    }

    @Test
    public void cleanShowsCleaningAndRestoresTwoTicksLater() throws Exception {
        device(45, 50, 315, BATTERY_STATUS_CHARGING);
        Activity home = launch();
        ArrayList<View> clean = new ArrayList<>();
        // The clean button is found by its visible text, so changing that label breaks this
        // lookup.
        home.getWindow().getDecorView().findViewsWithText(clean, "Clean", View.FIND_VIEWS_WITH_TEXT);
        clean.get(0).performClick();
        assertEquals("Cleaning", text(home, R.id.batteryLevel));
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressa).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.plein).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.charging).getVisibility());

        // Cleaning spans two ticks. After the first it still reads Cleaning; after the second, the
        // 90 % reading, the views and the toast come back.
        ticks(1);
        assertEquals("Cleaning", text(home, R.id.batteryLevel));
        ticks(1);
        assertEquals("90 %", text(home, R.id.batteryLevel));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.progressa).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.plein).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.charging).getVisibility());
        assertEquals("Cleaned :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonPausesTracksAndOpensSettingsAfterServiceStarted() throws Exception {
        // Music 0 with limit 80, and 90 % while charging, so aud1 plays from the launch.
        new MyDb(app).insertData(80, 42, 0);
        device(45, 50, 315, BATTERY_STATUS_CHARGING);
        // The controller is kept so the same instance can be paused, stopped, restarted and
        // resumed below.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = controller.get();
        shadowOf(home.aud1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        // The service is already started by setup, before any click.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(home.aud1.isPlaying());
        // The settings button pauses the playing track and starts the settings activity.
        home.findViewById(R.id.btn_setting).performClick();
        assertFalse(home.aud1.isPlaying());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop(); // the settings screen covers this one: its loop waits
        ticks(1);
        // While the screen is stopped, a tick leaves the track paused even though the level still
        // meets the limit.
        assertFalse(home.aud1.isPlaying());
        controller.restart().resume(); // back: the loop starts the track again
        ticks(1);
        // After the resume, one tick is enough for aud1 to play again.
        assertTrue(home.aud1.isPlaying());
    }

    /**
     * Reads the fill view's top margin. The cast needs plein to sit in a RelativeLayout; otherwise
     * it throws ClassCastException.
     */
    static int fillTop(Activity home) {
        return ((RelativeLayout.LayoutParams) home.findViewById(R.id.plein).getLayoutParams()).topMargin;
    }
}
