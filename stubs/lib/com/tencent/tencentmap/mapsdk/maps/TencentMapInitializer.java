// Stand-in for the Tencent Map SDK (com.tencent.tencentmap.mapsdk.maps), whose served build needs its
// Android-only native library and lacks TencentMapInitializer: the privacy consent
// the SDK wants before use; recorded only.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static volatile boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
