/*
 * Drives CallReceiver with the broadcasts a real call produces, against a fake contacts provider.
 * It checks the rows the receiver writes, the notification and overlay service during a call, the
 * overlay's window, and each recording-type filter. The helpers send broadcasts in call order and
 * idle the main looper after each, so the receiver's static fields hold each step's result before
 * the next step.
 */
package gautam.automaticcallrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.RecordingNotificationWidgetServices;

/** Calls sent to the app as the system's broadcasts, through the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest extends AppTestBase {
    /**
     * The only number the fake provider knows.
     */
    static final String CONTACT = "5550001";

    /** The phone's contacts: one, CONTACT, named Alice. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Gives a row only when the URI's last segment is CONTACT, with _id 7, display_name
            // Alice and null in any other requested column. Any other number gets an empty cursor
            // and so counts as a stranger.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (CONTACT.equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals("_id") ? "7" : projection[i].equals("display_name") ? "Alice" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining operations are inert.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered under the contacts authority, so lookups by number reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Turns recording on for every test; without it, isToRecord would stop at once.
        SettingPrefs.setRecording(context, true);
    }

    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // Sent with every state, though the receiver reads it only on RINGING.
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void incomingCall(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    void outgoingCall(String number) {
        // Not idled here: the next phoneState idles the looper, which delivers this broadcast and
        // then OFFHOOK in the order sent.
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    int rows() {
        // Recorded rows are unsaved, so this counts every recording made.
        return new CallDatabase(context).getAllCalls().size();
    }

    @Test
    public void answeredCallsAreRecordedAndShownInTheHistory() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CONTACT);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // OFFHOOK after RINGING has started recording: one notification, and the overlay service
        // started.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(RecordingNotificationWidgetServices.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
        // Advancing the looper's clock by 65 s also moves SystemClock.elapsedRealtime, which gives
        // the "1M 5S" below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, shadowOf(notifications).size());
        assertNotNull(shadowOf(context).getNextStoppedService());
        // Sent straight after, so its recording lasts 0 s.
        outgoingCall("5550002");

        List<CallRecord> calls = new CallDatabase(context).getAllCalls();
        assertEquals(2, calls.size());
        // The database returns rows in insertion order, while MainActivity below shows the newest
        // first.
        CallRecord incoming = calls.get(0), outgoing = calls.get(1);
        assertEquals(1, incoming.getCallType());
        assertEquals(CONTACT, incoming.getCoNo());
        assertEquals("Alice", incoming.getContactName());
        assertEquals("1M 5S", incoming.getRecordDuration());
        assertTrue(incoming.getFileNameWithLoc().endsWith("/" + incoming.getFileName()));
        assertEquals(2, outgoing.getCallType());
        assertEquals("5550002", outgoing.getCoNo());
        assertEquals("0M 0S", outgoing.getRecordDuration());

        MainActivity activity = start(MainActivity.class);
        ListView list = activity.findViewById(R.id.mylist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5550002", ((CallRecord) list.getAdapter().getItem(0)).getCoNo());
    }

    @Test
    public void theRecordingOverlayGoesWithItsServiceHoweverOftenItStarted() {
        // Two start commands go to one service; the asserts show a single overlay view, which
        // destroy removes.
        ServiceController<RecordingNotificationWidgetServices> service =
                Robolectric.buildService(RecordingNotificationWidgetServices.class).create();
        service.startCommand(0, 1).startCommand(0, 2);
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        service.destroy();
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void recordsOnlyWhatTheSettingsAllow() {
        SettingPrefs.setRecording(context, false);
        incomingCall("5550003");
        assertEquals("recording off", 0, rows());
        SettingPrefs.setRecording(context, true);

        // Ringing then IDLE without OFFHOOK: the recorder stays null, so no row is written.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550003");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("missed call", 0, rows());

        SettingPrefs.setRecordingType(context, 20);
        // Each filter is checked with a call it rejects and then one it accepts, and the count
        // grows only for the accepted call.
        outgoingCall("5550003");
        assertEquals("incoming only, outgoing call", 0, rows());
        incomingCall("5550003");
        assertEquals("incoming only, incoming call", 1, rows());

        SettingPrefs.setRecordingType(context, 30);
        incomingCall("5550003");
        assertEquals("outgoing only, incoming call", 1, rows());
        outgoingCall("5550003");
        assertEquals("outgoing only, outgoing call", 2, rows());

        SettingPrefs.setRecordingType(context, 40);
        // The fake provider finds CONTACT, so type 40 skips it and type 50 below records it.
        incomingCall(CONTACT);
        assertEquals("not in contacts, a contact", 2, rows());
        incomingCall("5550003");
        assertEquals("not in contacts, a stranger", 3, rows());

        SettingPrefs.setRecordingType(context, 50);
        incomingCall("5550004");
        assertEquals("contacts only, a stranger", 3, rows());
        incomingCall(CONTACT);
        assertEquals("contacts only, a contact", 4, rows());

        SettingPrefs.setRecordingType(context, 10);
        CallDatabase database = new CallDatabase(context);
        // Row 0 is the first 5550003 recording; blocking it by file name makes the number blocked
        // under type 10 too.
        database.updateIsBlocked(database.getAllCalls().get(0).getFileName(), 1);
        incomingCall("5550003");
        assertEquals("blocked number", 4, rows());
    }
}
