/*
 * Keeps the camera open while the activity is resumed. Each preview frame is turned upright,
 * searched for several codes at once, and every code found gets a BarcodeOverlay child of
 * cameraFrame. Two maps keyed by the code's value stay in step: results holds each overlay and its
 * last-seen time, barcodes holds what Send returns. Every path that removes a key removes it from
 * both maps. onPause releases the camera and drops all results, and the motion detector runs only
 * while the camera is open.
 */
package com.ralvano.flexiclient.mlkit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.beans.BarcodeBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Reads several barcodes at once from the camera preview and boxes each one over the preview.
 * Send returns the codes in view as the Serializable ArrayList extra "barcodes" of BarcodeBean:
 * value, and x/y of the code's centre in the upright frame. A code unseen for a second, or any
 * move of the phone, drops the boxes, since their places no longer match the picture.
 */
public class CameraPreviewActivity extends AppCompatActivity implements Camera.PreviewCallback, MotionDetector.MotionListener {

    /**
     * A code is dropped once more than this many milliseconds pass since it was last decoded; at
     * exactly 1000 ms it stays.
     */
    private static final long EXPIRY_MS = 1000;

    private Camera camera;
    private CameraPreview preview;
    private FrameLayout cameraFrame;
    private final MotionDetector motionDetector = new MotionDetector();
    /**
     * Wraps MultiFormatReader so one frame can yield several codes.
     */
    private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
    // Keyed by the code's value, in the order found.
    private final LinkedHashMap<String, ScanResult> results = new LinkedHashMap<>();
    /**
     * Value to the latest BarcodeBean, with the same keys as results; its insertion order is the
     * order Send returns.
     */
    private final LinkedHashMap<String, BarcodeBean> barcodes = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        cameraFrame = findViewById(R.id.camera_frame);
        findViewById(R.id.btn_send).setOnClickListener(v -> sendBarcodes());
        // The detector is prepared once here but only started in startCamera and stopped in
        // onPause, so motion clears boxes only while scanning.
        motionDetector.setActivity(this);
        motionDetector.initSensors();
        motionDetector.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!isFinishing()) {
            // No new prompt is raised for an activity that is already finishing, such as after a
            // refusal.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted, onResume runs again and opens the camera; refused, there is nothing to scan.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    private void startCamera() {
        // onResume can run again, for example after the permission dialog, while the camera is
        // still open; this stops a second open.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or unavailable; the
            // activity then closes with a message.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        preview = new CameraPreview(this, camera);
        preview.setPreviewCallback(this);
        // Index 0 places the preview under the overlays, which are added later as the last
        // children and so draw on top.
        cameraFrame.addView(preview, 0);
        motionDetector.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera == null) {
            return;
        }
        // The order matters: stop motion events, remove the boxes, detach the frame callback so no
        // frame reaches a released camera, then release and null the camera so the next onResume
        // reopens it.
        motionDetector.stop();
        clearResults();
        // CameraPreview never releases the camera; its owner does.
        camera.setPreviewCallback(null);
        cameraFrame.removeView(preview);
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The raw frame is NV21 at this size, and only its luminance plane is read.
        Camera.Size size = preview.getPreviewSize();
        int width = size.width;
        int height = size.height;
        // The display is turned 90 degrees, so the luminance plane (the first width*height bytes of
        // NV21) is turned the same way: codes read across the screen are read across the frame.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height-1-y of an image height wide and width
                // tall, a quarter turn clockwise. With width 4 and height 3, pixel (0,0) lands at
                // index 2, the right end of the top row.
                upright[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        Result[] found;
        try {
            // The source takes width then height; the upright image is height wide and width tall,
            // hence the swap. The crop is the whole image, and false means not mirrored.
            found = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false))));
        } catch (NotFoundException e) {
            // A frame with no code still runs the expiry pass below, so old boxes disappear.
            found = new Result[0];
        }
        // elapsedRealtime is not affected by clock changes, so the age test below stays correct.
        long now = SystemClock.elapsedRealtime();
        for (Result result : found) {
            showResult(result, height, width, now);
        }
        Iterator<ScanResult> iterator = results.values().iterator();
        // The iterator's remove is required; removing from the map inside a for-each would throw
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            ScanResult scanResult = iterator.next();
            if (now - scanResult.getTimestamp() > EXPIRY_MS) {
                cameraFrame.removeView(scanResult.getOverlay());
                barcodes.remove(scanResult.getValue());
                iterator.remove();
            }
        }
    }

    // Boxes the code on the screen, scaling from the upright frame (frameWidth x frameHeight) to the
    // preview view, which the frame fills from the top left.
    private void showResult(Result result, int frameWidth, int frameHeight, long now) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return;
        }
        // Point coordinates are not negative, so -1 is below any real value, and Float.MAX_VALUE
        // is above any real value.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -1, bottom = -1;
        for (ResultPoint point : points) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        // For example, a frame 480 wide in a preview 1080 wide gives a scale of 2.25, so a point
        // at x 100 is drawn at 225.
        float scaleX = preview.getWidth() / (float) frameWidth;
        float scaleY = preview.getHeight() / (float) frameHeight;
        Rect rect = new Rect((int) (left * scaleX), (int) (top * scaleY), (int) (right * scaleX), (int) (bottom * scaleY));
        // A linear code gives two points on one line; the box gets some height.
        rect.inset(-20, -20);

        String value = result.getText();
        // A value already on screen reuses its overlay, so a code seen in every frame keeps one
        // moving box instead of gaining a new view per frame.
        ScanResult scanResult = results.get(value);
        if (scanResult == null) {
            scanResult = new ScanResult();
            scanResult.setValue(value);
            scanResult.setOverlay(new BarcodeOverlay(this));
            cameraFrame.addView(scanResult.getOverlay());
            results.put(value, scanResult);
        }
        scanResult.setTimestamp(now);
        scanResult.getOverlay().setBarcodeData(value);
        scanResult.getOverlay().setRectAndLabel(rect, value);
        scanResult.getOverlay().invalidate();

        // The centre is in upright-frame pixels, not screen pixels: points at x 100 and 300 give
        // 200. The bean is replaced on each sighting, so Send carries the latest position.
        barcodes.put(value, new BarcodeBean(value, (int) ((left + right) / 2), (int) ((top + bottom) / 2)));
    }

    @Override
    public void onMotion(SensorEvent sensorEvent, float motion) {
        clearResults();
    }

    /**
     * Called on pause and on any motion; it empties both maps together so they never disagree.
     */
    private void clearResults() {
        for (ScanResult scanResult : results.values()) {
            cameraFrame.removeView(scanResult.getOverlay());
        }
        results.clear();
        barcodes.clear();
    }

    private void sendBarcodes() {
        Intent intent = new Intent();
        // A new ArrayList keeps first-found order; with no code in view the extra is an empty
        // list, not null.
        intent.putExtra("barcodes", new ArrayList<>(barcodes.values()));
        setResult(RESULT_OK, intent);
        finish();
    }
}
