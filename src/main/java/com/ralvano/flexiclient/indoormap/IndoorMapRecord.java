package com.ralvano.flexiclient.indoormap;

/**
 * A generic text record. IndoorMapsActivity keeps points of interest in it under other field
 * names: name holds the puid, address the display name, code the description, floorNumber the
 * POI type, imageUrl the latitude and updatedAt the longitude.
 */
public class IndoorMapRecord {

    private String name;
    private String address;
    private String code;
    private String floorNumber;
    private String imageUrl;
    private String updatedAt;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
