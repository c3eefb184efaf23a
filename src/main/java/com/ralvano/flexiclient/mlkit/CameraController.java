package com.ralvano.flexiclient.mlkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.json.ActionArray;
import com.ralvano.flexiclient.support.json.ActionObject;

public class CameraController implements SurfaceHolder.Callback {

    SurfaceHolder surfaceHolder;
    Camera camera;
    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;
    SurfaceView surfaceView;
    FlexiActivity activity;
    String source;
    boolean surfaceReady;

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public FlexiActivity getActivity() {
        return activity;
    }

    public void setActivity(FlexiActivity activity) {
        this.activity = activity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * surfaceView must be set first. The camera opens on surfaceCreated and is released on
     * surfaceDestroyed, both driven by the holder callback added here; start and stop do the same.
     */
    public void setupCallbacks() {

        rawCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };

        // Runs text recognition on the photo and sends the recognized lines back.
        jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Turns the image by the same 90 degrees as the preview display, so 640x480
                // becomes 480x640.
                bitmap = rotateBitmap(bitmap, 90);

                FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);

                FirebaseVision.getInstance().getOnDeviceTextRecognizer().processImage(image)
                        .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                            @Override
                            public void onSuccess(FirebaseVisionText texts) {

                                String detectedText = texts.getText();
                                // Handles both \n and \r\n line ends. Each line becomes one value
                                // with fixed x and y of 0.
                                String[] lines = detectedText.split("\\r?\\n");

                                ActionArray mainActionReply = new ActionArray();

                                for (String line : lines) {
                                    ActionObject actionReply = new ActionObject();
                                    actionReply.put("value", line);
                                    actionReply.put("x", 0);
                                    actionReply.put("y", 0);
                                    mainActionReply.put(actionReply);
                                }

                                ActionObject mainReply = new ActionObject();
                                mainReply.put("action_type", "INTERFACE");

                                ActionObject content = new ActionObject();

                                content.put("action", 56);
                                content.put("values", mainActionReply);
                                content.put("target", "");

                                // Every reply carries the activity's current sequence and the
                                // source from setSource.
                                content.put("seq", String.valueOf(getActivity().getSequence()));
                                content.put("source", source);

                                // session_id is added only when a non-empty session id is
                                // stored. Integer.valueOf throws on text that is not a number.
                                if (getActivity().getPreferences().getString(PrefKeys.SESSION_ID) != null && !getActivity().getPreferences().getString(PrefKeys.SESSION_ID).equals(""))
                                    content.put("session_id", Integer.valueOf(getActivity().getPreferences().getString(PrefKeys.SESSION_ID)));

                                mainReply.put("content", content);

                                getActivity().getServerConnection().send(mainReply.toString());
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(getActivity(), "Text recognition failed", Toast.LENGTH_SHORT).show();
                            }
                        });

                // Logged before recognition finishes, because the reply is sent asynchronously.
                Log.d("Log", "onPictureTaken - jpeg");
                // Taking a picture stops the preview; the strip shows the camera again.
                camera.startPreview();
            }
        };

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void takePicture() {
        // Both the preview and the picture must already be set up by start; while camera is
        // null (not opened, or released with the surface) nothing is taken.
        if (camera == null) {
            return;
        }
        camera.takePicture(shutterCallback, rawCallback, jpegCallback);
    }

    public void start() {
        // Opens the camera once, and only on a ready surface: surfaceCreated calls this again.
        if (camera != null || !surfaceReady) {
            return;
        }
        try {
            // On failure camera stays null, so stop can tell nothing was opened.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("camera", "init_camera: " + e);
            return;
        }
        Camera.Parameters param = camera.getParameters();
        param.setPreviewSize(640, 480);
        param.setPictureSize(640, 480);
        camera.setParameters(param);
        camera.setDisplayOrientation(90);
        // This second parameter set is applied on its own. Continuous focus is asked for only
        // where the camera lists it, since setParameters throws on a mode it lacks. An exception
        // here skips setPreviewDisplay and startPreview, while size and orientation stay applied.
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(params);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("camera", "init_camera: " + e);
            return;
        }
    }

    public void stop() {
        // The camera stays null when opening it failed.
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        surfaceReady = true;
        start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        surfaceReady = false;
        stop();
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filter set to true, pixels are smoothed when rotating. A 90-degree turn swaps the
        // width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
