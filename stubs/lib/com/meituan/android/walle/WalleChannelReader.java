// Stand-in for Walle (com.meituan.android.walle), which no registry here serves: reads the channel
// written into the signing block of the installed APK. An app run from classes has no such block.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The APK's channel, or null when it has none. */
    public static String getChannel(Context context) {
        return null;
    }
}
