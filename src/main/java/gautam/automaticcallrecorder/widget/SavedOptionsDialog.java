/*
 * Fills a bottom dialog with a saved recording's details and six buttons that share one click
 * handler. Here save clears the saved flag and removes the entry from SavedActivity's list. Delete
 * first asks for confirmation in an AlertDialog and does the deletion only when the user answers
 * yes. Play, call, send and do-not-record behave as in the history menu. The handler calls
 * dismissDialog after every click, which clears callRecord, so the delete confirmation keeps its
 * own copy of the record.
 */
package gautam.automaticcallrecorder.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.SavedActivity;
import gautam.automaticcallrecorder.prefs.DialogAnimations;
import gautam.automaticcallrecorder.prefs.ImageLoader;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.callback.RecordChangeListener;

import java.io.File;

/**
 * Bottom-sheet menu for a recording in the saved list. All state is static, so each show call
 * replaces the record, context, activity and listener read by the handlers.
 */
public class SavedOptionsDialog {

	static CallRecord callRecord;
	static Context context;
	static RecordChangeListener listener;
	static Dialog dialog;
	static Activity activity;

	/**
	 * Requires show to have run first. Clearing callRecord means any later callback must supply
	 * its own record.
	 */
	public static void dismissDialog() {
		dialog.dismiss();
		callRecord = null;
	}

	/**
	 * cR and its contact name must be non-null. An empty name shows "Unknown", a null duration
	 * shows "0M 0S", and an image that cannot be decoded falls back to the user icon.
	 */
	public static void show(Context ctx, Activity act, CallRecord cR,
			RecordChangeListener changeListener) {
		// These are stored first because the click handler, the delete confirmation and the
		// helpers read the statics.
		callRecord = cR;
		context = ctx;
		activity = act;
		listener = changeListener;

		ViewHolder viewHolder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_dialog_saved_optio, null);
		viewHolder.nameLabel = (TextView) v.findViewById(R.id.label_list);
		viewHolder.numberLabel = (TextView) v.findViewById(R.id.label_list_no);
		viewHolder.detailLabel = (TextView) v.findViewById(R.id.label_list_2);
		viewHolder.durationLabel = (TextView) v.findViewById(R.id.rowlayout_duration);
		viewHolder.avatarView = (ImageView) v.findViewById(R.id.imageView_round);
		viewHolder.callTypeIcon = (ImageView) v.findViewById(R.id.imageView_calltype);
		viewHolder.playButton = (TextView) v.findViewById(R.id.option_dialog_play);
		viewHolder.callButton = (TextView) v.findViewById(R.id.option_dialog_call);
		viewHolder.sendButton = (TextView) v.findViewById(R.id.option_dialog_send);
		viewHolder.deleteButton = (TextView) v.findViewById(R.id.option_dialog_delete);
		viewHolder.saveButton = (TextView) v.findViewById(R.id.option_dialog_save);
		viewHolder.doNotRecordButton = (TextView) v.findViewById(R.id.option_dialog_do_not_record);

		dialog = new Dialog(context, R.style.MY_DIALOG);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		// Set dialog width and height --------------------------
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = displayMetrics.widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The sizing and re-show steps match the other bottom dialogs: the layout params are
		// applied right after show, and the dialog is shown again if it is not showing after the
		// animation helper runs.
		dialog.show();
		dialog.getWindow().setAttributes(lp);

		DialogAnimations.applyShowDismissAnimations(context, dialog, v);

		if (!dialog.isShowing()) {
			dialog.show();
		}

		String name = cR.getContactName();
		viewHolder.nameLabel.setTextColor(Color.WHITE);
		viewHolder.nameLabel.setText(!name.equalsIgnoreCase("") ? name : "Unknown");
		viewHolder.numberLabel.setTextColor(Color.WHITE);
		viewHolder.numberLabel.setText(cR.getCoNo());
		viewHolder.detailLabel.setTextColor(Color.WHITE);
		viewHolder.detailLabel.setText(cR.getTime() + "  " + cR.getDate());
		String time = cR.getRecordDuration();
		viewHolder.durationLabel.setTextColor(Color.WHITE);
		viewHolder.durationLabel.setText(time == null ? "0M 0S" : time);

