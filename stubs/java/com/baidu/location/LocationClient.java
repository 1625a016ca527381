// Stand-in for Baidu location SDK LocationClient: takes the device's last known fix from
// Android's LocationManager (GPS, else network), adds the nearest place's address from PlaceBook
// when asked, and delivers it on the main thread. No fix means no callback.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.PlaceBook;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();

    private final Runnable deliverOnce = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        // Keeps only the latest listener, replacing any earlier one; Baidu's client keeps every
        // registered listener.
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void requestLocation() {
        handler.post(deliverOnce);
    }

    /** POIs around the fix are not served by the stand-in. */
    public void requestPoi() {
    }

    public void start() {
        handler.removeCallbacks(scan);
        if (option.scanSpan > 0) {
            handler.postDelayed(scan, option.scanSpan);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null || listener == null) {
            return;
        }
        String address = option.needAddress
                ? PlaceBook.nearest(fix.getLatitude(), fix.getLongitude()).address : null;
        listener.onReceiveLocation(new BDLocation(fix.getLatitude(), fix.getLongitude(),
                fix.getAccuracy(), fix.getBearing(), address));
    }
}
