// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), whose served build needs its
// Android-only native library and lacks getadCode(): what receives fixes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
