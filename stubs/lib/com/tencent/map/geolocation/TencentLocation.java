// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), whose served build needs its
// Android-only native library and lacks getadCode(): a location fix. Every member has a
// default (empty text, zero) so that a test fix need only give what it knows.
package com.tencent.map.geolocation;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    default double getLatitude() { return 0; }
    default double getLongitude() { return 0; }
    default double getAltitude() { return 0; }
    default double getDirection() { return 0; }
    default float getBearing() { return 0; }
    default float getSpeed() { return 0; }
    default float getAccuracy() { return 0; }
    default long getTime() { return 0; }
    default long getElapsedRealtime() { return 0; }
    default String getProvince() { return ""; }
    default String getCity() { return ""; }
    default String getDistrict() { return ""; }
    default String getAddress() { return ""; }
    default String getName() { return ""; }
    default String getStreet() { return ""; }
    default String getTown() { return ""; }
    default String getVillage() { return ""; }
    default String getStreetNo() { return ""; }
    default String getCityPhoneCode() { return ""; }
    default String getadCode() { return ""; }
    default String getProvider() { return ""; }
    default String getNation() { return ""; }
    default String getCityCode() { return ""; }
    default String getIndoorBuildingId() { return ""; }
    default String getIndoorBuildingFloor() { return ""; }
    default Bundle getExtra() { return new Bundle(); }
    default List<TencentPoi> getPoiList() { return new ArrayList<>(); }
    default int getGPSRssi() { return 0; }
    default int getIndoorLocationType() { return 0; }
    default int getCoordinateType() { return 0; }
    default int getAreaStat() { return 0; }
    default int isMockGps() { return 0; }
}
