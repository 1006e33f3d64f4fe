/*
 * Keeps a single process-wide holder of Google Analytics trackers. initialize must run exactly
 * once, before any getInstance call; a second initialize or an early getInstance throws
 * IllegalStateException. getTracker builds a target's tracker from the app_tracker XML config on
 * first request and caches it in the map, so later calls return the same Tracker. The two static
 * methods and getTracker are all synchronized.
 */
package gautam.automaticcallrecorder;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }
    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        // Stores the application context so the long-lived singleton holds no reference to an
        // Activity.
        appContext = context.getApplicationContext();
    }
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    Tracker t = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    trackers.put(target, t);
                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
