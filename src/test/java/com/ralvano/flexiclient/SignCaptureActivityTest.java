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
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SignCaptureActivityTest {

    @Test
    public void sendReturnsTheSignatureAsPng() {
        SignCaptureActivity activity = Robolectric.buildActivity(SignCaptureActivity.class).setup().visible().get();
        SignaturePad pad = activity.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));

        activity.findViewById(R.id.btn_send).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        byte[] png = Base64.decode(result.getStringExtra("base64"), Base64.DEFAULT);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        assertEquals(".png", result.getStringExtra("extension"));
        assertTrue(result.getStringExtra("fileName").startsWith("S_"));
        assertTrue(new File(result.getStringExtra("path")).length() > 0);
    }

    private static SignCaptureActivity signed() {
        SignCaptureActivity activity = Robolectric.buildActivity(SignCaptureActivity.class).setup().visible().get();
        SignaturePad pad = activity.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 80, 0));
        return activity;
    }

    @Test
    public void anAfternoonSignatureIsNamedWithItsAfternoonHour() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon")); // it is 15:xx here
        try {
            SignCaptureActivity activity = signed();
            activity.findViewById(R.id.btn_send).performClick();
            String name = shadowOf(activity).getResultIntent().getStringExtra("fileName"); // S_yyyyMMdd_HHmmss_.png
            assertTrue(name, name.substring(11, 13).equals("15") || name.substring(11, 13).equals("16"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
