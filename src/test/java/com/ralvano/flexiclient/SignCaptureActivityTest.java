/*
 * Draws one stroke on the signature pad with three touch events, presses send and checks the
 * result intent. The result holds a Base64 PNG, its extension, a timestamped file name and the
 * path of a non-empty file. The steps run inside Afternoon.run, and the hour in the file name is
 * expected to be 15 or 16.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignCaptureActivityTest {

    @Test
    public void sendReturnsTheSignatureAsPng() throws Exception {
        Afternoon.run(() -> {
            SignCaptureActivity activity = Robolectric.buildActivity(SignCaptureActivity.class).setup().visible().get();
            SignaturePad pad = activity.findViewById(R.id.signature_pad);
            long t = SystemClock.uptimeMillis();
            // Down, move and up events at increasing times and positions give the pad one stroke
            // to capture.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));

            activity.findViewById(R.id.btn_send).performClick();

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            byte[] png = Base64.decode(result.getStringExtra("base64"), Base64.DEFAULT);
            // A PNG begins with the byte 0x89 followed by 'P', so these two checks show that the
            // encoded image is a PNG.
            assertEquals((byte) 0x89, png[0]);
            assertEquals('P', png[1]);
            assertEquals(".png", result.getStringExtra("extension"));
            String name = result.getStringExtra("fileName"); // S_yyyyMMdd_HHmmss_.png, with the afternoon hour
            assertTrue(name, name.startsWith("S_"));
            // In S_yyyyMMdd_HHmmss, characters 0 and 1 are "S_", 2 to 9 are the date and 10 is
            // "_", so substring(11, 13) is the hour.
            assertTrue(name, name.substring(11, 13).equals("15") || name.substring(11, 13).equals("16"));
            assertTrue(new File(result.getStringExtra("path")).length() > 0);
        });
    }
}
