package gautam.automaticcallrecorder.widget.callback;

/**
 * Notifies, with no arguments, that the audio source changed.
 */
public interface AudioSourceListener {
    public void onAudioSourceChanged();
}
