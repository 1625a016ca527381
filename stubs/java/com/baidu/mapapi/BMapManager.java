// Stand-in for Baidu map SDK 2.x BMapManager. The key check needs Baidu's licence server, which
// is not here, so it always refuses: a non-zero code is posted to the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    /** Code the stand-in reports for the key check that cannot pass. */
    static final int KEY_REFUSED = 300;

    public BMapManager(Context context) {
    }

    public boolean init(final MKGeneralListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPermissionState(KEY_REFUSED);
            }
        });
        return true;
    }
}