		Bitmap def = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user);
		Bitmap img = ImageLoader.decodeBitmap(cR.getContactImage());
		viewHolder.avatarView.setImageBitmap(img == null ? def : img);
		// Call type 1 shows the received icon, and any other value shows the outgoing icon.
		viewHolder.callTypeIcon.setImageResource(cR.getCallType() == 1 ? R.drawable.ic_call_received_red : R.drawable.ic_call_made_green);

		viewHolder.playButton.setOnClickListener(clickListener);
		viewHolder.callButton.setOnClickListener(clickListener);
		viewHolder.sendButton.setOnClickListener(clickListener);
		viewHolder.deleteButton.setOnClickListener(clickListener);
		viewHolder.saveButton.setOnClickListener(clickListener);
		viewHolder.doNotRecordButton.setOnClickListener(clickListener);
	}

	/**
	 * Opens the dialer with the number filled in but does not call. It reads the static context
	 * set by show.
	 */
	public static void dialNumber(String number) {
		Uri uri = Uri.parse("tel:" + number);
		Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(callIntent);
	}

	public static View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.option_dialog_play:
				MusicPlayerDialog.show(context, activity, callRecord);
				break;
			case R.id.option_dialog_call:
				dialNumber(callRecord.getCoNo());
				break;
			case R.id.option_dialog_save:
				// Writing 0 clears the saved flag, and then the selected entry is removed from the
				// saved list.
				new CallDatabase(context).updateIsSaved(callRecord.getFileName(), 0);
				SavedActivity.removeSelected();
				break;
			case R.id.option_dialog_delete:
					// dismissDialog() clears callRecord before the user answers, so keep it here
					final CallRecord selectedRecord = callRecord;
					// The confirmation is built with the stored context, and its handlers run
					// after this click handler has finished.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("Do you  want to delete selected record(s)?");
					// Answering No only closes the alert, and the record stays unchanged.
					builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							});
					builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// Puts the record back into the static field, because
									// dismissDialog has already nulled it and deleteRecord reads
									// it for deleteCall.
									callRecord = selectedRecord;
									deleteRecord(selectedRecord.getFileNameWithLoc());
								}
							});
					AlertDialog alert = builder.create();
					alert.setIcon(R.drawable.ic_block);
					alert.setTitle("Confirmation");
					alert.show();
					// The break leads to dismissDialog, so the menu closes while the confirmation
					// stays open.
					break;
			case R.id.option_dialog_send:
				shareRecord(callRecord.getFileNameWithLoc());
				break;
			case R.id.option_dialog_do_not_record:
				// The blocked flag is set by file name, and the toast appears only when the update
				// succeeds.
				boolean isB = new CallDatabase(context).updateIsBlocked(callRecord.getFileName(), 1);
				if (isB) {
					Toast.makeText(context,"This Contact will not be recording. For recording remove contact from Blocked Recording List ", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			// Runs for every id and clears callRecord. Any later work has to use a saved copy, as
			// the delete confirmation does.
			dismissDialog();
		}
	};

	/**
	 * The button fields are static, so every holder shares them and each show reassigns them.
	 */
	public static class ViewHolder {
		TextView nameLabel, numberLabel, detailLabel,durationLabel;
		ImageView avatarView, callTypeIcon;
		static TextView playButton, callButton, sendButton, deleteButton,saveButton,doNotRecordButton;
	}

	/**
	 * If the file is deleted, the listener is told and then the database row is removed. If
	 * deletion fails, only a toast appears and the row stays. The row removal uses the static
	 * callRecord.
	 */
	static void deleteRecord(String value) {
		File fdelete = new File(value);
		if (fdelete.exists()) {
			if (fdelete.delete()) {
				Toast.makeText(context, "Your record deleted", Toast.LENGTH_SHORT).show();
				listener.onRecordDeleted();
				new CallDatabase(context).deleteCall(callRecord);
			} else {
				Toast.makeText(context, "Your record not deleted !", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A missing file still removes the row and the selected entry of the saved list.
			listener.onRecordDeleted();
			new CallDatabase(context).deleteCall(callRecord);
			Toast.makeText(context, "File not found ! this contact deleted ", Toast.LENGTH_SHORT).show();
		}
	}

	static void shareRecord(String value) {
		File targetFile = new File(value);

		Intent shareCallRecord = new Intent(Intent.ACTION_SEND);
		shareCallRecord.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.sendMail_subject));
		shareCallRecord.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.sendMail_body));

		if (targetFile.exists()) {
			shareCallRecord.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://" + targetFile));
		} else {
			Toast.makeText(context, "File not found !", Toast.LENGTH_SHORT).show();
		}
		shareCallRecord.setType("audio/mpeg3");
		shareCallRecord.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(shareCallRecord,"Share Audio Clip"));
	}
}
