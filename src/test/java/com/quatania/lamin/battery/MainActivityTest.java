/*
 * Tests the settings screen as the home screen opens it. Each test stores a row, reaches settings
 * through the home screen's button, then drives the spinner, text fields and buttons. A
 * MediaPlayer create listener, set once the home screen is up, collects the players made from then
 * on in creation order. As the tests use it, tracks.get(i) is the preview for spinner position i.
 * Results are read from toasts, started intents and the first stored row.
 */
package com.quatania.lamin.battery;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.quatania.lamin.battery.Start.device;
import static com.quatania.lamin.battery.Start.launch;
import static com.quatania.lamin.battery.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in open, in creation order.
     */
    final List<MediaPlayer> tracks = new ArrayList<>();
    /**
     * Set by open, which every test calls first.
     */
    Activity settings;

    /** Stores level 70, temp 40 and the music; the home screen's settings button opens this screen. */
    void open(int music) throws Exception {
        new MyDb(app).insertData(70, 40, music);
        // 25 of 50 is 50 %, below the stored limit 70, and discharging, so no alarm plays when
        // settings opens.
        device(25, 50, 300, BATTERY_STATUS_DISCHARGING);
        launch().findViewById(R.id.btn_setting).performClick();
        // The intent the button started is passed to the settings screen, so it gets the same
        // extras the app sends.
        Intent open = shadowOf(app).getNextStartedActivity();
        // Installed only after the home screen is built, so the list holds the settings screen's
        // players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tracks.add(player));
        settings = Robolectric.buildActivity(MainActivity.class, open).setup().get();
    }

    @Test
    public void showsStoredSettings() throws Exception {
        open(2);
        assertEquals("70", text(settings, R.id.txt_level));
        assertEquals("40", text(settings, R.id.txt_temp));
        // Stored music 2 shows as spinner position 2.
        assertEquals(2, spinner().getSelectedItemPosition());
    }

    @Test
    public void previewPlaysPickedTrackAndMusicOneOnlyAfterAnother() throws Exception {
        open(0);
        // Opening on position 0 does not start track 0; it plays only once another position was
        // picked first.
        assertFalse(tracks.get(0).isPlaying());
        pick(1);
        assertTrue(tracks.get(1).isPlaying());
        // Going back to position 0 plays track 0 and stops track 1.
        pick(0);
        assertTrue(tracks.get(0).isPlaying());
        assertFalse(tracks.get(1).isPlaying());
    }

    @Test
    public void saveStoresRowOneInRangeOnly() throws Exception {
        open(0);
        // Music 1 is what the saved row must carry in its third column.
        pick(1);
        ((EditText) settings.findViewById(R.id.txt_level)).setText("80");
        ((EditText) settings.findViewById(R.id.txt_temp)).setText("45");
        settings.findViewById(R.id.btn_Save).performClick();
        assertEquals("Saved :)", ShadowToast.getTextOfLatestToast());
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The save changed the first row to 80 45 1 rather than adding another.
        assertEquals("80 45 1", storedRow());

        ((EditText) settings.findViewById(R.id.txt_level)).setText("101");
        settings.findViewById(R.id.btn_Save).performClick();
        assertEquals("choose level between 0 and 100", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("80 45 1", storedRow());

        // An empty level or an empty temperature gets the same level message and stores nothing.
        for (String[] empty : new String[][] {{"", "45"}, {"80", ""}}) {
            ((EditText) settings.findViewById(R.id.txt_level)).setText(empty[0]);
            ((EditText) settings.findViewById(R.id.txt_temp)).setText(empty[1]);
            settings.findViewById(R.id.btn_Save).performClick();
            assertEquals("choose level between 0 and 100", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("80 45 1", storedRow());
    }

    @Test
    public void cancelAndHomePausePreviewAndOpenHome() throws Exception {
        open(0);
        for (int button : new int[] {R.id.btn_Cancel, R.id.btn_home}) {
            pick(1);
            settings.findViewById(button).performClick();
            assertFalse(tracks.get(1).isPlaying());
            assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Back to position 0 so the next pick(1) is a real change; a Spinner calls its
            // listener only when the selection changes.
            pick(0);
        }
    }

    Spinner spinner() {
        return settings.findViewById(R.id.spinner);
    }

    /**
     * Spinner delivers its selection callback through a posted message, so the main looper is
     * idled for the preview to react.
     */
    void pick(int position) {
        spinner().setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads level, temperature and music from the first row. The result of moveToNext is not
     * checked, so an empty table throws at getString.
     */
    String storedRow() {
        Cursor row = new MyDb(app).giveData();
        row.moveToNext();
        return row.getString(1) + " " + row.getString(2) + " " + row.getString(3);
    }
}
