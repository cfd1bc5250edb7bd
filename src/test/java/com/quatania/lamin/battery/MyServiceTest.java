/*
 * Runs the alarm service without any activity. A stored row gives the limit and track,
 * Start.device gives the battery, and each tick runs the service's loop. The single test covers
 * the first check on start and silence when discharging. It also checks that a new start command
 * picks up changed limits with new players, and that destroy releases them and ends the loop.
 */
package com.quatania.lamin.battery;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.quatania.lamin.battery.Start.device;
import static com.quatania.lamin.battery.Start.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void atLimitWhileChargingOpensSettingsAndPlaysOnlyTheChosenTrack() {
        MyDb db = new MyDb(app);
        db.insertData(80, 42, 2);
        device(40, 50, 300, BATTERY_STATUS_CHARGING);
        // Delivers a first start with flags 0 and start id 1; the idle below runs what the service
        // posted.
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MyService service = controller.get();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // A service is not an activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Music 2 selects the third player, aud3.
        assertEquals("001", playing(service.aud1, service.aud2, service.aud3));

        device(40, 50, 300, BATTERY_STATUS_DISCHARGING);
        ticks(1);
        assertEquals("000", playing(service.aud1, service.aud2, service.aud3));
        assertNull(shadowOf(app).getNextStartedActivity());

        // New limits: level 90 and music 1; the old ones would sound at 80 %.
        device(40, 50, 300, BATTERY_STATUS_CHARGING);
        ticks(1);
        // Kept to check that these players stay silent once the next start command takes over.
        MediaPlayer[] old = {service.aud1, service.aud2, service.aud3};
        db.updateData("1", 90, 42, 0);
        // A second start (id 2) rereads the row. At 80 % nothing plays, because the new limit is
        // 90.
        controller.startCommand(0, 2);
        // Drops launches from the earlier charging tick, so the checks below see only new ones.
        shadowOf(app).clearNextStartedActivities();
        ticks(1);
        assertEquals("000000", playing(old) + playing(service.aud1, service.aud2, service.aud3));
        device(45, 50, 300, BATTERY_STATUS_CHARGING);
        ticks(1);
        // 45 of 50 is 90 %, which meets the new limit, and music 0 gives aud1. The old players
        // stay silent, so the service now holds different player objects.
        assertEquals("000100", playing(old) + playing(service.aud1, service.aud2, service.aud3));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity()); // one loop: one launch a tick

        controller.destroy();
        ticks(1);
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.aud1).getState());
        assertNull(shadowOf(app).getNextStartedActivity()); // a stopped service's loop is gone
    }

    /**
     * One digit per player in argument order: 1 only for STARTED. A paused, stopped, prepared or
     * released player counts as 0.
     */
    static String playing(MediaPlayer... tracks) {
        StringBuilder flags = new StringBuilder();
        for (MediaPlayer track : tracks) {
            flags.append(shadowOf(track).getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0);
        }
        return flags.toString();
    }
}
