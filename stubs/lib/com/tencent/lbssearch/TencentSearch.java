// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: the client. The service is
// out of reach from this host, so every request fails (on the main looper, as a network answer would).
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;

public class TencentSearch {
    public static final int ERROR_NO_SERVICE = -1;

    public TencentSearch(Context context) {
    }

    public <T extends BaseObject> void search(SearchParam param, HttpResponseListener<T> listener) {
        fail(listener);
    }

    public <T extends BaseObject> void geo2address(Geo2AddressParam param, HttpResponseListener<T> listener) {
        fail(listener);
    }

    private static void fail(HttpResponseListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailure(ERROR_NO_SERVICE, "no search service on this host", null));
    }
}
