/*
 * Stores call records in one SQLite table and returns them as CallRecord lists. Each method opens
 * the database with getWritableDatabase and closes it before returning, so no handle is shared
 * between calls. The readers fetch every row and filter in Java by column position: column 1 is
 * the call type, column 5 the blocked flag and column 12 the saved flag. cursorToCall maps
 * positions 0 to 12 in the order of the CREATE TABLE statement. Updates and deletes match rows by
 * file name, so every row with that name is affected.
 */
package gautam.automaticcallrecorder.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for operation made on database.
 */
public class CallDatabase extends SQLiteOpenHelper {

    public final String className = getClass().getName();

    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open.
     */
    private static final int VERSION = 3;
    private static final String DATABASE_NAME = "db_data_info";

    private static final String TABLE_DATA_INFO = "contacts";

    private static final String KEY_ROW_ID = "id";

    private static final String KEY_TYPE = "call_type";
    private static final String KEY_CO_NO = "co_no";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_FILE_NAME_LOC = "file_name_with_loc";
    private static final String KEY_IS_BLOCKED = "is_blocked";
    private static final String KEY_IS_SAVED_TO_DRIVE = "is_saved_to_drive";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_CONTACT_NAME = "contact_name";
    private static final String KEY_CONTACT_IMAGE = "contact_image";
    private static final String KEY_RECORD_DURATION = "record_duration";
    private static final String KEY_IS_SAVED = "is_saved";

    // Will be table created using this string
    String createTableQuery = "CREATE TABLE " + TABLE_DATA_INFO + "(" +
            KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            KEY_TYPE + " INTEGER," +
            KEY_CO_NO + " TEXT," +
            KEY_FILE_NAME + " TEXT," +
            KEY_FILE_NAME_LOC + " TEXT," +
            KEY_IS_BLOCKED + " INTEGER," +
            KEY_IS_SAVED_TO_DRIVE + " INTEGER," +
            KEY_DATE + " TEXT," +
            KEY_TIME + " TEXT," +
            KEY_CONTACT_NAME + " TEXT," +
            KEY_CONTACT_IMAGE + " BLOB," +
            KEY_RECORD_DURATION + " TEXT," +
            KEY_IS_SAVED + " INTEGER" +
            ")";

    public CallDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * The id is not put, so AUTOINCREMENT assigns it. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public long insertCall(CallRecord callRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_TYPE, callRecord.getCallType());
        contentValues.put(KEY_CO_NO, callRecord.getCoNo());
        contentValues.put(KEY_FILE_NAME, callRecord.getFileName());
        contentValues.put(KEY_FILE_NAME_LOC, callRecord.getFileNameWithLoc());
        contentValues.put(KEY_IS_BLOCKED, callRecord.isBlocked());
        contentValues.put(KEY_IS_SAVED_TO_DRIVE, callRecord.isSavedToDrive());
        contentValues.put(KEY_DATE, callRecord.getDate());
        contentValues.put(KEY_TIME, callRecord.getTime());
        contentValues.put(KEY_CONTACT_NAME, callRecord.getContactName());
        contentValues.put(KEY_CONTACT_IMAGE, callRecord.getContactImage());
        contentValues.put(KEY_RECORD_DURATION, callRecord.getRecordDuration());
        contentValues.put(KEY_IS_SAVED, callRecord.isSaved());

        long affectedRow = db.insert(TABLE_DATA_INFO, null, contentValues);

        db.close();

        Log.d(className, "addDataInfo: successful " + affectedRow);

