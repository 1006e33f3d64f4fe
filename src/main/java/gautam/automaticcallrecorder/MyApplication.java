/*
 * Application subclass that stores itself in a static field when the process starts, initializes
 * AnalyticsTrackers, and fetches the APP tracker. trackEvent builds an analytics event from a
 * category, action and label and sends it through that same APP tracker.
 */
package gautam.automaticcallrecorder;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MyApplication
        extends Application{
    public static final String TAG = MyApplication.class
                .getSimpleName();

        private static MyApplication instance;


        @Override
        public void onCreate() {
            super.onCreate();
            instance = this;
            AnalyticsTrackers.initialize(this);
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        }

        /**
         * Returns null until onCreate has run and assigned the instance.
         */
        public static synchronized MyApplication getInstance() {
            return instance;
        }


        public void trackEvent(String category, String action, String label) {
            // Build and send an Event.
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

            getDefaultTracker().send(
                    builder.setCategory(category).setAction(action).setLabel(label)
                            .build());
        }

        /**
         * Fetches the APP tracker from the AnalyticsTrackers singleton on each call, so it depends
         * on onCreate having initialized that singleton.
         */
        synchronized public Tracker getDefaultTracker()
        {
            AnalyticsTrackers trackers = AnalyticsTrackers.getInstance();
            return trackers.getTracker(AnalyticsTrackers.Target.APP);
        }
    }
