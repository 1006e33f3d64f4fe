/*
 * Seeds three unsaved rows and one saved row, opens MainActivity and works its history list. It
 * covers the floating menu's direction filters, each option of a row's dialog, and the action
 * mode's select-all, delete and save after confirmation. Row positions follow from the list
 * showing unsaved rows newest first: 5550003, 5550002, 5550001.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;

/** The history list and its filters, a row's options, multi-select. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest extends AppTestBase {
    Context context;
    MainActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        insertCall("5550001", 2, 0, true);
        insertCall("5550002", 1, 0, true);
        insertCall("5550003", 2, 0, true);
        // Saved, so it never shows in the history list but counts in getSavedCalls.
        insertCall("5550009", 1, 1, true);
        activity = start(MainActivity.class);
        list = activity.findViewById(R.id.mylist);
    }

    @Test
    public void showsUnsavedRowsNewestFirstAndFiltersByDirection() {
        assertEquals(3, list.getCount());
        // Newest first, with the saved 5550009 left out.
        assertEquals("5550003", number(list, 0));
        assertEquals("5550001", number(list, 2));
        assertEquals(View.GONE, activity.findViewById(R.id.txtNoRecords).getVisibility());

        // settle runs what the tap queued before the sub-buttons are looked up.
        activity.findViewById(R.id.fab).performClick();
        settle();
        SubActionButton all = subButton(R.drawable.ic_in_out);
        SubActionButton incoming = subButton(R.drawable.ic_call_received_white);
        SubActionButton outgoing = subButton(R.drawable.ic_call_made_white);
        incoming.performClick();
        settle();
        // Incoming (type 1) leaves 5550002; outgoing (type 2) leaves 5550003 and 5550001.
        assertEquals(1, list.getCount());
        assertEquals("5550002", number(list, 0));
        outgoing.performClick();
        settle();
        assertEquals(2, list.getCount());
        assertEquals("5550003", number(list, 0));
        all.performClick();
        settle();
        assertEquals(3, list.getCount());
    }

    /**
     * Searches the whole window for a sub-button whose first child ImageView was made from iconId,
     * and fails the test if there is none.
     */
    SubActionButton subButton(int iconId) {
        for (SubActionButton button : find(activity.getWindow().getDecorView(), SubActionButton.class)) {
            ImageView icon = (ImageView) button.getChildAt(0);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == iconId) {
                return button;
            }
        }
        throw new AssertionError("no sub-button with icon " + iconId);
    }

    @Test
    public void deleteTakesTheTappedRowAndItsFile() {
        CallRecord middle = (CallRecord) list.getItemAtPosition(1);
        // Row 1 is 5550002, and its file goes with the row.
        chooseOption(list, 1, R.id.option_dialog_delete);
        assertEquals(2, list.getCount());
        assertEquals("5550003", number(list, 0));
        assertEquals("5550001", number(list, 1));
        assertFalse(new File(middle.getFileNameWithLoc()).exists());
        // getAllCalls counts unsaved rows: three, less the deleted one.
        assertEquals(2, new CallDatabase(context).getAllCalls().size());
    }

    @Test
    public void saveMovesTheTappedRowToSaved() {
        // Saves 5550003; the saved count is that row plus the seeded 5550009.
        chooseOption(list, 0, R.id.option_dialog_save);
        assertEquals(2, list.getCount());
        assertEquals("5550002", number(list, 0));
        assertEquals("This recording added in Saved list.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new CallDatabase(context).getSavedCalls().size());
    }

    @Test
    public void callSendAndDoNotRecordOptions() {
        // Row 1 is 5550002, so the dial intent carries tel:5550002.
        chooseOption(list, 1, R.id.option_dialog_call);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550002", dial.getDataString());

        chooseOption(list, 1, R.id.option_dialog_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent comes wrapped in a chooser, and its stream points at the row's file.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("5550002.3gp"));

        chooseOption(list, 1, R.id.option_dialog_do_not_record);
        // Do not record blocks the number, which then appears once in the blocked list.
        assertTrue(new CallDatabase(context).isBlocked("5550002"));
        assertEquals(1, new CallDatabase(context).getBlockedCalls().size());
    }

    @Test
    public void multiSelectDeletesAll() throws Exception {
        // Select-all checks all three rows, whichever row the long press was on.
        ActionMode mode = longPress(list, 1);
        mode.getMenu().performIdentifierAction(R.id.selectAll, 0);
        assertEquals(3, list.getCheckedItemCount());
        // Removes one recording's file first, so the delete runs with a row whose file is gone;
        // all the rows still go.
        assertTrue(new File(context.getFilesDir(), "5550002.3gp").delete());
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm();
        assertEquals(0, list.getCount());
        assertEquals(0, new CallDatabase(context).getAllCalls().size());
        assertFalse(new File(context.getFilesDir(), "5550001.3gp").exists());
    }

    @Test
    public void multiSelectSavesTheChosen() throws Exception {
        // Checks rows 0 and 2, which are 5550003 and 5550001. Saving them leaves 5550002, and the
        // saved count is those two plus 5550009.
        ActionMode mode = longPress(list, 0);
        list.setItemChecked(2, true);
        mode.getMenu().performIdentifierAction(R.id.save, 0);
        confirm();
        assertEquals(1, list.getCount());
        assertEquals("5550002", number(list, 0));
        assertEquals(3, new CallDatabase(context).getSavedCalls().size());
    }

    @Test
    public void aCancelledSelectionIsDroppedAndRowsShowTheirOwn() throws Exception {
        // A selection that was started and finished must not carry over. After a new one at row 0,
        // only row 0's box is checked and delete takes only 5550003.
        longPress(list, 2).finish();
        ActionMode mode = longPress(list, 0);
        settle();
        assertEquals(Arrays.asList(true, false, false), checkBoxes(list));
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        confirm();
        assertEquals(2, list.getCount());
        assertEquals("5550001", number(list, 1));
    }
}
