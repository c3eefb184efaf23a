// Stand-in for Google Maps Android API (play-services-maps) Tile: an encoded image (PNG/JPEG). The
// map draws it scaled to the tile's place, so the width and height given are not kept.
package com.google.android.gms.maps.model;

public final class Tile {
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
