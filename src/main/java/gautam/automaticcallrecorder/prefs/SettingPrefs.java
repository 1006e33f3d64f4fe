/*
 * Reads and writes each setting under a fixed key in a private SharedPreferences file, with a
 * default per getter. The defaults are false for every flag, null for the PIN, 10 for the
 * recording type and the microphone for the audio source. Setters use apply(), so the next read
 * sees the new value at once while the disk write happens in the background.
 */
package gautam.automaticcallrecorder.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;

/**
 * The app's settings, kept in one SharedPreferences file. Recording stays off until the welcome
 * dialog's OK; there is no PIN (null) until one is set up.
 */
public class SettingPrefs {

    /**
     * A value is read back only under the same file name and key it was written with; any other
     * reads as the getter's default.
     */
    private static final String PREFS_NAME = "setting_prefs";
    private static final String KEY_PIN_ENABLED = "pin_enabled";
    private static final String KEY_PIN = "pin";
    private static final String KEY_WELCOME = "welcome";
    private static final String KEY_RECORDING = "recording";
    private static final String KEY_SPEAKER_ON = "speaker_on";
    private static final String KEY_RECORDING_TYPE = "recording_type";
    private static final String KEY_AUDIO_SOURCE = "audio_source";

    /**
     * Fetched by name on every call; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPinEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PIN_ENABLED, false);
    }

    public static void setPinEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_PIN_ENABLED, enabled).apply();
    }

    public static String getPin(Context context) {
        // Null until setPin is called.
        return prefs(context).getString(KEY_PIN, null);
    }

    public static void setPin(Context context, String pin) {
        prefs(context).edit().putString(KEY_PIN, pin).apply();
    }

    public static boolean isWelcome(Context context) {
        return prefs(context).getBoolean(KEY_WELCOME, false);
    }

    public static void setWelcome(Context context, boolean welcome) {
        prefs(context).edit().putBoolean(KEY_WELCOME, welcome).apply();
    }

    public static boolean isRecording(Context context) {
        // False until set, so CallReceiver records nothing before setRecording(true).
        return prefs(context).getBoolean(KEY_RECORDING, false);
    }

    public static void setRecording(Context context, boolean recording) {
        prefs(context).edit().putBoolean(KEY_RECORDING, recording).apply();
    }

    public static boolean isSpeakerOn(Context context) {
        return prefs(context).getBoolean(KEY_SPEAKER_ON, false);
    }

    public static void setSpeakerOn(Context context, boolean speakerOn) {
        prefs(context).edit().putBoolean(KEY_SPEAKER_ON, speakerOn).apply();
    }

    /**
     * 10 all calls, 20 incoming, 30 outgoing, 40 numbers not in contacts, 50 numbers in contacts.
     */
    public static int getRecordingType(Context context) {
        // CallReceiver treats any value other than 20, 30, 40 or 50 like 10.
        return prefs(context).getInt(KEY_RECORDING_TYPE, 10);
    }

    public static void setRecordingType(Context context, int recordingType) {
        // Stored as given, with no range check.
        prefs(context).edit().putInt(KEY_RECORDING_TYPE, recordingType).apply();
    }

    /**
     * A MediaRecorder.AudioSource value.
     */
    public static int getAudioSource(Context context) {
        return prefs(context).getInt(KEY_AUDIO_SOURCE, MediaRecorder.AudioSource.MIC);
    }

    public static void setAudioSource(Context context, int audioSource) {
        prefs(context).edit().putInt(KEY_AUDIO_SOURCE, audioSource).apply();
    }
}
