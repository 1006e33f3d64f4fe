/*
 * Looks up a phone number in the device contacts to get a display name, a contact id or a photo.
 * Each method first checks READ_CONTACTS through PermissionHelper; if it is missing, the method
 * shows a toast and returns an empty string or null without querying. getContactPhoto builds on
 * getContactId: it turns the id into a contact URI and decodes the photo stream the contacts
 * provider opens for it.
 */
package gautam.automaticcallrecorder.storage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import gautam.automaticcallrecorder.permission.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ContactHelper {

    public ContactHelper() {
    }

    /**
     * Returns the name of the contact that has the given phone number.
     *
     * @param context     Context of activity.
     * @param phoneNumber Phone number of contact in string.
     * @return Name of contact.
     */
    public static String getContactName(Context context, String phoneNumber) {
        // Without permission the result is an empty string, the same value returned when no
        // contact matches.
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(context, "errror ! Contact permission not alllowed", Toast.LENGTH_SHORT).show();
            Log.e("Contact", "getContactName: Contact permission not allowed");
            return "";
        } else {
            String name = "";
            try {
                try {
                    // The lookup URI is read by reflection from PhoneLookup. CONTENT_FILTER_URI is
                    // static, so f.get ignores the object passed to it.
                    Class cp = Class.forName("android.provider.ContactsContract$PhoneLookup");
                    Field f = cp.getField("CONTENT_FILTER_URI");
                    Uri contentFilterUri = (Uri) f.get(Contacts.Phones.CONTENT_FILTER_URL);
                    // The number is URL-encoded before it is appended, so characters such as + or
                    // spaces stay inside one path segment.
                    Uri uri = Uri.withAppendedPath(contentFilterUri, Uri.encode(phoneNumber));
                    String[] projection = {ContactsContract.Contacts.DISPLAY_NAME};
                    Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
                    // Only the first matching contact's name is taken.
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                    c.close();
                    if (!name.equals("")) {
                        return name;
                    }
                } catch (Exception e) {
                    // Any failure in the lookup, such as a null cursor, is logged, and the method
                    // returns name as set so far, normally empty.
                    Log.e("Contact", "getContactName() : ", e);
                }
            } catch (SecurityException e) {
                Log.e("Contact", "getContactName() : Security permission not granted", e);
            }
            return name;
        }
    }

    /**
     * Returns the photo of the contact that has the given phone number.
     *
     * @param context     Context of activity.
     * @param phoneNumber Number of contact which own the photo.
     * @return Photo of the contact, or null.
     */
    public static Bitmap getContactPhoto(Context context, String phoneNumber) {
        Bitmap image = null;
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(context, "errror ! Contact permission not alllowed", Toast.LENGTH_SHORT).show();
            Log.e("Contact", "getContactName: Contact permission not allowed");
        } else {
            try {
                // A null id means the number was empty or no contact matched. The empty-string
                // result of getContactId only occurs without permission, which is ruled out above.
                String contactId = ContactHelper.getContactId(context, phoneNumber);
                if (contactId != null) {
                    // The id string is parsed into a long to build the contact URI.
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
                    // The provider returns null when the contact has no photo, and image then
                    // stays null.
                    InputStream iStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
                    if (iStream != null) {
                        image = BitmapFactory.decodeStream(iStream);
                    }
                    assert iStream != null;
                    if (iStream != null) {
                        iStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    public static final String getContactId(Context context, String phoneNumber) {
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.READ_CONTACTS)) {
            Toast.makeText(context, "errror ! Contact permission not alllowed", Toast.LENGTH_SHORT).show();
            Log.e("Contact", "getContactName: Contact permission not allowed");
            return "";
        } else {
            String contactId = null;
            // Null or empty numbers skip the query and return null.
            if (phoneNumber != null && phoneNumber.length() > 0) {
                Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

                Cursor cursor = context.getContentResolver().query(phoneLookupUri,
                        new String[]{ContactsContract.PhoneLookup._ID},
                        null, null, null);

                if (cursor != null) {
                    // Walks all matches and keeps the last id, so when several contacts share a
                    // number, the last one in cursor order wins.
                    while (cursor.moveToNext()) {
                        contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                    }
                    cursor.close();
                }
            }
            return contactId;
        }
    }
}
