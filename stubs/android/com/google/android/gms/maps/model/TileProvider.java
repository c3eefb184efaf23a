// Stand-in for Google Maps Android API (play-services-maps) TileProvider.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned when the provider has no tile for a position. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
