// Stand-in for Firebase ML Kit (com.google.firebase:firebase-ml-vision) FirebaseVisionText, which is
// not served. Only the members the app calls.
package com.google.firebase.ml.vision.text;

public class FirebaseVisionText {
    private final String text;

    public FirebaseVisionText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
