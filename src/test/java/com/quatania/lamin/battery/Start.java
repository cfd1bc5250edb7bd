package com.quatania.lamin.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (not a test: run it with -Dtest=Start): plays the device's part, starts the launcher
 * that the manifest declares, lets a few 3 s ticks pass and prints what the app shows and starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The device: its battery as a sticky broadcast, and a decoder that knows the raw tracks (10 s tones). */
    static void device(int level, int scale, int temp, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temp)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets n of the app's 3 s ticks pass, one at a time, as each tick re-posts itself a little later. */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void start() throws Exception {
        device(Integer.getInteger("level", 80), Integer.getInteger("scale", 100),
                Integer.getInteger("temp", 300), Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING));
        Main2Activity home = (Main2Activity) launch();
        ticks(4);
        System.out.println("level: " + text(home, R.id.batteryLevel) + " | " + text(home, R.id.batteryLevel2));
        System.out.println("temperature: " + text(home, R.id.batteryTemp));
        System.out.println("charging: \"" + text(home, R.id.charging) + "\"");
        MediaPlayer[] tracks = {home.aud1, home.aud2, home.aud3};
        for (int i = 0; i < tracks.length; i++) {
            System.out.println("track m" + (i + 1) + (tracks[i].isPlaying() ? " plays" : " is silent"));
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("started service: " + started.getComponent().getClassName());
        }
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + started.getComponent().getClassName());
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
