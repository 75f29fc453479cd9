// Stand-in for the AMap SDK's map: a model of camera, overlays and own position (no rendering).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final Context context;
    private LatLng target = new LatLng(39.908692, 116.397477);
    private float zoom = 10;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<OnMyLocationChangeListener> myLocationListeners = new ArrayList<OnMyLocationChangeListener>();
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;
    // the map's own locating, used when no LocationSource is set
    private AMapLocationClient ownClient;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LocationSource.OnLocationChangedListener myLocationFeed = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!myLocationEnabled || location == null) {
                return;
            }
            for (OnMyLocationChangeListener l : new ArrayList<OnMyLocationChangeListener>(myLocationListeners)) {
                l.onMyLocationChange(location);
            }
        }
    };

    AMap(Context context) {
        this.context = context;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            target = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        } else if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
    }

    /**
     * This stub jumps to the new camera at once, where the SDK animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(markers, options);
        markers.add(m);
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(circles, options);
        circles.add(c);
        return c;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(polylines, options);
        polylines.add(p);
        return p;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The style is ignored in this stub, unlike the SDK, which draws the own position and its
     * accuracy circle by it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListeners.add(listener);
    }

    public void setLocationSource(LocationSource source) {
        stopLocating();
        locationSource = source;
        updateLocating();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocating();
    }

    private void updateLocating() {
        if (!myLocationEnabled) {
            stopLocating();
        } else if (locationSource != null) {
            if (!sourceActive) {
                sourceActive = true;
                locationSource.activate(myLocationFeed);
            }
        } else if (ownClient == null) {
            ownClient = new AMapLocationClient(context);
            ownClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() == 0) {
                        myLocationFeed.onLocationChanged(location);
                    }
                }
            });
            ownClient.startLocation();
        }
    }

    private void stopLocating() {
        if (sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
        if (ownClient != null) {
            ownClient.onDestroy();
            ownClient = null;
        }
    }

    void destroy() {
        stopLocating();
        myLocationListeners.clear();
    }
}
