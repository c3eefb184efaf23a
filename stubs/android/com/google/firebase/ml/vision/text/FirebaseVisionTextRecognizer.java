// Stand-in for Firebase ML Kit (com.google.firebase:firebase-ml-vision) FirebaseVisionTextRecognizer,
// which is not served. No recognition model runs here: the text "recognized" in every image is what
// a test sets with setRecognizedText (empty, like a blank image, until then).
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

public class FirebaseVisionTextRecognizer {
    private static String recognizedText = "";

    public static void setRecognizedText(String text) {
        recognizedText = text;
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return Tasks.forResult(new FirebaseVisionText(recognizedText));
    }
}
