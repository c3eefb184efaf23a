/*
 * Shows a camera preview on this surface and sizes itself to the chosen preview size in portrait.
 * The camera is handed in at construction, and surfaceCreated binds it to the surface.
 * surfaceChanged stops the preview, applies NV21, a chosen size, continuous video focus where the
 * camera lists it, a 90 degree orientation and the stored frame callback, then restarts it.
 * surfaceDestroyed detaches the camera. setPreviewCallback must be called before surfaceChanged
 * for frames to reach the callback.
 */
package com.ralvano.flexiclient.mlkit;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Surface view that shows the camera preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Null until surfaceChanged picks a size; until then onMeasure falls back to 1280x720.
     */
    private Camera.Size previewSize = null;
    private Camera.PreviewCallback previewCallback;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = previewSize != null ? previewSize.width : 1280;
        int height = previewSize != null ? previewSize.height : 720;
        int measuredWidth;
        int measuredHeight;
        // Width and height are swapped because the preview is rotated 90 degrees. With 1280x720
        // and a 1080x1600 bound, 1080*1280/720 = 1920 exceeds 1600, so height is pinned at 1600
        // and width becomes 720*1600/1280 = 900.
        if ((int) (MeasureSpec.getSize(widthMeasureSpec) * (double) width / height) > MeasureSpec.getSize(heightMeasureSpec)) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            measuredWidth = (int) ((double) height * measuredHeight / width);
        } else {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = (int) (measuredWidth * (double) width / height);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        try {
            camera.setPreviewDisplay(holder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Only detaches preview, callback and display without releasing the camera; the field
            // is cleared only if none of these calls throws.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.setPreviewDisplay(null);
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // The preview is stopped before its format and size change; a failure is only printed
            // and setup goes on.
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // An empty size list gives null, and the exception that follows is caught below,
            // leaving the preview stopped.
            previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prefers 1280x720, otherwise the size closest to 16:9 and to a width of 1280.
    private Camera.Size chooseOptimalSize(List<Camera.Size> previewSizes) {
        Camera.Size bestSize = null;
        double bestRatioDifference = Double.MAX_VALUE;
        for (Camera.Size size : previewSizes) {
            if (size.width == 1280 && size.height == 720) {
                bestSize = size;
                break;
            }
            if (bestSize == null) {
                bestSize = size;
                bestRatioDifference = Math.abs(size.width / (double) size.height - 16d / 9d);
                continue;
            }
            double ratioDifference = Math.abs(size.width / (double) size.height - 16d / 9d);
            // A size replaces the best only if it is no farther from 16:9 and no farther from
            // width 1280, so the first listed size seeds the choice. For example, after 640x480,
            // 1920x1080 wins (equal width gap 640), then 960x540 wins with a gap of 320.
            if (ratioDifference <= bestRatioDifference && Math.abs(1280 - size.width) <= Math.abs(1280 - bestSize.width)) {
                bestRatioDifference = ratioDifference;
                bestSize = size;
            }
        }
        return bestSize;
    }
}
