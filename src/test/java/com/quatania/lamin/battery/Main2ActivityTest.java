package com.quatania.lamin.battery;

import static com.quatania.lamin.battery.Start.device;
import static com.quatania.lamin.battery.Start.launch;
import static com.quatania.lamin.battery.Start.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void launcherShowsLevelTemperatureAndCharging() throws Exception {
        device(45, 50, 315, BatteryManager.BATTERY_STATUS_CHARGING);
        Activity home = launch();
        assertEquals("90 %", text(home, R.id.batteryLevel));
        assertEquals("90 % ", text(home, R.id.batteryLevel2));
        assertEquals("31°C", text(home, R.id.batteryTemp));
        assertEquals("Charging...", text(home, R.id.charging));
    }
}
