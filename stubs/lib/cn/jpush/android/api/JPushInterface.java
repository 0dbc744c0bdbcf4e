// Stand-in for JPush (cn.jpush.android), which no registry here serves: the push client. This host
// has no push service, so the device never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private JPushInterface() {
    }

    /** Starts the push client; with no push service here there is nothing to connect to. */
    public static void init(Context context) {
    }

    /** The id the push service gave this device; empty until it registers, which never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
