/*
 * Runs voice commands on the "Dialogs and sounds" page through DeviceJobs. "hello" opens the
 * recognise-speech activity and shows the answer in a toast. "scan" opens the barcode scanner,
 * whose result is sent and written into the focused field. The server then speaks the text, and
 * listening resumes afterwards with a new SpeechRecognizer, so the order of calls follows what the
 * app does after each event.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.MWAEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** J10: voice commands ("hello", "scan") and the server's speech, on the "Dialogs and sounds" page. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobTest {
    /**
     * Set by DeviceJobs.open in the test and closed after it.
     */
    private DeviceJobs jobs;

    @After
    public void stop() throws Exception {
        jobs.close();
    }

    /**
     * Hands a single phrase to the latest SpeechRecognizer as its recognition result, as if the
     * user had just said it.
     */
    private static void say(String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void voiceCommandsAndSpeech() throws Exception {
        // Command listening is turned on before the page opens, so a recognizer is listening when
        // say() runs.
        new AppPreferences(RuntimeEnvironment.getApplication()).putBoolean(PrefKeys.commandListening, true);
        jobs = DeviceJobs.open("DIALOGS", "Dialogs and sounds");

        say("hello");
        ShadowActivity.IntentForResult dialog = shadowOf(jobs.activity).getNextStartedActivityForResult();
        // The recognise-speech request asks for the device's default locale as a language tag.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, dialog.intent.getAction());
        assertEquals(java.util.Locale.getDefault().toLanguageTag(), dialog.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(jobs.activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("aisle four"))));
        assertEquals("you said : aisle four", ShadowToast.getTextOfLatestToast());

        MWAEditText text = jobs.field("SPEAK_TEXT");
        text.requestFocus();
        shadowOf(jobs.activity).setCurrentFocus(text); // Robolectric's Activity.getCurrentFocus() reports only this
        // The sent message checked below is looked for from this mark on.
        int mark = jobs.mark();
        say("scan");
        // "scan" opens BarcodeScanFragment with the tag "dialog" in the platform fragment manager;
        // opening it can take a moment, hence the wait.
        DeviceJobs.waitFor(() -> jobs.activity.getFragmentManager().findFragmentByTag("dialog") != null);
        BarcodeScanFragment scanner = (BarcodeScanFragment) jobs.activity.getFragmentManager().findFragmentByTag("dialog");
        ScanJobTest.decoded(scanner.getView().findViewById(R.id.barcode_scanner), "Pick aisle four");
        assertEquals("Pick aisle four", jobs.sentSince(mark, 15).getString("value"));
        assertEquals("Pick aisle four", text.getText().toString());

        // the server speaks the text; listening goes on once the speech is done
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        jobs.field("SPEAK").performClick();
        DeviceJobs.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && "Pick aisle four".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        // Once speech is done, a different recognizer is listening, and it has not been destroyed.
        assertNotSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }
}
