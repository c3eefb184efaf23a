// Stand-in for Google Maps Android API (play-services-maps) OnMapReadyCallback, which needs
// Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
