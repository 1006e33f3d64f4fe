package gautam.automaticcallrecorder.widget.callback;

/**
 * Notifies, with no arguments, that a record changed.
 */
public interface RecordChangeListener {
    public void onRecordDeleted();
}
