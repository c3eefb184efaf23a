package com.ralvano.flexiclient.support;

import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.Locale;

/**
 * Class required to create the speech recognizer intent
 */
public class SpeechIntentBuilder {
    // the speech recognition intent
    Intent intent;

    // Constructor
    public SpeechIntentBuilder() {

    }

    /**
     * Getter for the intent instance
     * @return an intent instance for speech recognition
     */
    public Intent getIntent() {
        // Returns null until buildIntent has been called.
        return intent;
    }

    /**
     * Method to construct the actual speech recognition intent
     */
    public void buildIntent() {
        // Each call replaces the previously built intent.
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        // The recognizer's own dialog shows this prompt when it is launched with this intent.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something!");
    }
}
