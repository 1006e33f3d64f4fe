package gautam.automaticcallrecorder.widget.callback;

/**
 * Called after the new recording type is saved and before the dialog closes.
 */
public interface CallOptionListener {
    public void onOptionChanged();
}
