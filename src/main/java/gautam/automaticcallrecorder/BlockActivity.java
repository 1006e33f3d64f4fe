/*
 * Shows the blocked-recordings screen. onCreate inflates the layout, points the toolbar's back
 * arrow at onBackPressed, shows a custom title in place of the action bar title, and places a new
 * BlockedCallsFragment in the main container. A banner ad is requested on every resume, and
 * leaving the screen plays the right-slide exit animation.
 */
package gautam.automaticcallrecorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BlockActivity extends AppCompatActivity {
Context context;
Toolbar toolbar;
FragmentTransaction ft;
FragmentManager fm;
    TextView toolbarTitle;

    /**
     * Initializes the ads SDK and asks the adView banner for a new ad. onResume calls this, so a
     * fresh request goes out each time the screen returns to the foreground.
     */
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
        // This runs after super.onBackPressed, so the finishing activity leaves with the
        // right-slide pair instead of the default transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.context =this;

        if (toolbar != null) {

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
        toolbarTitle =(TextView)findViewById(R.id.toolbar_title);
       toolbarTitle.setText("Blocked Recording");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // hide the default action bar title; the custom toolbar title is shown instead
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        BlockedCallsFragment blockedCallsFragment = new BlockedCallsFragment();
        // replace removes whatever fragment the container already holds, so a recreated activity
        // ends up with one BlockedCallsFragment, not two stacked ones.
        ft.replace(R.id.main_container, blockedCallsFragment);
        ft.commit();
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }
}
