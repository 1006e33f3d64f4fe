/*
 * Checks how SettingActivity shows and stores the settings, and the PIN setup screen. Values are
 * written to SettingPrefs before the activity starts and read back after each click or switch
 * change, so each assertion compares the screen or the stored value with what a user action should
 * produce. The PIN tests cover the enable switch handing off to PasswordSetupActivity, and that
 * screen's keypad.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gautam.automaticcallrecorder.prefs.SettingPrefs;

/** The settings screen and the PIN setup. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Casts the view to TextView, so an id that belongs to any other view type fails with a
     * ClassCastException.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredValuesAndStoresChoices() {
        SettingPrefs.setRecording(context, true);
        SettingPrefs.setSpeakerOn(context, true);
        // Recording type 30 is expected to read as outgoing calls only, and 40, stored by the
        // rb_unknown choice, as numbers not in contacts.
        SettingPrefs.setRecordingType(context, 30);
        SettingPrefs.setAudioSource(context, MediaRecorder.AudioSource.VOICE_CALL);
        SettingActivity activity = start(SettingActivity.class);
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switchButton)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.volume_switchButton)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.setting_pin_switchButton)).isChecked());
        assertEquals("Record outgoing calls only", text(activity, R.id.setting_callOption_selected_tv));
        assertEquals("VOICE CALL", text(activity, R.id.setting_audio_source_selected_tv));

        activity.findViewById(R.id.setting_setup_call_option_layout).performClick();
        latestDialog().findViewById(R.id.rb_unknown).performClick();
        assertEquals(40, SettingPrefs.getRecordingType(context));
        assertEquals("Record calls from numbers not in contacts", text(activity, R.id.setting_callOption_selected_tv));

        activity.findViewById(R.id.setting_setup_audio_source).performClick();
        latestDialog().findViewById(R.id.rb_camcorder).performClick();
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, SettingPrefs.getAudioSource(context));
        assertEquals("CAMCORDER", text(activity, R.id.setting_audio_source_selected_tv));

        ((SwitchCompat) activity.findViewById(R.id.switchButton)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.volume_switchButton)).setChecked(false);
        // The two setChecked calls above go through the switches' change listeners, which are
        // expected to store both flags as false.
        assertFalse(SettingPrefs.isRecording(context));
        assertFalse(SettingPrefs.isSpeakerOn(context));
    }

    @Test
    public void pinSwitchWithoutPinOpensSetupAndTurnsOffOnReturnWithoutOne() {
        // The controller is kept here, unlike with start, so the test can pause and resume the
        // activity afterwards.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        SwitchCompat pinSwitch = activity.findViewById(R.id.setting_pin_switchButton);
        pinSwitch.setChecked(true);
        assertEquals(PasswordSetupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checking the switch with no PIN stored opens the setup screen and marks the PIN as
        // enabled at once.
        assertTrue(SettingPrefs.isPinEnabled(context));
        // Resuming with no PIN saved is expected to turn both the switch and the stored flag back
        // off.
        controller.pause().resume();
        assertFalse(pinSwitch.isChecked());
        assertFalse(SettingPrefs.isPinEnabled(context));
    }

    @Test
    public void pinSetupKeypadEditsAndSubmitStoresThePin() {
        PasswordSetupActivity activity = start(PasswordSetupActivity.class);
        EditText field = activity.findViewById(R.id.password_field);
        // Typing 1, 2, 3, then backspace, then 9 leaves 129, because backspace removes only the
        // last digit.
        int[] keys = {R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_backspace, R.id.t9_key_9};
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        assertEquals("129", field.getText().toString());
        activity.findViewById(R.id.t9_key_clear).performClick();
        assertEquals("", field.getText().toString());
        // The keypad only edits the field; no PIN is stored until submit.
        assertNull(SettingPrefs.getPin(context));
        activity.findViewById(R.id.t9_key_4).performClick();
        activity.findViewById(R.id.t9_key_0).performClick();
        activity.findViewById(R.id.password_setup_submit).performClick();
        assertEquals("40", SettingPrefs.getPin(context));
        assertTrue(activity.isFinishing());
    }
}
