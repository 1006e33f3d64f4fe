package gautam.automaticcallrecorder;

import java.lang.reflect.Field;

import org.junit.After;

/**
 * Robolectric makes a new MyApplication for every test but keeps static fields, and
 * AnalyticsTrackers.initialize refuses a second call: each test clears the holder when it ends.
 */
public abstract class AppTestBase {

    @After
    public void resetAnalyticsTrackers() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
