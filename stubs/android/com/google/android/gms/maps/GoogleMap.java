// Stand-in for Google Maps Android API (play-services-maps) GoogleMap, which needs Play services.
// It keeps its markers, tile overlays and camera, which the map view of SupportMapFragment reads
// (getMarkers, getTileOverlays, getCameraPosition) to draw them; performInfoWindowClick plays the
// user's tap on a marker's info window.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0F);
    private float maxZoom = 21.0F;
    private OnInfoWindowClickListener infoWindowClickListener;
    /** The view that draws this map, or null while there is none. */
    View view;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
        moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, cameraPosition.zoom));
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::remove);
        markers.add(marker);
        changed();
        return marker;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options.getTileProvider());
        tileOverlays.add(overlay);
        changed();
        return overlay;
    }

    /** Removes every marker and overlay; the camera stays. */
    public final void clear() {
        markers.clear();
        tileOverlays.clear();
        changed();
    }

    public final void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraPosition = new CameraPosition(update.target, Math.min(update.zoom, maxZoom));
        } else {
            cameraPosition = new CameraPosition(update.bounds.getCenter(), fitZoom(update));
        }
        changed();
    }

    /** Moves at once and reports the animation as finished. */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            // Runs before animateCamera returns, and onCancel is never called; the real map calls
            // onFinish on the main thread once the animation ends.
            callback.onFinish();
        }
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Stand-in only: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in only: the tile overlays now on the map. */
    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(tileOverlays));
    }

    /** Stand-in only: a tap on the info window of a marker that is on the map. */
    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null && markers.contains(marker)) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private void remove(Marker marker) {
        markers.remove(marker);
        changed();
    }

    private void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * The largest zoom (up to the maximum) at which the bounds fit into width x height less the
     * padding on each side, in Web Mercator pixels of 256 per tile.
     */
    private float fitZoom(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double spanY = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
        double w = update.width - 2.0 * update.padding;
        double h = update.height - 2.0 * update.padding;
        if (w <= 0 || h <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int, int, int): View size is too small after padding is applied.");
        }
        double zoom = maxZoom;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(w / (256.0 * spanX)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(h / (256.0 * spanY)));
        }
        return (float) Math.max(0, zoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** World y of a latitude in [0,1], 0 at the top. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }
}
