// Stand-in for Google Maps Android API (play-services-maps) Marker: a marker on the GoogleMap
// stand-in, which it leaves when removed.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> remover;
    private final LatLng position;
    private final String title;
    private Object tag;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker, which passes how to take the marker off the map. */
    public Marker(MarkerOptions options, Consumer<Marker> remover) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.remover = remover;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public void remove() {
        remover.accept(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in only: the icon set with setIcon, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
