/*
 * Switchable wrapper over android.util.Log; while enabled, which is the default, each message goes
 * out at a level picked from a one-letter code.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = true;

    /**
     * Case-insensitive: "d" gives debug, "e" error, anything else info; appending "" turns a null
     * tag or message into "null".
     */
    public static void log(String level, String tag, String message) {
        if (isEnabled()) {
            if (level.equalsIgnoreCase("d")) {
                Log.d(tag + "", message + "");
            } else if (level.equalsIgnoreCase("e")) {
                Log.e(tag + "", message + "");
            } else {
                Log.i(tag + "", message + "");
            }
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
