// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), whose served build needs its
// Android-only native library and lacks getadCode(): a place near a
// fix (only named as a type by the app).
package com.tencent.map.geolocation;

public interface TencentPoi {
}
