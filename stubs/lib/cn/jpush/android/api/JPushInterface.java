// Stand-in for JPush (cn.jpush.android), which no registry here serves: the push client. This host
// has no push service, so nothing is ever pushed; init registers the device once per install with a
// registration id of its own, kept in the app's preferences, which the app then binds to its user.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush";
    private static final String REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    /** Starts the push client: the first start on this install registers the device. */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(REGISTRATION_ID)) {
            prefs.edit().putString(REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id this device registered with; empty until the push client has been started once. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }
}
