/*
 * Holds one call row in public fields with getters and setters, and can be written into and
 * rebuilt from an Android Parcel. The blocked, saved and saved-to-drive values are ints carried to
 * and from the database columns unchanged. writeToParcel and the Parcel constructor must handle
 * the thirteen fields in the same order; otherwise each later field is read into the wrong member.
 */
package gautam.automaticcallrecorder.storage;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRecord implements Parcelable {
    /**
     * Row id assigned by SQLite. It stays 0 on a new record until one is read back through
     * CallDatabase.cursorToCall.
     */
    public int id;
    public int callType;
    public String coNo;
    public String fileName;
    public String fileNameWithLoc;
    /**
     * CallDatabase treats exactly 1 as blocked.
     */
    public int blocked;
    public int savedToDrive;
    public String date;
    public String time;
    public String recordDuration;
    public String contactName;
    /**
     * A value of 1 puts the record in CallDatabase.getSavedCalls and keeps it out of the other
     * lists, except the blocked list.
     */
    public int saved;
    public byte[] contactImage;

    public CallRecord() {

    }

    public int getCallType() {
        return callType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCoNo(String coNo) {
        this.coNo = coNo;
    }

    public void setContactImage(byte[] contactImage) {
        this.contactImage = contactImage;
    }

    public String getCoNo() {
        return coNo;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public void setFileNameWithLoc(String fileNameWithLoc) {
        this.fileNameWithLoc = fileNameWithLoc;
    }

    public String getFileNameWithLoc() {
        return fileNameWithLoc;
    }

    public void setSavedToDrive(int savedToDrive) {
        this.savedToDrive = savedToDrive;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 1.
     */
    public int isBlocked() {
        return blocked;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int isSavedToDrive() {
        return savedToDrive;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDate() {
        return date;
    }

    public void setRecordDuration(String recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getTime() {
        return time;
    }

    public String getContactName() {
        return contactName;
    }

    public String getRecordDuration() {
        return recordDuration;
    }

    public byte[] getContactImage() {
        return contactImage;
    }

    public int isSaved() {
        return saved;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(callType);
        dest.writeString(coNo);
        dest.writeString(fileName);
        dest.writeString(fileNameWithLoc);
        dest.writeInt(blocked);
        dest.writeInt(savedToDrive);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(contactName);
        // writeByteArray accepts null and createByteArray gives null back, so a record with no
        // image survives the round trip.
        dest.writeByteArray(contactImage);
        dest.writeString(recordDuration);
        dest.writeInt(saved);
    }

    public CallRecord(Parcel in) {
        id = in.readInt();
        callType = in.readInt();
        coNo = in.readString();
        fileName = in.readString();
        fileNameWithLoc = in.readString();
        blocked = in.readInt();
        savedToDrive = in.readInt();
        date = in.readString();
        time = in.readString();
        contactName = in.readString();
        contactImage = in.createByteArray();
        recordDuration = in.readString();
        saved = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR and uses it to rebuild records
     * from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CallRecord createFromParcel(Parcel in) {
            return new CallRecord(in);
        }

        public CallRecord[] newArray(int size) {
            return new CallRecord[size];
        }
    };
}
