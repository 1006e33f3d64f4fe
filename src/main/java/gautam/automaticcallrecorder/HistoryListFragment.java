/*
 * Lists recorded calls from CallDatabase, newest first and filtered by a type string, and lets the
 * user act on one record or many. Loading runs on HistoryLoadTask, whose onPostExecute replaces
 * the static record list and builds a fresh adapter; onResume always reloads every call, while
 * loadRecords can load only incoming or outgoing ones. A tap opens RecordOptionsDialog with this
 * fragment as its RecordChangeListener and remembers the row in selectedPosition, which
 * onRecordDeleted and the static helpers use. A long press starts a contextual action mode. In
 * that mode, checked rows are mirrored into the adapter and can be selected all at once, deleted,
 * or marked saved.
 */
package gautam.automaticcallrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gautam.automaticcallrecorder.adapter.CallLogAdapter;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.RecordOptionsDialog;
import gautam.automaticcallrecorder.widget.callback.RecordChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryListFragment extends Fragment implements RecordChangeListener {
    public ListView listView;
    public static TextView emptyView;
    static List<CallRecord> records;
    static CallLogAdapter adapter;
    private Context context;
    /**
     * selectedPosition holds the row last tapped; removeSelectedRecord and refreshSelectedRecord
     * read it.
     */
    static int selectedPosition,removedPosition;


    /**
     * Skipped until a load has created the adapter. Otherwise it drops the last tapped entry from
     * the shared list, redraws, and refreshes the empty view.
     */
    public static void removeSelectedRecord(){
        if(adapter!=null){
            records.remove(selectedPosition);

            adapter.notifyDataSetChanged();
            updateEmptyView();
    }

        }

    /**
     * Hands the last tapped record to the adapter's removeCall instead of editing the list here.
     * The adapter is read without a null check, so a load must have finished first.
     */
    public static void refreshSelectedRecord(){
        adapter.removeCall(records.get(selectedPosition));
    }


    /**
     * The Handler binds to the calling thread's Looper, so callers need one; onPostExecute and
     * onResume call it on the main thread. Shows the no-records text for an empty list and hides
     * it otherwise.
     */
    public static void updateEmptyView(){
        Handler handler=new Handler();
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(records.size()<=0){
                                 emptyView.setVisibility(View.VISIBLE);
                             }else {
                                 emptyView.setVisibility(View.GONE);
                             }
                         }
                     }
        );
    }

    /**
     * "incoming" and "outgoing" load only those calls; any other string loads all of them.
     */
    public void loadRecords(String type){
       new HistoryLoadTask().execute(type);
    }
    /**
     * The dialog was opened with this fragment as its listener; a reported deletion drops the row
     * at selectedPosition.
     */
    @Override
    public void onRecordDeleted() {
        removeSelectedRecord();
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getContext();
        records=new ArrayList<>();
    }


    AbsListView.MultiChoiceModeListener choiceListener=new AbsListView.MultiChoiceModeListener() {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title comes from the ListView's own count. toggleSelection keeps the adapter's
            // separate selection in step, and the delete and save actions read that adapter
            // selection.
            final int checkedCount=listView.getCheckedItemCount();
            mode.setTitle(checkedCount+"  Selected");
            adapter.toggleSelection(position);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multiple_delete_history, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.selectAll:
                    final int checkedCount=records.size();
                    // Each setItemChecked call reaches onItemCheckedStateChanged, which toggles
                    // the row in the adapter. The adapter selection is therefore cleared first, so
                    // that every row ends up selected exactly once. Example: with three rows and
                    // row 1 already checked, clearing empties the selection, and toggling rows 0
                    // to 2 selects all three, giving the title "3  Selected".
                    adapter.clearSelection();

                    for (int i = 0; i <checkedCount; i++) {
                        listView.setItemChecked(i,true);

                    }
                    mode.setTitle(checkedCount + "  Selected");
                    return true;
                case R.id.delete:
                    AlertDialog.Builder builderDelete = new AlertDialog.Builder(context);
                    builderDelete.setMessage("Do you  want to delete selected record(s)?");
                    builderDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builderDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallDatabase db=new CallDatabase(context);
                            SparseBooleanArray selected =  adapter.getCheckedItems();
                            // Walks the checked positions from the highest key down. If removeCall
                            // shifts later rows, positions still to be handled stay unaffected.
                            // Example: with rows 2 and 5 checked, row 5 is handled first and
                            // position 2 still names the same record.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                // Positions stored with false are skipped.
                                if (selected.valueAt(i)) {
                                    CallRecord selectedItem = (CallRecord) adapter.getItem(selected.keyAt(i));
                                    File file=new File(selectedItem.getFileNameWithLoc());
                                    // The database row is deleted when the file was removed or
                                    // was already missing. The list row is dropped either way.
                                    if(file.exists()){
                                       if(file.delete()){
                                           db.deleteCall(selectedItem);
                                       }
                                    } else {
                                        db.deleteCall(selectedItem);
                                    }
                                    // The row leaves the list even when the file could not be
                                    // deleted, though its database row then stays.
                                    adapter.removeCall(selectedItem);
                                }
                            }
                            // Close CAB
                            mode.finish();
                            selected.clear();
                        }
                    });
                    AlertDialog alertDelete = builderDelete.create();
                    alertDelete.setIcon(R.drawable.ic_call);
                    alertDelete.setTitle("Confirmation");
                    alertDelete.show();
                    return true;

                case R.id.save:
                    AlertDialog.Builder builderSave = new AlertDialog.Builder(context);
                    builderSave.setMessage("Do you  want to save selected record(s)?");
                    builderSave.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builderSave.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallDatabase db=new CallDatabase(context);
                            SparseBooleanArray selected =  adapter.getCheckedItems();
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    CallRecord selectedItem = (CallRecord) adapter.getItem(selected.keyAt(i));
                                    // Saving only sets the saved flag to 1, looked up by file
                                    // name; the file stays, and the record is taken out of this
                                    // list.
                                    db.updateIsSaved(selectedItem.getFileName(),1);
                                    adapter.removeCall(selectedItem);

                                }
                            }
                            // Close CAB
                            mode.finish();
                            selected.clear();
                        }
                    });

                    AlertDialog alertSave = builderSave.create();
                    alertSave.setIcon(R.drawable.ic_call);
                    alertSave.setTitle("Confirmation");
                    alertSave.show();
                    return true;


                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, including through mode.finish() in the delete and save
            // handlers. It clears the adapter selection so the next mode starts with nothing
            // selected.
            adapter.clearSelection();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_list_history,null);
        listView=(ListView)rootView.findViewById(R.id.mylist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecordOptionsDialog.show(context,getActivity(),records.get(position),HistoryListFragment.this);
                // Set in the same click callback that opens the dialog, so it names this row
                // before any later dialog event runs.
                selectedPosition=position;
                MyApplication.getInstance().trackEvent("CallList","Click","Click on Call List");
            }
        });
        // Modal multiple choice starts the action mode on a long press and routes check changes to
        // choiceListener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(choiceListener);
        emptyView = (TextView) rootView.findViewById(R.id.txtNoRecords);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads all calls on every resume, dropping any filter set through loadRecords. The load
        // is asynchronous, so updateEmptyView here still sees the previous list; onPostExecute
        // calls it again once the new list is in place.
        new HistoryLoadTask().execute("all");
        updateEmptyView();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public class HistoryLoadTask  extends AsyncTask<String,Void,Void>{
        List<CallRecord> loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            records=loaded;
            if (records.size() >= 0) {
                    adapter = new CallLogAdapter(context,R.layout.rowlayout, records);
                    listView.setAdapter(adapter);
            }
            updateEmptyView();
        }

        @Override
        protected Void doInBackground(String... params) {
            CallDatabase database=new CallDatabase(context);
            // The comparison is exact and case-sensitive, so "Incoming" falls through to all
            // calls; a null first parameter would throw.
            if(params[0].equals("incoming")){
                loaded=database.getIncomingCalls();
            }else if(params[0].equals("outgoing")){
               loaded=database.getOutgoingCalls();
            } else {
                loaded=database.getAllCalls();
            }
            // Reverses the loaded list in place so that the last stored calls are shown first.
            // The shown list is swapped for it only on the main thread, in onPostExecute.
            Collections.reverse(loaded);
            Log.d("FragmentHistoryList", "doInBackground: record size "+loaded.size());

            return null;
        }
    }
}
