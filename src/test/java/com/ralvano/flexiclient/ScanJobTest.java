/*
 * Checks that every camera path on the components page turns a read code into a message to the
 * server: the menu's quick-scan strip, a capture screen's result, the multi-barcode preview and
 * the OCR strip. Each test takes a mark of sent messages, triggers one path, then reads the first
 * message with the expected action sent after that mark. Action 15 carries a single value, with
 * the scan indicator in front when scan marks are on. Action 56 carries a values array. The
 * indicator preference is read at scan time, so the second test changes it after the page is
 * already open.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.ralvano.flexiclient.beans.BarcodeBean;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** J9: camera scanning on the "All components" page; each code goes to the server's focused field. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    /**
     * Session for the open page, built fresh before each test and closed after it; every assertion
     * goes through its mark and sentSince.
     */
    private DeviceJobs jobs;

    @Before
    public void openComponents() throws Exception {
        // Registers camera 0 so code that looks up a camera finds one under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A 150 ms duration with no preparation delay for every source; without a provider,
        // Robolectric's media player rejects the sound's data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0)); // the beep
        // Opened before each test, so every test starts on the components page with a focused
        // field.
        jobs = DeviceJobs.open("COMPONENTS", "All components");
    }

    @After
    public void stop() throws Exception {
        // Runs after every test, including one whose assertion failed, so nothing from this
        // session carries over.
        jobs.close();
    }

    /** What the ZXing decoder thread hands to a barcode view once it has read a code in a frame. */
    static void decoded(CompoundBarcodeView view, String text) throws Exception {
        // resultHandler is private in BarcodeView, so reflection is the only way to reach the
        // handler the decoder thread posts to.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        // Posts the same decode-succeeded message the decoder thread would, holding an EAN-13
        // Result with no raw bytes, no points and no source data; the handler then runs the scan
        // callback on the main looper.
        Message.obtain((Handler) handler.get(view.getBarcodeView()), R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
    }

    /**
     * Four paths share one session, and each gets its own mark, so an assertion only sees messages
     * sent by its own path.
     */
    @Test
    public void cameraScansReachTheFocusedField() throws Exception {
        // the quick-scan strip from the menu, with the default scan indicator (char 28) in front
        int mark = jobs.mark();
        // clickMenuItem returns false when no such item exists, so this also proves the menu
        // offers quick scan.
        assertTrue(shadowOf(jobs.activity).clickMenuItem(R.id.menu_barcode));
        // the strip's endless scan-line animation would keep Robolectric's frame clock running for ever
        jobs.activity.findViewById(R.id.line_red).clearAnimation();
        // The strip must be showing before its scan button is pressed.
        assertEquals(View.VISIBLE, jobs.activity.findViewById(R.id.layout_quick_scan).getVisibility());
        // Starts scanning on the strip's barcode view; the decode result below is delivered to
        // that same view.
        jobs.activity.findViewById(R.id.btn_scan_barcode).performClick();
        decoded(jobs.activity.findViewById(R.id.barcode_scanner), "4006381333931");
        // 15 is the single-value action every one-code path in this file expects.
        JSONObject scan = jobs.sentSince(mark, 15);
        assertEquals("\u001c4006381333931", scan.getString("value"));
        // The message also marks itself as a scan.
        assertTrue(scan.getBoolean("scan"));

        // a ZXing capture screen's result
        mark = jobs.mark();
        // Calls onActivityResult directly with IntentIntegrator's request code, as the capture
        // screen would return it; only the text, not the format extra, shows up in the value.
        jobs.activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "SHELF-7").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Capture-screen results get the same indicator as the strip's scans.
        assertEquals("\u001cSHELF-7", jobs.sentSince(mark, 15).getString("value"));

        // several codes at once from CameraPreviewActivity: action 56, the first one fills the field
        mark = jobs.mark();
        assertTrue(shadowOf(jobs.activity).clickMenuItem(R.id.menu_multiple_barcode));
        // The menu item only starts the preview for a result; nothing is sent until that result
        // comes back.
        ShadowActivity.IntentForResult preview = shadowOf(jobs.activity).getNextStartedActivityForResult();
        // The returned intent is matched against request code 6.
        assertEquals(6, preview.requestCode);
        // The third constructor argument is read back below as y, 40 for B-2.
        ArrayList<BarcodeBean> codes = new ArrayList<>(Arrays.asList(new BarcodeBean("A-1", 10, 20), new BarcodeBean("B-2", 30, 40)));
        // Delivers the result to the same request the preview was started with, so the activity
        // handles it as request 6.
        shadowOf(jobs.activity).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("barcodes", codes));
        // Action 56 carries every code in a values array, in the order given.
        JSONArray values = jobs.sentSince(mark, 56).getJSONArray("values");
        // Index 1 being B-2 shows the order is kept.
        assertEquals("B-2", values.getJSONObject(1).getString("value"));
        assertEquals(40, values.getJSONObject(1).getInt("y"));
        // The focused field's tag is taken now, because the field's text is filled asynchronously
        // and checked by polling.
        String focus = jobs.activity.focusedTag;
        // Only the first code fills the field, and without the indicator: the text is exactly
        // "A-1".
        DeviceJobs.waitFor(() -> "A-1".equals(String.valueOf(((android.widget.TextView) jobs.field(focus)).getText())));

        // OCR from the menu's strip: one value per recognised line
        FirebaseVisionTextRecognizer.setRecognizedText("LOT 42\nEXP 2030");
        // The mark comes after the recognizer is primed and before the menu click, so only OCR
        // messages follow it.
        mark = jobs.mark();
        assertTrue(shadowOf(jobs.activity).clickMenuItem(R.id.menu_ocr));
        // The OCR strip's camera view, shown by the menu click above.
        SurfaceView surface = jobs.activity.findViewById(R.id.ocr_scanner);
        // Robolectric never creates the surface itself, so each registered callback is told by
        // hand that the holder's surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // One press reads the primed text once.
        jobs.activity.findViewById(R.id.btn_scan_ocr).performClick();
        // OCR results also use action 56, one entry per line of recognised text.
        JSONObject ocr = jobs.sentSince(mark, 56);
        // The newline splits the text into "LOT 42" then "EXP 2030", in that order.
        assertEquals("LOT 42", ocr.getJSONArray("values").getJSONObject(0).getString("value"));
        assertEquals("EXP 2030", ocr.getJSONArray("values").getJSONObject(1).getString("value"));
    }

    /**
     * The page was opened before these preference writes, so the activity must read them when each
     * scan arrives.
     */
    @Test
    public void scanIndicatorIsConfigurable() throws Exception {
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // With scan marks off, nothing is put in front of the value.
        prefs.putBoolean(PrefKeys.enableScan, false);
        int mark = jobs.mark();
        jobs.activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PLAIN"));
        // The value is exactly the scanned text.
        assertEquals("PLAIN", jobs.sentSince(mark, 15).getString("value"));

        prefs.putBoolean(PrefKeys.enableScan, true);
        // The indicator is stored as a character code in a string: "42" puts "*" in front, as
        // asserted below.
        prefs.putString(PrefKeys.scanIndicator, "42");
        mark = jobs.mark();
        assertTrue(shadowOf(jobs.activity).clickMenuItem(R.id.menu_barcode));
        // Same animation stop as in the first test, needed before anything idles the main looper.
        jobs.activity.findViewById(R.id.line_red).clearAnimation();
        jobs.activity.findViewById(R.id.btn_scan_barcode).performClick();
        decoded(jobs.activity.findViewById(R.id.barcode_scanner), "STAR");
        // "*" followed by "STAR".
        assertEquals("*STAR", jobs.sentSince(mark, 15).getString("value"));
    }

    /**
     * Results for other request codes must send nothing and must not block a later real scan.
     */
    @Test
    public void otherResultsAreNoScans() throws Exception {
        // a cancelled multi-barcode preview and the Bluetooth prompt each hand back an intent
        int mark = jobs.mark();
        // Request 6 cancelled with an empty intent: there are no codes to send.
        jobs.activity.onActivityResult(6, Activity.RESULT_CANCELED, new Intent());
        // Request 101 succeeds, but it is not a scan.
        jobs.activity.onActivityResult(101, Activity.RESULT_OK, new Intent());
        jobs.activity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "NEXT"));
        // The first action-15 message after the mark holds NEXT, so neither earlier result
        // produced one.
        assertEquals("\u001cNEXT", jobs.sentSince(mark, 15).getString("value"));
    }
}
