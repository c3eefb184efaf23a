// Stand-in for Google Maps Android API (play-services-maps) SupportMapFragment, which needs
// Play services. An androidx Fragment whose view draws the GoogleMap stand-in:
// the tiles of its tile overlays at the camera's zoom, and its markers with their icons.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

public class SupportMapFragment extends Fragment {

    private MapView mapView;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        if (map == null) {
            map = new GoogleMap(mapView);
        } else {
            map.view = mapView;
        }
        return mapView;
    }

    /** Hands the map to the callback on the main thread, once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Calls back on the next main-loop pass even before onCreateView, leaving the map without
        // a view until then; the real fragment waits until its map is ready.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    map = new GoogleMap(mapView);
                }
                callback.onMapReady(map);
            }
        });
    }

    /**
     * No touch handling, so there is no panning or zooming as on the real map.
     */
    private class MapView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xE8, 0xE8, 0xE0));
            if (map == null) {
                return;
            }
            CameraPosition camera = map.getCameraPosition();
            int zoom = (int) Math.floor(camera.zoom);
            double scale = 256.0 * Math.pow(2, camera.zoom);
            double cx = GoogleMap.mercatorX(camera.target.longitude) * scale - getWidth() / 2.0;
            double cy = GoogleMap.mercatorY(camera.target.latitude) * scale - getHeight() / 2.0;
            double tileSize = scale / Math.pow(2, zoom);
            for (TileOverlay overlay : map.getTileOverlays()) {
                TileProvider provider = overlay.getTileProvider();
                // Indices are not wrapped or clamped, so the provider may get a negative x or y,
                // which the real map never requests.
                for (int x = (int) Math.floor(cx / tileSize); x * tileSize < cx + getWidth(); x++) {
                    for (int y = (int) Math.floor(cy / tileSize); y * tileSize < cy + getHeight(); y++) {
                        Tile tile = provider.getTile(x, y, zoom);
                        if (tile == null || tile.data == null) {
                            continue;
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                        if (bitmap != null) {
                            float left = (float) (x * tileSize - cx);
                            float top = (float) (y * tileSize - cy);
                            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(tileSize), (int) Math.ceil(tileSize), false), left, top, null);
                        }
                    }
                }
            }
            paint.setTextSize(28);
            for (Marker marker : map.getMarkers()) {
                LatLng position = marker.getPosition();
                float px = (float) (GoogleMap.mercatorX(position.longitude) * scale - cx);
                float py = (float) (GoogleMap.mercatorY(position.latitude) * scale - cy);
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(px, py, 12, paint);
                }
                // Titles are always drawn; the real map shows one only in the info window after a
                // tap.
                if (marker.getTitle() != null) {
                    paint.setColor(Color.rgb(0x21, 0x21, 0x21));
                    canvas.drawText(marker.getTitle(), px + 14, py, paint);
                }
            }
        }
    }
}
