// Stand-in for Google Maps Android API (play-services-maps) OnMapReadyCallback, which is not
// served and needs Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
