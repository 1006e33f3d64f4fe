/*
 * Plays one CallRecord's audio file in a bottom-anchored dialog with a play/pause toggle, a seek
 * bar and a close button. show stores the record, context and activity in static fields, prepares
 * a MediaPlayer synchronously, wires the listeners, starts playback, stretches the dialog to the
 * screen width and loads a banner ad. trackProgress runs a background thread that posts the player
 * position to the seek bar through activity.runOnUiThread while playback continues, so show must
 * set activity before it runs. Cancelling or closing stops the player and clears the shared static
 * reference.
 */
package gautam.automaticcallrecorder.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.DialogAnimations;
import gautam.automaticcallrecorder.storage.CallRecord;

public class MusicPlayerDialog {

    /**
     * All state is static, so each show call overwrites the dialog, record, context and player
     * from the one before.
     */
    static Dialog dialog;
    static CallRecord recording;
    static Context context;
    static MediaPlayer mediaPlayer;
    static Activity activity;

    public static void show(Context ctx, Activity act, CallRecord recording1) {

        recording = recording1;
        context = ctx;
        activity = act;

        MusicPlayerViews musicPlayerViews = new MusicPlayerViews();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mainView = inflater.inflate(
                R.layout.view_media_dialog, null);

        mediaPlayer = new MediaPlayer();

        musicPlayerViews.playToggle = (ToggleButton) mainView.findViewById(R.id.toggleButton);
        musicPlayerViews.closeButton = (Button) mainView.findViewById(R.id.button3);
        musicPlayerViews.progressBar = (SeekBar) mainView.findViewById(R.id.seekBar);

        // Cancelling and outside touches are allowed here, but outside touches are switched off
        // again once the dialog is showing.
        dialog = new Dialog(context, R.style.MY_DIALOG);
        dialog.setContentView(mainView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // prepare blocks until the file is ready. A failure is only logged, and show carries on.
        try {
            mediaPlayer.setDataSource(recording.getFileNameWithLoc());
            mediaPlayer.prepare();

        } catch (Exception e) {
            Log.e("MusicPlayerDialog", "openDialogForMediaPlayer: Exception ", e);
            e.printStackTrace();
        }

        musicPlayerViews.playToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle's checked state has already flipped when onClick runs, so checked
                // means play was requested. The tracker started before start() finds the player
                // not yet playing, so it only sets the seek bar maximum; the tracker started after
                // start() follows the progress.
                if (musicPlayerViews.playToggle.isChecked()) {
                    if (!mediaPlayer.isPlaying()) {
                        trackProgress(musicPlayerViews.progressBar, mediaPlayer, musicPlayerViews.playToggle);
                        mediaPlayer.start();
                        trackProgress(musicPlayerViews.progressBar, mediaPlayer, musicPlayerViews.playToggle);
                        musicPlayerViews.playToggle.setChecked(true);
                    }
                } else {
                    // On uncheck the player pauses only if it is playing, and the toggle is forced
                    // unchecked either way.
                    if (mediaPlayer.isPlaying()) {
                        trackProgress(musicPlayerViews.progressBar, mediaPlayer, musicPlayerViews.playToggle);
                        mediaPlayer.pause();
                    }
                    musicPlayerViews.playToggle.setChecked(false);
                }
            }
        });

        // Cancelling stops playback and nulls the shared player, so the null checks in the seek
        // and close listeners leave it alone afterwards.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer = null;
                }
            }
        });

        musicPlayerViews.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the thumb is released. Progress is in milliseconds because
            // trackProgress sets the maximum to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        // Close stops the player if it is playing, drops the reference, then hides and dismisses
        // the dialog.
        musicPlayerViews.closeButton.setOnClickListener(new View.OnClickListener() {
            public final String tag = getClass().getName();

            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer = null;
                }
                Log.d(tag, "openDialogForMediaPlayer: stop");
                dialog.hide();
                dialog.dismiss();
            }
        });

        musicPlayerViews.closeButton.setText("Close");
        dialog.show();
        // Playback starts as soon as the dialog opens, without waiting for the toggle.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            trackProgress(musicPlayerViews.progressBar, mediaPlayer, musicPlayerViews.playToggle);
        }
        // From here on, outside taps no longer cancel the dialog, but the back key still does
        // because cancelable stays true.
        dialog.setCanceledOnTouchOutside(false);


        // The dialog width is set to the display width in pixels, so a 1080-pixel-wide display
        // gives a 1080-pixel dialog whose height wraps its content. The attributes are applied
        // after show.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(params);

        DialogAnimations.applyShowDismissAnimations(context, dialog, mainView);
        setupAd(context, mainView);

        // This last show runs only if the earlier calls have not left the dialog visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The ad view is toggled by listener callbacks: a load or an opened ad shows it, while a load
     * failure, a closed ad or leaving the application hides it.
     */
    public static void setupAd(final Context ctx, View mainView) {

        MobileAds.initialize(ctx, "ca-app-pub-0000000000000000~0000000000");
        // The AdView is looked up in the dialog's own content view, so the layout must contain
        // R.id.adView.
        final AdView adView = (AdView) mainView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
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
                Log.d("MusicPlayerDialog", "onAdLeftApplication: add left  to application");
            }
        });
    }

    /**
     * The duration is read once, when this method is called. The thread first sets the seek bar
     * maximum to the duration, then posts the current position about every 100 ms while isPlaying
     * holds. For example, a 30000 ms recording at position 15000 puts the thumb midway.
     */
    public static void trackProgress(final SeekBar seekBar, final MediaPlayer mediaPlayer, final ToggleButton toggleButton) {

        final int duration = mediaPlayer.getDuration();
        new Thread(new Runnable() {
            public final String tag = getClass().getName();

            public void run() {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        seekBar.setMax(mediaPlayer.getDuration());
                    }
                });
                while (mediaPlayer.isPlaying()) {
                    try {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        });

                        // Pauses at the start here only on exact equality with the duration, so the
                        // toggle can play again; otherwise the loop ends when isPlaying turns false.
                        if (duration == mediaPlayer.getCurrentPosition()) {
                            Log.d(tag, "run: condition satisfy ");
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(0);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    seekBar.setProgress(0);
                                    toggleButton.setChecked(false);
                                }
                            });
                        }
                        // The pause allows about ten updates a second. An interrupt is printed,
                        // and the loop goes on.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    /**
     * Visibility changes only from GONE to VISIBLE here, or from VISIBLE to GONE in hideAd. An
     * INVISIBLE view is left as it is.
     */
    public static void showAd(AdView adView) {
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideAd(AdView adView) {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * These fields are static, so every instance shares the same three views, and the latest show
     * call sets them.
     */
    public static class MusicPlayerViews {
        static ToggleButton playToggle;
        static Button closeButton;
        static SeekBar progressBar;
    }
}
