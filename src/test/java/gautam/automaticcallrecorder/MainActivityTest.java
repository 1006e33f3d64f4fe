package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gautam.automaticcallrecorder.prefs.SettingPrefs;

/** J1: the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }

    @Test
    public void firstRunShowsMainScreenAndWelcomeWhoseOkTurnsRecordingOn() {
        MainActivity activity = start();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.mylist));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoRecords).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, count(activity.getWindow().getDecorView(), SubActionButton.class));

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.option_dialog_welcome_ok).performClick();
        assertFalse(welcome.isShowing());
        assertTrue(SettingPrefs.isWelcome(activity));
        assertTrue(SettingPrefs.isRecording(activity));
    }

    @Test
    public void enabledPinLocksTheAppAndWelcomeComesOnlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SettingPrefs.setWelcome(context, true);
        SettingPrefs.setPin(context, "1234");
        SettingPrefs.setPinEnabled(context, true);
        start();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertNotNull(lock.findViewById(R.id.dialog_password_keyboard));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
