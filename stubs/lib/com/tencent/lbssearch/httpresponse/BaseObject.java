// Stand-in for the Tencent search service (com.tencent.lbssearch), which comes with the served map SDK
// whose native library cannot load here: the base of every answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
