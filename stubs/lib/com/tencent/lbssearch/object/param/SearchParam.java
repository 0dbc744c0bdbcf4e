// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: a keyword search in a
// region.
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public final String keyword;
    public final Region region;

    public SearchParam(String keyword, Region region) {
        this.keyword = keyword;
        this.region = region;
    }

    public static class Region {
        public final String city;
        public boolean autoExtend;

        public Region(String city) {
            this.city = city;
        }

        /** Whether results outside the city may come back. */
        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }
}
