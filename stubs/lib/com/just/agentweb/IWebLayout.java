// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the layout an app hands
// to the builder, a ViewGroup holding (or to hold) the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    /** The view put into the parent; it contains the WebView. */
    V getLayout();

    /** The WebView inside getLayout(), or null to have one created and added to it. */
    T getWebView();
}
