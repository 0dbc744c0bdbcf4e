// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: the client. The service is out of reach from this host, so
// it searches a short list of places of its own, answering on the main looper as a network answer would:
// a keyword search filters them by name or address (and by city when given), a reverse geocoding
// answers the nearest place and, when asked, the places of its city from the nearest on.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private static final int OK = 200;

    /** The places the service knows: name, address, province, city, district, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"黄龙体育中心", "浙江省杭州市西湖区黄龙路1号", "浙江省", "杭州市", "西湖区", 30.2683, 120.1331},
            {"文三数字生活街区", "浙江省杭州市西湖区文三路259号", "浙江省", "杭州市", "西湖区", 30.2768, 120.1395},
            {"杭州电子市场", "浙江省杭州市西湖区文三路110号", "浙江省", "杭州市", "西湖区", 30.2752, 120.1513},
            {"西湖文化广场", "浙江省杭州市拱墅区中山北路580号", "浙江省", "杭州市", "拱墅区", 30.2796, 120.1663},
            {"浙江大学紫金港校区", "浙江省杭州市西湖区余杭塘路866号", "浙江省", "杭州市", "西湖区", 30.3058, 120.0865},
            {"杭州东站", "浙江省杭州市上城区天城路1号", "浙江省", "杭州市", "上城区", 30.2907, 120.2127},
            {"人民广场", "上海市黄浦区人民大道120号", "上海市", "上海市", "黄浦区", 31.2304, 121.4737},
            {"上海虹桥站", "上海市闵行区申贵路1500号", "上海市", "上海市", "闵行区", 31.1945, 121.3200},
            {"天安门广场", "北京市东城区东长安街", "北京市", "北京市", "东城区", 39.9055, 116.3976},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** Places whose name or address holds the keyword, in the region's city; elsewhere too when it auto-extends and the city has none. */
    @SuppressWarnings("unchecked")
    public <T extends BaseObject> void search(SearchParam param, HttpResponseListener<T> listener) {
        String city = param.region == null ? null : param.region.city;
        List<SearchResultObject.SearchResultData> inCity = new ArrayList<>();
        List<SearchResultObject.SearchResultData> all = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (!((String) place[0]).contains(param.keyword) && !((String) place[1]).contains(param.keyword)) continue;
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.title = (String) place[0];
            data.address = (String) place[1];
            data.latLng = latLng(place);
            all.add(data);
            if (city == null || city.isEmpty() || ((String) place[3]).startsWith(city)) inCity.add(data);
        }
        SearchResultObject result = new SearchResultObject();
        result.data = inCity.isEmpty() && param.region != null && param.region.autoExtend ? all : inCity;
        handler.post(() -> listener.onSuccess(OK, (T) result));
    }

    /** The nearest place's address and area; with getPoi, the places of its city, nearest first. */
    @SuppressWarnings("unchecked")
    public <T extends BaseObject> void geo2address(Geo2AddressParam param, HttpResponseListener<T> listener) {
        List<Object[]> byDistance = new ArrayList<>(Arrays.asList(PLACES));
        byDistance.sort(Comparator.comparingDouble(place -> distance(param.location, latLng(place))));
        Object[] nearest = byDistance.get(0);
        Geo2AddressResultObject.ReverseAddressResult result = new Geo2AddressResultObject.ReverseAddressResult();
        result.address = (String) nearest[1];
        result.address_component = new Geo2AddressResultObject.AddressComponent();
        result.address_component.province = (String) nearest[2];
        result.address_component.city = (String) nearest[3];
        result.address_component.district = (String) nearest[4];
        result.ad_info = new Geo2AddressResultObject.AdInfo();
        result.ad_info.latLng = latLng(nearest);
        if (param.getPoi) {
            result.pois = new ArrayList<>();
            for (Object[] place : byDistance) {
                if (!place[3].equals(nearest[3])) continue;
                Geo2AddressResultObject.Poi poi = new Geo2AddressResultObject.Poi();
                poi.title = (String) place[0];
                poi.address = (String) place[1];
                poi.latLng = latLng(place);
                result.pois.add(poi);
            }
        }
        Geo2AddressResultObject answer = new Geo2AddressResultObject();
        answer.result = result;
        handler.post(() -> listener.onSuccess(OK, (T) answer));
    }

    private static LatLng latLng(Object[] place) {
        return new LatLng((Double) place[5], (Double) place[6]);
    }

    /** Distance in metres along the earth's surface (haversine). */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
