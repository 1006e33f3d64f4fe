/*
 * Drives MainActivity under Robolectric through its first run, its navigation drawer and a
 * permission result. Each test starts the activity with the base class's start helper, acts on it,
 * then checks what it left behind: the shadow activity's queue of started intents, the latest
 * dialog or toast, and SettingPrefs.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gautam.automaticcallrecorder.prefs.SettingPrefs;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsMainScreenAndWelcomeWhoseOkTurnsRecordingOn() {
        MainActivity activity = start(MainActivity.class);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.mylist));
        // No calls are inserted in this test, so the empty-list message is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoRecords).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        // Idling the main looper runs the work the click posted, so the floating menu's three
        // sub-action buttons are attached before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, find(activity.getWindow().getDecorView(), SubActionButton.class).size());

        // On a first run the welcome dialog is expected to be the latest one shown, and its OK
        // must both close it and store the welcome and recording flags.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.findViewById(R.id.option_dialog_welcome_ok).performClick();
        assertFalse(welcome.isShowing());
        assertTrue(SettingPrefs.isWelcome(activity));
        assertTrue(SettingPrefs.isRecording(activity));
    }

    @Test
    public void drawerOpensTheScreensSharesAndRatesTheApp() {
        MainActivity activity = start(MainActivity.class);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // items and screens are paired by index, so drawer item i must start screens[i];
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity just started.
        int[] items = {R.id.nav_saved, R.id.nav_non_recording_contact, R.id.nav_setting};
        Class<?>[] screens = {SavedActivity.class, BlockActivity.class, SettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        drawer.performIdentifierAction(R.id.nav_share, 0);
        // The started intent is a chooser, and the share intent it wraps sits in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Automatic Call Recorder", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=gautam.automaticcallrecorder"));

        drawer.performIdentifierAction(R.id.nav_rate_us, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://details?id="));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsItsToast() {
        MainActivity activity = start(MainActivity.class);
        // With RECORD_AUDIO granted and READ_CONTACTS denied under request code 1, the activity is
        // expected to show the not-activated toast.
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("This feature is not activate.", ShadowToast.getTextOfLatestToast());
    }
}
