/*
 * A plain holder for one building record; every field is null or false until its setter runs, and
 * no value is checked or parsed here.
 */
package com.ralvano.flexiclient.indoormap;

/**
 * A building from the indoor-map server's building list. Coordinates are kept as the server's
 * text and parsed where a map position is needed.
 */
public class Building {

    private String buid;
    private String name;
    private String address;
    private String description;
    private String url;
    /**
     * Kept as a String, so a malformed or empty value is only found where it is parsed, not when
     * the record is filled.
     */
    private String latitude;
    private String longitude;
    private boolean published;

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
