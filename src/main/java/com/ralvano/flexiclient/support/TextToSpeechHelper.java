package com.ralvano.flexiclient.support;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.ralvano.flexiclient.FlexiActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * Class to support speech prompts; when an utterance completes, voice command
 * listening is restarted if enabled in the settings
 */
public class TextToSpeechHelper {
    // TTS instance
    TextToSpeech tts;
    // reference to the context
    Context context;
    // reference to the activity instance
    FlexiActivity activity;
    // A random utterance id
    String utteranceId;

    /**
     * Setter for the context object
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Setter method for the FlexiActivity instance
     */
    public void setActivity(FlexiActivity activity) {
        this.activity = activity;
    }

    /**
     * Initialize the engine with onInit callback
     */
    public void initialize() {
        // setContext must be called first. Speaking before onInit has fired fails, because the
        // engine is not ready.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // No call back handling
            }
        });
    }

    /**
     * Method to speak the passed in string
     */
    public void speak(String text){
        speakUtterance(text);
    }

    /**
     * Stop speaking and clean up
     */
    public void shutdown() {
        // tts is null until initialize has run.
        tts.stop();
        tts.shutdown();
    }

    /**
     * Method to invoke the microphone when speech has completed so
     * that the user can continue speaking commands to the system
     * @param text - the text to be passed to the speech engine
     */
    private void speakUtterance(String text) {

        /* The utterance progress listener */
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            // The progress listener is replaced on every speak call, so only the latest one is
            // active.
            @Override
            public void onStart(String id) {
                // ignore this callback
            }

            @Override
            public void onError(String id) {
                // ignore this callback
            }

            @Override
            public void onDone(String id) {
                // onDone arrives on a speech engine thread, so the activity is used only on the UI
                // thread. The setting is read when speech completes, not when it starts.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (activity.getPreferences().isCommandListeningEnabled()) {
                            activity.startSpeechRecognizer();
                        }
                    }
                });
            }
        });

        /* Set the speech language to US English */
        tts.setLanguage(Locale.US);

        // nextInt can be negative, so ids range from -9999998 to 9999998. For example, -12345678 %
        // 9999999 gives -2345679. Ids are not guaranteed to be unique.
        utteranceId = "" + (new Random().nextInt() % 9999999);

        /* Map to store parameters */
        HashMap<String, String> params = new HashMap<>();

        /*
         * add the utterance id as speech parameter
         */
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        // Without an utterance id the engine sends no progress callbacks, so onDone would never
        // restart listening.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }


}
