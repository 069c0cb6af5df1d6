/*
 * Provides a single, lazily created Tray preferences store under one module name and version. It
 * offers typed get and set wrappers, and it saves a string list as one comma-joined string.
 * Callers reach it through getInstance, which builds it from the application context on first use.
 */
package renrerex.notification.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.grandcentrix.tray.TrayPreferences;

import renrerex.notification.app.AppConfig;

public class PrefsHelper extends TrayPreferences {
    private static final String MODULE = "ChatModule";
    private static final int VERSION = 1;
    /**
     * Stays null until the first getInstance call. Since the constructor is private, every wrapper
     * method runs on this same object through this field.
     */
    private static PrefsHelper instance = null;

    private PrefsHelper(@NonNull Context context, @NonNull String module, int version) {
        super(context, module, version);
    }

    public static PrefsHelper getInstance() {

        if (instance == null) {
            instance = new PrefsHelper(AppConfig.getInstance(), MODULE, VERSION);
        }
        return instance;
    }

    public boolean getBooleanPrefs(String prefs, Boolean def) {
        return instance.getBoolean(prefs, def);
    }

    public void setBooleanPrefs(String prefs, Boolean val) {
        instance.put(prefs, val);
    }

    public void removePrefs(String key) {
        instance.remove(key);
    }

    public int getIntPrefs(String prefs, int def) {
        return instance.getInt(prefs, def);
    }

    public void setIntPrefs(String prefs, int val) {
        instance.put(prefs, val);
    }


    public float getFloatPrefs(String prefs, float def) {
        return instance.getFloat(prefs, def);
    }

    public void setFloatPrefs(String prefs, float val) {
        instance.put(prefs, val);
    }


    public String getStringPrefs(String prefs, String def) {
        return instance.getString(prefs, def);
    }

    public void setStringPrefs(String prefs, String val) {
        instance.put(prefs, val);
    }

    public long getLongPrefs(String prefs, long def) {
        return instance.getLong(prefs, def);
    }

    public void setLongPrefs(String prefs, long val) {
        instance.put(prefs, val);
    }

    /**
     * Splits the stored string on commas, so "a,b" gives [a, b]. An unset or empty value gives a
     * one-element list holding an empty string.
     */
    public ArrayList<String> getLockedApp(String prefs) {
        return getListFromString(instance.getString(prefs, ""));
    }

    /**
     * A null list is ignored and leaves the stored value unchanged. Entries must not contain
     * commas, because reading the list back splits on them.
     */
    public void setLockedApps(String prefs, ArrayList<String> packageList) {
        if (packageList != null) {
            instance.put(prefs, getStringFromList(packageList));
        }
    }

    private String getStringFromList(List<String> list) {
        return TextUtils.join(",", list);
    }

    private ArrayList<String> getListFromString(String string) {
        return new ArrayList<>(Arrays.asList(string.split(",")));
    }
}
