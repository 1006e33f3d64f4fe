/*
 * Lists the recordings marked as saved and lets the user take them off that list. After onCreate
 * sets up the toolbar and list, LoadRecordsTask reads saved calls from CallDatabase on a
 * background thread, reverses them, and installs a CallLogAdapter with modal multi-select. Tapping
 * a row opens SavedOptionsDialog and records its position, and a deletion reported back through
 * onRecordDeleted removes that row. The records list, adapter, selected position and empty view
 * are static fields shared by these paths, so each must be assigned before the code that reads it
 * runs.
 */
package gautam.automaticcallrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.adapter.CallLogAdapter;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.SavedOptionsDialog;
import gautam.automaticcallrecorder.widget.callback.RecordChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedActivity extends AppCompatActivity implements RecordChangeListener {
    public final String logTag = getClass().getName();
    /**
     * Static so that the static updateEmptyView can reach it; it is assigned in onCreate.
     */
    public static TextView emptyView;
    Toolbar toolbar;
    Context context;
    public ListView listView;
    /**
     * Starts as an empty list in onCreate and is then replaced by the loaded saved calls, newest
     * first. Row positions index into it.
     */
    static List<CallRecord> records;
    static CallLogAdapter adapter;
    /**
     * Position of the last tapped row; removeSelected uses it to find the record to drop.
     */
    static int selectedPosition;
    TextView toolbarTitle;
    /**
     * Posts to a Handler created on the calling thread's looper, so the caller needs a looper;
     * here it is called from onPostExecute on the UI thread. Shows the no-records text when
     * records is empty and hides it otherwise.
     */
    public static void updateEmptyView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (records.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void loadAd() {
        //ad load
        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        this.context = this;
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.toolbarTitle.setText("Saved Recording");
        setSupportActionBar(this.toolbar);
        emptyView = (TextView) findViewById(R.id.txtNoRecords);
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SavedActivity.this.onBackPressed();
                }
            });
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // An empty list is in place before loading starts, and LoadRecordsTask swaps in the query
        // result.
        records =new ArrayList<>();
        this.listView = (ListView) findViewById(R.id.mylist);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SavedOptionsDialog.show(SavedActivity.this.context, SavedActivity.this, records.get(position), SavedActivity.this);
                // Set just after the dialog is shown; onRecordDeleted reads it to find the row.
                selectedPosition = position;
            }
        });
        emptyView = (TextView) findViewById(R.id.txtNoRecords);
       loadAd();
        // Started last, after the click listener and empty view are wired, so they are ready when
        // the adapter arrives.
        new LoadRecordsTask().execute("");
    }

    /**
     * Looks up the record at the last tapped position and asks the adapter to remove that object.
     */
    public static void removeSelected() {
        adapter.removeCall(records.get(selectedPosition));
    }

    /**
     * RecordChangeListener callback; the row click handler passes this activity to
     * SavedOptionsDialog as its listener.
     */
    @Override
    public void onRecordDeleted() {
        removeSelected();
    }

    class DismissListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Runs when Yes is chosen in the delete confirmation. For each checked row, it resets the
     * saved flag in the database (updateIsSaved with 0) and removes the row from the adapter, then
     * finishes the action mode and clears the checked array.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        ActionMode mode;

        DeleteConfirmListener(ActionMode mode) {
            this.mode = mode;
        }

        public void onClick(DialogInterface dialog, int which) {
            CallDatabase data = new CallDatabase(SavedActivity.this.context);
            SparseBooleanArray checked = SavedActivity.adapter.getCheckedItems();
            // Keys are positions in ascending order, so walking from the end removes higher rows
            // first. For example, with rows 1 and 3 checked, removing 3 first leaves row 1 at the
            // same position.
            for (int i = checked.size() - 1; i >= 0; i--) {
                if (checked.valueAt(i)) {
                    CallRecord item = (CallRecord) SavedActivity.adapter.getItem(checked.keyAt(i));
                    data.updateIsSaved(item.getFileName(), 0);

                    SavedActivity.adapter.removeCall(item);
                }
            }
            mode.finish();
            checked.clear();
        }
    }

    /**
     * Installed by LoadRecordsTask once the adapter exists; a long press then starts this action
     * mode.
     */
    AbsListView.MultiChoiceModeListener multiChoiceListener = new MultiChoiceListener();

    class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.multiple_delete_save, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the action menu needs no refresh.
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(SavedActivity.this.context);
                    builder.setMessage("Do you  want to remove selected record(s)?");
                    builder.setNegativeButton("No", new SavedActivity.DismissListener());
                    builder.setPositiveButton("Yes", new SavedActivity.DeleteConfirmListener(mode));
                    AlertDialog alert = builder.create();
                    alert.setIcon(R.drawable.ic_call);
                    alert.setTitle("Confirmation");
                    alert.show();
                    break;
                // Clears the adapter's selection first, then checks every row in the list view.
                // The title uses the full count, for example "5  Selected" for five records.
                case R.id.selectAll: {
                    int totalItems = records.size();
                    adapter.clearSelection();
                    for (int i = 0; i < totalItems; i++) {
                        listView.setItemChecked(i, true);
                    }
                    mode.setTitle(totalItems + "  Selected");
                    return true;
                }
                default:
                    return false;
            }
            return true;
        }

        /**
         * The title counts the list view's checked rows, while toggleSelection flips the adapter's
         * own selection state for this position.
         */
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            mode.setTitle(SavedActivity.this.listView.getCheckedItemCount() + "  Selected");
            adapter.toggleSelection(position);
        }
    }

    public class LoadRecordsTask extends AsyncTask<String, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(String... params) {
            // Runs on a background thread and replaces the static records list with the database's
            // saved calls.
            records = new CallDatabase( context).getSavedCalls();
            // show newest record first
            Collections.reverse(records);
            Log.d(SavedActivity.this.logTag, "doInBackground: record size " + records.size());
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // size() is never negative, so the adapter and the modal multi-choice mode are
            // installed on every load, including an empty one.
            if (records.size() >= 0) {
                adapter = new CallLogAdapter(context, R.layout.rowlayout, records);
                listView.setAdapter(adapter);
                // A long press starts the action mode handled by multiChoiceListener.
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                listView.setMultiChoiceModeListener(multiChoiceListener);
            }
            // Called after the adapter is set, so the empty text reflects the list that was just
            // loaded.
            SavedActivity.updateEmptyView();
        }
    }
}
