package gautam.automaticcallrecorder.prefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns a contact photo stored as bytes back into a Bitmap.
 */
public class ImageLoader {

    /**
     * Returns null for null bytes or bytes that do not decode as an image.
     */
    public static Bitmap decodeBitmap(byte[] image) {
        if (image == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
