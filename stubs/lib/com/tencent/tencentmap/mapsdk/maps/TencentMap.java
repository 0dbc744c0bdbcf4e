// Stand-in for the Tencent Map SDK (com.tencent.tencentmap.mapsdk.maps), whose served build needs its
// Android-only native library and lacks TencentMapInitializer: the map of a MapView. It
// keeps the camera position; after moves the camera listener hears, on the main looper, one change
// ending at the latest position, as after a finished camera animation.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Handler;
import android.os.Looper;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TencentMap {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition position = new CameraPosition(new LatLng(0, 0), 10f);
    private OnCameraChangeListener listener;
    private boolean notifyPending;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    public void moveCamera(CameraUpdate update) {
        position = update.applyTo(position);
        if (notifyPending) return;
        notifyPending = true;
        handler.post(() -> {
            notifyPending = false;
            if (listener != null) {
                listener.onCameraChange(position);
                listener.onCameraChangeFinished(position);
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }
}
