// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves; the app only keeps
// its data holders: search suggestions.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionResult {

    public static class SuggestionInfo {
        public String key;
        public String address;
        public LatLng pt;

        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "SuggestionInfo: key = " + key + "; address = " + address + "; pt = " + pt;
        }
    }
}
