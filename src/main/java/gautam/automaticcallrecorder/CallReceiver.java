/*
 * Turns call broadcasts into recordings and database rows. onReceive notes the number and
 * direction, and isToRecord weighs the settings, contacts and block list. startRecording starts
 * the MediaRecorder, the notification and the overlay service, then inserts the row; stopRecording
 * undoes these and writes the duration into that row. The static recorder doubles as the
 * in-progress flag: OFFHOOK starts only while it is null, and IDLE stops only while it is set.
 * startRecording sets fileName and startTime and stopRecording reads them, so a stop must follow a
 * successful start.
 */
package gautam.automaticcallrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.storage.ContactHelper;
import gautam.automaticcallrecorder.storage.FileHelper;
import gautam.automaticcallrecorder.widget.CallNotification;
import gautam.automaticcallrecorder.widget.RecordingNotificationWidgetServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Records calls as the settings allow. A new receiver is made for every broadcast, so the call
 * in progress is kept in static fields: the number and type come with NEW_OUTGOING_CALL (2) or
 * RINGING (1), recording starts at OFFHOOK and ends at IDLE. A call never answered records
 * nothing.
 */
public class CallReceiver extends BroadcastReceiver {
    /**
     * Overwritten by every ringing or outgoing broadcast, and null when that broadcast lacks the
     * extra.
     */
    static String number;
    /**
     * 1 incoming, 2 outgoing; 0 before the first call, and otherwise left over from the previous
     * call.
     */
    static int callType;
    static MediaRecorder recorder;
    /**
     * The key stopRecording uses to find the row that gets the duration.
     */
    static String fileName;
    static long startTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns here because an outgoing-call broadcast carries no phone state; its OFFHOOK
        // arrives as a separate broadcast.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callType = 2;
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            callType = 1;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            // A repeated OFFHOOK while recording is ignored instead of starting a second recorder.
            if (recorder == null && isToRecord(context)) {
                startRecording(context);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && recorder != null) {
            stopRecording(context);
        }
    }

    /**
     * Recording on, a recording type (10 all, 20 incoming, 30 outgoing, 40 not in contacts, 50 in
     * contacts) that lets this call through, and a number not blocked.
     */
    static boolean isToRecord(Context context) {
        // Checked first, so with recording off no contact lookup or database read happens.
        if (!SettingPrefs.isRecording(context)) {
            return false;
        }
        // Types not listed here, the default 10 among them, go straight to the block check. For
        // example, type 20 with an outgoing call (callType 2) returns false.
        switch (SettingPrefs.getRecordingType(context)) {
            case 20:
                if (callType != 1) return false;
                break;
            case 30:
                if (callType != 2) return false;
                break;
            case 40:
                if (isInContacts(context)) return false;
                break;
            case 50:
                if (!isInContacts(context)) return false;
                break;
        }
        return !new CallDatabase(context).isBlocked(number);
    }

    static boolean isInContacts(Context context) {
        String contactId = ContactHelper.getContactId(context, number);
        // A null or empty id counts as not in contacts.
        return contactId != null && contactId.length() > 0;
    }

    static void startRecording(Context context) {
        File directory = FileHelper.getRecordingDirectory(context, "AutomaticCallRecorder");
        // Only the generated name is kept, and the file is placed in the recording directory
        // below. A null number still yields a name, ending " null.3gp".
        fileName = FileHelper.createTimestampedFile(" " + number + ".3gp").getName();
        File file = new File(directory, fileName);
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
        try {
            recorder.setAudioSource(SettingPrefs.getAudioSource(context));
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("CallReceiver", "startRecording: recorder not started", e);
            // Releases and nulls the recorder on any failure, so no notification or row is made
            // and the coming IDLE finds nothing to stop.
            recorder.release();
            recorder = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (SettingPrefs.isSpeakerOn(context)) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
        }
        CallNotification.showNotification(context);
        context.startService(new Intent(context, RecordingNotificationWidgetServices.class));

        // One Date feeds both formats, so the day and the 12-hour time with AM/PM describe the
        // same instant.
        Date now = new Date();
        CallRecord callRecord = new CallRecord();
        callRecord.setCallType(callType);
        callRecord.setCoNo(number);
        callRecord.setFileName(fileName);
        callRecord.setFileNameWithLoc(file.getAbsolutePath());
        // New rows start unblocked and unsaved.
        callRecord.setBlocked(0);
        callRecord.setSaved(0);
        callRecord.setDate(new SimpleDateFormat("dd-MM-yyyy").format(now));
        callRecord.setTime(new SimpleDateFormat("hh:mm a").format(now));
        callRecord.setContactName(ContactHelper.getContactName(context, number));
        Bitmap photo = ContactHelper.getContactPhoto(context, number);
        if (photo != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The photo is stored as PNG bytes; PNG ignores the quality of 100.
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            callRecord.setContactImage(bytes.toByteArray());
        }
        // Inserted at start with no duration; stopRecording fills the duration in by fileName.
        new CallDatabase(context).insertCall(callRecord);
    }

    static void stopRecording(Context context) {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio came in, as when the call ends at once.
            Log.e("CallReceiver", "stopRecording: nothing recorded", e);
        }
        // Released even when stop failed, and nulled so the next OFFHOOK can record again.
        recorder.release();
        recorder = null;
        if (SettingPrefs.isSpeakerOn(context)) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
        }
        CallNotification.cancelNotification();
        context.stopService(new Intent(context, RecordingNotificationWidgetServices.class));
        // Whole seconds are split into minutes and seconds: 65 s gives "1M 5S", and 0 s gives "0M
        // 0S".
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        new CallDatabase(context).updateRecordDuration(fileName, seconds / 60 + "M " + seconds % 60 + "S");
    }
}
