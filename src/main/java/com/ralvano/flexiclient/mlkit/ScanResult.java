/*
 * Plain holder that ties a scanned string to the overlay showing it and to a timestamp. Its
 * setters store values as given and check nothing.
 */
package com.ralvano.flexiclient.mlkit;

public class ScanResult {
    String value;
    BarcodeOverlay overlay;
    long timestamp;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public BarcodeOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(BarcodeOverlay overlay) {
        this.overlay = overlay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
