/*
 * Binds a list of CallRecord objects to list rows and tracks which rows are selected. The
 * constructor stores the same list it passes to ArrayAdapter, so getView reads rows from calls and
 * removeCall edits that list directly. Selection lives in a SparseBooleanArray keyed by row
 * position: toggleSelection and setChecked add or drop keys, clearSelection swaps in a new array,
 * and getView copies each flag onto the row's checkbox. Every change to the list or the selection
 * ends with notifyDataSetChanged so visible rows are rebound.
 */
package gautam.automaticcallrecorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gautam.automaticcallrecorder.R;
import gautam.automaticcallrecorder.prefs.ImageLoader;
import gautam.automaticcallrecorder.storage.CallRecord;

import java.util.List;

/**
 * Custom adapter to view the call list.
 */
public class CallLogAdapter extends ArrayAdapter {

    public final String className = getClass().getName();
    public Context context;
    LayoutInflater inflater;
    List<CallRecord> calls; // items are removed from this list by remove()
    /**
     * Holds only checked positions. An unchecked position is absent rather than stored as false,
     * and get returns false for a missing key.
     */
    private SparseBooleanArray checkedItems;

    public CallLogAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.calls = objects;
        inflater = LayoutInflater.from(context);

        checkedItems = new SparseBooleanArray();
    }

    /**
     * Scales a density-independent value by the display density; for example, 8 dp on a display
     * with density 2.0 gives 16 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Replaces the array instead of clearing it, so a reference obtained earlier from
     * getCheckedItems keeps the old selection.
     */
    public void clearSelection() {
        checkedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * A position that was never set reads as false, so the first toggle checks it.
     */
    public void toggleSelection(int position) {
        boolean isChecked;
        if (checkedItems.get(position)) {
            isChecked = false;
        } else {
            isChecked = true;
        }
        setChecked(position, isChecked);
    }

    /**
     * Deleting on false keeps only checked positions in the array, so its size equals the number
     * of selected rows.
     */
    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            checkedItems.put(position, isChecked);
        } else {
            checkedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the record off the list and tells the list view.
     */
    public void removeCall(CallRecord callRecord) {
        // Selection flags are keyed by position and are not shifted here, so rows after the
        // removed one keep the flags of their old positions.
        calls.remove(callRecord);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * Sends ArrayAdapter's remove through removeCall. The argument must be a CallRecord, or the
     * cast throws ClassCastException.
     */
    @Override
    public void remove(Object object) {
        removeCall((CallRecord) object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A new row is inflated and its child
        // views are cached in a ViewHolder tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.rowlayout, null);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.label_list);
            holder.numberLabel = (TextView) convertView.findViewById(R.id.label_list_no);
            holder.dateTimeLabel = (TextView) convertView.findViewById(R.id.label_list_2);
            holder.durationLabel = (TextView) convertView.findViewById(R.id.rowlayout_duration);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.row_layout_root);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageView_round);
            holder.callTypeIcon = (ImageView) convertView.findViewById(R.id.imageView_calltype);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CallRecord callRecord = calls.get(position);
        // An empty contact name is shown as Unknown.
        String name = callRecord.getContactName();
        if (name.equalsIgnoreCase(""))
            name = "Unknown";
        holder.nameLabel.setText(name);
        holder.numberLabel.setText(callRecord.getCoNo());
        String dateTimeString = callRecord.getTime() + "  " + callRecord.getDate();
        holder.dateTimeLabel.setText(dateTimeString);
        String duration = callRecord.getRecordDuration();
        // A record with no duration yet shows a zero placeholder.
        if (duration == null) {
            duration = "0M 0S";
        }
        holder.durationLabel.setText(duration);
        // A recycled row takes this position's selection, not that of the row it showed before.
        holder.checkBox.setChecked(checkedItems.get(position));
        // Falls back to the default user icon when ImageLoader.decodeBitmap returns null for the
        // stored image bytes.
        Bitmap defaultContact = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user);
        Bitmap contactImage = ImageLoader.decodeBitmap(callRecord.getContactImage());
        if (contactImage == null) {
            contactImage = defaultContact;
        }
        holder.avatarImage.setImageBitmap(contactImage);
        // Call type 1 gets the received icon. Every other value, not only 2, gets the outgoing
        // icon.
        if (callRecord.getCallType() == 1) {
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_received_red);
        } else {
            holder.callTypeIcon.setImageResource(R.drawable.ic_call_made_green);
        }
        return convertView;
    }


    /**
     * View holder that holds references to the row views.
     */
    public static class ViewHolder {
        TextView nameLabel;
        TextView numberLabel;
        TextView dateTimeLabel;
        TextView durationLabel;
        CheckBox checkBox;
        ImageView avatarImage;
        ImageView callTypeIcon;
        static LinearLayout rowLayout;
    }

}
