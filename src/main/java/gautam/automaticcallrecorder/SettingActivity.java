/*
 * Settings screen that reads and writes SettingPrefs. It has three switches, for recording, PIN
 * lock and speaker, and rows that open the audio source dialog, the PIN setup screen and the call
 * option dialog. All switches share one onCheckedChanged handler, which writes the new value by
 * view id. onResume pushes the stored values back into the switches and both labels and loads a
 * new banner ad. The activity passes itself to the two dialogs as AudioSourceListener and
 * CallOptionListener, and those callbacks re-read the preference and redraw the matching label.
 */
package gautam.automaticcallrecorder;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import gautam.automaticcallrecorder.prefs.SettingPrefs;
import gautam.automaticcallrecorder.widget.AudioSourceDialog;
import gautam.automaticcallrecorder.widget.RecordOptionDialog;
import gautam.automaticcallrecorder.widget.callback.AudioSourceListener;
import gautam.automaticcallrecorder.widget.callback.CallOptionListener;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AudioSourceListener,CallOptionListener{
    Toolbar mToolbar;
    Context context;
    TextView mTitle,callOptionText,audioSourceText;
    private SwitchCompat mSwitchCompatRecordCall,onOffPinSwitch,onOffVolumeSwitch;

    @Override
    public void onAudioSourceChanged() {
     setAudioSourceText(audioSourceText);
    }

    @Override
    public void onOptionChanged() {
    setCallOptionText(callOptionText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the finishing activity leaves with the right-slide animations
        // instead of the default transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Codes 10 to 50 map to the five recording options, and any other value shows the all-calls
     * text, the same as 10. Example: 30 shows the outgoing-calls option.
     */
    public void setCallOptionText(TextView t){//for call option setting text
        int recordingType=SettingPrefs.getRecordingType(context);
        switch (recordingType){
            case 10:t.setText(getString(R.string.option_record_all_call));
                break;
            case 20:t.setText(getString(R.string.option_record_incoming_call));
                break;
            case 30:t.setText(getString(R.string.option_record_outgoing_call));
                break;
            case 40:t.setText(getString(R.string.option_record_non_contact_list_call));
                break;
            case 50:t.setText(getString(R.string.option_record_contact_list_call));
                break;
            default:t.setText(getString(R.string.option_record_all_call));
                break;
        }
    }

    /**
     * Maps the stored MediaRecorder.AudioSource values to fixed labels. Any other value shows MIC,
     * the same as AudioSource.MIC.
     */
    public void setAudioSourceText(TextView t){
        int audioSource=SettingPrefs.getAudioSource(context);
        switch (audioSource){
            case AudioSource.MIC:t.setText("MIC");
                break;
            case AudioSource.VOICE_UPLINK:t.setText("VOICE UPLINK");
                break;
            case AudioSource.VOICE_DOWNLINK:t.setText("VOICE DOWNLINK");
                break;
            case AudioSource.VOICE_CALL:t.setText("VOICE CALL");
                break;
            case AudioSource.CAMCORDER:t.setText("CAMCORDER");
                break;
            case AudioSource.VOICE_RECOGNITION:t.setText("VOICE_RECOGNITION");
                break;
            case AudioSource.VOICE_COMMUNICATION:t.setText("VOICE_COMMUNICATION");
                break;
            case AudioSource.REMOTE_SUBMIX:t.setText("REMOTE_SUBMIX");
                break;
            default:t.setText("MIC");
                break;
        }
    }
    /**
     * Runs on every resume, so MobileAds is initialized and a fresh AdRequest is loaded into the
     * banner each time the screen comes back.
     */
    public void setupAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case matches one switch's id; the volume case is last, so it needs no break.
        switch (buttonView.getId()){
            case R.id.switchButton:
                if(isChecked){
                    SettingPrefs.setRecording(context,true);
                     // Setting the state the switch already has does not notify the listener
                     // again, since CompoundButton reports only changes, so this causes no
                     // recursion.
                     mSwitchCompatRecordCall.setChecked(true);
                }else {
                    SettingPrefs.setRecording(context,false);
                    mSwitchCompatRecordCall.setChecked(false);
                }
                break;
            case R.id.setting_pin_switchButton:
                if(isChecked){
                     // With no stored PIN, the setup screen is opened, but the enabled flag is
                     // still written at once. If the user returns without a PIN, onResume finds
                     // getPin null and unchecks the switch. That change comes back here and stores
                     // the flag as false.
                     if(SettingPrefs.getPin(context)==null)
                    {
                        startActivity(new Intent(this, PasswordSetupActivity.class));
                    }
                    SettingPrefs.setPinEnabled(context,true);
                    onOffPinSwitch.setChecked(true);
                }else {
                    SettingPrefs.setPinEnabled(context,false);
                    onOffPinSwitch.setChecked(false);
                }
                break;
            case R.id.volume_switchButton:
                if(isChecked){
                    SettingPrefs.setSpeakerOn(context,true);
                    onOffVolumeSwitch.setChecked(true);
                }else {
                    SettingPrefs.setSpeakerOn(context,false);
                    onOffVolumeSwitch.setChecked(false);
                }
        }
    }


    @Override
    public void onClick(View v) {
        // Each clickable row opens its editor; the dialogs receive this activity as the listener
        // that later refreshes the label.
        switch (v.getId()){
            case R.id.setting_setup_audio_source:AudioSourceDialog.show(context,this);
            break;
            case R.id.setting_setup_pin_layout:startActivity(new Intent(this,PasswordSetupActivity.class));
                break;
            case R.id.setting_setup_call_option_layout: RecordOptionDialog.show(context,this);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        mToolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(mToolbar);
        // Set before the switches get listeners, since every handler and helper reads preferences
        // through this field.
        context = this;
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("Setting");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        // The built-in title is hidden because the toolbar_title view shows the screen name.
        actionBar.setDisplayShowTitleEnabled(false);
        mSwitchCompatRecordCall = (SwitchCompat) findViewById(R.id.switchButton);
        mSwitchCompatRecordCall.setOnCheckedChangeListener(this);
        onOffPinSwitch = (SwitchCompat) findViewById(R.id.setting_pin_switchButton);
        onOffPinSwitch.setOnCheckedChangeListener(this);
        onOffVolumeSwitch=(SwitchCompat)findViewById(R.id.volume_switchButton);
        onOffVolumeSwitch.setOnCheckedChangeListener(this);
        callOptionText=(TextView)findViewById(R.id.setting_callOption_selected_tv);
        audioSourceText=(TextView)findViewById(R.id.setting_audio_source_selected_tv);
        findViewById(R.id.setting_setup_pin_layout).setOnClickListener(this);
        findViewById(R.id.setting_setup_call_option_layout).setOnClickListener(this);
        findViewById(R.id.setting_setup_audio_source).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAds();
        // setChecked notifies onCheckedChanged only when the stored value differs from the
        // switch's current state, and that handler then writes the same value back to
        // SettingPrefs.
        mSwitchCompatRecordCall.setChecked(SettingPrefs.isRecording(context));
        onOffVolumeSwitch.setChecked(SettingPrefs.isSpeakerOn(context));
        // A missing PIN forces the switch off regardless of the stored enabled flag.
        if(SettingPrefs.getPin(context)==null)
            onOffPinSwitch.setChecked(false);
        else
            onOffPinSwitch.setChecked(SettingPrefs.isPinEnabled(context));
        setCallOptionText(callOptionText);
        setAudioSourceText(audioSourceText);
    }
}
