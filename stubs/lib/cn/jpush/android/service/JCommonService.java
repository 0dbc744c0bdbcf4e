// Stand-in for JPush (cn.jpush.android), which no registry here serves: the service an app extends
// to host the push connection; with no push service here it does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
