/*
 * Shows a full-width dialog at the bottom of the screen with radio buttons for the recording audio
 * source. Tapping a button saves the matching MediaRecorder.AudioSource value through
 * SettingPrefs, calls the optional listener, and closes the dialog. All state is static: show
 * stores the context and listener that the shared click handler later reads, so show must run
 * before any click or dismissDialog. selectCurrentSource checks the button for the stored value
 * before the dialog opens, and loadAd fills a banner that ad events show or hide.
 */
package gautam.automaticcallrecorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder.AudioSource;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.DialogAnimations;
import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.callback.AudioSourceListener;

public class AudioSourceDialog {
    /**
     * Set by show and read by the click handler. Each show call replaces the previous values, so
     * only the latest dialog's context and listener are used.
     */
    static Dialog dialog;
    static Context context;
    static CallRecord callRecord;
    static AudioSourceListener listener;

    /**
     * Requires show to have run first, because dialog is null until then.
     */
    public static void dismissDialog() {
        dialog.dismiss();
        callRecord = null;
    }

    /**
     * sourceListener may be null; the click handler checks before calling it.
     */
    public static void show(Context ctx, AudioSourceListener sourceListener) {
        context = ctx;
        listener = sourceListener;

        // sourceGroup is static, so this assignment is shared by every holder instance.
        AudioSourceHolder holder = new AudioSourceHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_dialog_audio_source_setting, null);
        holder.sourceGroup = (RadioGroup) view.findViewById(R.id.dialog_setting_audio_source_radio_group);

        // All eight buttons share one handler, which picks the audio source from the clicked
        // view's id.
        view.findViewById(R.id.rb_mic).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_voice_call).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_voice_communication).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_voicerecognization).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_downlink).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_uplink).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_camcorder).setOnClickListener(clickListener);
        view.findViewById(R.id.rb_remote_submix).setOnClickListener(clickListener);


        // Runs before the dialog is built, so the saved choice is already checked when the dialog
        // opens. It reads the static context, which is set above.
        selectCurrentSource(view);

        dialog = new Dialog(context, R.style.MY_DIALOG);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Set dialog width and height --------------------------
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Starts from the window's current attributes and overrides only the size. The width
        // becomes the full screen width in pixels, for example 1080 on a 1080-pixel-wide display,
        // and the height wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = displayMetrics.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);

        loadAd(context, view);

        DialogAnimations.applyShowDismissAnimations(context, dialog, view);

        // Shows the dialog again if it is not showing after the animation helper has run.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Each known id writes one AudioSource constant. An id with no case writes nothing, but still
     * notifies the listener and closes the dialog.
     */
    public static View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rb_mic:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.MIC);
                    break;
                case R.id.rb_voice_call:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.VOICE_CALL);
                    break;
                case R.id.rb_voice_communication:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.VOICE_COMMUNICATION);
                    break;
                case R.id.rb_voicerecognization:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.VOICE_RECOGNITION);
                    break;
                case R.id.rb_downlink:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.VOICE_DOWNLINK);
                    break;
                case R.id.rb_uplink:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.VOICE_UPLINK);
                    break;
                case R.id.rb_remote_submix:
                    SettingPrefs.setAudioSource(context,AudioSource.REMOTE_SUBMIX);
                    break;
                case R.id.rb_camcorder:
                    SettingPrefs.setAudioSource(context,
                            AudioSource.CAMCORDER);
                    break;
            }
            // The listener runs after the preference is written, so it can read the new value.
            if(listener != null)
                listener.onAudioSourceChanged();
            dismissDialog();
        }
    };

    /**
     * Only four stored values have their own case. Any other stored value checks the mic button.
     */
    public static void selectCurrentSource(View v) {
        switch (SettingPrefs.getAudioSource(context)) {
            case AudioSource.MIC:
                checkRadio((RadioButton) v.findViewById(R.id.rb_mic));
                break;

            case AudioSource.VOICE_CALL:
                checkRadio((RadioButton) v.findViewById(R.id.rb_voice_call));
                break;

            case AudioSource.VOICE_DOWNLINK:
                checkRadio((RadioButton) v.findViewById(R.id.rb_downlink));
                break;

            case AudioSource.VOICE_UPLINK:
                checkRadio((RadioButton) v.findViewById(R.id.rb_uplink));
                break;

            default:
                checkRadio((RadioButton) v.findViewById(R.id.rb_mic));
                break;
        }
    }

    /**
     * Calls setChecked only when the button is not already checked.
     */
    public static void checkRadio(RadioButton radioButton) {
        if (!radioButton.isChecked()) {
            radioButton.setChecked(true);
        }
    }

	public static class AudioSourceHolder {
		static RadioGroup sourceGroup;
	}

    /**
     * Initializes Mobile Ads, requests a banner into the layout's adView, and then toggles its
     * visibility. The banner becomes visible when an ad loads or opens. It is hidden when loading
     * fails, when the ad closes, or when the user leaves the app.
     */
    public static void loadAd(Context context, View view) {
        MobileAds.initialize(context,"ca-app-pub-0000000000000000~0000000000");
		final AdView adView = (AdView) view.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAd(adView);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                hideAd(adView);
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                showAd(adView);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                hideAd(adView);
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                hideAd(adView);
            }

        });
    }
    /**
     * Changes only GONE to VISIBLE, so an INVISIBLE banner stays as it is.
     */
    public static void showAd(AdView adView) {
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only VISIBLE to GONE.
     */
    public static void hideAd(AdView adView) {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }
}
