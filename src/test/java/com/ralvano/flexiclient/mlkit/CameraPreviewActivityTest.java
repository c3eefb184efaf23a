/*
 * Robolectric tests for the barcode camera screen. setUp grants the camera permission and adds a
 * linear-acceleration sensor for the activity to listen to. open builds the activity and calls
 * surfaceChanged on its CameraPreview so the preview starts. Tests feed a synthetic NV21 frame
 * through the shadow camera's preview callback, may send a motion event, then press send and read
 * the BarcodeBean list from the result intent. The last test drives CameraController alone against
 * a shadow camera.
 */
package com.ralvano.flexiclient.mlkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.beans.BarcodeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewActivityTest {

    private SensorManager sensorManager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor of this type, getDefaultSensor in the motion test would return null.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
    }

    // Opens the screen and starts the preview the way a shown surface would (640x480 frames).
    private CameraPreviewActivity open() throws Exception {
        ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        CameraPreviewActivity activity = controller.get();
        FrameLayout frame = activity.findViewById(R.id.camera_frame);
        CameraPreview preview = (CameraPreview) frame.getChildAt(0);
        // The surface is portrait, 480 wide by 640 tall, while the camera frames are 640x480
        // landscape.
        preview.surfaceChanged(preview.getHolder(), 0, 480, 640);
        return activity;
    }

    private static Camera camera(CameraPreviewActivity activity) throws Exception {
        // The camera is a private field, so reflection is needed to reach it and its shadow.
        Field field = CameraPreviewActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    // An NV21 frame as the sensor sees an upright picture with a QR code at (20,40)-(170,190).
    private static byte[] frameWithQr(String text) throws Exception {
        // The upright picture is 480 wide and 640 tall, so a row is height (480) bytes long.
        // Module (0,0) of the code lands at index 40*480+20.
        int width = 640, height = 480;
        byte[] upright = new byte[width * height];
        Arrays.fill(upright, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 150, 150);
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y)) upright[(40 + y) * height + 20 + x] = 0;
        // NV21 holds a full-size Y plane followed by interleaved chroma at half resolution,
        // width*height*3/2 bytes in all. 128 is neutral chroma, and the Y plane is overwritten
        // below.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Frame pixel (x, y) takes upright pixel (479 - y, x), so frame (0,0) shows the upright
        // top-right corner. The frame is thus the upright picture turned a quarter turn
        // counter-clockwise.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                frame[y * width + x] = upright[x * height + height - 1 - y];
        return frame;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<BarcodeBean> send(CameraPreviewActivity activity) {
        activity.findViewById(R.id.btn_send).performClick();
        // Pressing send must finish the screen with RESULT_OK, with the codes in the "barcodes"
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        return (ArrayList<BarcodeBean>) result.getSerializableExtra("barcodes");
    }

    @Test
    public void returnsTheCodeReadFromAPreviewFrameWithItsPosition() throws Exception {
        CameraPreviewActivity activity = open();
        shadowOf(camera(activity)).invokePreviewCallback(frameWithQr("SHELF-12"));

        ArrayList<BarcodeBean> barcodes = send(activity);
        assertEquals(1, barcodes.size());
        assertEquals("SHELF-12", barcodes.get(0).getValue());
        // Centre of the code in the upright 480x640 frame, within a module or two.
        assertEquals(95, barcodes.get(0).getX(), 10);
        assertEquals(115, barcodes.get(0).getY(), 10);
    }

    @Test
    public void movingThePhoneDropsTheCodesFound() throws Exception {
        CameraPreviewActivity activity = open();
        shadowOf(camera(activity)).invokePreviewCallback(frameWithQr("SHELF-12"));
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // A push of 0.6 along x counts as movement, and the code already read is discarded.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{0.6f, 0f, 0f}).build());

        assertEquals(0, send(activity).size());
    }

    @Test
    public void ocrCameraKeepsToTheFocusModesItHasAndSkipsAPictureOnceClosed() {
        // The controller is given a bare SurfaceView and is not shown. setupCallbacks comes before
        // surfaceCreated, which opens the camera and starts its preview.
        CameraController controller = new CameraController();
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        controller.setSurfaceView(view);
        controller.setupCallbacks();
        controller.surfaceCreated(view.getHolder());
        // This camera lists only "auto" focus; a real one refuses any other mode in setParameters.
        assertEquals(Arrays.asList("auto"), controller.camera.getParameters().getSupportedFocusModes());
        assertEquals("auto", controller.camera.getParameters().getFocusMode());
        assertTrue(shadowOf(controller.camera).isPreviewing());

        controller.surfaceDestroyed(view.getHolder());
        // The test passes as long as takePicture does not throw once the surface has been
        // destroyed.
        controller.takePicture();
    }
}
