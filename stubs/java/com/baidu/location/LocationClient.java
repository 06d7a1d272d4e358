// Stand-in for the Baidu location SDK's LocationClient (not served): a plain stand-in for the
// device's position fix. start() and requestLocation() deliver one BDLocation on the main thread to
// the registered listeners. The position comes from system properties (baidu.location.latitude,
// .longitude, .radius, .city, .district, .address), by default a place in Beijing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    /** Location types of a fix: satellite, or network when GPS is off. */
    static final int TYPE_GPS = 61;
    static final int TYPE_NETWORK = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            postFix();
        }
    }

    public void stop() {
        started = false;
    }

    /** Returns 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A stop() before delivery cancels the fix.
                if (!started) {
                    return;
                }
                BDLocation location = makeFix();
                List<BDLocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : targets) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation makeFix() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        double lat = Double.parseDouble(System.getProperty("baidu.location.latitude", "39.983424"));
        double lng = Double.parseDouble(System.getProperty("baidu.location.longitude", "116.322987"));
        float radius = Float.parseFloat(System.getProperty("baidu.location.radius", "40"));
        String city = null;
        String district = null;
        String address = null;
        if (option.isNeedAddress) {
            city = System.getProperty("baidu.location.city", "北京市");
            district = System.getProperty("baidu.location.district", "海淀区");
            address = System.getProperty("baidu.location.address", "北京市海淀区中关村大街");
        }
        return new BDLocation(time, option.openGps ? TYPE_GPS : TYPE_NETWORK, lat, lng, radius,
                city, district, address);
    }
}
