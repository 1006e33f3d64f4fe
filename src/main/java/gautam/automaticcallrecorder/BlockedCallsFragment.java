/*
 * Shows the blocked calls stored by CallDatabase in a list. They are reloaded on a background task
 * at every resume, and a new adapter is swapped in on the main thread. The record list, adapter,
 * tapped position and empty-state view are static, so all instances share one list and
 * removeSelectedRecord and updateEmptyView can be called without a fragment reference. Tapping a
 * row opens SkippedOptionDialog for that record and remembers its position, which
 * removeSelectedRecord later uses to drop the row. A hide button closes the message panel.
 */
package gautam.automaticcallrecorder;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gautam.automaticcallrecorder.adapter.CallLogAdapter;
import gautam.automaticcallrecorder.storage.CallDatabase;
import gautam.automaticcallrecorder.storage.CallRecord;
import gautam.automaticcallrecorder.widget.SkippedOptionDialog;

import java.util.ArrayList;
import java.util.List;

public class BlockedCallsFragment extends Fragment {
    ImageView hideButton;
    static List<CallRecord> records;
    public static TextView emptyView;
    public ListView listView;
    static CallLogAdapter adapter;
    private Context context;
    static int selectedPosition;


    /**
     * Does nothing until a load has created the adapter. Otherwise it removes the entry at
     * selectedPosition, the row last tapped, from the shared list, redraws the list and refreshes
     * the empty view.
     */
    public static void removeSelectedRecord(){
        if(adapter!=null){
            records.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }
    /**
     * Posts the visibility change through a Handler bound to the calling thread's Looper, so the
     * caller's thread needs a Looper; onPostExecute calls it on the main thread. An empty list
     * shows the no-records text, and any other size hides it.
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



    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getContext();
        // Starts with an empty list so the static helpers have a list to read before the first
        // load finishes.
        records=new ArrayList<>();


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View    rootView=inflater.inflate(R.layout.fragment_blocked,container,false);
        listView=(ListView)rootView.findViewById(R.id.mylist);
        hideButton=(ImageView)rootView.findViewById(R.id.fragment_skipped_iv_hide);
        final FrameLayout messageLayout=(FrameLayout)rootView.findViewById(R.id.fragment_skipped_fl_msg);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SkippedOptionDialog.show(context,records.get(position),position);
                // Set in the same click callback that opens the dialog, so it already names this
                // row by the time any later main-thread event, such as a dialog button, runs.
                selectedPosition=position;
            }
        });
        emptyView = (TextView) rootView.findViewById(R.id.txtNoRecords);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadRecordsTask loadRecordsTask=new LoadRecordsTask();
        // The load is asynchronous, so this redraw of the previous adapter happens before the new
        // records arrive; onPostExecute then replaces the adapter.
        loadRecordsTask.execute();
        if(adapter!=null){
                        adapter.notifyDataSetChanged();
    }

    }
    public class LoadRecordsTask extends AsyncTask<Void,Void,Void>{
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
                    // A new adapter is built on each load and also stored in the static field that
                    // removeSelectedRecord reads.
                    adapter = new CallLogAdapter(context,R.layout.rowlayout, records);
                    listView.setAdapter(adapter);
            }
            updateEmptyView();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only loads the list. The static list and the views
            // are replaced only in onPostExecute, which runs on the main thread.
            CallDatabase database=new CallDatabase(context);

            loaded =database.getBlockedCalls();
            Log.d("Fragment records", "doInBackground: record size "+loaded.size());

            return null;
        }
    }
}
