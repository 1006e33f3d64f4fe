package gautam.automaticcallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;

/**
 * What the tests share. Robolectric makes a new MyApplication for every test but keeps static
 * fields, and AnalyticsTrackers.initialize refuses a second call: each test clears the holder when
 * it ends. The app's AsyncTasks run when settle() says. A device turns on death on file-URI
 * exposure when an app that targets N or later starts; Robolectric doesn't, so the tests do.
 */
public abstract class AppTestBase {
    static PausedExecutorService background;

    @Before
    public void pauseBackgroundTasksAndApplyStartPolicy() throws Exception {
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        }
    }

    @After
    public void resetAnalyticsTrackersAndPolicy() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    /** Runs the waiting background tasks and the main looper until both are done. */
    static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    static <T extends android.app.Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        settle();
        return activity;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a row of the list, then the option with this id in the dialog the tap opened. */
    static void chooseOption(ListView list, int position, int optionId) {
        list.performItemClick(null, position, position);
        latestDialog().findViewById(optionId).performClick();
        settle();
    }

    static String number(ListView list, int position) {
        return ((CallRecord) list.getItemAtPosition(position)).getCoNo();
    }

    /** Every view of this type in the tree under root. */
    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** What a long press on a row does in the lists' multi-select mode; gives the action mode. */
    static ActionMode longPress(ListView list, int position) throws Exception {
        list.setItemChecked(position, true);
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(list);
    }

    /** Whether each shown row's check box is checked, top down. */
    static List<Boolean> checkBoxes(ListView list) {
        List<Boolean> checked = new ArrayList<>();
        for (CheckBox box : find(list, CheckBox.class)) {
            checked.add(box.isChecked());
        }
        return checked;
    }

    /** Answers Yes to the confirmation dialog. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Puts in a row as the call receiver does, with its recording file when withFile. */
    static CallRecord insertCall(String number, int callType, int saved, boolean withFile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), number + ".3gp");
        if (withFile) {
            file.createNewFile();
        }
        CallRecord callRecord = new CallRecord();
        callRecord.setCallType(callType);
        callRecord.setCoNo(number);
        callRecord.setFileName(file.getName());
        callRecord.setFileNameWithLoc(file.getPath());
        callRecord.setContactName("");
        callRecord.setDate("16-12-2026");
        callRecord.setTime("10:00 AM");
        callRecord.setSaved(saved);
        new CallDatabase(context).insertCall(callRecord);
        return callRecord;
    }
}
