/*
 * Finds or creates the folder that recordings go into and builds timestamped file names.
 * getRecordingDirectory uses a folder under the shared external storage root when that storage is
 * mounted writable, and otherwise the app's private files folder. Either path is created with
 * mkdirs if it does not exist. createTimestampedFile only builds a name and leaves placing it in a
 * folder to the caller.
 */
package gautam.automaticcallrecorder.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper {

    public static File getRecordingDirectory(Context context, String dirPath) {
        File directory = null;
        // Any exception while resolving the folder is printed, and the method returns null.
        try {
            if (isExternalStorageAvailable()) {
                directory = getExternalDirectory(dirPath);
                Log.d("FileHelper", "getRecordingOutputFolderDirectory: isExternal Storage avilable");
            } else {
                directory = getInternalDirectory(context, dirPath);
                Log.d("FileHelper", "getRecordingOutputFolderDirectory: isInternal Storage avilable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory;
    }

    public static File getExternalDirectory(String dirPath) {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dirPath);
        if (!directory.exists()) {
            // mkdirs also creates missing parent folders. If it fails, the File is still returned.
            directory.mkdirs();
        }

        return directory;
    }

    // True only when external storage can be both read and written
    private static boolean isExternalStorageAvailable() {
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong; we can neither read nor write
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }

        return mExternalStorageAvailable && mExternalStorageWriteable;
    }
    public static File getInternalDirectory(Context context, String directory) {
        // Lives under the app's private files folder, which needs no storage permission.
        File output = new File(context.getFilesDir(), directory);
        if (!output.exists()) {
            output.mkdirs();
        }

        return output;
    }

    /**
     * Returns a relative File named by the current local time followed by lastPart; for example,
     * with ".amr" at 14:05:09 the name ends in "14-05-09.amr". Nothing is created on disk, and two
     * calls in the same second with the same lastPart give equal names.
     */
    public static File createTimestampedFile(String lastPart) {
        File file;
        try {
            Date now = new Date();
            // Hours, minutes and seconds are joined with hyphens, so the name contains no colons.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            file = new File(formatter.format(now) + lastPart);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
