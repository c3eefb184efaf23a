// Stand-in for Image of esafirm android-image-picker (com.github.esafirm.android-image-picker),
// which is not served: one picked image, as a readable file path.
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
