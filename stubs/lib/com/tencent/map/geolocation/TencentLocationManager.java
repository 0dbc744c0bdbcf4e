// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), whose served build needs its
// Android-only native library and lacks getadCode(): the location service.
// There is no positioning on this host: a request is answered on the given looper with a failure,
// unless a fix was handed in with setTestLocation, which is then answered as a success.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;
    private static TencentLocation testLocation;

    private int coordinateType = COORDINATE_TYPE_WGS84;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** Test hook: the fix every later request gets (null: requests fail again). */
    public static synchronized void setTestLocation(TencentLocation location) {
        testLocation = location;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    /** Answers once on [looper] (the caller's looper when null); 0 means the request was taken. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        TencentLocation fix;
        synchronized (TencentLocationManager.class) {
            fix = testLocation;
        }
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(target).post(() -> {
            if (fix != null) {
                listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
            } else {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location service on this host");
            }
        });
        return 0;
    }
}
