/*
 * Runs the home screen. onCreate asks for the PIN dialog when a PIN is enabled, shows the welcome
 * dialog while SettingPrefs.isWelcome is false, requests permissions, wires the navigation drawer,
 * and puts a HistoryListFragment in the frame container under the tag "FragmentHistoryList". A
 * circular menu on the fab offers the "all", "incoming" and "outgoing" filters. Each click starts
 * a FilterTask, which closes the menu, waits briefly, then passes the filter to
 * historyFragment.loadRecords. The floating menu is built from a posted runnable that runs after
 * onCreate has assigned historyFragment, and FilterTask depends on that field. Drawer items open
 * the saved, blocked and settings screens, or share and rate the app.
 */
package gautam.automaticcallrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.permission.PermissionHelper;
import gautam.automaticcallrecorder.permission.PermissionRequester;
import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.widget.PasswordDialog;
import gautam.automaticcallrecorder.widget.WelcomeDialog;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
/**
 * Bundle key that onSaveInstanceState writes only when no fragment with the history tag is
 * registered at save time.
 */
private final String mmsSetupKey = "mmsSetupFragmentShown";
    /**
     * Simple class name, used as the Log tag in rateApp.
     */
    public String logTag = getClass().getSimpleName();

    Context context;
    FloatingActionButton fab;
    HistoryListFragment historyFragment;

    /**
     * Converts density-independent pixels to pixels using the display metrics, and the int cast
     * drops the fraction. For example, 56 dp at density 2.0 gives 112 px, and at density 1.5 gives
     * 84 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds three sub-action buttons with the same background and one shared 56 dp square layout,
     * then attaches them to the fab as a FloatingActionMenu. Each button starts a FilterTask with
     * its filter string and shows a toast naming the calls that will be listed.
     */
    public void setupFloatingMenu() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // One builder is reused, and each setContentView/build pair gives a separate button
        // holding its own icon.
        SubActionButton.Builder subButtonBuilder = new SubActionButton.Builder(this);
        AppCompatImageView allCallsIcon = new AppCompatImageView(this.context);
        setIconResource(allCallsIcon, R.drawable.ic_in_out);

        AppCompatImageView incomingIcon = new AppCompatImageView(this.context);
        setIconResource(incomingIcon, R.drawable.ic_call_received_white);

        AppCompatImageView outgoingIcon = new AppCompatImageView(this.context);
        setIconResource(outgoingIcon, R.drawable.ic_call_made_white);

        int itemSize = dpToPx(this.context, 56);

        // A single params instance is shared by all three buttons, so they all get the same width
        // and height of 56 dp in pixels.
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(itemSize, itemSize);


        SubActionButton allCallsButton = subButtonBuilder
                .setContentView(allCallsIcon)
                .build();
        SubActionButton incomingButton = subButtonBuilder
                .setContentView(incomingIcon)
                .build();

        SubActionButton outgoingButton = subButtonBuilder
                .setContentView(outgoingIcon)
                .build();

        allCallsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.floating_back));
        incomingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.floating_back));
        outgoingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.floating_back));
        allCallsButton.setLayoutParams(layoutParams);


        incomingButton.setLayoutParams(layoutParams);
        outgoingButton.setLayoutParams(layoutParams);
        // The 270 to 180 degree range spreads the three buttons over a quarter circle around the
        // fab.
        FloatingActionMenu filterMenu = new FloatingActionMenu.Builder(this)

                .addSubActionView(allCallsButton)
                .addSubActionView(incomingButton)
                .addSubActionView(outgoingButton)
                .setStartAngle(270)
                .setEndAngle(180)
                .attachTo(fab)
                .build();


        allCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed here and again in FilterTask.onPreExecute; the incoming and
                // outgoing buttons rely on the task's close alone.
                filterMenu.close(true);
                new FilterTask(filterMenu, "all").execute();
                Toast.makeText(MainActivity.this.context, "All Incoming and Outgoing calls", Toast.LENGTH_SHORT).show();
            }
        });

        incomingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new FilterTask(filterMenu, "incoming").execute();
                Toast.makeText(MainActivity.this.context, "All Incoming calls", Toast.LENGTH_SHORT).show();
            }
        });

        outgoingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterTask(filterMenu, "outgoing").execute();
                Toast.makeText(MainActivity.this.context, "All outgoing calls", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the PIN entry dialog only when SettingPrefs reports a PIN as enabled. onCreate calls
     * this straight after setContentView, so the dialog is requested before the toolbar, drawer
     * and list are wired.
     */
    public void checkAndStart(Context context) {

        if (SettingPrefs.isPinEnabled(context)) {
            PasswordDialog.show(context);
        }
    }


    public void setIconResource(AppCompatImageView appCompatImageView, Integer drawableId) {
        appCompatImageView.setImageResource(drawableId);
    }


    protected void onResume() {
        super.onResume();
        // A new banner ad is requested each time the home screen comes back to the foreground.
        loadAd();
    }

    /**
     * Shows the welcome dialog whenever SettingPrefs.isWelcome returns false for this context.
     */
    public void ensureAccess() {
        if (!SettingPrefs.isWelcome(this.context)) {
            WelcomeDialog.show(this.context);
        }
    }

    public void loadAd() {
        //ad load
        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Tries the store's market: scheme first. If starting that intent throws, for example because
     * no app handles the scheme, it falls back to the store's web page. Whichever start succeeds
     * finishes this activity. If both throw, the second exception is logged and the activity stays
     * open.
     */
    public void rateApp()
    {
        try
        {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.automaticcallrecorder"));
            startActivity(rateIntent);
            Log.d(this.logTag, "RateClick: link send to " + "market://details?id=com.example.automaticcallrecorder");
            finish();
        }
        catch (Exception e)
        {
            try
            {


                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.automaticcallrecorder"));

                Log.d(this.logTag, "onRateClick: link send to " + "https://play.google.com/store/apps/details?id=com.example.automaticcallrecorder");
                startActivity(intent);
                finish();
            }
            catch (Exception e2)
            {
                Log.e(this.logTag, "onRateClick: exception " + e2);
                return;
            }
            return;
        }
    }
    /**
     * Opens a chooser for a text/plain SEND intent. The subject is the app's label, resolved from
     * the package info's labelRes, and the text is a store link built from the package name.
     * NameNotFoundException arises only if this package's own info cannot be found; then the stack
     * trace is printed and no chooser is shown.
     */
    public void shareApp()
    {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("text/plain");
        try
        {
            emailIntent.putExtra("android.intent.extra.SUBJECT",getString(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).applicationInfo.labelRes));
            emailIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + this.context.getPackageName());
            startActivity(Intent.createChooser(emailIntent, "Share via.."));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Back closes an open drawer first and goes to the default handling only when the drawer is
     * already closed.
     */
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_main);
        checkAndStart(this.context);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        ensureAccess();
        // Permissions are requested on every creation, and the answers come back through
        // onRequestPermissionsResult below.
        PermissionRequester.requestAll(this.context, this);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener and calling syncState keeps the toolbar's
        // drawer icon in step with the drawer's open state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The floating menu is built in a runnable posted to the main looper. It runs after
        // onCreate returns, when historyFragment has already been assigned for FilterTask to use.
        Handler handler = new Handler(this.context.getMainLooper());
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                setupFloatingMenu();
            }

        };


        FragmentManager fm = getSupportFragmentManager();

        // After recreation, the FragmentManager may already hold a fragment under this tag.
        // Reusing it keeps historyFragment pointing at the fragment actually on screen, and the
        // replace below leaves only that one instance.
        this.historyFragment = (HistoryListFragment) fm.findFragmentByTag("FragmentHistoryList");
        if (this.historyFragment == null) {
            this.historyFragment = new HistoryListFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, this.historyFragment, "FragmentHistoryList");
        ft.commit();


        handler.post(runnable);
    }

    protected void onDestroy() {
        super.onDestroy();


    }
    /**
     * Returning true marks the tapped item as selected. Any id that matches no branch,
     * nav_recordings included, only closes the drawer.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_recordings) {
            // recordings are already shown on this screen

        } else if (id == R.id.nav_saved) {

            startActivity(new Intent(context, SavedActivity.class));

        } else  if (id == R.id.nav_non_recording_contact) {

            startActivity(new Intent(context, BlockActivity.class));

        }else if (id == R.id.nav_setting) {

            startActivity(new Intent(context, SettingActivity.class));

        }    else if (id == R.id.nav_share) {
            shareApp();

        } else if (id == R.id.nav_rate_us) {
            rateApp();

        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after the default handling, with a new PermissionHelper for each result.
        new PermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is stored only when no fragment is registered under the history tag at save
        // time.
        if (getSupportFragmentManager().findFragmentByTag("FragmentHistoryList") == null) {
            outState.putBoolean(mmsSetupKey, true);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Calls menu.close(true) on the main thread, waits 450 ms in the background, then reloads the
     * history list with the chosen filter.
     */
    public class FilterTask extends AsyncTask<Void, Void, Void> {
        /**
         * The menu to close and the filter string ("all", "incoming" or "outgoing") handed to
         * loadRecords.
         */
        FloatingActionMenu menu;
        String filter;

        public FilterTask(FloatingActionMenu menu,String filter) {
            this.menu = menu;
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            menu.close(true);
        }

        @Override

        protected Void doInBackground(Void... voids) {
            try {
                // The 450 ms wait runs off the UI thread, so the menu's close animation can play
                // before the list reloads. If the thread is interrupted, the wait ends early and
                // the reload still happens.
                Thread.sleep(450);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so runOnUiThread executes this reload
            // at once, there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the activity's historyFragment field, the instance set in onCreate.
                    historyFragment.loadRecords(filter);
                }
            });
        }
    }
}