        return affectedRow;
    }

    /**
     * Reads columns by index 0 to 12. That matches the declared table order only for a cursor from
     * SELECT *; a projection with fewer or reordered columns would fill the wrong fields.
     */
    public CallRecord cursorToCall(Cursor cursor) {
        CallRecord callRecord = new CallRecord();
        callRecord.setId(cursor.getInt(0));
        callRecord.setCallType(cursor.getInt(1));
        callRecord.setCoNo(cursor.getString(2));
        callRecord.setFileName(cursor.getString(3));
        callRecord.setFileNameWithLoc(cursor.getString(4));
        callRecord.setBlocked(cursor.getInt(5));
        callRecord.setSavedToDrive(cursor.getInt(6));
        callRecord.setDate(cursor.getString(7));
        callRecord.setTime(cursor.getString(8));
        callRecord.setContactName(cursor.getString(9));
        callRecord.setContactImage(cursor.getBlob(10));
        callRecord.setRecordDuration(cursor.getString(11));
        callRecord.setSaved(cursor.getInt(12));
        return callRecord;
    }

    /**
     * Returns every row whose saved flag is not 1, in the order SQLite yields them, whatever the
     * blocked flag or call type.
     */
    public List<CallRecord> getAllCalls() {
        List<CallRecord> allCalls = new ArrayList<CallRecord>();
        String query = "SELECT  * FROM " + TABLE_DATA_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst returns false on an empty table, so the result is an empty list.
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(12) != 1) {
                    allCalls.add(cursorToCall(cursor));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return allCalls;
    }

    /**
     * The number is bound as a query parameter. The result is true if any row for that number has
     * the blocked flag 1, and false when no row matches or none is blocked.
     */
    public boolean isBlocked(String coNumber) {
        String selectQuery = "SELECT  * FROM " + TABLE_DATA_INFO + " WHERE " + KEY_CO_NO + " = ?";
        Log.d("Database", "isBlocked: query " + selectQuery);
        boolean isBlock = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(coNumber)});
        Log.d("Database", "isBlocked:  select from contact cursor " + cursor.getCount());
        int count = 0;
        if (cursor.moveToFirst()) {
            do {
                // The first blocked row ends the search. Cursor and database are closed here
                // because this return skips the closing lines below.
                if (cursor.getInt(5) == 1) {
                    cursor.close();
                    db.close();
                    return true;
                }
                Log.d("Database", "isBlocked: count " + count);
            } while (cursor.moveToNext());
            Log.d("Database", "isBlocked() : isBlock " + isBlock);
        }
        cursor.close();
        db.close();
        return isBlock;
    }

    /**
     * Matches rows on the file_name column, whatever the parameter is called. isBlock is placed in
     * the SQL text as an int, while the name is bound. Returns true in every case, since execSQL
     * reports no row count.
     */
    public boolean updateIsBlocked(String fileLoc, int isBlock) {
        SQLiteDatabase db = getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_DATA_INFO + " SET " + KEY_IS_BLOCKED + " = " + isBlock + " WHERE " + KEY_FILE_NAME + " = ?;";
        Log.d(className, "updateIsBlocked: update query " + updateQuery);

        db.execSQL(updateQuery, new Object[]{String.valueOf(fileLoc)});

        db.close();

        return true;
    }

    /**
     * Both the duration and the file name are bound as parameters, and every row with that file
     * name gets the new duration. Returns true whether or not any row matched.
     */
    public boolean updateRecordDuration(String fileLoc, String duration) {
        SQLiteDatabase db = getWritableDatabase();
        String query = "UPDATE " + TABLE_DATA_INFO + " SET " + KEY_RECORD_DURATION + " = ? WHERE " + KEY_FILE_NAME + " = ?;";
        Log.d(className, "updateRecordDuration: update query " + query);

        db.execSQL(query, new Object[]{String.valueOf(duration), String.valueOf(fileLoc)});
        db.close();

        return true;
    }

    /**
     * Unlike the other list readers, this one keeps saved rows and selects on the blocked flag
     * alone.
     */
    public List<CallRecord> getBlockedCalls() {
        // Select All Query
        List<CallRecord> blockedNumbers = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DATA_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(5) == 1) {
                    blockedNumbers.add(cursorToCall(cursor));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return contact list
        return blockedNumbers;
    }

    /**
     * Deletes by file name rather than by id, so every row sharing the record's file name is
     * removed. Only database rows are touched here, not any file on disk.
     */
    public void deleteCall(CallRecord callRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteCall = "DELETE FROM " + TABLE_DATA_INFO + " WHERE " + KEY_FILE_NAME + " = ?;";
        db.execSQL(deleteCall, new Object[]{String.valueOf(callRecord.getFileName())});

        db.close();

        Log.d(className, "deleteRowData: deleted successfully from id = " + callRecord.getFileName() + " file location " + callRecord.getFileNameWithLoc());
        Log.d(className, "deleteRowData: deleted query = " + deleteCall);
    }

    /**
     * The flag value goes into the SQL text and the file name is bound, as in updateIsBlocked.
     */
    public boolean updateIsSaved(String fileName, int isSaved) {
        SQLiteDatabase db = getWritableDatabase();
        String updatequery = "UPDATE " + TABLE_DATA_INFO + " SET " + KEY_IS_SAVED + " = " + isSaved + " WHERE " + KEY_FILE_NAME + " = ?;";
        Log.d(className, "updateIsSaved: update query " + updatequery);

        db.execSQL(updatequery, new Object[]{String.valueOf(fileName)});
        db.close();

        return true;
    }

    /**
     * The complement of getAllCalls: rows whose saved flag is exactly 1, of any call type.
     */
    public List<CallRecord> getSavedCalls() {
        // Select All Query
        List<CallRecord> savedCalls = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DATA_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(12) == 1) {
                    savedCalls.add(cursorToCall(cursor));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return contact list
        return savedCalls;
    }

    /**
     * Call type 1 is treated as incoming, matching the received icon in CallLogAdapter. Like
     * getAllCalls, it leaves out saved rows.
     */
    public List<CallRecord> getIncomingCalls() {
        // Select All Query
        List<CallRecord> incomingCalls = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DATA_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(1) == 1 && cursor.getInt(12) != 1) {
                    incomingCalls.add(cursorToCall(cursor));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return contact list
        return incomingCalls;
    }

    /**
     * Call type 2 is outgoing. Rows with any other type appear in neither this list nor the
     * incoming one. Saved rows are left out.
     */
    public List<CallRecord> getOutgoingCalls() {
        // Select All Query
        List<CallRecord> outgoingCalls = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_DATA_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(1) == 2 && cursor.getInt(12) != 1) {
                    outgoingCalls.add(cursorToCall(cursor));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return outgoingCalls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, and creates the single table from
        // createTableQuery.
        db.execSQL(createTableQuery);
        Log.d(className, "onCreate: table created " + createTableQuery);
    }

    /**
     * On a version increase the table is dropped and rebuilt from createTableQuery, so stored
     * calls are discarded rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String delete = "DROP TABLE IF EXISTS " + TABLE_DATA_INFO;
        db.execSQL(delete);
        onCreate(db);
    }
}
