/*
 * Exercises SavedActivity's list of saved calls, its per-row option dialog and its multi-select
 * action mode. setUp inserts four calls before the activity starts. The list is expected to hold
 * the three saved ones, 5550003, 5550002 and 5550001 in that order, while 5550004 stays out of it.
 * getSavedCalls and getAllCalls are read from a fresh CallDatabase to check what each action
 * stored.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gautam.automaticcallrecorder.storage.CallDatabase;

/** The saved list, its options and its multi-select. */
@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest extends AppTestBase {
    Context context;
    SavedActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        insertCall("5550001", 1, 1, true);
        // 5550002 is the only row inserted with false as its last argument, and the delete test
        // expects its file to be missing.
        insertCall("5550002", 2, 1, false);
        insertCall("5550003", 1, 1, true);
        insertCall("5550004", 1, 0, true);
        activity = start(SavedActivity.class);
        list = activity.findViewById(R.id.mylist);
    }

    @Test
    public void deleteAfterConfirmTakesTheRowOffTheSavedList() {
        assertEquals(3, list.getCount());
        assertEquals("5550003", number(list, 0));
        chooseOption(list, 0, R.id.option_dialog_delete);
        confirm();
        assertEquals(2, list.getCount());
        assertEquals("5550002", number(list, 0));
        // A deleted row's recording, named after its number with a .3gp suffix in the files
        // directory, must be removed as well.
        assertFalse(new File(context.getFilesDir(), "5550003.3gp").exists());

        chooseOption(list, 0, R.id.option_dialog_delete);
        confirm();
        // Deleting 5550002, whose file is missing, shows this toast and still takes the row away.
        assertEquals("File not found ! this contact deleted ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        assertEquals("5550001", number(list, 0));
        assertEquals(1, new CallDatabase(context).getSavedCalls().size());
        // The counts in these tests fit getAllCalls holding the calls outside the saved list: only
        // 5550004 here, and 5550002 plus 5550004 after the unsave below.
        assertEquals(1, new CallDatabase(context).getAllCalls().size());
    }

    @Test
    public void unsaveCallSendAndDoNotRecordOptions() {
        // Index 1 is 5550002, and unsaving it moves 5550001 up to index 1.
        chooseOption(list, 1, R.id.option_dialog_save);
        assertEquals(2, list.getCount());
        assertEquals("5550001", number(list, 1));
        assertEquals(2, new CallDatabase(context).getAllCalls().size());

        chooseOption(list, 1, R.id.option_dialog_call);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550001", dial.getDataString());

        chooseOption(list, 1, R.id.option_dialog_send);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("5550001.3gp"));

        chooseOption(list, 1, R.id.option_dialog_do_not_record);
        assertTrue(new CallDatabase(context).isBlocked("5550001"));
    }

    @Test
    public void multiSelectRemovesAllFromSaved() throws Exception {
        ActionMode mode = longPress(list, 0);
        mode.getMenu().performIdentifierAction(R.id.selectAll, 0);
        assertEquals(3, list.getCheckedItemCount());
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm();
        assertEquals(0, list.getCount());
        // Removing all three rows from saved keeps every call, so getAllCalls counts all four.
        assertEquals(4, new CallDatabase(context).getAllCalls().size());
    }

    @Test
    public void aCancelledSelectionIsDroppedAndRowsShowTheirOwn() throws Exception {
        longPress(list, 0).finish();
        ActionMode mode = longPress(list, 1);
        settle();
        // The finished first selection must not leave row 0 checked; only the row long-pressed in
        // the second mode is checked.
        assertEquals(Arrays.asList(false, true, false), checkBoxes(list));
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm();
        assertEquals(2, list.getCount());
        assertEquals("5550003", number(list, 0));
        assertEquals(2, new CallDatabase(context).getSavedCalls().size());
    }
}
