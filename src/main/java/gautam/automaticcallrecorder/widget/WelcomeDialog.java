package gautam.automaticcallrecorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallRecord;

/**
 * First-run dialog; the OK button is the only way out.
 */
public class WelcomeDialog {

    static Dialog dialog;

    static Context context;
    static CallRecord callRecord;
    static int unusedPosition;

    public static void show(Context c) {
        context = c;
        // LAYOUT INFLATER
        WelcomeDialogViews views = new WelcomeDialogViews();
        final LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.view_dialog_welcome, null);
        views.okButton = (TextView) dialogView.findViewById(R.id.option_dialog_welcome_ok);
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Back and outside taps cannot close it, so the dialog ends only through the OK handler.
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        views.okButton.setOnClickListener(okClickListener);
    }

    /**
     * Only valid after show(); until then dialog is null and this throws.
     */
    public static void dismiss() {
        dialog.dismiss();
        callRecord = null;
    }


    public static View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.option_dialog_welcome_ok:

                    // Marks the welcome as seen and turns recording on.
                    SettingPrefs.setWelcome(context, true);
                    SettingPrefs.setRecording(context, true);
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };

    public static class WelcomeDialogViews {
        static TextView okButton;
    }

}
