// Stands in for the Baidu map controller (vendor SDK with native renderer): keeps overlays, info window and map status; reports status changes on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.913607781, 116.405994038), 12);
    private float maxZoom = 21;
    private float minZoom = 4;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * Unlike the SDK, which animates the map over time, the stub sets the new status at once,
     * clamped to the zoom range, and reports start, change and finish together in one message
     * posted to the main thread.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom != null ? update.zoom : status.zoom));
        status = new MapStatus(update.target != null ? update.target : status.target, zoom);
        final MapStatus s = status;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(s);
                    statusListener.onMapStatusChange(s);
                    statusListener.onMapStatusChangeFinish(s);
                }
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, oldest first (the host looks at them; nothing is drawn). */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** What a tap on a marker does on a drawn map; the host calls it. */
    public boolean clickMarker(Marker marker) {
        return markerListener != null && markerListener.onMarkerClick(marker);
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * Only stored; the SDK draws the location marker from this data, while this stub draws
     * nothing.
     */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
