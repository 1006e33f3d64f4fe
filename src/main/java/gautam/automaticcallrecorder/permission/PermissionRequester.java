/*
 * Requests the app's full set of permissions in one call with request code 1. It logs whether the
 * four permissions that PermissionHelper checks were already held.
 */
package gautam.automaticcallrecorder.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PermissionRequester {

    public static void requestAll(Context context, Activity activity) {

        String[] permissions = {
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.PROCESS_OUTGOING_CALLS,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAPTURE_AUDIO_OUTPUT,
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.CALL_PHONE
        };
        // False only means at least one checked permission was missing and a request was started.
        // The user's answer arrives later through the permission result callback.
        if (PermissionHelper.requestPermissions(context, activity, permissions, 1)) {
            Log.d("PermissionAllow", "allowAll() : success ");
        } else {
            Log.e("PermissionAllow", "allowAll() : not success ");
        }

    }

}
