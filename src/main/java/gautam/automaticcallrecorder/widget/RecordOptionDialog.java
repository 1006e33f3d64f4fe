package gautam.automaticcallrecorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.SettingActivity;
import gautam.automaticcallrecorder.prefs.DialogAnimations;
import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.callback.CallOptionListener;

/**
 * Picks which calls get recorded. All state is static, so only one dialog is live at a time and a
 * new show() replaces the previous context, listener and dialog.
 */
public class RecordOptionDialog {

    static Dialog dialog;
    static CallOptionListener listener;
    static Context context;
    static CallRecord callRecord;

    /**
     * Only valid after show(); until then dialog is null and this throws.
     */
    public static void dismiss() {
        dialog.dismiss();
        callRecord = null;
    }

    /**
     * The activity is kept as the listener so it hears about every pick before the dialog closes.
     */
    public static void show(Context con, SettingActivity activity) {
        context = con;
        listener = activity;
        // LAYOUT INFLATER
        RecordOptionViews views = new RecordOptionViews();
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.view_dialog_record_option_setting, null);
        views.radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_setting_radio_group);
        dialogView.findViewById(R.id.rb_all).setOnClickListener(radioClickListener);
        dialogView.findViewById(R.id.rb_incoming).setOnClickListener(radioClickListener);
        dialogView.findViewById(R.id.rb_outgoing).setOnClickListener(radioClickListener);
        dialogView.findViewById(R.id.rb_contact_list).setOnClickListener(radioClickListener);
        dialogView.findViewById(R.id.rb_unknown).setOnClickListener(radioClickListener);
        // Runs before the click handler can write, so the radio that starts checked reflects the
        // stored type.
        checkSavedOption(dialogView);
        dialog = new Dialog(context, R.style.MY_DIALOG);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Full screen width in pixels; the height wraps the content.
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // Set after show() so this size replaces the one the window had when it first came up.
        dialog.getWindow().setAttributes(layoutParams);
        DialogAnimations.applyShowDismissAnimations(context, dialog, dialogView);
        // Shows again only if the animation helper left the dialog hidden.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // Recording types: 10 all, 20 incoming, 30 outgoing, 40 unknown, 50 contact list
    public static void checkSavedOption(View view) {
        switch (SettingPrefs.getRecordingType(context)) {
            case 10:
                checkButton((RadioButton) view.findViewById(R.id.rb_all));
                break;
            case 20:
                checkButton((RadioButton) view.findViewById(R.id.rb_incoming));
                break;
            case 30:
                checkButton((RadioButton) view.findViewById(R.id.rb_outgoing));
                break;
            case 40:
                checkButton((RadioButton) view.findViewById(R.id.rb_unknown));
                break;
            case 50:
                checkButton((RadioButton) view.findViewById(R.id.rb_contact_list));
                break;
            // A missing or unknown code falls back to "all", the same as 10.
            default:
                checkButton((RadioButton) view.findViewById(R.id.rb_all));
                break;
        }

    }

    /**
     * Changes the state only when the button is not already checked.
     */
    public static void checkButton(RadioButton view) {
        if(!view.isChecked()) {
            view.setChecked(true);
        }
    }

    /**
     * Codes do not follow the button order: contact list is 50, unknown is 40. Any click, even an
     * unmatched id, still notifies the listener and closes the dialog.
     */
    public static View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rb_all:
                    SettingPrefs.setRecordingType(context, 10);
                    break;
                case R.id.rb_incoming:
                    SettingPrefs.setRecordingType(context, 20);
                    break;
                case R.id.rb_outgoing:
                    SettingPrefs.setRecordingType(context, 30);
                    break;
                case R.id.rb_contact_list:
                    SettingPrefs.setRecordingType(context, 50);
                    break;
                case R.id.rb_unknown:
                    SettingPrefs.setRecordingType(context, 40);
                    break;
                default:
                    break;
            }
            // Runs after the preference is written, so the listener reads the new type.
            listener.onOptionChanged();
            dismiss();
        }
    };

    public static class RecordOptionViews {
        static RadioGroup radioGroup;
    }

}
