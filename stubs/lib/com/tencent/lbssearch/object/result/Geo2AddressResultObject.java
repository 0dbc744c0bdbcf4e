// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: the answer to a reverse
// geocoding.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AddressComponent address_component;
        public AdInfo ad_info;
        public List<Poi> pois;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    public static class AdInfo {
        public LatLng latLng;
    }

    public static class Poi {
        public String title;
        public String address;
        public LatLng latLng;
    }
}
