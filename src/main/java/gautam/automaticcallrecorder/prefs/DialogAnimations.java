package gautam.automaticcallrecorder.prefs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import gautam.automaticcallrecorder.R;

/**
 * Enter and exit animations for the app's dialogs, made of the screens' own slide animations.
 */
public class DialogAnimations {

    /**
     * The window slides out when the dialog is dismissed; the content, already shown, slides in.
     */
    public static void applyShowDismissAnimations(Context context, Dialog dialog, View view) {
        applyPopupAnimation(context, dialog, view);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in));
    }

    /**
     * For a dialog not shown yet: its window slides in when shown and out when dismissed.
     */
    public static void applyPopupAnimation(Context context, Dialog dialog, View view) {
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
    }
}
