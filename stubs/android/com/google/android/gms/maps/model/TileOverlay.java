// Stand-in for Google Maps Android API (play-services-maps) TileOverlay: an overlay on the
// GoogleMap stand-in, drawn from its TileProvider.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    /** Stand-in only: the provider the map draws this overlay's tiles from. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
