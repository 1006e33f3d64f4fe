/*
 * Seeds two blocked rows and one unblocked row, removes a row from BlockActivity's list through
 * the row's option dialog, then hides the message panel.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gautam.automaticcallrecorder.storage.CallDatabase;

/** The blocked list. */
@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest extends AppTestBase {

    @Test
    public void removesTheTappedNumberFromBlockedAndHidesTheMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CallDatabase database = new CallDatabase(context);
        database.updateIsBlocked(insertCall("5550001", 1, 0, true).getFileName(), 1);
        // Not blocked, so not listed.
        insertCall("5550002", 1, 0, true);
        // Saved and blocked: the blocked list still shows it, which makes two rows.
        database.updateIsBlocked(insertCall("5550003", 2, 1, true).getFileName(), 1);
        BlockActivity activity = start(BlockActivity.class);
        ListView list = activity.findViewById(R.id.mylist);
        assertEquals(2, list.getCount());

        // Row 1 is 5550003, since this list keeps 5550001 first.
        chooseOption(list, 1, R.id.option_dialog_remove);
        assertEquals("Successfully removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        assertEquals("5550001", number(list, 0));
        // Removing unblocks that number only.
        assertFalse(database.isBlocked("5550003"));
        assertTrue(database.isBlocked("5550001"));

        // The hide button takes the message frame to GONE, not just INVISIBLE.
        activity.findViewById(R.id.fragment_skipped_iv_hide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_skipped_fl_msg).getVisibility());
    }
}
