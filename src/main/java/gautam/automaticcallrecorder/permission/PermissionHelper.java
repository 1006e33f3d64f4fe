/*
 * Checks and requests runtime permissions through static methods, which keep the last context,
 * activity and permission list in static fields. requestPermissions returns true only when four
 * specific permissions are already granted. Otherwise it asks the system for the whole array
 * passed in and returns false without waiting for the answer. onRequestPermissionsResult reads the
 * stored activity and context, so it depends on requestPermissions having run first.
 */
package gautam.automaticcallrecorder.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper implements ActivityCompat.OnRequestPermissionsResultCallback {

    static Context context;
    static String[] permissions;
    static Activity activity;
    public static boolean granted = false;

    /**
     * The granted check covers only RECORD_AUDIO, READ_EXTERNAL_STORAGE, CALL_PHONE and
     * READ_CONTACTS, whatever the permissions array holds. If any of the four is missing, the
     * entire array is requested under requestCode.
     */
    public static boolean requestPermissions(Context context, Activity activity, String[] permissions, int requestCode) {
        PermissionHelper.activity = activity;
        PermissionHelper.context = context;
        PermissionHelper.permissions = permissions;
        boolean pass = false;
        if (ContextCompat.checkSelfPermission(PermissionHelper.context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PermissionHelper.context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PermissionHelper.context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PermissionHelper.context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            pass = true;
        } else {
            ActivityCompat.requestPermissions(activity,
                    permissions,
                    requestCode);
        }
        return pass;
    }

    /**
     * This is static method that check whether the permission is allowed or not.
     *
     * @param permission Permission.
     * @return If permission is allowed it return true otherwise false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Empty results are skipped, so no message is shown.
        if (grantResults.length > 0) {

            for (int i = 0; i < permissions.length; i++) {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // A toast appears only for a denied permission whose rationale the system
                        // says should not be shown, as after the user asked not to be prompted
                        // again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionHelper.activity, permissions[i])) {
                            Toast.makeText(PermissionHelper.context, "This feature is not activate.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}
