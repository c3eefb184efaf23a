/*
 * Keeps a SpeechRecognizer listening continuously: the constructor builds a free-form recognition
 * intent and starts a session, and every result or error ends in restart, which cancels and starts
 * again while the listening flag is set. Recognized phrases and sentinel strings go to the
 * SpeechResultListener. The first start mutes five audio streams; destroy unmutes them, clears the
 * flag so later restarts do nothing, and releases the recognizer.
 */
package com.ralvano.flexiclient.support;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;

/**
 * Class providing continuous speech recognition by restarting the recognizer
 * after each result or error
 */
public class SpeechRecognizerManager {
    // The interface for the speech engine implementation
    private SpeechResultListener listener;
    // Flag to control muting
    private boolean muted;
    // Reference to the speech recognition service
    protected SpeechRecognizer speechRecognizer;
    // Reference to the OS audio manager
    protected AudioManager audioManager;
    // Flag to track listening state
    protected boolean listening;
    // The speech recognition intent
    protected Intent recognizerIntent;
    // Flag to decide if muting required
    private boolean muteAllowed = true;

    /**
     * Interface for for handling speech recognition results
     */
    public interface SpeechResultListener
    {
        /**
         * Receives the recognized phrases on success, null after a no-match error, or a single
         * sentinel string after a busy or network error.
         */
        public void onSpeechResults(ArrayList<String> results);
    }

    /**
     * Dedicated class to handle callback for recognition results
     */
    protected class RecognitionCallback implements RecognitionListener
    {
        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer)
        {
        }

        @Override
        public void onEndOfSpeech()
        {
        }

        @Override
        public synchronized void onError(int error)
        {
            // On a busy error the listener gets one sentinel string; the delayed restart below
            // follows as for the other errors.
            if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
            {
                if (listener !=null)
                {
                    ArrayList<String>result = new ArrayList<String>(1);
                    result.add("ERROR RECOGNIZER BUSY");
                    if (listener != null) listener.onSpeechResults(result);
                }

            }

            // A no-match error reports null rather than an empty list, so implementations must
            // check for null.
            if (error == SpeechRecognizer.ERROR_NO_MATCH && listener !=null)
            {
                listener.onSpeechResults(null);
            }

            // Network errors report "STOPPED LISTENING", yet the session is still restarted below
            // like every other error.
            if (error == SpeechRecognizer.ERROR_NETWORK)
            {
                ArrayList<String>result = new ArrayList<String>(1);
                result.add("STOPPED LISTENING");
                if (listener != null) listener.onSpeechResults(result);
            }
            Log.d(SpeechRecognizerManager.class.getSimpleName(), "error = " + error);

            // The Handler binds to the looper of the thread running this callback; after 100 ms it
            // calls restart, which does nothing once destroy has cleared listening.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    restart();
                }
            }, 100);
        }

        @Override
        public void onEvent(int eventType, Bundle params)
        {
        }

        @Override
        public void onPartialResults(Bundle partialResults)
        {
        }

        @Override
        public void onReadyForSpeech(Bundle params)
        {
        }

        @Override
        public void onResults(Bundle results) {
            // Results reach the listener as delivered under RESULTS_RECOGNITION; restart then runs
            // without delay, unlike the error path.
            if (results != null && listener !=null)
            {
                listener.onSpeechResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
            }
            restart();
        }

        @Override
        public void onRmsChanged(float rmsdB)
        {
        }
    }

    /**
     * Restarts the engine listening for speech
     */
    private void restart()
    {
        // Only restarts while a session is active. The flag is cleared before startListening
        // because that method returns at once when listening is true, and cancel ends the current
        // session first.
        if (listening) {
            listening = false;
            speechRecognizer.cancel();
            startListening();
        }
    }

    /**
     * Method called to start speech recognition
     */
    private void startListening()
    {
        // Guards against starting a second session on the same recognizer.
        if (!listening)
        {
            listening = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                // Streams are muted once: muted stays true afterwards, so every later restart
                // skips this block.
                if (!muted && muteAllowed)
                {
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                    audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                    audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                    muted = true;
                }
            }


            speechRecognizer.startListening(recognizerIntent);
        }
    }

    /**
     * Constructor for the class
     */
    public SpeechRecognizerManager(Context context, SpeechResultListener speechResultListener)
    {
        try
        {
            listener = speechResultListener;
        }catch (ClassCastException ce)
        {
            Log.e(SpeechRecognizerManager.class.getSimpleName(), ce.toString());
        }

        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // This local shadows the listener field; the field keeps the SpeechResultListener while
        // this callback object goes to the recognizer.
        RecognitionListener listener = new RecognitionCallback();
        speechRecognizer.setRecognitionListener(listener);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        // Recognition starts as soon as the object is built, so construction begins listening
        // without a separate call.
        startListening();
    }

    /**
     * Support method for destroying the engine and freeing up resources
     */
    public void destroy()
    {
        // Unmutes the five streams muted in startListening; this runs even if they were never
        // muted.
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);

        // Clearing listening makes any restart still posted by onError return without touching the
        // recognizer.
        this.listening = false;
        if (!muted) {
            muted = true;
        }
        Log.d("SpeechRecognizerManager", "onDestroy");
        try
        {
            Thread.sleep(500);
        }catch (InterruptedException ie)
        {
            ie.printStackTrace();
        }
        // The null check makes a second destroy skip the recognizer calls; the recognizer is
        // stopped, cancelled and destroyed, then dropped.
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    }
}
