// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (phone-only, native
// parts): only what the tree calls. It reports the location that the run sets in the JVM system
// property "standin.location" as "latitude,longitude[,province,city,district,street]"; without
// it, every request answers a failed fix (TypeServerError, no coordinates).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String LOCATION_PROPERTY = "standin.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<BDAbstractLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public LocationClient(Context context, LocationClientOption option) {
        setLocOption(option);
    }

    /**
     * Gives fixed text here, where the SDK answers its own version string.
     */
    public String getVersion() {
        return "stand-in";
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts and reports one fix, as the SDK does on start. */
    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    /** 0: the request is made; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = current(option.isNeedAddress());
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(abstractListeners)) {
                l.onReceiveLocation(location);
            }
        });
        // Answers 0 even with no listener registered or for requests in quick succession, where
        // the SDK answers 2 or 6 for those.
        return 0;
    }

    static BDLocation current(boolean address) {
        BDLocation location = new BDLocation();
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return location;
        }
        String[] parts = value.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return location;
        }
        // Always network type, with the coordinates as given: unlike the SDK, the option's
        // coordinate type and mode are not applied.
        location.setLocType(BDLocation.TypeNetWorkLocation);
        if (address) {
            location.setAddr(part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5));
        }
        return location;
    }

    private static String part(String[] parts, int i) {
        return parts.length > i && !parts[i].trim().isEmpty() ? parts[i].trim() : null;
    }
}
