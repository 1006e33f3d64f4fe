/*
 * Lets the user set a PIN. onCreate wires the toolbar back arrow and a custom "Pin Setup" title
 * and finds the KeyboardView. On submit, it stores keyboard.getPasswordData() through
 * SettingPrefs.setPin and leaves the screen. A banner ad is requested on every resume, and leaving
 * plays the right-slide exit animation.
 */
package gautam.automaticcallrecorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.widget.KeyboardView;

public class PasswordSetupActivity extends AppCompatActivity {
Context context;
    Toolbar toolbar;
    KeyboardView keyboard;
    TextView toolbarTitle;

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
        setContentView(gautam.automaticcallrecorder.R.layout.activity_password_setup);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        // This screen's toolbar is found by the action_bar id, unlike the toolbar id used on the
        // saved and blocked screens.
        toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        this.context = this;
        if (toolbar != null) {

            toolbar.setNavigationIcon(gautam.automaticcallrecorder.R.drawable.ic_arrow_back_white);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        toolbarTitle =  (TextView)findViewById(gautam.automaticcallrecorder.R.id.toolbar_title);
        toolbarTitle.setText("Pin Setup");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // hide the default action bar title; the custom toolbar title is shown instead
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        keyboard =(KeyboardView)findViewById(R.id.password_setup_keyboardView);
        // Submit saves whatever the keyboard holds at that moment, then leaves through
        // onBackPressed, so the same exit animation plays as for the back arrow.
        findViewById(R.id.password_setup_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingPrefs.setPin(PasswordSetupActivity.this.context, keyboard.getPasswordData());
                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh ad request is made every time this screen resumes.
        loadAd();
    }
}
