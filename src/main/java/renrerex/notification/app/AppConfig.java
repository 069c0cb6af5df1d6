/*
 * Application subclass that stores itself in a static field when created, sets up the shared
 * database through ChatSQLBrite.init and installs LeakCanary. getInstance returns null until
 * onCreate has run, and watch does nothing until the leak watcher exists.
 */
package renrerex.notification.app;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import renrerex.notification.database.ChatSQLBrite;

public class AppConfig extends MultiDexApplication {

    public static boolean DEBUG = false;
    private static AppConfig mInstance;
    /**
     * Set true when a contact refresh starts and false by ContactFragment.stopRefresh; volatile so
     * writes from one thread are seen by others.
     */
    public static volatile boolean refresh = false;

    private RefWatcher mRefWatcher;

    public static AppConfig getInstance() {
        return mInstance;
    }

    public static void log(String msg) {
        Log.e(AppConfig.class.getSimpleName(), msg);
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override public void onCreate() {
        super.onCreate();
        mInstance = (AppConfig) getApplicationContext();

        ChatSQLBrite.init(mInstance);
        mRefWatcher = LeakCanary.install(mInstance);
    }

    public void watch(Object object) {
        if (mRefWatcher != null) {
            mRefWatcher.watch(object);
            if (DEBUG) log("WatchingLeaks in: " + object.getClass().getSimpleName());
        }
    }
}
