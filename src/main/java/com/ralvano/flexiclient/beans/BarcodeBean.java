/*
 * Value holder filled once by the constructor and read through getters only; being Serializable,
 * it can travel in an Intent extra or a Bundle.
 */
package com.ralvano.flexiclient.beans;

import java.io.Serializable;

/**
 * One barcode found by CameraPreviewActivity: its value and its position in the preview, in pixels.
 */
public class BarcodeBean implements Serializable {
    private String value;
    private int x;
    private int y;

    public BarcodeBean(String value, int x, int y) {
        this.value = value;
        this.x = x;
        this.y = y;
    }

    public String getValue() {
        return value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
