/*
 * Checks the PIN lock dialog that guards MainActivity, and the music player dialog opened from a
 * row's play option. The player's progress updates come from background threads, so drainProgress
 * gives them time to post and then runs what they posted before each assertion on the player.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.SeekBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.MusicPlayerDialog;

/** The PIN lock and the music player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndLockTest extends AppTestBase {

    @Test
    public void pinLockClosesOnTheRightPinAndClearsAWrongOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Marking the welcome as seen keeps the welcome dialog from opening, so the only dialog
        // shown at start is the PIN lock.
        SettingPrefs.setWelcome(context, true);
        SettingPrefs.setPin(context, "1234");
        SettingPrefs.setPinEnabled(context, true);
        start(MainActivity.class);
        assertEquals("the PIN lock alone, no welcome", 1, ShadowDialog.getShownDialogs().size());
        Dialog lock = latestDialog();
        EditText field = lock.findViewById(R.id.password_field);
        // The wrong PIN differs from 1234 only in its last digit. After four keys the field is
        // expected to be cleared and the lock still open.
        int[] wrong = {R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_5};
        for (int key : wrong) {
            lock.findViewById(key).performClick();
        }
        assertEquals("", field.getText().toString());
        assertTrue(lock.isShowing());
        int[] right = {R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4};
        for (int key : right) {
            lock.findViewById(key).performClick();
        }
        assertFalse(lock.isShowing());
    }

    /** Lets the player's progress threads post their seek-bar updates, and runs them. */
    static void drainProgress() throws InterruptedException {
        // The first settle runs what is already queued, the sleep lets the threads post, and the
        // second settle runs those posts.
        settle();
        Thread.sleep(500);
        settle();
    }

    @Test
    public void playOpensThePlayerOnTheRowsFile() throws Exception {
        CallRecord call = insertCall("5550001", 1, 0, true);
        // Registers a 60000 ms clip with no preparation delay for the row's file, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call.getFileNameWithLoc()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity activity = start(MainActivity.class);
        chooseOption(activity.findViewById(R.id.mylist), 0, R.id.option_dialog_play);
        drainProgress();
        Dialog player = latestDialog();
        // mediaPlayer is read through reflection with a null target, so it is a static field of
        // MusicPlayerDialog.
        Field field = MusicPlayerDialog.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(null);
        assertEquals(DataSource.toDataSource(call.getFileNameWithLoc()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());

        player.findViewById(R.id.toggleButton).performClick();
        drainProgress();
        assertFalse(mediaPlayer.isPlaying());
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        seekBar.setProgress(30000);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it to seek the
        // player to 30000 of the 60000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        settle();
        assertEquals(30000, mediaPlayer.getCurrentPosition());

        player.findViewById(R.id.toggleButton).performClick();
        drainProgress();
        assertTrue(mediaPlayer.isPlaying());
        // button3 is expected to stop playback and close the dialog.
        player.findViewById(R.id.button3).performClick();
        drainProgress();
        assertFalse(mediaPlayer.isPlaying());
        assertFalse(player.isShowing());
    }
}
