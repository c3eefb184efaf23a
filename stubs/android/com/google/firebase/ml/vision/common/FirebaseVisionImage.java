// Stand-in for Firebase ML Kit (com.google.firebase:firebase-ml-vision) FirebaseVisionImage, which is
// not served. Only the members the app calls. The recognizer stand-in reads no pixels (see
// FirebaseVisionTextRecognizer), so the bitmap is not kept.
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {

    private FirebaseVisionImage() {
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        return new FirebaseVisionImage();
    }
}
