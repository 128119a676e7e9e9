// Stand-in for Baidu's LocationClient: hands on the last known fix of Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context c) { context = c; }

    public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

    public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }

    public void setLocOption(LocationClientOption o) { option = o; }

    /** Posts the last known fix (GPS, or network when GPS is off) to the listeners once; nothing when there is none. */
    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        if (fix == null) return;
        String addr = null;
        if (option.needAddress) {
            PoiInfo p = PlaceList.nearest(new LatLng(fix.getLatitude(), fix.getLongitude()));
            if (p != null) addr = p.city + "市" + p.name;
        }
        BDLocation b = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), addr);
        main.post(() -> { for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(b); });
    }

    /** Drops a fix not yet delivered. */
    public void stop() { main.removeCallbacksAndMessages(null); }
}
