// Stand-in for the Megvii ID-card detection SDK (com.megvii.demo.encapsulation), which is a vendor
// archive for devices with a licence: it would fetch a licence, open its camera screen and answer
// onActivityResult(requestCode, RESULT_OK, "idcardimg_bitmap" bytes). Neither licence nor detector
// exists on this host, so nothing starts and no result comes back.
package com.megvii.demo.encapsulation;

import android.app.Activity;
import android.util.Log;

public class IdCardDetectManager {
    private static final String TAG = "IdCardDetectManager";

    private final int requestCode;
    private int side;

    public IdCardDetectManager(Activity activity, int requestCode) {
        this.requestCode = requestCode;
    }

    /** side: 1 the portrait side, 2 the emblem side. */
    public void initConfig(boolean vertical, int side) {
        this.side = side;
    }

    public void startGetLicense() {
        Log.w(TAG, "no ID-card licence service on this host; request " + requestCode + " gets no result");
    }

    public void startDetect() {
        Log.w(TAG, "no ID-card detector on this host (side " + side + "); request " + requestCode + " gets no result");
    }
}
