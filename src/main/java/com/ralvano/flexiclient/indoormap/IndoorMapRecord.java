/*
 * A plain holder for one point of interest; every field stays null until its setter runs, and
 * nothing here checks, trims or parses a value.
 */
package com.ralvano.flexiclient.indoormap;

/**
 * A point of interest from the indoor-map server's list for one floor. Coordinates are kept as
 * the server's text and parsed where a map position is needed.
 */
public class IndoorMapRecord {

    private String puid;
    private String name;
    private String description;
    /**
     * Any string is kept; nothing in this class limits it to a set of types.
     */
    private String type;
    /**
     * Because it is kept as text, a malformed or empty coordinate is only found where it is parsed
     * into a number.
     */
    private String latitude;
    private String longitude;

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
