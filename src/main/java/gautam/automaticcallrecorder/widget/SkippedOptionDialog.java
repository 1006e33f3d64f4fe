package gautam.automaticcallrecorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import gautam.automaticcallrecorder.BlockedCallsFragment;
import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.DialogAnimations;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;

/**
 * Offers to take a skipped call off the blocked list.
 */
public class SkippedOptionDialog {

    static Dialog dialog;

    static Context context;
    static CallRecord callRecord;
    static int position;

    /**
     * Stores the record that removeRecord() acts on later.
     */
    public static void show(Context c, CallRecord call, int pos) {
        callRecord = call;
        position = pos;
        context = c;
        // LAYOUT INFLATER
        SkippedOptionViews views = new SkippedOptionViews();
        final LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.view_dialog_skipped_optio, null);
        views.removeButton = (TextView) dialogView.findViewById(R.id.option_dialog_remove);
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        DialogAnimations.applyPopupAnimation(context, dialog, null);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        views.removeButton.setOnClickListener(removeClickListener);
    }

    public static void dismiss() {
        dialog.dismiss();
        callRecord = null;
    }


    public static View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.option_dialog_remove:
                    removeRecord();
                    break;
                default:
                    break;
            }
            // dismiss() clears callRecord, so removeRecord() must run before it.
            dismiss();
        }
    };

    /**
     * Needs callRecord from show(). Sets the blocked flag to 0 for the record's file name, and
     * only on success drops the selected row from the fragment's list.
     */
    static void removeRecord(){
        CallDatabase db = new CallDatabase(context);
        if (db.updateIsBlocked(callRecord.getFileName(), 0)) {
            BlockedCallsFragment.removeSelectedRecord();
            Toast.makeText(context, "Successfully removed", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, "Some error ! not removed", Toast.LENGTH_SHORT).show();
    }

    public static class SkippedOptionViews {
        static TextView removeButton;
    }


}
