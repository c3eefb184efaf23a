// Stand-in for ImagePicker of esafirm android-image-picker (com.github.esafirm.android-image-picker),
// which is not served. create(activity)...start(requestCode) opens ImagePickerActivity for a
// result; getImages(data) reads the picked images from that result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_SHOW_CAMERA = "showCamera";
    static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private boolean single;
    private boolean showCamera;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    /** No counterpart here: the system picker browses in its own way (see ImagePickerActivity). */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker single() {
        this.single = true;
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_SINGLE, single);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The images picked, or an empty list when the result holds none. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (paths != null) {
            for (String path : paths) {
                images.add(new Image(path));
            }
        }
        return images;
    }
}
