// Stand-in for Google Maps Android API (play-services-maps) BitmapDescriptor: holds the bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap the map draws. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
