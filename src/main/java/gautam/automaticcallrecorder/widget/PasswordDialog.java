/*
 * Shows a full-screen, non-cancelable dialog holding the PIN keypad and a banner ad. It closes
 * only through dismiss, which the keypad calls on a correct PIN. show keeps the dialog, keypad and
 * context in static fields, so dismiss acts on the most recent dialog and needs show to have run
 * first.
 */
package gautam.automaticcallrecorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.DialogAnimations;

public class PasswordDialog {
    static Dialog dialog;
    static PasswordAccessKeyboardView keyboard;
    static Context context;
    public PasswordDialog() {
    }

    public static void dismiss(){
        dialog.dismiss();
    }

    public static void show(Context ctx ){
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(
                R.layout.view_dialog_password, null);

        // The layout must contain a PasswordAccessKeyboardView with this id, and that view calls
        // dismiss itself.
        keyboard = mainView.findViewById(R.id.dialog_password_keyboard);

        // loadAd reads the static context, so it must run after context is assigned above.
        loadAd(mainView);

        dialog = new Dialog(context, R.style.MY_DIALOG);
        dialog.setContentView(mainView);
        // Neither the back key nor an outside tap closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;


        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        // Full display width together with MATCH_PARENT height makes the dialog fill the screen.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(params);

        DialogAnimations.applyShowDismissAnimations(context, dialog, mainView);

        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * This initialises Mobile Ads and requests a banner into R.id.adView. No listener is set, so
     * the view keeps its layout visibility.
     */
    public static void loadAd(View view) {

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
