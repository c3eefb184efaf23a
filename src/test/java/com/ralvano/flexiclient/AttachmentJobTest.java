/*
 * Robolectric tests that drive the attachment rows of the components page through DeviceJobs.
 * Tapping a row's clip opens a chooser, and picking an item starts an activity for result. Feeding
 * that result back makes the client upload the file, and the tests check the upload in the
 * server's newest ATTACHMENT message and in the snackbar status. Other tests build
 * AudioRecordActivity on its own to check its permission request, a failed start, an empty send
 * and playback. Each test opens a fresh session in openComponents, and stop closes it.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvano.flexiclient.view.AttachmentField;
import com.ralvano.flexiclient.view.EventTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8: attachments from the "All components" page of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobTest {
    /**
     * Opened anew before each test and closed after it, so no server or socket is carried from one
     * test to the next.
     */
    private DeviceJobs jobs;

    @Before
    public void openComponents() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the photo row shows only with a camera
        jobs = DeviceJobs.open("COMPONENTS", "All components");
    }

    @After
    public void stop() throws Exception {
        jobs.close();
    }

    /**
     * Depth-first search that returns the first view of the class whose tag equals tag, or null.
     * The view itself is tested before its children, so an outer match wins over an inner one.
     */
    static <T extends View> T find(View view, Class<T> type, String tag) {
        if (type.isInstance(view) && tag.equals(view.getTag())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the attachment row's clip and picks a type from the chooser; returns what it started. */
    private ShadowActivity.IntentForResult choose(String row, int type) {
        // The row is found as an EventTextView by its tag, the chooser then shows as an
        // AlertDialog, and type is the index of the chooser item.
        find(jobs.activity.getWindow().getDecorView(), EventTextView.class, row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        // getNextStartedActivityForResult takes the started intent off the queue, so each call
        // sees only what this pick started.
        return shadowOf(jobs.activity).getNextStartedActivityForResult();
    }

    private String rowText(String row) {
        // Reads the row's inner EditText, which holds the attached file name after an upload and
        // is empty after a clear.
        return find(jobs.activity.getWindow().getDecorView(), EventTextView.class, row).getEditText().getText().toString();
    }

    private String status() {
        TextView text = jobs.activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Gives an empty string while no snackbar is shown, so the startsWith and equals checks
        // inside waits never meet null.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void pickedImageIsUploadedAndClearedAgain() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.png");
        // Writes the Base64-given bytes as shelf.png in the cache dir, so that the picker result
        // points at a real file.
        Files.write(png.toPath(), Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        // Item 0 of the chooser starts the image picker, with request code 1.
        ShadowActivity.IntentForResult picker = choose("PHOTO", 0);
        assertEquals(1, picker.requestCode);
        // The picker answers with a selectedImages list of paths, which holds one path here.
        shadowOf(jobs.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedImages", new ArrayList<>(Arrays.asList(png.getPath()))));

        // lastSent waits for the newest ATTACHMENT message, whose content names the action, the
        // target row, the file name and the extension.
        JSONObject upload = jobs.lastSent("ATTACHMENT").getJSONObject("content");
        assertEquals("UPLOAD", upload.getString("action_name"));
        assertEquals("PHOTO", upload.getString("target"));
        assertEquals("shelf.png", upload.getString("file_name"));
        assertEquals(".png", upload.getString("file_type"));
        // The status text comes from the server's answer, so both waits run the looper until that
        // answer arrives.
        DeviceJobs.waitFor(() -> status().startsWith("Attachment Received: shelf.png"));
        DeviceJobs.waitFor(() -> "shelf.png".equals(rowText("PHOTO")));

        // Clicking the AttachmentField with the same tag sends CLEAR for that row and empties its
        // text.
        find(jobs.activity.getWindow().getDecorView(), AttachmentField.class, "PHOTO").performClick();
        DeviceJobs.waitFor(() -> status().equals("Attachment shelf.png cleared"));
        assertEquals("CLEAR", jobs.lastSent("ATTACHMENT").getJSONObject("content").getString("action_name"));
        assertEquals("", rowText("PHOTO"));
    }

    @Test
    public void recordedAudioAndSignatureReachTheServer() throws Exception {
        // Granted before the recorder is built, so the first click records at once instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Item 3 starts AudioRecordActivity, and the started intent is used to build that activity
        // as if it had been launched.
        ShadowActivity.IntentForResult recorder = choose("DOC", 3);
        AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class, recorder.intent).setup().get();
        // The first click starts recording and the second stops it, and the cache file named
        // record is written in between as the recorded audio.
        audio.findViewById(R.id.btn_start_record).performClick();
        byte[] clip = "#!AMR\nclip".getBytes();
        Files.write(new File(audio.getCacheDir(), "record").toPath(), clip); // what the microphone recorded
        audio.findViewById(R.id.btn_start_record).performClick();
        audio.findViewById(R.id.btn_send).performClick();
        // Hands the recorder's own result code and intent back to the page, as the system does
        // when an activity finishes.
        shadowOf(jobs.activity).receiveResult(recorder.intent, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());

        JSONObject upload = jobs.lastSent("ATTACHMENT").getJSONObject("content");
        assertEquals("DOC", upload.getString("target"));
        // The file goes up as .3gp, and its Base64 value decodes to exactly the bytes that were
        // written to record.
        assertEquals(".3gp", upload.getString("file_type"));
        assertTrue(Arrays.equals(clip, Base64.decode(upload.getString("value"), 0)));
        DeviceJobs.waitFor(() -> status().startsWith("Attachment Received: R_"));

        // Item 2 starts SignCaptureActivity, and the test answers it with a hand-built result.
        ShadowActivity.IntentForResult signing = choose("PHOTO", 2);
        assertEquals(SignCaptureActivity.class.getName(), signing.intent.getComponent().getClassName());
        // The result carries Base64 bytes, a path, a file name and an extension. The three bytes
        // give the "(3 bytes, .png)" in the status.
        Intent signature = new Intent().putExtra("base64", Base64.encodeToString(new byte[]{1, 2, 3}, 0))
                .putExtra("path", "/sdcard/Flexi/S_1_.png").putExtra("fileName", "S_1_.png").putExtra("extension", ".png");
        shadowOf(jobs.activity).receiveResult(signing.intent, Activity.RESULT_OK, signature);
        DeviceJobs.waitFor(() -> status().equals("Attachment Received: S_1_.png (3 bytes, .png) for PHOTO"));
    }

    private String lastDialogMessage() {
        // String.valueOf turns a null message into "null", so the equals checks never throw.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void uploadChecksTypeAndSize() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // the chooser's document types: office documents and text, or only csv / tsv
        ShadowActivity.IntentForResult documents = choose("DOC", 1);
        // Item 1 opens the document picker with request code 234, and its extensions extra lists
        // the types it offers.
        assertEquals(234, documents.requestCode);
        assertTrue(documents.intent.getStringArrayListExtra("extensions").containsAll(Arrays.asList("pdf", "doc", "ppt", "xls", "txt")));
        // Items 4 and 5 narrow the list to a single extension each.
        assertEquals(Arrays.asList("csv"), choose("DOC", 4).intent.getStringArrayListExtra("extensions"));
        assertEquals(Arrays.asList("tsv"), choose("DOC", 5).intent.getStringArrayListExtra("extensions"));

        // a picked document goes up as its own bytes
        File csv = new File(dir, "stock.csv");
        // These are seven bytes (A-1;12 plus the newline), which is the "7 bytes" in the expected
        // status.
        Files.write(csv.toPath(), "A-1;12\n".getBytes());
        shadowOf(jobs.activity).receiveResult(documents.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(csv.getPath()))));
        DeviceJobs.waitFor(() -> status().equals("Attachment Received: stock.csv (7 bytes, .csv) for DOC"));

        // more than 20 MB is refused before anything is sent
        File big = new File(dir, "scan.pdf");
        // setLength makes a file of 21 × 1024 × 1024 bytes without writing it, which is over the
        // 20 MB limit.
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(big, "rw")) {
            file.setLength(21L * 1024 * 1024);
        }
        // The count is taken before the oversized pick. The final assert compares against it to
        // show that neither the big file nor README was sent.
        int sent = jobs.server.getReceived().size();
        ShadowActivity.IntentForResult picker = choose("DOC", 1);
        shadowOf(jobs.activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Arrays.asList(big.getPath()))));
        DeviceJobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && lastDialogMessage().equals("File cannot be larger than 20 MB"));

        // "any file": the type comes from the name, so a name without one is an invalid file
        File readme = new File(dir, "README");
        Files.write(readme.toPath(), "read me".getBytes());
        find(jobs.activity.getWindow().getDecorView(), EventTextView.class, "DOC").performClick();
        // Item 6 is "any file", which opens the file picker dialog instead of starting an
        // activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        android.app.Dialog files = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The picker is driven by reading its private listener field through reflection and
        // calling onSelectedFilePaths directly, as a selection in the dialog would.
        java.lang.reflect.Field listener = files.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.developer.filepicker.controller.DialogSelectionListener) listener.get(files))
                .onSelectedFilePaths(new String[]{readme.getPath()});
        DeviceJobs.waitFor(() -> lastDialogMessage().equals("Invalid file"));
        // The short pause gives any message that might follow the error dialog time to reach the
        // server before the count is compared.
        Thread.sleep(300);
        assertEquals(sent, jobs.server.getReceived().size());
    }

    @Test
    public void recordingWaitsForTheMicrophonePermission() {
        // the permission dialog dismissed: an empty answer, and the screen closes
        AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        audio.findViewById(R.id.btn_start_record).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(audio).getLastRequestedPermission().requestedPermissions[0]);
        // Empty arrays are what a dismissed permission dialog delivers, and with them the screen
        // finishes.
        audio.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(audio.isFinishing());

        // granted: the recording starts then, and the next click stops it
        audio = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        Button record = audio.findViewById(R.id.btn_start_record);
        record.performClick();
        // The grant is set on the app and then reported through the callback. The recording starts
        // from there, and the following click stops it, so the button reads Start recording again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audio.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        record.performClick();
        assertEquals("Start recording", record.getText().toString());
        assertFalse(audio.isFinishing());
    }

    /** What MediaRecorder does while another app holds the microphone. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.start, but only for a test that lists this shadow in its Config,
         * so that starting a recording always throws.
         */
        @Implementation
        @Override
        protected void start() {
            throw new RuntimeException("start failed");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aRecordingThatCannotStartClosesTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        audio.findViewById(R.id.btn_start_record).performClick();
        // A failed start closes the screen with a toast and leaves the result cancelled, so the
        // page gets no file.
        assertTrue(audio.isFinishing());
        assertTrue(ShadowToast.showedToast("Recording failed"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(audio).getResultCode());
    }

    @Test
    public void sendWithoutARecordingReturnsNothing() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "record").toPath(),
                "#!AMR\nlast time".getBytes()); // the clip of an earlier visit
        AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        // The file left from before does not count. Without a recording made in this visit, send
        // keeps the screen open, shows a toast and leaves the result cancelled.
        audio.findViewById(R.id.btn_send).performClick();
        assertFalse(audio.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(audio).getResultCode());
        assertEquals("No recording to send", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClipIsPlayedToItsEndAndSent() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer's shadow as the player is created, so the test can check its
        // state afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports a 2000 ms duration, so playback ends inside the 3 s idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Runs in the afternoon zone, so the hour written into the file name is known.
        Afternoon.run(() -> {
            AudioRecordActivity audio = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
            audio.findViewById(R.id.btn_start_record).performClick();
            Files.write(new File(audio.getCacheDir(), "record").toPath(), "#!AMR\nclip".getBytes());
            // Two seconds of looper time pass while the recording runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            audio.findViewById(R.id.btn_start_record).performClick();

            // played to the end without a stop click: the player is let go
            Button play = audio.findViewById(R.id.btn_start_play);
            play.performClick();
            // Three seconds of looper time cover the 2 s clip, so playback completes on its own
            // without a stop click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("Start Playing", play.getText().toString());
            // The END state is what a MediaPlayer reaches after release, so completion let the
            // player go.
            assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

            audio.findViewById(R.id.btn_send).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
            String name = shadowOf(audio).getResultIntent().getStringExtra("fileName"); // R_yyyyMMdd_HHmmss_.3gp
            // In R_yyyyMMdd_HHmmss_, R_ takes characters 0–1, yyyyMMdd takes 2–9 and the
            // underscore takes 10, so characters 11–12 are HH. They read 15, or 16 if the hour
            // turned during the test.
            assertTrue(name, name.substring(11, 13).equals("15") || name.substring(11, 13).equals("16"));
        });
    }
}
