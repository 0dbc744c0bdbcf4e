// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: receives an answer.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T extends BaseObject> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
